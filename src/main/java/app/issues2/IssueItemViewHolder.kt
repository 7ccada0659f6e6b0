package app.issues2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.C_2
import androidx.recyclerview.widget.RecyclerView
import app.drawable.AnimatedIconDrawable
import app.drawable.IconDrawable
import app.download.IssueLoader
import app.feed.CardBinding
import app.model.api.IssueResponse
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.DeviceHelper
import app.util.ViewHelper
import app.util.logDebug
import at.apa.pdfwlclient.R
import kotlin.math.roundToInt
import ue.d_2

/**
 * ViewHolder
 */
class IssueItemViewHolder(view: View,
                          private val listener: C_2,
                          val issueItemConfig: IssueItemConfig,
                          private val deviceHelper: DeviceHelper,
                          private val assetsHelper: AssetsHelper,
                          private val dateUtil: DateHelper,
                          private val preferencesHelper: PreferenceStore,
                          private val issueLoader: IssueLoader,
                          private val viewUtil: ViewHelper) : RecyclerView.ViewHolder(view) {

    private val binding: CardBinding

    /**
     * Read once per holder on first use, so a later change to the preference is not seen by an
     * already created holder.
     */
    private val activeIconsEnabled: Boolean by lazy { preferencesHelper.isActiveIconsEnabled() }

    // Reused/cached icons
    private val iconActive: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_active) }
    private val iconInactive: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_inactive) }
    private val iconUnselected: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_unselected) }
    private val iconSelected: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_checked2) }
    private val iconError by lazy { assetsHelper.getDrawable(R.string.ic_action_error) }

    private val iconPrimary: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_primary) }
    private val iconMyIssuesForEdit: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_myissues_foredit) }
    private val iconStandard: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_standard) }
    private val iconHighlight: IconDrawable by lazy { assetsHelper.getDrawable(R.string.ic_action_highlight) }

    /**
     * The cast yields null when the asset is not animated; changePlayIcon then still sets the tag
     * but leaves the image as it was.
     */
    private val iconPlay: AnimatedIconDrawable? by lazy { assetsHelper.getDrawable(R.string.ic_action_play) as? AnimatedIconDrawable }
    private val iconPause: AnimatedIconDrawable? by lazy { assetsHelper.getDrawable(R.string.ic_action_pause) as? AnimatedIconDrawable }

    private val iconStatus by lazy { assetsHelper.getDrawable(R.string.ic_action_status) }
    private val iconSpinner by lazy { assetsHelper.getDrawable(R.string.ic_action_spinner) }
    private val iconCompleted by lazy { assetsHelper.getDrawable(R.string.ic_action_completed_item) }

    init {
        // Views are bound once here; all bind methods assume cell_root exists in the item layout.
        binding = CardBinding.bind(itemView.findViewById<ConstraintLayout>(R.id.cell_root))
    }

    fun bindActiveIconOnly(item: IssueResponse) {
        // Active or inactive state is never shown in the MYISSUES list or the SUBMUTATION_DIALOG,
        // nor when the preference is off.
        if (activeIconsEnabled && issueItemConfig.type != IssueItemType.MYISSUES && issueItemConfig.type != IssueItemType.SUBMUTATION_DIALOG) {
            logDebug(d_2.a, "${getLogTag()} -> bindActiveIconOnly item=${item.id}, active=${item.active}")
            binding.icon2.visibility = View.VISIBLE
            if (item.active) {
                binding.icon2.setImageDrawable(iconActive)
            } else {
                binding.icon2.setImageDrawable(iconInactive)
            }
        } else {
            binding.icon2.visibility = View.GONE
        }
    }

    fun bindCenterSpinnerOnly(position: Int, show: Boolean) {
        logDebug(d_2.a, "${getLogTag()} -> bindCenterSpinnerOnly position=$position, show=$show")
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun bindProgress(item: IssueResponse, isDownload: Boolean) {
        // Progress
        if (item.progress in 0.0f..<100.0f) {
            binding.rightFrame.visibility = View.VISIBLE

            var progress = item.progress
            if (progress <= 0f) {
                progress = 0.5f
            }

            // Progress
            if (isDownload) {
                binding.circularProgress.setAnimatedProgress(100 * progress.roundToInt())
            } else {
                binding.circularProgress.setProgress(100 * progress.roundToInt())
            }

            if (binding.progressBar.visibility == View.VISIBLE) {
                binding.progressBar.visibility = View.GONE
            }

            // Play/Pause
            if (binding.icon1.tag == null) {
                changePlayIcon(item)
            } else if (!item.running && binding.icon1.tag.equals("pause")) {
                changePlayIcon(item)
            } else if (item.running && binding.icon1.tag.equals("play")) {
                changePlayIcon(item)
            }
        } else if (item.progress == -99f) {
            item.progress = -1f

            binding.circularProgress.setProgress(0)
            binding.rightFrame.visibility = View.GONE

            // string resource id
            (listener as? IssueActionListener)?.onPositionSelected(2131952151)
        } else {
            binding.circularProgress.setProgress(0)
            binding.rightFrame.visibility = View.GONE
        }

        // Type/Status
        if (item.primary) {
            if (item.myIssueOnly &&
                (issueItemConfig.type == IssueItemType.MYISSUES)) {
                binding.icon6.setImageDrawable(iconMyIssuesForEdit)
            } else {
                binding.icon6.setImageDrawable(iconPrimary)
            }
        } else if (item.highlighted) {
            binding.icon6.setImageDrawable(iconHighlight)
        } else {
            binding.icon6.setImageDrawable(iconStandard)
        }
    }

    fun bindSelectionOnly(position: Int, isSelected: Boolean) {
        logDebug(d_2.a, "${getLogTag()} -> bindSelectionOnly position=$position, selected=$isSelected")
        if(isSelected){
            binding.badge.setImageDrawable(iconSelected)
        }else{
            binding.badge.setImageDrawable(iconUnselected)
        }
    }

    fun changePlayIcon(item: IssueResponse) {
        logDebug(d_2.a, "${getLogTag()} -> changePlayIcon item=${item.id}")

        val aniDrawable: AnimatedIconDrawable?
        if(item.running){ // pause state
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
        return "IssueItemAdapter (${issueItemConfig.type}) -> IssueItemViewHolder"
    }
}
