/*
 * A dashboard widget that shows a logo, title and description for a Widget and opens the widget's
 * url. onFinishInflate binds the child views into binding. initWidget needs that binding: it lays
 * out the logo, sets the wrapper's click listener, starts the logo load and posts a
 * WidgetDeferredAction. The logo comes from logoUrl through coil, or else from logoDrawable, and
 * onLoaded and onFailed then hide or show the row's rootAlt view. resetState opens the url through
 * UrlHelper and reports it to StatisticsManager; reload repeats the logo step.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import at.apa.pdfwlclient.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import bindings.ActivityBinding
import androidx.viewbinding.ViewBindings
import app.dashboard.BaseWidgetView
import app.dashboard.WidgetActionClickListener
import app.feed.SimpleRowBinding
import app.feed.WidgetActionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import app.push.Widget
import app.settings.PreferenceStore
import app.stats.StatsWrapperWidgetLink as ActionStatsWrapper
import app.stats.StatisticsManager
import app.dashboard.WidgetDeferredAction
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import app.util.ImageLoadCallback
import app.util.UrlHelper
import app.util.logDebug
import app.util.setMarginsDp as setMargins

class WidgetViewAction(context: Context, set: AttributeSet?) :
    BaseWidgetView(context, set, 0), ImageLoadCallback {

    /**
     * These helpers are never assigned in this class; urlHelper and statsManager have to be set
     * before resetState runs.
     */
    lateinit var urlHelper: UrlHelper

    lateinit var statsManager: StatisticsManager

    lateinit var preferencesHelper: PreferenceStore

    /**
     * Assigned in onFinishInflate. The methods below read the views through binding.viewModel: the
     * first slot is the row binding, the second the icon, the third the title and the fourth the
     * description.
     */
    lateinit var binding: WidgetActionBinding

    private var measuredWidth = 0
    private var measuredHeight = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        // main_view is checked on its own with its own id. The nested checks below then update
        // missingViewId as they go, and only full success returns before the throw.
        val view = ViewBindings.findChildViewById<View>(this, R.id.main_view)
        if (view == null) {
            val resourceName = resources.getResourceName(2131363756)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // Id of the child view that is checked next; reported if it is missing
        var missingViewId = 2131362879
        val rowView = ViewBindings.findChildViewById<View>(view, R.id.widget_view_action__row_view)
        if (rowView != null) {
            val rowLayout = rowView as ConstraintLayout
            val simpleRow = SimpleRowBinding(rowLayout, rowLayout, 3)
            val contentLayout = view as ConstraintLayout
            missingViewId = 2131363764
            val iconView = ViewBindings.findChildViewById<View>(view, R.id.icon_view) as ImageView?
            if (iconView != null) {
                missingViewId = 2131363772
                val titleView = ViewBindings.findChildViewById<View>(view, R.id.widget_view_action__title_view) as TextView?
                if (titleView != null) {
                    missingViewId = 2131363773
                    val descriptionView = ViewBindings.findChildViewById<View>(view, R.id.widget_view_action__description_view) as TextView?
                    if (descriptionView != null) {
                        val content = ActivityBinding(contentLayout, simpleRow, iconView, titleView, descriptionView, 11)
                        binding = WidgetActionBinding(this, content)
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // These are the raw sizes from the specs, taken before super measures, and are used only
        // for the log line below; an AT_MOST width spec of 600 logs 600 whatever width the view
        // ends up with.
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        Timber.d("WidgetViewAction (${widget.name}) -> onMeasure: w=${measuredWidth}, h=${measuredHeight}")
    }

    override fun initWidget(widget: Widget) {
        super.initWidget(widget)

        // A full-size image is pinned to all four edges of its ConstraintLayout parent and its
        // margins are set to zero, so it fills the whole content area.
        if (widget.isFullSizeImage) {
            val parent = (binding.viewModel.second as ImageView).parent as ConstraintLayout

            val set = ConstraintSet()
            set.clone(parent)
            set.connect((binding.viewModel.second as ImageView).id, ConstraintSet.TOP, parent.id, ConstraintSet.TOP)
            set.connect(
                (binding.viewModel.second as ImageView).id,
                ConstraintSet.BOTTOM,
                parent.id,
                ConstraintSet.BOTTOM
            )
            set.connect((binding.viewModel.second as ImageView).id, ConstraintSet.RIGHT, parent.id, ConstraintSet.RIGHT)
            set.connect((binding.viewModel.second as ImageView).id, ConstraintSet.LEFT, parent.id, ConstraintSet.LEFT)
            set.applyTo(parent)

            val layoutParams = (binding.viewModel.second as ImageView).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            (binding.viewModel.second as ImageView).layoutParams = layoutParams
        }

        // parent here is this view's own parent. In the flat wrapper the margins are in dp: the
        // icon gets 24 at the sides and 8 above and below unless it is full size, the description
        // gets 12 on top and the title gets 12 below.
        if (parent is WidgetWrapperFlatView) {
            if (!widget.isFullSizeImage) {
                (binding.viewModel.second as ImageView).setMargins(24f, 8f, 24f, 8f)
            }

            (binding.viewModel.fourth as TextView).setMargins(24f, 12f, 24f, 0f)

            (binding.viewModel.third as TextView).setMargins(24f, 0f, 24f, 12f)
        }


        // The listener goes on the wrapper, so a tap anywhere on the card counts; the two wrapper
        // kinds pass 0 and 1 to the listener.
        if (parent is WidgetWrapperView) {
            (parent as WidgetWrapperView).setOnClickListener(WidgetActionClickListener(this, widget, 0))
        }

        if (parent is WidgetWrapperFlatView) {
            (parent as WidgetWrapperFlatView).setOnClickListener(WidgetActionClickListener(this, widget, 1))
        }

        // No image is loaded in the layout editor's preview. A logo url wins over logoDrawable,
        // and a drawable id of 0 means none, which leaves the icon unchanged.
        if (!isInEditMode) {
            if (!widget.logoUrl.isNullOrEmpty()) {
                loadLogo()
            } else if (widget.logoDrawable != 0) {
                (binding.viewModel.first as SimpleRowBinding).rootAlt.visibility = View.INVISIBLE
                (binding.viewModel.second as ImageView).setImageResource(widget.logoDrawable)
            }
        }

        // post runs the deferred action from the view's message queue, after the current work such
        // as this setup has finished.
        post(WidgetDeferredAction(17, this))
    }

    /**
     * The url is taken from the widget unchanged. The statistic and the link tracking happen only
     * when handleInAppBrowserAction returns true; otherwise only a warning is logged.
     */
    override fun resetState() {

        val openUrl = widget.url

        val didLaunch = urlHelper.handleInAppBrowserAction(context, dashboardCallback, openUrl, false)

        if (didLaunch) {
            statsManager.sendStatistic(
                ActionStatsWrapper(
                    statsEvent = StatsEventType.DashboardActionWidgetPerformURLAction,
                    title = widget.name,
                    domain = openUrl
                )
            )

            // Link tracking needs a parameter read from the url; when there is none, only the
            // statistic above is sent.
            val newsId = UrlHelper.getUrlParameterFromMpsUrl(openUrl)
            if (newsId != null) {
                urlHelper.trackDashboardOpenLink(newsId, widget.name)
            }
        } else {
            Timber.w(
                "WidgetViewAction (${widget.name}) -> shouldOverrideUrlLoading: no valid mps-action: $openUrl"
            )
        }
    }

    override fun reload() {
        Timber.d(
            "WidgetViewAction (${widget.name}) -> onReloadWidget"
        )

        // Makes the same choice as initWidget, but without the edit-mode check.
        if (!widget.logoUrl.isNullOrEmpty()) {
            loadLogo()
        } else if (widget.logoDrawable != 0) {
            (binding.viewModel.first as SimpleRowBinding).rootAlt.visibility = View.INVISIBLE
            (binding.viewModel.second as ImageView).setImageResource(widget.logoDrawable)
        }
    }

    /**
     * The logo from its url, as the image helper's loadImageWithMissingFlavor (declared nowhere; app/util's
     * ImageCache, out, loads through coil the same way) did: the callbacks below get the outcome.
     */
    private fun loadLogo() {
        // The request targets the icon view directly, and its listener forwards success and error
        // to onLoaded and onFailed, which only switch rootAlt.
        val imageView = binding.viewModel.second as ImageView
        val request = ImageRequest.Builder(imageView.context).data(widget.logoUrl).target(imageView)
            .listener(onSuccess = { _, _ -> onLoaded(imageView) }, onError = { _, _ -> onFailed(imageView) })
            .build()
        imageView.context.imageLoader.enqueue(request)
    }

    /**
     * rootAlt is hidden after a successful load so only the logo shows; onFailed shows it again.
     */
    override fun onLoaded(view: ImageView) {
        Timber.d("WidgetViewAction (${widget.name}) -> onImageLoaded")
        (binding.viewModel.first as SimpleRowBinding).rootAlt.visibility = View.INVISIBLE
    }

    override fun onFailed(view: ImageView) {
        Timber.w("WidgetViewAction (${widget.name}) -> onImageLoadFailed")
        (binding.viewModel.first as SimpleRowBinding).rootAlt.visibility = View.VISIBLE
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
