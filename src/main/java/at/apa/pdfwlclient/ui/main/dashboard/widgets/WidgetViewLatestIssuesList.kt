/*
 * Shows the latest issues as a horizontal RecyclerView inside a dashboard widget. The view binding
 * is created in onFinishInflate, so every later override relies on inflation having finished
 * first. initWidget hides the title and show-all label and shows the progress bar. Once a
 * connection is reported while no config is present, LatestIssuesListRefreshCoroutine is invoked
 * on the main dispatcher. renderContent then builds the adapter, item decoration and scrolling
 * behaviour once config, issues and a widget height are all available, guarded by adapterRendered.
 * The adapter is lateinit, so the other methods check isInitialized before touching it.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import timber.log.Timber

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dashboard.DashboardFragment
import app.dashboard.LatestIssuesItemDecoration
import app.dashboard.LatestIssuesListRefreshCoroutine
import app.dashboard.LatestIssuesWidgetBase
import app.adapters.IssueItemAdapterFactory
import app.issues2.IssueItemAdapter
import app.issues2.IssueItemType
import app.feed.CardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.push.Widget
import app.calvitra.RecyclerSnapHelper
import app.util.logDebug
import app.widgetstate.WidgetLatestIssuesListBinding

@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesList(context: Context, attrs: AttributeSet?) :
  LatestIssuesWidgetBase(context, attrs) {

  companion object {
    const val defaultMode = 0
  }

  /**
   * Public lateinit that must be assigned before renderContent first creates the adapter, or that
   * access throws UninitializedPropertyAccessException.
   */
  lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

  private lateinit var binding: WidgetLatestIssuesListBinding
  /**
   * Remembered so the next render can remove the previous decoration before adding a new one,
   * keeping card spacing from stacking.
   */
  private var issueItemDecoration: LatestIssuesItemDecoration? = null
  /**
   * Created on the first render and then reused; every other method checks isInitialized before
   * using it.
   */
  private lateinit var issueItemAdapter: IssueItemAdapter

  override fun onFinishInflate() {
    super.onFinishInflate()
    binding = WidgetLatestIssuesListBinding.bind(this)
  }

  override fun initWidget(widget: Widget) {
    super.initWidget(widget)

    // In the layout editor preview only the base setup runs.
    if (isInEditMode) return

    binding.content.title.visibility = View.INVISIBLE
    binding.content.showAllLabel.visibility = View.INVISIBLE

    showLoading(true)
    // Full-size image widgets get an 8dp bottom padding on the wrapper, applied only when the
    // parent is a WidgetWrapperFlatView.
    if (widget.isFullSizeImage) {
      (parent as? WidgetWrapperFlatView)?.let {
        val bottomPadding = viewUtil.dpToPx(8f)
        it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, bottomPadding)
      }
    }
  }

  override fun onInternetConnected() {
    super.onInternetConnected()
    // Runs only while the config has not loaded yet; the offline row is hidden before the refresh
    // starts.
    if (dashboardWidgetConfig == null) {
      binding.simpleRow.rootAlt.visibility = View.GONE
      viewUtil.requestFocusDelayed(binding.simpleRow.rootAlt)
      CoroutineScope(Dispatchers.Main).launch {
        LatestIssuesListRefreshCoroutine(this@WidgetViewLatestIssuesList)
      }
    }
  }

  override fun onNoInternetConnection() {
    super.onNoInternetConnection()
    // Issues that are already listed stay visible while offline, so the offline row appears only
    // when nothing is listed.
    if (this::issueItemAdapter.isInitialized && issueItemAdapter.itemCount > 0) return
    binding.simpleRow.rootAlt.visibility = View.VISIBLE
    showLoading(false)
  }

  override fun renderContent() {
    val callback = dashboardCallback?.get()
    // A callback whose fragment is no longer added stops the render, because building the adapter
    // then would fail.
    if (callback != null && !(callback as DashboardFragment).isAdded) {
      Timber.d("WidgetViewLatestIssuesList (${widget.name}) -> initIssueAdapter -> DashboardFragment isAdded is false, so fragment has been detached from activity. " +
          "Creating adapter would result in an IllegalStateException")
      return
    }

    val config = dashboardWidgetConfig
    val issues = issueResponse
    if (config == null) return
    val title = config.title
    val pageSize = config.pageSize
    if (issues == null) return

    // adapterRendered is set at once, so the list setup runs at most once even if renderContent is
    // called again. A widgetHeight of -1 defers rendering.
    if (issues.isNotEmpty() && widgetHeight != -1 && !adapterRendered.get()) {
      adapterRendered.set(true)

      Timber.logDebug("WidgetViewLatestIssuesList (${widget.name}) -> initIssueAdapter")

      val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
      binding.content.issueList.layoutManager = layoutManager
      binding.content.issueList.setHasFixedSize(true)

      val firstItemBinding =
        CardBinding.inflate(
          LayoutInflater.from(context),
          binding.content.issueList.rootView as ViewGroup,
          false,
        )

      // measure the item once without and once with the second label
      firstItemBinding.label2.visibility = View.GONE
      // measure(0, 0) passes UNSPECIFIED specs, so this yields the card's natural height without
      // the second label.
      val (_, issueViewHeight) =
        firstItemBinding.inner.run {
          measure(0, 0)
          measuredWidth to measuredHeight
        }

      firstItemBinding.label2.visibility = View.VISIBLE
      val (_, issueViewHeightWithLabel) =
        firstItemBinding.inner.run {
          measure(0, 0)
          measuredWidth to measuredHeight
        }

      // Example: list top 40, card height 50, card height with label 60, and dpToPx(20f) giving
      // 20. A normal widget gets 40+50+20=110. With widgetHeight 400, issueHeight is 290 and
      // halfCoverPaddings is (72.5+60-50) = 82 after truncation.
      val firstPositionViewHeights =
        if (widget.isFullSizeImage) {
          binding.content.issueList.top + issueViewHeightWithLabel + viewUtil.dpToPx(20f)
        } else {
          binding.content.issueList.top + issueViewHeight + viewUtil.dpToPx(20f)
        }

      val issueHeight = widgetHeight - firstPositionViewHeights
      val halfCoverPaddings = (issueHeight * 0.25f + issueViewHeightWithLabel - issueViewHeight).toInt()

      Timber.logDebug(
        "WidgetViewLatestIssuesList (${widget.name}) -> initIssueAdapter -> " +
          "widgetHeight=$widgetHeight, " +
          "issueHeight=$issueHeight, " +
          "firstPositionViewHeights=$firstPositionViewHeights, " +
          "halfCoverPaddings=$halfCoverPaddings"
      )

      if (!this::issueItemAdapter.isInitialized) {
        issueItemAdapter =
            issueItemAdapterFactory.create(
                IssueItemType.WIDGET_LATESTISSUES_LIST,
                issueHeight = issueHeight,
                widget = widget,
            )
      }

      binding.content.issueList.adapter = issueItemAdapter
      ViewCompat.setNestedScrollingEnabled(binding.content.issueList, false)

      // Drops the decoration from an earlier render before adding the new one.
      issueItemDecoration?.let {
        binding.content.issueList.removeItemDecoration(it)
      }

      val decoration =
          LatestIssuesItemDecoration(
              this,
              cardSpacing = halfCoverPaddings,
              dashboardCfg = config,
          )
      issueItemDecoration = decoration
      binding.content.issueList.addItemDecoration(decoration)
      // A single-item page turns off overscroll. Larger pages get snapping, with the fling
      // listener cleared first so the helper can attach even if a listener is still set.
      if (pageSize == 1) {
        binding.content.issueList.overScrollMode = View.OVER_SCROLL_NEVER
      } else {
        RecyclerSnapHelper().apply {
          binding.content.issueList.onFlingListener = null
          attachToRecyclerView(binding.content.issueList)
        }
      }

      // The config title is written unless pageSize is 1 and the asset property, which defaults to
      // "false", is true.
      if (pageSize != 1 ||
        !assetsHelper.getPropertyAsBoolean(
          "DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE",
          "false",
        )) {
        binding.content.title.text = title
      }

      issueItemAdapter.setItems(issues.toMutableList())
      issueItemAdapter.notifyDataSetChanged()

      binding.content.title.visibility = View.VISIBLE

      // A null showAll counts as false. The label keeps its layout text when showAllLabel is null.
      if (config.showAll == true) {
        config.showAllLabel?.let {
          binding.content.showAllLabel.text = it
        }
        binding.content.showAllLabel.visibility = View.VISIBLE
        binding.content.showAllLabel.setOnClickListener {
          onShowAllClicked(config, false)
        }
      } else {
        binding.content.showAllLabel.visibility = View.GONE
      }
    } else if (issues.isEmpty() && dashboardWidgetConfig != null && widgetHeight != -1 && !adapterRendered.get()) {
      binding.content.title.text = title
      binding.content.title.visibility = View.VISIBLE
      binding.content.showAllLabel.visibility = View.INVISIBLE
    }
  }

  override fun showLoading(show: Boolean) {
    if (show) {
      binding.content.progressBar.visibility = View.VISIBLE
    } else {
      binding.content.progressBar.visibility = View.GONE
    }
  }

  override fun setEmptyVisible(visible: Boolean) {
    if (visible) {
      // The adapter is emptied only if it exists; the empty frame is shown either way.
      if (this::issueItemAdapter.isInitialized) {
        issueItemAdapter.setItems(mutableListOf())
        issueItemAdapter.notifyDataSetChanged()
      }

      binding.content.emptyFrame.visibility = View.VISIBLE
    } else {
      binding.content.emptyFrame.visibility = View.INVISIBLE
    }
  }

  override fun reloadIssues() {
    binding.debugInfo.root.visibility = View.VISIBLE
    // Shows a debug overlay with the widget's width and height in pixels instead of reloading
    // anything.
    binding.debugInfo.info.text = "${widgetWidth}x$widgetHeight"
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Releases the adapter's subscriptions when the view leaves the window; nothing is released if
    // no adapter was ever built.
    if (this::issueItemAdapter.isInitialized) issueItemAdapter.unregisterSubscriptions()
  }

  override fun setIssueTitle(title: String) {
    binding.content.title.text = title
  }
}
