/*
 * Shows the privacy consent screen. The activity takes its helpers from the app's dependency
 * component and applies the primary color to the status bar. On first creation it builds a
 * PrivacyConsentFragment whose arguments map each tracking vendor's enum name to a display string,
 * and places that fragment into the content container. When the activity is recreated with saved
 * state, the fragment manager restores the fragment, so it is not added a second time.
 * openedFromSettings is read from the launching intent.
 */
package at.apa.pdfwlclient.ui.privacy

import bindings.ActivityPrivacyBinding

import app.privacy.consent.ConsentListener
import app.consent.TrackingVendor

import app.di.AppComponent

import app.mvp.BaseActivity

import app.privacy.consent.PrivacyConsentFragment

import app.util.changeStatusBarColorForEdgeToEdge

import app.privacy.PrivacyManager

import android.os.Bundle

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit

import at.apa.pdfwlclient.R

class PrivacyActivity : BaseActivity(), ConsentListener {
    lateinit var binding: ActivityPrivacyBinding
    lateinit var consentManager: PrivacyManager
    var openedFromSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPrivacyBinding.inflate(layoutInflater)

        (activityComponent.appComponent as AppComponent).apply {
            dateUtil = dateHelperProvider.get()
            loginHelper = aboLoginManagerProvider.get()
            authViewManager = authFlowManagerProvider.get()
            viewUtil = viewHelperProvider.get()
            consentManager = privacyManagerProvider.get()
        }

        setContentView(binding.root)
        // The same primary control color is passed to both status bar helpers.
        val color = getColor(R.color.pdfWorldControlPrimary)
        applyStatusBarStyle(this, contentView = binding.content, customColorBackground = color)
        changeStatusBarColorForEdgeToEdge(color, window)

        // A missing extra yields false.
        openedFromSettings = intent.getBooleanExtra("BUNDLE_OPENED_FROM_SETTINGS", false)

        // Skipped when state is restored, so the fragment is not added twice on rotation.
        if (savedInstanceState == null) {
            val trackingItems = mapOf(
                TrackingVendor.Crashlytics to resources.getString(2131951886),
                TrackingVendor.Cxense to resources.getString(R.string.cxense),
                TrackingVendor.Econda to resources.getString(R.string.econda),
                TrackingVendor.Firebase to resources.getString(R.string.firebase),
                TrackingVendor.GoogleAds to resources.getString(R.string.google_ads),
                TrackingVendor.Mapp to resources.getString(R.string.mapp),
                TrackingVendor.MpsAnalytics to resources.getString(R.string.mps_analytics),
                TrackingVendor.Oewa to resources.getString(R.string.oewa),
                TrackingVendor.Ivw to resources.getString(R.string.ivw),
                TrackingVendor.PianoAnalytics to resources.getString(R.string.piano_analytics),
                TrackingVendor.Weekli to resources.getString(R.string.weekli)
            )
            PrivacyConsentFragment().apply {
                // Any arguments already set are kept and extended, and a fresh Bundle is used when
                // there are none.
                val items = arguments ?: Bundle()
                trackingItems.forEach { (key, value) ->
                    items.putString(key.name, value)
                }
                arguments = items
            }.also {
                // allowStateLoss lets the commit proceed even after state has been saved, at the
                // cost of the transaction being lost if the activity is then restored.
                supportFragmentManager.commit(allowStateLoss = true) {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // Replaces whatever is in the content container and registers the fragment
                    // under the tag "b".
                    replace(R.id.content, it, "b")
                }
            }
        }
    }

    companion object {
        const val defaultFlags = 0
    }
}
