/*
 * Fills and updates the views of one issue card in a RecyclerView list. Icon drawables are created
 * lazily from the owning fragment's context and reused for the life of the holder. Each bind
 * method updates only its own part of the card: the active/inactive icon, the center spinner, the
 * progress ring with its play/pause button and status icon, or the selection badge. The tag on
 * icon1 records which play/pause icon is showing, so bindProgress restarts the animation only when
 * the paused state changes. The first access to any icon needs the fragment to be attached,
 * because requireContext throws otherwise.
 */
package app.issues2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat as AnimatedIconDrawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat as IconDrawable
import app.download.IssueLoader
import app.feed.CardBinding
import app.model.api.IssueResponse
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.DeviceHelper
import app.util.ViewHelper
import app.util.logDebug
import app.util.showFragmentSnackbarResource
import at.apa.pdfwlclient.R
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * ViewHolder
 */
class IssueItemViewHolder(view: View,
                          @JvmField val listener: Fragment,
                          val issueItemConfig: IssueItemConfig,
                          private val deviceHelper: DeviceHelper,
                          private val assetsHelper: AssetsHelper,
                          val dateUtil: DateHelper,
                          private val preferencesHelper: PreferenceStore,
                          val issueLoader: IssueLoader,
                          private val viewUtil: ViewHelper) : RecyclerView.ViewHolder(view) {

    /**
     * Assigned once in init; every bind method writes to the card through it.
     */
    val binding: CardBinding

    /**
     * Evaluated once per holder, on the first call to bindActiveIconOnly.
     */
    private val activeIconsEnabled: Boolean by lazy { deviceHelper.isDeviceAdmin() }

    // Reused/cached icons
    private val iconActive: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_visibility_black_24dp, null)!! }
    /**
     * Like iconActive above, each of these is created on first use, and the !! turns a failed load
     * into a NullPointerException.
     */
    private val iconInactive: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_visibility_off_24dp, null)!! }
    private val iconUnselected: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_radio_button_unchecked_24dp, null)!! }
    private val iconSelected: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_check_circle_24dp, null)!! }
    private val iconError by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_webpage_error, null)!! }

    private val iconPrimary: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_done_24dp, null)!! }
    /**
     * Same drawable as iconPrimary, but a separate instance; bindProgress chooses between them by
     * adapter type.
     */
    private val iconMyIssuesForEdit: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_done_24dp, null)!! }
    private val iconStandard: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_file_download_black_24dp, null)!! }
    private val iconHighlight: IconDrawable by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_cloud_download_24dp, null)!! }

    /**
     * create yields null when the drawable cannot be loaded; changePlayIcon then still sets the tag
     * but leaves the image as it was.
     */
    private val iconPlay: AnimatedIconDrawable? by lazy { AnimatedIconDrawable.create(listener.requireContext(), R.drawable.avd_pause_to_play) }
    /**
     * iconPause animates play-to-pause and is shown while the download runs, and iconPlay animates
     * the reverse when it is paused.
     */
    private val iconPause: AnimatedIconDrawable? by lazy { AnimatedIconDrawable.create(listener.requireContext(), R.drawable.avd_play_to_pause) }

    // The cell's settings, read once per holder: the 8 dp content padding, the issue name in place of
    // the date and as sub label (branding), and the id row of the issue actions for device admins
    // (primary) and the developer mode (secondary).
    val contentPadding: Lazy<Int> = lazy { ViewHelper.dpToPx(8f) }
    val showNameAsLabel: Lazy<Boolean> = lazy { assetsHelper.getPropertyAsBoolean("SHOW_MUTATION_NAME_INSTEAD_OF_ISSUE_DATE", "false") }
    val showNameAsSubLabel: Lazy<Boolean> = lazy { assetsHelper.getPropertyAsBoolean("CALVITRA_GRIDSHELF_SHOW_ISSUENAME", "false") }
    val showPrimaryActions: Lazy<Boolean> = lazy { deviceHelper.isDeviceAdmin() }
    val showSecondaryActions: Lazy<Boolean> = lazy { preferencesHelper.getDeveloperMode() }

    /**
     * These load the same resources as iconStandard, iconHighlight and iconPrimary, but as
     * separate instances.
     */
    private val iconStatus by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_file_download_black_24dp, null)!! }
    private val iconSpinner by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_cloud_download_24dp, null)!! }
    private val iconCompleted by lazy { IconDrawable.create(listener.requireContext().resources, R.drawable.ic_done_24dp, null)!! }

    init {
        // The binding is built from the cell_root container rather than from itemView itself, so
        // the item layout must contain that id.
        binding = CardBinding.bind(itemView.findViewById<ConstraintLayout>(R.id.cell_root))
    }

    fun bindActiveIconOnly(item: IssueResponse) {
        // The icon appears only for device admins and never in the MYISSUES or SUBMUTATION_DIALOG
        // lists. The else branch hides it, so a recycled holder does not keep an icon from an
        // earlier item.
        if (activeIconsEnabled && issueItemConfig.adapterType != IssueItemType.MYISSUES && issueItemConfig.adapterType != IssueItemType.SUBMUTATION_DIALOG) {
            Timber.logDebug("${getLogTag()} -> bindActiveIconOnly item=${item.issueId}, active=${item.isActive}")
            binding.icon2.visibility = View.VISIBLE
            if (item.isActive) {
                binding.icon2.setImageDrawable(iconActive)
            } else {
                binding.icon2.setImageDrawable(iconInactive)
            }
        } else {
            binding.icon2.visibility = View.GONE
        }
    }

    fun bindCenterSpinnerOnly(position: Int, show: Boolean) {
        Timber.logDebug("${getLogTag()} -> bindCenterSpinnerOnly position=$position, show=$show")
        // GONE, not INVISIBLE, so a hidden spinner takes no layout space.
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun bindProgress(item: IssueResponse, isDownload: Boolean) {
        // Progress
        if (item.downloadProgress in 0.0f..<100.0f) {
            binding.rightFrame.visibility = View.VISIBLE

            var progress = item.downloadProgress
            if (progress <= 0f) {
                // A progress of 0 is raised to 0.5, which rounds up to 1, so the ring receives 100
                // rather than 0. A progress of 42.6 rounds to 43 and is passed as 4300.
                progress = 0.5f
            }

            // Progress
            if (isDownload) {
                // Downloads animate the change to the new value; otherwise the ring jumps straight
                // to it.
                binding.circularProgress.setAnimatedProgress(100 * progress.roundToInt())
            } else {
                binding.circularProgress.setProgress(100 * progress.roundToInt())
            }

            // Once a progress value is shown, the center spinner is hidden.
            if (binding.progressBar.visibility == View.VISIBLE) {
                binding.progressBar.visibility = View.GONE
            }

            // Play/Pause
            if (binding.icon1.tag == null) {
                changePlayIcon(item)
            } else if (item.isDownloadPaused && binding.icon1.tag.equals("pause")) {
                changePlayIcon(item)
            } else if (!item.isDownloadPaused && binding.icon1.tag.equals("play")) {
                changePlayIcon(item)
            }
        } else if (item.downloadProgress == -99f) {
            // The item itself is changed to -1, so the next bind takes the final branch and this
            // snackbar shows only once per -99 value.
            item.downloadProgress = -1f

            binding.circularProgress.setProgress(0)
            binding.rightFrame.visibility = View.GONE

            // string resource id: the issue is not available
            (listener as? IssueActionListener)?.let { listener.showFragmentSnackbarResource(R.string.issue_snackbar_message).show() }
        } else {
            // Any other value, such as 100 or -1, clears the ring and hides the right frame.
            binding.circularProgress.setProgress(0)
            binding.rightFrame.visibility = View.GONE
        }

        // Type/Status: readable, else already purchased (can be downloaded), else on sale
        if (item.isReadable) {
            if (issueItemConfig.adapterType == IssueItemType.MYISSUES) {
                binding.icon6.setImageDrawable(iconMyIssuesForEdit)
            } else {
                binding.icon6.setImageDrawable(iconPrimary)
            }
        } else if (item.isAlreadyPurchased) {
            binding.icon6.setImageDrawable(iconHighlight)
        } else {
            binding.icon6.setImageDrawable(iconStandard)
        }
    }

    fun bindSelectionOnly(position: Int, isSelected: Boolean) {
        Timber.logDebug("${getLogTag()} -> bindSelectionOnly position=$position, selected=$isSelected")
        if(isSelected){
            // Only the badge drawable changes; the selection state itself is not stored in the
            // holder.
            binding.badge.setImageDrawable(iconSelected)
        }else{
            binding.badge.setImageDrawable(iconUnselected)
        }
    }

    fun changePlayIcon(item: IssueResponse) {
        Timber.logDebug("${getLogTag()} -> changePlayIcon item=${item.issueId}")

        val aniDrawable: AnimatedIconDrawable?
        if(!item.isDownloadPaused){ // pause state
            // The tag is set before the drawable is loaded, so the state is recorded even when the
            // drawable is null. start() plays the transition on every call.
            binding.icon1.tag = "pause"
            aniDrawable = iconPause
        }else{ // play state
            binding.icon1.tag = "play"
            aniDrawable = iconPlay
        }

        // Switch the play/pause icon
        aniDrawable?.also {
            binding.icon1.setImageDrawable(it)
            it.start()
        }
    }

    fun getLogTag(): String {
        // Including the adapter type tells apart holders from lists of different types in the
        // debug log.
        return "IssueItemAdapter (${issueItemConfig.adapterType}) -> IssueItemViewHolder"
    }
}
