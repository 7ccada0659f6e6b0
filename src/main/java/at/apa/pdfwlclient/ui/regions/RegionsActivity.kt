/*
 * Hosts the region picker. The activity injects its helpers, sets up a toolbar with an up button
 * and an empty title, and on first creation adds a RegionsFragment under the tag
 * "RegionsFragment". Pressing up looks that fragment up by the same tag, so the tag string must
 * match in both places. The screen closes only once a region has been selected; otherwise an error
 * message is shown and the screen stays open.
 */
package at.apa.pdfwlclient.ui.regions

import layouts.PodcastBinding

import app.di.AppComponent

import app.mvp.BaseActivity

import app.regions.RegionsFragment

import timber.log.Timber

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit

import at.apa.pdfwlclient.R

class RegionsActivity : BaseActivity() {
    lateinit var binding: PodcastBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PodcastBinding.inflate(layoutInflater)

        (activityComponent.appComponent as AppComponent).apply {
            dateUtil = dateHelperProvider.get()
            loginHelper = aboLoginManagerProvider.get()
            authViewManager = authFlowManagerProvider.get()
            viewUtil = viewHelperProvider.get()
        }

        setContentView(binding.root)
        // The toolbar's content view is passed for styling and then installed as the action bar.
        applyStatusBarStyle(this, binding.toolbar.content, contentView = binding.content)

        setSupportActionBar(binding.toolbar.content)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title keeps the toolbar from showing the default activity label.
        supportActionBar?.title = ""

        // Only on first creation, since a restored fragment manager already holds the fragment.
        if (savedInstanceState == null) {
            val regionsFragment = RegionsFragment()

            supportFragmentManager.commit(allowStateLoss = true) {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.content, regionsFragment, "RegionsFragment")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // as? gives null when no fragment carries the tag or it has another type; in that
                // case the up press is still consumed without closing.
                val regionsFragment = supportFragmentManager.findFragmentByTag("RegionsFragment") as? RegionsFragment
                regionsFragment?.let {
                    val hasRegionBeenSelected = regionsFragment.selectedRegion != null
                    Timber.d("hasRegionBeenSelected: $hasRegionBeenSelected, selectedRegion: ${regionsFragment.selectedRegion}")
                    // selectedRegion being non-null is the only condition that allows leaving the
                    // screen.
                    if (hasRegionBeenSelected)
                        finish()
                    else
                        showErrorMessage(R.string.selection_region_failed)
                }
                // Returning true marks the up press as handled, so super's default up navigation
                // never runs.
                return true
            }
        }
        // All other menu items fall through to the base handling.
        return super.onOptionsItemSelected(item)
    }
}
