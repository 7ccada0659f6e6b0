/*
 * Lists every declared field of ClientSettings with its current value, read by reflection from
 * clientSettingsHelper.settings. Each entry is a bold "name: " followed by the value and a blank
 * line, built into one spannable string and shown in a single text view.
 */
package at.apa.pdfwlclient.util.dev

import app.widgetstate.ActivityClientSettingsTestBinding
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.MenuItem
import app.mvp.BaseActivity
import app.model.api.ClientSettings
import app.settings.ClientSettingsHelper
import javax.inject.Inject

class ClientSettingsTestActivity : BaseActivity() {

  lateinit var binding: ActivityClientSettingsTestBinding
  @Inject
  lateinit var clientSettingsHelper: ClientSettingsHelper

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityClientSettingsTestBinding.inflate(layoutInflater)

    activityComponent.inject(this)

    setContentView(binding.root)
    applyStatusBarStyle(this, binding.toolbar.toolbar)
    setSupportActionBar(binding.toolbar.toolbar)

    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setTitle("")

    val settingBuilder = SpannableStringBuilder()

    // declaredFields includes private fields, and the JVM does not guarantee their order, so the
    // list order may differ between runs or builds.
    for(setting in ClientSettings::class.java.declaredFields) {
      // skip the Kotlin companion field
      if(setting.name != "Companion") {
        // Taken before the append so the bold span covers only the field name and colon.
        val start = settingBuilder.length
        settingBuilder.append("${setting.name}: ")
        // The exclusive end keeps the value appended next from picking up the bold style.
        settingBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            settingBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Needed for private fields; without it, get throws IllegalAccessException.
        setting.isAccessible = true
        // A null field value is printed as the text "null", since toString on a nullable value
        // does not throw.
        val value = setting.get(clientSettingsHelper.settings)
        settingBuilder.append("${value.toString()}\n\n")
      }
    }

    // Sets an immutable copy, so later changes to the builder would not reach the view.
    binding.settingsText.text = SpannedString(settingBuilder)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {finish(); true}

      else -> {super.onOptionsItemSelected(item)}
    }
  }
}
