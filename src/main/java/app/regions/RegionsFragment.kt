package app.regions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.H_2
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.views.TintedProgressBar
import webview.DispatchingThunk
import ca.EmojiMetadataRepo
import com.google.android.gms.internal.play_billing.u0_2
import kotlinx.coroutines.launch
import app.di.ActivityComponent
import app.di.AppComponent
import app.model.api.Region
import app.mvp.BaseFragment
import app.stats.DefaultStatsWrapper
import app.stats.StatisticsManager
import stats.StatsEventType
import app.util.DialogStyle
import app.util.FragmentBackCallback
import app.util.ViewHelper
import app.util.registerBackCallbackFragment
import app.feed.SimpleRowBinding

/**
 * Region picker screen; the presenter is attached in onCreate and detached in onDestroy, while the
 * binding lives only between onCreateView and onDestroyView.
 */
class RegionsFragment : BaseFragment(), RegionsView {


    lateinit var regionsFragmentPresenter: RegionUploader
    var backPressCallback: FragmentBackCallback? = null
    lateinit var statsManager: StatisticsManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val holder = getComponentHolder()
        val appComponent = holder.appComponent as AppComponent
        viewUtil = appComponent.viewHelperProvider.get() as ViewHelper
        // The presenter must be set before attachView below and before any job reads
        // regionsFragmentPresenter.
        regionsFragmentPresenter =
            (holder.activityComponent as ActivityComponent).regionsPresenterProvider.get() as RegionUploader
        statsManager = appComponent.statisticsManagerProvider.get() as StatisticsManager
        regionsFragmentPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_regions, container, false)

        // every required child is looked up in turn; the first missing one is reported by its id
        var missingId = R.id.guideline_left
        if (u0_2.t(view, missingId) as Guideline? != null) {
            missingId = R.id.guideline_right
            if (u0_2.t(view, missingId) as Guideline? != null) {
                missingId = R.id.layout_error
                val errorView = u0_2.t(view, missingId)
                if (errorView != null) {
                    val errorLayout = SimpleRowBinding.bind(errorView)
                    missingId = R.id.progress_regions
                    if (u0_2.t(view, missingId) as TintedProgressBar? != null) {
                        missingId = R.id.txt_region
                        if (u0_2.t(view, missingId) as TextView? != null) {
                            missingId = R.id.btn_region_confirm
                            val button = u0_2.t(view, missingId) as Button?
                            if (button != null) {
                                missingId = R.id.recycler_regions
                                val recycler = u0_2.t(view, missingId) as RecyclerView?
                                if (recycler != null) {
                                    missingId = R.id.txt_region_hint
                                    if (u0_2.t(view, missingId) as TextView? != null) {
                                        // The root must be a ConstraintLayout; any other root type
                                        // fails this cast.
                                        val layout = view as ConstraintLayout
                                        // The binding keeps only the error row, button and
                                        // recycler that later code needs.
                                        binding = EmojiMetadataRepo(layout, errorLayout, button, recycler, 7)
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when some required child is missing; the error message gives the resource
        // name of the first missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with loadingState (initially true); the click and load paths set it to false
        // once a region is selected.
        val thunk = DispatchingThunk(14, this)
        backPressCallback = registerBackCallbackFragment(this, loadingState, thunk)
        (binding!!.recycler as RecyclerView).visibility = View.INVISIBLE

        // Loading starts hidden; the recycler is shown again once the data arrives or the
        // connection returns.
        lifecycleScope.launch {
            RegionsRefreshJob(this@RegionsFragment).execute()
        }

    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        (binding!!.errorLayout as SimpleRowBinding).rootAlt.visibility = View.GONE
        (binding!!.recycler as RecyclerView).visibility = View.VISIBLE
        (binding!!.button as Button).visibility = View.VISIBLE
    }

    /**
     * Shows the error row in place of the list and button; onInternetConnected reverses exactly
     * these three visibility changes.
     */
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        prepareErrorState()
        ViewHelper.bindErrorLayout(DialogStyle.dividerStyle, (binding!!.errorLayout as SimpleRowBinding).rootAlt)
        (binding!!.errorLayout as SimpleRowBinding).rootAlt.visibility = View.VISIBLE
        (binding!!.recycler as RecyclerView).visibility = View.INVISIBLE
        (binding!!.button as Button).visibility = View.INVISIBLE
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        regionsFragmentPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.RegionSelect))
    }

    /**
     * Clears the back callback and binding with the view; after this, jobs that use binding!!
     * would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backPressCallback?.remove()
        backPressCallback = null
        binding = null
    }

    val loadingState = H_2(true)

    var binding: EmojiMetadataRepo? = null
    var selectedRegion: Region? = null
}
