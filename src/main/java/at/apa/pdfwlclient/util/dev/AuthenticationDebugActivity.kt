/*
 * Shows the stored OAuth access token, refresh token and access-token expiry on a debug screen,
 * and hooks five buttons to AuthDebugClickListener with indexes 0 to 4. onCreate assigns the
 * binding and runs injection before any show method, because every one of them reads binding and
 * preferencesHelper. The expiry and refresh-token checks can overwrite the stored access token
 * with a placeholder string and then redraw it.
 */
package at.apa.pdfwlclient.util.dev

import auth.AuthenticationDebugBinding
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import app.mvp.BaseActivity
import app.debug.AuthDebugClickListener
import app.settings.PreferenceStore
import java.util.Date
import javax.inject.Inject

@SuppressLint("SetTextI18n")
class AuthenticationDebugActivity : BaseActivity() {

  /**
   * Assigned in onCreate; calling any show method before that throws because the property is still
   * uninitialized.
   */
  lateinit var binding: AuthenticationDebugBinding
  @Inject
  lateinit var preferencesHelper: PreferenceStore

  companion object {
    const val INITIAL_STATE = 0
  }

  fun showAccessToken() {
    binding.accessTokenText.text =
        "AccessToken:\n" + preferencesHelper.getOauthAccessToken()
  }

  /**
   * A missing expiry key falls back to 0L, which Date renders as the epoch rather than failing.
   */
  fun showAccessTokenExpiry() {
    binding.accessTokenExpiryText.text =
        "AccessToken expires in:\n" + Date(
          preferencesHelper.prefs.getLong(
              "OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS",
              0L
          )
        )
    val ref = preferencesHelper.prefs.getString("OAUTH2_REFRESH_TOKEN", "")
    // A null, empty or placeholder refresh token marks the access token invalid too, and the
    // access-token text is redrawn so the screen shows the overwritten value.
    if (ref.equals("this is not a valid refreshtoken") || ref.isNullOrEmpty()) {
      preferencesHelper.setOauthAccessToken("this is not a valid accesstoken")
      showAccessToken()
    }
  }

  fun showRefreshToken() {
    binding.refreshTokenText.text =
        "RefreshToken:\n" + preferencesHelper.prefs.getString("OAUTH2_REFRESH_TOKEN", "")
    val tokenExpiry: Long = preferencesHelper.prefs.getLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", 0L)
    // An expiry of 0 means the key was never stored, so the access token is treated as invalid.
    if (tokenExpiry == 0L) {
      preferencesHelper.setOauthAccessToken("this is not a valid accesstoken")
      showAccessToken()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = AuthenticationDebugBinding.inflate(layoutInflater)

    activityComponent
        .inject(this)

    setContentView(binding.root)
    applyStatusBarStyle(this, binding.toolbar.toolbar)
    setSupportActionBar(binding.toolbar.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setTitle("")

    // Drawn first so the two later calls can replace this text if they reset the token.
    showAccessToken()
    showRefreshToken()
    showAccessTokenExpiry()
    // Each listener gets this activity and a fixed index, so a button's action is chosen by that
    // number, not by the view.
    binding.button0.setOnClickListener(AuthDebugClickListener(this, 0))
    binding.button1.setOnClickListener(AuthDebugClickListener(this, 1))
    binding.button2.setOnClickListener(AuthDebugClickListener(this, 2))
    binding.button3.setOnClickListener(AuthDebugClickListener(this, 3))
    binding.button4.setOnClickListener(AuthDebugClickListener(this, 4))
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // The toolbar up arrow closes the screen instead of going through parent navigation.
      android.R.id.home -> {finish(); true}

      else -> {super.onOptionsItemSelected(item)}
    }
  }
}
