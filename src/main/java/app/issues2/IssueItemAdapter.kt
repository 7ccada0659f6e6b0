/*
 * Turns a list of IssueResponse into issue tiles whose layout, size and styling depend on the
 * IssueItemType given at construction. init builds one IssueItemConfig, onCreateViewHolder hands
 * it to every holder, and the full bind reads it back from the holder to size the card from the
 * thumbnail's aspect ratio, set labels and colours for the type, and attach click listeners.
 * Integer payloads trigger partial binds that redraw only progress, selection, spinner or the
 * active icon. setItems replaces the list and starts two Main-dispatcher coroutines that run until
 * unregisterSubscriptions cancels them, while removeItems and indexOfIssue match issues by
 * issueId.
 */
package app.issues2

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.IssueLoader
import app.model.api.IssueResponse
import app.push.Widget
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import ui.myissues.MyIssuesFragment
import app.util.DateHelper
import app.util.DeviceHelper
import app.util.ViewHelper
import app.util.logDebug
import at.apa.pdfwlclient.R
import coil.ImageLoader
import coil.imageLoader
import coil.load
import coil.size.Size
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Config is chosen once from type in init; width, height and widget are only used by the two
 * widget types, and index only matters for CALVITRA.
 */
class IssueItemAdapter(
    val type: IssueItemType,
    index: Int,
    width: Int,
    height: Int,
    widget: Widget?,
    context: Context,
    val listener: Fragment,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetsHelper,
    private val dateUtil: DateHelper,
    private val preferencesHelper: PreferenceStore,
    private val issueLoader: IssueLoader,
    private val viewUtil: ViewHelper
) : RecyclerView.Adapter<IssueItemViewHolder>() {
    /**
     * Positions in this list are the adapter positions used by getItemAt, removeItems and
     * indexOfIssue; only setItems and removeItems change its contents.
     */
    val issues: MutableList<IssueResponse> = mutableListOf()
    /**
     * Built once in init and passed to every holder this adapter creates, so all rows of one
     * adapter share one layout resource and one base size.
     */
    private val config: IssueItemConfig
    /**
     * Started only while null, so later setItems calls keep the running IssueEventsLauncher job;
     * only unregisterSubscriptions clears it.
     */
    private var sharedJob: Job? = null
    /**
     * Unlike sharedJob, this job is cancelled and launched again on every setItems call.
     */
    private var subscribeJob: Job? = null

    init {
        Timber.d("IssueItemAdapter -> type=$type")
        config = when (type) {
            IssueItemType.GRIDSHELF -> {
                // Width is fixed, and a height of -1 means no fixed height: the bind derives the
                // height from the width and the thumbnail's aspect ratio.
                val width_ = context.resources.getDimension(R.dimen.gridshelfPaddedThumbWidth).toInt()
                var height_ = -1
                // When the flag is false, height_ stays -1.
                if (assetsHelper.getPropertyAsBoolean(
                        "GRIDSHELF_HIGHLIGHT_FIRST_ROW",
                        "false"
                    )
                ) {
                    val scalingFactor = context.resources.getFloat(R.dimen.calvitraScalingFactor)
                    // Same shelf height as CALVITRA, e.g. longest edge 1200 px with a factor of
                    // 3 gives 400.
                    height_ = ((context.resources.getDimension(R.dimen.longestEdgeInPixels)) / scalingFactor).toInt()
                }
                // The same flag is read again, so FIXED_WIDTH_HERO is chosen exactly when height_
                // was set above.
                val lt = if (assetsHelper.getPropertyAsBoolean(
                        "GRIDSHELF_HIGHLIGHT_FIRST_ROW",
                        "false"
                    )
                )
                    IssueLayoutType.FIXED_WIDTH_HERO else IssueLayoutType.FIXED_WIDTH

                IssueItemConfig(
                    viewResource = R.layout.item_issue_column,
                    adapterType = IssueItemType.GRIDSHELF,
                    layoutType = lt,
                    width = width_,
                    height = height_,
                    widget = null
                )
            }

            IssueItemType.MYISSUES -> {
                // Same fixed width as GRIDSHELF but never a hero layout, so every tile takes its
                // height from the width.
                val myIssuesContainerWidth = context.resources.getDimension(R.dimen.gridshelfPaddedThumbWidth).toInt()
                val lt = IssueLayoutType.FIXED_WIDTH
                IssueItemConfig(
                    viewResource = R.layout.item_issue_column,
                    adapterType = IssueItemType.MYISSUES,
                    layoutType = lt,
                    width = myIssuesContainerWidth,
                    height = -1,
                    widget = null
                )
            }

            IssueItemType.CALVITRA -> {
                val scalingFactor = context.resources.getFloat(R.dimen.calvitraScalingFactor)
                // Fixed height equal to the longest edge divided by the scaling factor; width -1
                // is replaced in the bind by height times aspect ratio.
                val containerHeight = ((context.resources.getDimension(R.dimen.longestEdgeInPixels)) / scalingFactor).toInt()
                var lt = IssueLayoutType.FIXED_HEIGHT
                // The hero layout needs both the flag and index 0, so only the adapter built with
                // index 0 can get it.
                if (assetsHelper.getPropertyAsBoolean("CALVITRA_HIGHLIGHT_FIRST_ROW", "false")
                    && index == 0
                ) {
                    lt = IssueLayoutType.FIXED_HEIGHT_HERO
                }
                IssueItemConfig(
                    viewResource = R.layout.item_issue_row,
                    adapterType = IssueItemType.CALVITRA,
                    layoutType = lt,
                    width = -1,
                    height = containerHeight,
                    widget = null
                )
            }

            // Only the two widget types copy width, height and widget from the constructor, and a
            // non-null widget is what enables the halfCover sizing in the bind.
            IssueItemType.WIDGET_LATESTISSUES_PAGER -> {
                IssueItemConfig(
                    viewResource = R.layout.item_issue_pager,
                    adapterType = IssueItemType.WIDGET_LATESTISSUES_PAGER,
                    layoutType = IssueLayoutType.FIXED_HEIGHT,
                    width = width,
                    height = height,
                    widget = widget
                )
            }

            IssueItemType.WIDGET_LATESTISSUES_LIST -> {
                IssueItemConfig(
                    viewResource = R.layout.item_issue_row,
                    adapterType = IssueItemType.WIDGET_LATESTISSUES_LIST,
                    layoutType = IssueLayoutType.FIXED_HEIGHT,
                    width = width,
                    height = height,
                    widget = widget
                )
            }

            IssueItemType.ISSUE_BOTTOMSHEET -> {
                // Fixed thumbnail height from a dimension, with the width derived in the bind.
                val bottomSheetContainerHeight = context.resources.getDimension(R.dimen.bottomSheetThumbHeight).toInt()
                IssueItemConfig(
                    viewResource = R.layout.item_issue_row,
                    adapterType = IssueItemType.ISSUE_BOTTOMSHEET,
                    layoutType = IssueLayoutType.FIXED_HEIGHT,
                    width = -1,
                    height = bottomSheetContainerHeight,
                    widget = null
                )
            }

            IssueItemType.SUBMUTATION_DIALOG -> {
                // Same formula as CALVITRA but divided by the dialog scaling factor instead.
                val scalingFactor = context.resources.getFloat(R.dimen.dialogScalingFactor)
                val containerHeight = ((context.resources.getDimension(R.dimen.longestEdgeInPixels)) / scalingFactor).toInt()
                val lt = IssueLayoutType.FIXED_HEIGHT
                IssueItemConfig(
                    viewResource = R.layout.item_issue_row,
                    adapterType = IssueItemType.SUBMUTATION_DIALOG,
                    layoutType = lt,
                    width = -1,
                    height = containerHeight,
                    widget = null
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return issues.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueItemViewHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(config.viewResource, parent, false)
        // Every holder gets the same config object, which the full bind reads back through
        // holder.issueItemConfig.
        return IssueItemViewHolder(
            view,
            listener,
            config,
            deviceHelper,
            assetsHelper,
            dateUtil,
            preferencesHelper,
            issueLoader,
            viewUtil
        )
    }

    override fun onBindViewHolder(
        holder: IssueItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, the base implementation falls through to the two-argument
        // onBindViewHolder, which does the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Each Int payload triggers one targeted redraw. Non-Int payloads and unknown ids are
            // ignored, so notifyItemChanged(pos, 2), for example, marks the row selected without
            // reloading images.
            for (any in payloads) {
                if (any is Int) {
                    // payload ids passed to notifyItemChanged
                    when (any) {
                        1 ->
                            holder.bindProgress(
                                item = getItemAt(position),
                                isDownload = true
                            )

                        2 ->
                            holder.bindSelectionOnly(position = position, isSelected = true)

                        3 ->
                            holder.bindSelectionOnly(position = position, isSelected = false)

                        6 ->
                            holder.bindCenterSpinnerOnly(position = position, show = true)

                        7 ->
                            holder.bindCenterSpinnerOnly(position = position, show = false)

                        10 ->
                            holder.bindActiveIconOnly(getItemAt(position))
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: IssueItemViewHolder, position: Int) {
        // This is the same object as the adapter's config, because the holder got it in
        // onCreateViewHolder.
        val c = holder.issueItemConfig
        val position_ = position
        val issue: IssueResponse = getItemAt(position = position_)
        val title: String = issue.issueName
        val lt = c.layoutType
        val widget = c.widget
        val adapterType = c.adapterType
        val lc_width = c.width
        val lc_height = c.height

        var l_width = lc_width.toFloat()
        var l_height = lc_height.toFloat()
        var scaleFactor: Double
        // default aspect ratio when the thumbnail size is unknown
        if (issue.thumbWidth == 0 || issue.thumbHeight == 0) {
            scaleFactor = 0.642
        } else {
            // scaleFactor is width over height, e.g. a 600x900 thumbnail gives 0.667.
            scaleFactor = issue.thumbWidth.toDouble() / issue.thumbHeight.toDouble()
        }
        // calculate size
        if (widget != null && widget.halfCover) {
            // carousels
            l_height *= if (position_ == 0) 2.0f else 1.5f
            // Widget carousels scale the base height, e.g. a height of 200 at position 1 becomes
            // 300, and with a ratio of 0.642 the width becomes 192.6, truncated to 192 later.
            l_width = (l_height * scaleFactor).toFloat()
        } else {
            if (lt == IssueLayoutType.FIXED_WIDTH) {
                // Fixed width: the height is the width divided by the ratio, e.g. 300 / 0.642
                // gives 467.3.
                l_height = (lc_width / scaleFactor).toFloat()
            } else {
                // Hero layouts enlarge only position 0, by the calvitra image scaling factor,
                // and derive the width from it.
                if (position_ == 0 && (lt == IssueLayoutType.FIXED_HEIGHT_HERO || lt == IssueLayoutType.FIXED_WIDTH_HERO)) {
                    val zoomFactor = holder.itemView.context.resources.getFloat(R.dimen.calvitraImageScalingFactor)
                    // For FIXED_WIDTH_HERO the config height was set by the same flag that chose
                    // this layout, so it is never -1 here.
                    l_height = lc_height * zoomFactor
                    l_width = (l_height * scaleFactor).toFloat()
                } else {
                    // After position 0, FIXED_WIDTH_HERO sizes like FIXED_WIDTH.
                    if (lt == IssueLayoutType.FIXED_WIDTH_HERO && position_ > 0) {
                        l_height = (lc_width / scaleFactor).toFloat()
                    } else {
                        // FIXED_HEIGHT, and FIXED_HEIGHT_HERO past position 0, keep the config
                        // height and derive the width, e.g. 400 × 0.642 gives 256.8.
                        l_width = (l_height * scaleFactor).toFloat()
                    }
                }
            }
        }
        // Both branches set label2's visibility, so a recycled view never keeps the value from its
        // previous position.
        if (widget != null && widget.halfCover) {
            val inner = holder.binding.inner
            val label2 = holder.binding.label2
            inner.setBackgroundResource(R.drawable.round_borders)
            if (position_ == 0) {
                label2.visibility = View.VISIBLE
            } else {
                label2.visibility = View.GONE
            }
        } else {
            val label2 = holder.binding.label2
            val inner = holder.binding.inner
            label2.visibility = View.GONE
            inner.setBackgroundResource(0)
            inner.setPadding(0, holder.contentPadding.value.toInt(), 0, holder.contentPadding.value.toInt())
        }
        val card = holder.binding.card
        val icon5 = holder.binding.icon5
        val overlay = holder.binding.overlay
        val icon3 = holder.binding.icon3
        val iconSubIssue = holder.binding.icon4
        val iconBookmark = holder.binding.badge
        val row = holder.binding.row
        val icon6 = holder.binding.icon6
        val label3 = holder.binding.label3
        val label1 = holder.binding.label1

        // toInt truncates toward zero, so fractional pixels are dropped.
        val l_widthInt = l_width.toInt()
        val l_heightInt = l_height.toInt()
        var params = card.layoutParams
        params.width = l_widthInt
        params.height = l_heightInt
        // With halfCover the card is only half the computed height, while icon5 below keeps the
        // full height, e.g. 150 versus 300.
        if (widget != null && widget.halfCover) {
            params.height = (l_height / 2).toInt()
        }
        card.layoutParams = params
        Timber.d(message = "${holder.getLogTag()} -> bind position=$position_, scaleFactor=$scaleFactor, width=$l_width, height=$l_height")
        params = icon5.layoutParams
        params.width = l_widthInt
        params.height = l_heightInt
        icon5.layoutParams = params
        val thumbnailUrlString: String = issue.firstPageThumbUrl
        val thumbnailImageLoader: ImageLoader = icon5.context.imageLoader
        // Size.ORIGINAL makes Coil decode at the image's own size rather than at the view's size.
        icon5.load(
            data = thumbnailUrlString,
            imageLoader = thumbnailImageLoader
        ) { size(Size.ORIGINAL) }
        val bannerUrlString: String? = issue.banderoleUrl
        // The banner is shown only for a non-null, non-empty URL, and it is sized like the card,
        // including the halved height for halfCover.
        if (bannerUrlString != null && !bannerUrlString.isEmpty()) {
            // Removes every case-sensitive occurrence of the segment.
            val bannerUrlString = bannerUrlString.replace(
                "deprecated/",
                "",
                ignoreCase = false
            )
            Timber.d(message = "${holder.getLogTag()} -> show banderole: $bannerUrlString")
            params = icon3.layoutParams
            params.width = l_widthInt
            params.height = if (widget != null && widget.halfCover) {
                (l_height / 2).toInt()
            } else {
                l_heightInt
            }
            icon3.layoutParams = params
            val iconImageLoader: ImageLoader = icon3.context.imageLoader
            icon3.load(bannerUrlString, iconImageLoader) {
                size(Size.ORIGINAL)
            }
            icon3.visibility = View.VISIBLE
        } else {
            icon3.visibility = View.GONE
        }

        // make dates human readable
        val issnRaw: LocalDate = issue.issueDate
        // The type-specific blocks below may overwrite this text and its colour, and
        // SUBMUTATION_DIALOG always replaces it with the title.
        if (holder.showNameAsLabel.value) {
            label1.text = title
        } else {
            label1.text = holder.dateUtil.formatMpsDate(issnRaw)
        }
        if (holder.showNameAsSubLabel.value) {
            // show the name as sub label
            label3.text = title
            label3.visibility = View.VISIBLE
        } else {
            label3.visibility = View.GONE
        }
        // Widget types hide the sub label and take colours from the widget where these are set.
        if (adapterType === IssueItemType.WIDGET_LATESTISSUES_PAGER
            || adapterType === IssueItemType.WIDGET_LATESTISSUES_LIST
        ) {
            // hide secondary label3
            label3.visibility = View.GONE

            var primaryColor = holder.itemView.context.getColor(R.color.SIUI_BRANDED_SEPARATOR_COLOR)
            var secondaryColor = holder.itemView.context.getColor(R.color.SIUI_BRANDED_BACKGROUND_COLOR_L1)

            // colors passed with the widget override the defaults
            if (widget != null) {
                // A colour value of 0 counts as unset and keeps the default, so fully transparent
                // black cannot be chosen through the widget.
                if (widget.issueDateColor != 0) {
                    secondaryColor = widget.issueDateColor
                }
                if (widget.issueStatusIconColor != 0) {
                    primaryColor = widget.issueStatusIconColor
                }
            }
            // else -> use regular defaults
            label1.setTextColor(secondaryColor)
            icon6.setColorFilter(primaryColor)
        }
        // The first CALVITRA row uses inverted colours to contrast with the hero styling.
        if (adapterType === IssueItemType.CALVITRA) {
            if (lt === IssueLayoutType.FIXED_HEIGHT_HERO) {
                label1.setTextColor(holder.itemView.context.getColor(R.color.DYSHOP_BRANDED_LABEL_TEXT_INV))
                label3.setTextColor(holder.itemView.context.getColor(R.color.DYSHOP_BRANDED_LABEL_SUBTEXT_INV))
                icon6.setColorFilter(
                    holder.itemView.context.getColor(R.color.DYSHOP_BRANDED_BACKGROUND_COLOR_OVERLAY_INV)
                )
            } else {
                label1.setTextColor(holder.itemView.context.getColor(R.color.DYSHOP_BRANDED_LABEL_TEXT))
                label3.setTextColor(holder.itemView.context.getColor(R.color.DYSHOP_BRANDED_LABEL_SUBTEXT))
                icon6.setColorFilter(
                    holder.itemView.context.getColor(R.color.DYSHOP_BRANDED_BACKGROUND_COLOR_OVERLAY)
                )
            }
        }
        // The dialog always shows the title in label1 whatever showNameAsLabel says, and
        // ellipsizes it at the end.
        if (adapterType === IssueItemType.SUBMUTATION_DIALOG) {
            label1.setTextColor(holder.itemView.context.getColor(R.color.SITECORE_LABEL_TEXT_INV))
            // invert overlay
            icon6.setColorFilter(
                holder.itemView.context.getColor(R.color.DYSHOP_BRANDED_BACKGROUND_COLOR_OVERLAY_INV_PRIMARY)
            )
            label3.visibility = View.GONE
            // show full title
            label1.text = title
            label1.ellipsize = TextUtils.TruncateAt.END
        }
        if (adapterType === IssueItemType.ISSUE_BOTTOMSHEET) {
            label3.visibility = View.GONE
            // keep original color and coloroverlay
        }
        if (adapterType === IssueItemType.MYISSUES) {
            // MYISSUES requires the listener fragment to be a MyIssuesFragment, or this cast
            // throws a ClassCastException.
            val fragment = holder.listener as MyIssuesFragment
            val actionMode = fragment.actionMode
            // While action mode is active, the badge and overlay are shown and the selection state
            // is read from the fragment for this position. Otherwise the row is shown as
            // unselected.
            if (actionMode != null) {
                iconBookmark.visibility = View.VISIBLE
                overlay.visibility = View.VISIBLE
                // set select state
                val isSelected: Boolean = fragment.selectedItems.get(position_)
                holder.bindSelectionOnly(position = position_, isSelected = isSelected)
            } else {
                iconBookmark.visibility = View.GONE
                overlay.visibility = View.GONE
                holder.bindSelectionOnly(position = position_, isSelected = false)
            }
        }
        // only display issue lifecycle toolbar, if enabled in local config
        if (holder.showPrimaryActions.value || holder.showSecondaryActions.value) {
            row.visibility = View.VISIBLE
            val title_ = holder.binding.title
            // The action row shows the raw issueId as its title.
            title_.text = "Id: ${issue.issueId}"
            if (issue.hasSubIssues) {
                iconSubIssue.visibility = View.VISIBLE
            } else {
                iconSubIssue.visibility = View.GONE
            }
            // download ui
            holder.bindActiveIconOnly(issue)
        } else {
            row.visibility = View.GONE
        }
        // The content description joins the title and the formatted date, whatever label1 shows.
        val dateName = "$title ${holder.dateUtil.formatMpsDate(issnRaw)}"

        icon5.contentDescription = dateName

        // Listeners capture the issue and position of this bind. removeItems fully rebinds every
        // kept row, so the listeners get current positions again.
        card.setOnClickListener(IssueSelectClickListener(holder, issue, position_))
        card.setOnLongClickListener(LongClickListener(holder, position_, issue))
        val leftFrame = holder.binding.leftFrame
        // The argument order picks the listener's mode: (issue, holder) is mode 0, which toggles
        // pause and resume, and (holder, issue) below is mode 1, which sends the issue to the
        // fragment as debug info.
        leftFrame.setOnClickListener(IssueClickListener(issue, holder))
        row.setOnClickListener(IssueClickListener(holder, issue))

        // A full bind always hides the centre spinner, and only payload 6 shows it again.
        holder.bindCenterSpinnerOnly(position = position_, show = false)
        holder.bindProgress(item = issue, isDownload = false)

        // handle download progress
        holder.bindProgress(item = issue, isDownload = false)
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    private fun getItemAt(position: Int): IssueResponse {
        return issues.get(position)
    }

    /**
     * The list's elements are copied into issues, so the caller's list is not kept. Subscriptions
     * are set up before the contents are replaced.
     */
    fun setItems(list: MutableList<IssueResponse>) {
        Timber.d(message = "${getDebugName()} -> registerSubscriptions")
        if (subscribeJob != null) {
            subscribeJob!!.cancel()
            subscribeJob = null
        }
        // These scopes are not tied to any lifecycle, so the jobs run until they are cancelled
        // here or in unregisterSubscriptions.
        subscribeJob = CoroutineScope(Dispatchers.Main).launch {
            ActiveStatusLauncher(this@IssueItemAdapter).launch()
        }

        if (sharedJob == null) {
            sharedJob = CoroutineScope(Dispatchers.Main).launch {
                IssueEventsLauncher(this@IssueItemAdapter).launch()
            }
        }
        issues.clear()
        issues.addAll(list)
    }

    /**
     * Calling this again does nothing more, because both jobs are null-checked, and the next
     * setItems starts both again.
     */
    fun unregisterSubscriptions() {
        Timber.d("${getDebugName()} -> unregisterSubscriptions")
        sharedJob?.cancel()
        sharedJob = null
        subscribeJob?.cancel()
        subscribeJob = null
    }

    override fun onViewRecycled(holder: IssueItemViewHolder) {
        super.onViewRecycled(holder)
        Timber.d(message = "${getDebugName()} -> onViewRecycled position=${holder.layoutPosition}")
    }

    /**
     * Each kept row gets notifyItemChanged without a payload, so it is fully rebound.
     */
    fun removeItems(issuesToDelete: MutableList<String>) {
        Timber.d(message = "${getDebugName()} -> removeItems ${issuesToDelete}")
        // we loop through all existing items from bottom (highest position) to top
        for (position in issues.size - 1 downTo 0) {
            var issue = issues.get(position)
            // contains scans the whole id list for each item, so the cost is the number of items
            // times the number of ids.
            if (issuesToDelete.contains(issue.issueId)) {
                issues.removeAt(position)

                notifyItemRemoved(position)
            } else {
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Linear scan that returns the first position whose issueId matches, or
     * RecyclerView.NO_POSITION (-1) if none does.
     */
    fun indexOfIssue(issueId: String): Int {
        for (index in 0 until issues.size) {
            val cmp = issues[index].issueId
            if (cmp == issueId) {
                return index
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Used as the prefix of this adapter's log messages.
     */
    fun getDebugName(): String {
        return "IssueItemAdapter ($type)"
    }

}
