/*
 * Hosts the settings screen. It inflates the layout and copies four helpers from the app component
 * into fields of the base activity. It then sets up the toolbar with an up arrow. When the start
 * intent carries the automatic-deletion-dialog flag, it asks the first attached fragment to scroll
 * to the downloads category. Pressing up simply finishes the activity.
 */
package at.apa.pdfwlclient.ui.settings

import android.os.Bundle
import android.view.MenuItem
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.databinding.ActivitySettingsBinding
import app.di.AppComponent
import app.mvp.BaseActivity

/**
 * The setting activity holds a  [PreferenceFragment].
 */
class PreferenceActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySettingsBinding.inflate(
            layoutInflater, null, false
        )

        // Each assignment takes an instance from a provider on the app component and fills a field
        // declared on the base activity.
        with(activityComponent.appComponent as AppComponent) {
            dateUtil = dateHelperProvider.get()
            loginHelper = aboLoginManagerProvider.get()
            authViewManager = authFlowManagerProvider.get()
            viewUtil = viewHelperProvider.get()
        }

        setContentView(binding.root)
        applyStatusBarStyle(this, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val bundle = intent.extras
        if (bundle != null) {
            // A missing key reads as false, so only an explicit true leads to scrolling.
            val comingFromDialog = bundle.getBoolean("BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG")
            if (comingFromDialog) {
                // Only the first fragment in the manager is checked. If none is attached yet,
                // onCreate returns here, after the toolbar is already set up.
                val fragment = supportFragmentManager.fragments.getOrNull(0) ?: return
                if (fragment is PreferenceFragment) {
                    fragment.scroll(
                        resources.getString(R.string.settings_category_downloads),
                        false
                    )
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

}
