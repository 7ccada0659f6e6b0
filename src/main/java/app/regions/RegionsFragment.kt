/*
 * Shows the region selection screen. onCreate takes its helper, presenter and statistics manager
 * from the dependency components and attaches itself to the presenter. onCreateView checks the
 * layout's children and builds the binding, and onViewCreated starts loading the regions.
 * Connectivity callbacks swap the list and confirm button for an error row. RegionClickListener
 * and RegionsLoadedJob read and write loadingState, binding and selectedRegion from outside.
 */
package app.regions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.TintedProgressBar
import at.apa.external.statistic.shared.StatsEvent
import kotlinx.coroutines.launch
import app.di.AppComponent
import app.model.api.Region
import app.mvp.BaseFragment
import app.stats.StatsWrapperDefault
import app.stats.StatisticsManager
import app.util.DialogStyle
import app.util.BackPressCallback
import app.util.ViewHelper
import app.util.registerBackCallbackAny
import app.feed.SimpleRowBinding

class RegionsFragment : BaseFragment(), RegionsView {


    lateinit var regionsFragmentPresenter: RegionUploader
    var backPressCallback: BackPressCallback? = null
    lateinit var statsManager: StatisticsManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each cast throws ClassCastException if a component or provider returns a different type.
        val holder = fragmentComponent
        val appComponent = holder.appComponent as AppComponent
        viewUtil = appComponent.viewHelperProvider.get() as ViewHelper
        regionsFragmentPresenter =
            holder.componentHolder.provider19.get() as RegionUploader
        statsManager = appComponent.statisticsManagerProvider.get() as StatisticsManager
        // The presenter is attached here and detached in onDestroy. Between onDestroyView and
        // onDestroy, presenter.view can therefore still refer to this fragment while binding is
        // null.
        regionsFragmentPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_regions, container, false)

        // every required child is looked up in turn; the first missing one is reported by its id
        var missingId = R.id.guideline_left
        if (ViewBindings.findChildViewById<View>(view, missingId) as Guideline? != null) {
            missingId = R.id.guideline_right
            if (ViewBindings.findChildViewById<View>(view, missingId) as Guideline? != null) {
                missingId = R.id.layout_error
                val errorView = ViewBindings.findChildViewById<View>(view, missingId)
                if (errorView != null) {
                    // The guidelines, progress bar and both text views are only checked for
                    // presence. Only the error row, button and recycler are kept in the binding.
                    val errorLayout = SimpleRowBinding.bind(errorView)
                    missingId = R.id.progress_regions
                    if (ViewBindings.findChildViewById<View>(view, missingId) as TintedProgressBar? != null) {
                        missingId = R.id.txt_region
                        if (ViewBindings.findChildViewById<View>(view, missingId) as TextView? != null) {
                            missingId = R.id.btn_region_confirm
                            val button = ViewBindings.findChildViewById<View>(view, missingId) as Button?
                            if (button != null) {
                                missingId = R.id.recycler_regions
                                val recycler = ViewBindings.findChildViewById<View>(view, missingId) as RecyclerView?
                                if (recycler != null) {
                                    missingId = R.id.txt_region_hint
                                    if (ViewBindings.findChildViewById<View>(view, missingId) as TextView? != null) {
                                        // This cast requires the layout's root to be a
                                        // ConstraintLayout.
                                        val layout = view as ConstraintLayout
                                        binding = RegionsBinding(layout, errorLayout, button, recycler)
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the last id tried. For example, if only the recycler is absent,
        // the message names recycler_regions.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The thunk shows the delete-region warning. registerBackCallbackAny receives it together
        // with loadingState, and the returned callback is removed in onDestroyView.
        val thunk = { showMessageResource(R.string.delete_region_warning_title) }
        backPressCallback = registerBackCallbackAny(this, loadingState, thunk)
        // The list stays hidden until RegionsLoadedJob binds regions and finds the fragment
        // started.
        binding!!.recycler.visibility = View.INVISIBLE

        // lifecycleScope cancels this load if the fragment is destroyed before it finishes.
        lifecycleScope.launch {
            RegionsRefreshJob(this@RegionsFragment).execute()
        }

    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        (binding!!.errorLayout as SimpleRowBinding).rootAlt.visibility = View.GONE
        binding!!.recycler.visibility = View.VISIBLE
        binding!!.button.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // This is the reverse of onInternetConnected: the root view is hidden, and the error row
        // is styled and shown in place of the list and button.
        hideRootView()
        ViewHelper.bindErrorLayout(DialogStyle.dividerStyle, (binding!!.errorLayout as SimpleRowBinding).rootAlt)
        (binding!!.errorLayout as SimpleRowBinding).rootAlt.visibility = View.VISIBLE
        binding!!.recycler.visibility = View.INVISIBLE
        binding!!.button.visibility = View.INVISIBLE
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
        // The statistic is sent on every resume, so each return to the screen is counted again.
        statsManager.sendStatistic(StatsWrapperDefault(StatsEvent.RegionSelect))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback and binding go with the view. If the view is recreated, onViewCreated
        // registers a new callback and onCreateView builds a new binding.
        backPressCallback?.remove()
        backPressCallback = null
        binding = null
    }

    /**
     * Starts true. It turns false once a region is selected, either by a tap or by a selected flag
     * in loaded data.
     */
    val loadingState = MutableLiveData(true)

    var binding: RegionsBinding? = null
    /**
     * Set by a tap in RegionClickListener or by RegionsLoadedJob from the loaded data.
     */
    var selectedRegion: Region? = null
}
