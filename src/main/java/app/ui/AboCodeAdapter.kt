/*
 * Adapts one of three lists to a RecyclerView, with the list kind fixed by the constructor used:
 * voucher rows (mode 0), reader choices (mode 1) or region groups shown as chips (mode 2). The
 * mode is kept in the viewType field, and getItemCount, onCreateViewHolder and onBindViewHolder
 * each branch on it. Each mode reads only the fields its constructor sets or that are assigned
 * later, such as aboCodes or groups. Reader rows, region chips and region rows get click listeners
 * built with this adapter and the row position.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.prirolix.ClickDispatcher
import app.model.api.RegionGroup2
import app.model.api.Voucher
import app.regions.RegionClickListener
import app.regions.RegionUploader
import app.regions.RegionViewHolder
import app.ui.reader.PreferredReaderType
import app.ui.reader.ReaderClickListener
import app.ui.reader.ReaderViewHolder
import app.util.DateHelper
import at.apa.pdfwlclient.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel

class AboCodeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Voucher rows for mode 0. Entries may be typed as null, but an entry must be non-null when
     * its row is bound, because binding asserts it.
     */
    var aboCodes: List<Voucher?> = emptyList()

    /**
     * Fixed per instance: 0, 1 or 2 according to the constructor. Any value other than 0 or 1
     * takes the region branch through else.
     */
    val viewType: Int

    var context: Context? = null
    var dateUtil: DateHelper? = null
    var reader: PreferredReaderType? = null

    /**
     * Reader labels for mode 1. This must be non-null in that mode, because getItemCount asserts
     * it.
     */
    var readerItems: Array<String>? = null
    var readerValues: FloatArray? = null

    /**
     * Region groups for mode 2. The list is empty until it is assigned, so the list shows no rows
     * before then.
     */
    var groups: List<RegionGroup2?> = emptyList()
    var regionUploader: RegionUploader? = null

    // Selected reader position; the abo code list inflates its rows with this as layout resource
    var selectedReader = 0

    /**
     * Mode 0 constructor. It sets selectedReader to -1, so no row position matches it.
     */
    constructor(context: Context, dateUtil: DateHelper) {
        this.viewType = 0
        this.context = context
        this.dateUtil = dateUtil
        this.selectedReader = -1
    }

    /**
     * Mode 1 constructor. selectedReader keeps its default of 0, so the first reader row starts
     * out selected.
     */
    constructor(reader: PreferredReaderType?, readerItems: Array<String>, values: FloatArray?) {
        this.viewType = 1
        this.reader = reader
        this.readerItems = readerItems
        this.readerValues = values
    }

    /**
     * Mode 2 constructor. Rows appear only after groups is assigned.
     */
    constructor(regionUploader: RegionUploader) {
        this.viewType = 2
        this.regionUploader = regionUploader
    }

    /**
     * The row count is the size of the active mode's list. For example, mode 1 with three reader
     * labels gives 3.
     */
    override fun getItemCount(): Int {
        when (viewType) {
            0 -> return aboCodes.size
            1 -> return readerItems!!.size
            else -> return groups.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val aboCodeHolder = holder as TextRowViewHolder
                val ctx: Context? = context
                val dateUtil: DateHelper? = dateUtil
                val voucher = aboCodes[position]!!

                aboCodeHolder.titleView.text = voucher.name
                aboCodeHolder.subtitleView.text = voucher.code

                val issuesFrom = voucher.issuesFrom
                val issuesTo = voucher.issuesTo
                var details = ""

                // Chooses the date template: both dates use issues_from_to with two formatted
                // dates, and a single date uses issues_from or issues_to. With neither date,
                // details stays empty.
                if (issuesFrom != null && issuesTo != null) {
                    details = String.format(
                        ctx!!.getString(R.string.issues_from_to),
                        dateUtil!!.formatMpsDateNoWeekDay(issuesFrom),
                        dateUtil.formatMpsDateNoWeekDay(issuesTo)
                    )
                } else if (issuesFrom != null) {
                    details = String.format(
                        ctx!!.getString(R.string.issues_from),
                        dateUtil!!.formatMpsDateNoWeekDay(issuesFrom)
                    )
                } else if (issuesTo != null) {
                    details = String.format(
                        ctx!!.getString(R.string.issues_to),
                        dateUtil!!.formatMpsDateNoWeekDay(issuesTo)
                    )
                }

                // GONE rather than INVISIBLE, so a voucher without dates takes no space for the
                // detail line.
                if (details.isEmpty()) {
                    aboCodeHolder.detailView.visibility = View.GONE
                } else {
                    aboCodeHolder.detailView.visibility = View.VISIBLE
                    aboCodeHolder.detailView.text = details
                }
                return
            }

            1 -> {
                val readerHolder = holder as ReaderViewHolder

                // The guard leaves the label unchanged if the position is past the label array.
                if (position < readerItems!!.size) {
                    readerHolder.label.text = readerItems!![position]
                }

                // Only the row whose position equals selectedReader shows as selected. INVISIBLE
                // keeps the indicator's space, so labels stay aligned whether or not a row is
                // selected.
                if (position == selectedReader) {
                    readerHolder.itemView.isSelected = true
                    readerHolder.indicator.visibility = View.VISIBLE
                } else {
                    readerHolder.itemView.isSelected = false
                    readerHolder.indicator.visibility = View.INVISIBLE
                }

                // A new listener is set on every bind, so a recycled row always reports its
                // current position.
                readerHolder.itemView.setOnClickListener(
                    ReaderClickListener(
                        position,
                        0,
                        this
                    )
                )
                return
            }

            else -> {
                val viewHolder = holder as RegionViewHolder

                val groupRecord = groups[position]
                val group = groupRecord!!.regionGroup

                val isEnabled: Boolean

                isEnabled = group.isEnabled

                // With more than one group, each row shows its name and check icon, and the chip
                // area is shown only when the group is enabled. With a single group, the header is
                // hidden and the chips are always shown.
                if (itemCount > 1) {
                    viewHolder.titleText.text = group.name
                    viewHolder.checkIcon.setImageDrawable(if (isEnabled) viewHolder.checkedDrawable else viewHolder.uncheckedDrawable)
                    viewHolder.titleText.setTextAppearance(R.style.text_24_medium_on_surface)
                    viewHolder.checkIcon.setColorFilter(
                        viewHolder.checkIcon.getContext().getColor(
                            R.color.on_surface
                        )
                    )

                    viewHolder.checkContainer.setVisibility(if (isEnabled) View.VISIBLE else View.GONE)
                } else {
                    viewHolder.checkContainer.setVisibility(View.VISIBLE)
                    viewHolder.rootLayout.setVisibility(View.GONE)
                }

                // Recycled holders still hold the chips from their last bind. Without this clear,
                // chips would pile up on each rebind.
                viewHolder.checkContainer.removeAllViews()

                // Each region gets its own ChipGroup that holds one Chip. For example, three
                // regions add three ChipGroups to checkContainer.
                for (region in groupRecord.regions) {
                    val chipGroup = ChipGroup(viewHolder.checkContainer.getContext(), null)
                    val chipLp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    chipGroup.setLayoutParams(chipLp)
                    chipGroup.setPadding(0, 0, 0, 0)

                    val newChipItem = Chip(viewHolder.checkContainer.getContext(), null)
                    newChipItem.setText(region.name)
                    newChipItem.setContentDescription(region.name)

                    newChipItem.setChipStrokeWidth(2f)

                    // Default corners and edges with all corner sizes set to 32
                    val shapeBuilder = ShapeAppearanceModel.builder()
                    shapeBuilder.setTopLeftCornerSize(32f)
                    shapeBuilder.setTopRightCornerSize(32f)
                    shapeBuilder.setBottomRightCornerSize(32f)
                    shapeBuilder.setBottomLeftCornerSize(32f)

                    newChipItem.setShapeAppearanceModel(shapeBuilder.build())
                    newChipItem.setClickable(true)
                    newChipItem.setCheckable(true)
                    // The chip is checkable but shows no check mark. Its selected state is shown
                    // only by the stroke, background and text styles set below.
                    newChipItem.setCheckedIconVisible(false)

                    // Relies on regionUploader, which only the mode 2 constructor sets.
                    newChipItem.setOnClickListener(
                        RegionClickListener(
                            viewHolder,
                            region,
                            this,
                            position, regionUploader!!
                        )
                    )

                    // Selected regions get the green stroke, background and bold text. All other
                    // regions get the low-emphasis colors and the disabled text style.
                    if (region.isSelected) {
                        newChipItem.setSelected(true)
                        newChipItem.setChipStrokeColorResource(R.color.green)
                        newChipItem.setChipBackgroundColorResource(R.color.green_background)
                        newChipItem.setTextAppearanceResource(R.style.text_16_bold_high_emphasis)
                    } else {
                        newChipItem.setSelected(false)
                        newChipItem.setChipStrokeColorResource(R.color.low)
                        newChipItem.setChipBackgroundColorResource(R.color.low_background)
                        newChipItem.setTextAppearanceResource(R.style.text_16_bold_disabled)
                    }

                    chipGroup.addView(newChipItem)
                    viewHolder.checkContainer.addView(chipGroup)
                }

                // A click on the whole row is handled separately from the chip clicks and receives
                // the group record, this adapter and the position.
                holder.itemView.setOnClickListener(
                    ClickDispatcher(
                        groupRecord,
                        this,
                        position,
                        3
                    )
                )

                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Branches on the field rather than the parameter. getItemViewType is not overridden, so
        // the parameter is 0 for every row.
        when (this.viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(selectedReader, parent, false)
                val holder = TextRowViewHolder(view)

                // The holder's three text views are assigned here after construction, so binding
                // needs the inflated layout to contain these three ids.
                holder.titleView = view.findViewById(R.id.topline)
                holder.subtitleView = view.findViewById(R.id.middleline)
                holder.detailView = view.findViewById(R.id.bottomline)
                return holder
            }

            1 -> {
                // Inflates with the reader's context rather than the parent's.
                val readerView = LayoutInflater.from(reader!!.getContext())
                    .inflate(R.layout.reader_choice, parent, false)
                return ReaderViewHolder(readerView)
            }

            else -> {
                val view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.preference, parent, false)
                // The region holder receives this adapter along with its view.
                return RegionViewHolder(
                    this,
                    view
                )
            }
        }
    }
}
