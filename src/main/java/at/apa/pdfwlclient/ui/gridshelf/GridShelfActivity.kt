/*
 * Hosts a GridShelfFragment in a screen with an up-navigating toolbar. onCreate takes helpers from
 * the app component into fields inherited from BaseActivity, then inflates and styles the layout.
 * It then copies four intent extras into the fragment's arguments. The companion's start writes
 * those same four keys, so the key strings in start and onCreate must stay identical. The fragment
 * is added only on a fresh launch, because the fragment manager restores it on its own when the
 * activity is recreated.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import at.apa.pdfwlclient.R
import app.mvp.BaseActivity
import podcast.PodcastBinding
import app.shelf.GridShelfFragment

class GridShelfActivity : BaseActivity() {

    private lateinit var binding: PodcastBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each get() asks its provider for an instance, which is stored in a field declared on
        // BaseActivity.
        val component = activityComponent.appComponent
        dateUtil = component.dateHelperProvider.get()
        loginHelper = component.aboLoginManagerProvider.get()
        authViewManager = component.authFlowManagerProvider.get()
        viewUtil = component.viewHelperProvider.get()

        binding = PodcastBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyStatusBarStyle(this, binding.toolbar.view, contentView = binding.contentFrame)
        setSupportActionBar(binding.toolbar.view)
        // The action bar shows the shelf's title (GridShelfFragment's), so the app bar's own title view stays out.
        requireViewById<View>(R.id.toolbar_binding__title_view).visibility = View.GONE

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val title = intent.getStringExtra("BUNDLE_GRIDSHELF_TITLE")
        // -1 is the value used when the caller set no row config; it is passed on to the fragment
        // unchanged.
        val rowConfigId = intent.getIntExtra("BUNDLE_GRIDSHELF_ROWCONFIGID", -1)
        val isOpenedFromDashboard = intent.getBooleanExtra("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", false)
        val openDatePicker = intent.getBooleanExtra("BUNDLE_GRIDSHELF_OPENDATEPICKER", false)

        // After a rotation or process restore the fragment manager puts the old fragment back by
        // itself, so adding it again here would put a second copy in the container.
        if (savedInstanceState == null) {
            val fragment: Fragment = GridShelfFragment()
            val args = Bundle()
            args.putInt("BUNDLE_GRIDSHELF_ROWCONFIGID", rowConfigId)
            args.putString("BUNDLE_GRIDSHELF_TITLE", title)
            args.putBoolean("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", isOpenedFromDashboard)
            args.putBoolean("BUNDLE_GRIDSHELF_OPENDATEPICKER", openDatePicker)
            fragment.arguments = args

            // allowStateLoss = true lets the commit run even after the activity has saved its
            // state; in that case the added fragment may be missing after a restore.
            supportFragmentManager.commit(allowStateLoss = true) {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(
                    R.id.fragment_container,
                    fragment,
                    "GridShelfFragment"
                )
            }
        }
    }

    companion object {
        const val ZERO = 0

        /**
         * Opens the archive grid of one row config (a shelf row's or a dashboard widget's "show
         * all"), with the extras onCreate hands to its GridShelfFragment.
         */
        @JvmStatic
        fun start(activity: Activity, rowConfigId: Int, title: String?, isOpenedFromDashboard: Boolean, openDatePicker: Boolean) {
            // These keys must match the ones onCreate reads, or the fragment gets -1, null and
            // false instead.
            val intent = Intent(activity, GridShelfActivity::class.java)
            intent.putExtra("BUNDLE_GRIDSHELF_ROWCONFIGID", rowConfigId)
            intent.putExtra("BUNDLE_GRIDSHELF_TITLE", title)
            intent.putExtra("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", isOpenedFromDashboard)
            intent.putExtra("BUNDLE_GRIDSHELF_OPENDATEPICKER", openDatePicker)
            activity.startActivity(intent)
        }
    }
}
