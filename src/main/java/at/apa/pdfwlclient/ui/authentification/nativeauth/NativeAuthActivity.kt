/*
 * Chooses, on first creation only, which sign-in screen to add to the AppAuthFrameLayout
 * container, based on intent extras and the loginAvailable client setting. With BUNDLE_LOGIN_ONLY
 * set, it adds either the AppAuth or the form login fragment, and hands each the same five intent
 * extras as fragment arguments. Without that extra, the choice is left to a NativeAuthLaunchJob
 * started in the activity's lifecycle scope. If login is requested but not available, the activity
 * logs a warning, finishes and shows a toast. showErrorDialog turns an error message or a
 * subscription result code into a snackbar that stays until dismissed.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import app.data2.DataManager
import app.databinding.ActivityNativeAuthBinding
import app.issues.NativeAuthLaunchJob
import timber.log.Timber
import app.settings.ClientSettingsHelper
import app.mvp.BaseActivity
import app.util.showActivitySnackbar
import kotlinx.coroutines.launch
import at.apa.pdfwlclient.R
import com.google.android.material.snackbar.BaseTransientBottomBar

/**
 * The native sign-in screen: the login form (app/issues LoginFragment) or the AppAuth login
 * (oauth.LoginFragment), or, when the backend enables native in-app purchase, the product list.
 * Its fields are injected by the activity component that app/mvp's BaseActivity builds in onCreate.
 */
class NativeAuthActivity : BaseActivity() {
    /**
     * Injected in injectOnCreate. onCreate reads its settings.loginAvailable, so a read before
     * injection throws UninitializedPropertyAccessException.
     */
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * Injected together with clientSettingsHelper, so like it, it cannot be used before onCreate
     * has run.
     */
    lateinit var dataManager: DataManager
    /**
     * Set in onCreate from the inflated layout. It supplies the toolbar that becomes the action
     * bar.
     */
    private lateinit var binding: ActivityNativeAuthBinding

    /**
     * Calls super.onCreate first, because the activity component is built there.
     */
    private fun injectOnCreate(state: Bundle?) {
        super.onCreate(state)
        activityComponent.inject(this)
    }

    fun openAppAuthFragment() {
        // An extra missing from the intent is read as null and stored as a null argument, so the
        // fragment also reads null for it.
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        val newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        val abo_str = intent.getStringExtra("BUNDLE_ABO_RESULTCODE")
        val abo_err_msg = intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
        val abo_err_code =
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        // Differs from openLoginFragment only in the fragment class and the tag "AppAuthFragment",
        // by which the fragment manager can find it later.
        val loginFragment: Fragment = oauth.LoginFragment()
        val args = Bundle()
        args.putString("BUNDLE_ISSUE_ID", issueId)
        args.putString("BUNDLE_NEWSITEM_ID", newsItemId)
        args.putString("BUNDLE_ABO_RESULTCODE", abo_str)
        args.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", abo_err_msg)
        args.putString("BUNDLE_ABO_CUSTOMERERRORCODE", abo_err_code)
        loginFragment.arguments = args
        // add, not replace: any fragment already in the container stays beneath the new one.
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(R.id.AppAuthFrameLayout, loginFragment, "AppAuthFragment")
        // commitAllowingStateLoss lets this run even after the activity state has been saved. The
        // cost is that the transaction may be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss()
    }

    fun openLoginFragment() {
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        val newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        val abo_str = intent.getStringExtra("BUNDLE_ABO_RESULTCODE")
        val abo_err_msg = intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
        val abo_err_code =
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        val loginFragment: Fragment = app.issues.LoginFragment()
        val args = Bundle()
        args.putString("BUNDLE_ISSUE_ID", issueId)
        args.putString("BUNDLE_NEWSITEM_ID", newsItemId)
        args.putString("BUNDLE_ABO_RESULTCODE", abo_str)
        args.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", abo_err_msg)
        args.putString("BUNDLE_ABO_CUSTOMERERRORCODE", abo_err_code)
        loginFragment.arguments = args
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(R.id.AppAuthFrameLayout, loginFragment, "LoginFragment")
        transaction.commitAllowingStateLoss()
    }

    fun showErrorDialog(err_message: String?, abo_str: String?) {
        // A non-empty customer message takes precedence. The result code is used only when the
        // message is null or empty.
        if (err_message != null && err_message.length > 0) {
            val snackbar = showActivitySnackbar(err_message)
            snackbar.setAction(R.string.ok_label) { snackbar.dismiss() }
            // LENGTH_INDEFINITE keeps the snackbar on screen until the OK action dismisses it or
            // another snackbar replaces it.
            snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            snackbar.show()
        } else if (abo_str != null && abo_str.length > 0) {
            var errorMessage = ""
            // AUTH_ERROR and ERROR both map to the general login error, and DENY maps to the
            // denied-login error.
            if (abo_str.equals("AUTH_ERROR")) {
                errorMessage = getString(R.string.error_general_login)
            } else if (abo_str.equals("ERROR")) {
                errorMessage = getString(R.string.error_general_login)
            } else if (abo_str.equals("DENY")) {
                errorMessage = getString(R.string.error_denied_login)
            }
            val snackbar = showActivitySnackbar(errorMessage)
            snackbar.setAction(R.string.ok_label) { snackbar.dismiss() }
            snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            snackbar.show()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Must stay first, because it runs super.onCreate and the injection, and
        // clientSettingsHelper is read further down.
        injectOnCreate(savedInstanceState)
        binding = ActivityNativeAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyStatusBarStyle(this, binding.toolbarLayout.toolbar, contentView = binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowTitleEnabled(true)
            ab.show()
        }
        // Only on a fresh start. After recreation, the fragment manager restores the fragment
        // added earlier, and adding one again would stack a second copy.
        if (savedInstanceState == null) {
            val loginOnly = intent.getBooleanExtra("BUNDLE_LOGIN_ONLY", false)
            if (loginOnly) {
                // Once login is available, BUNDLE_APPAUTHENABLED picks AppAuth over the form
                // login. When the extra is absent, it defaults to the form login.
                if (clientSettingsHelper.settings.loginAvailable) {
                    val appAuthEnabled = intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)
                    if (appAuthEnabled) {
                        openAppAuthFragment()
                    } else {
                        openLoginFragment()
                    }
                } else {
                    Timber.w(
                        "NativeAuthFragment -> Trying to open native LoginFragment (loginonly) " +
                            "when login is not available: branding gone wrong"
                    )
                    // finish() does not end the activity at once, so the toast below is still
                    // created with this activity as its context.
                    finish()
                    Toast.makeText(
                        this,
                        "Trying to open native LoginFragment (loginonly) when login is not" +
                            " available: branding gone wrong",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // The job is created inside a coroutine on lifecycleScope, which is cancelled when
                // the activity is destroyed.
                lifecycleScope.launch { NativeAuthLaunchJob(this@NativeAuthActivity) }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes the activity without setting a result, then still passes the item to super
        // and returns super's value.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * JvmField exposes the constant to Java as a static field of NativeAuthActivity.
         */
        @JvmField
        val defaultStateCode: Int = 0
    }
}
