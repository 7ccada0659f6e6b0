/*
 * Lists region groups as rows, each row showing its regions as chips. Each bind reads the group's
 * enabled flag to decide whether its chips show, then rebuilds the chips from the group's regions.
 * A tap on a chip goes to RegionClickListener with the row position and the RegionUploader. A tap
 * on the row flips enabled and rebinds that row.
 */
package app.regions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.api.RegionGroup2
import at.apa.pdfwlclient.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * The region screen's list: one row per region group, each region a chip. Moved out of the
 * R8-merged app/ui/AboCodeAdapter (its region-group mode, constructor AboCodeAdapter(RegionUploader)).
 */
class RegionsAdapter(val regionUploader: RegionUploader) : RecyclerView.Adapter<RegionViewHolder>() {
    /**
     * A plain field: assigning it does not notify the adapter, so the caller must refresh the list
     * after setting it.
     */
    var groups: List<RegionGroup2> = emptyList()

    /** The short code of the region selected when the list was filled. */
    var selectedShortCut: String? = null

    /** The row (group) that holds the selected region. */
    var selectedPosition = 0

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(viewHolder: RegionViewHolder, position: Int) {
        val groupRecord = groups[position]
        // Every group record needs a group; a null one throws NullPointerException on bind.
        val group = groupRecord.group!!

        val isEnabled: Boolean

        // enabled doubles as the row's open state: true shows the chips and the checked icon.
        isEnabled = group.enabled

        // With more than one group, each row shows its title and check icon. A single
        // group hides its row layout and always shows its regions.
        if (itemCount > 1) {
            viewHolder.title!!.text = group.name
            viewHolder.checkIcon!!.setImageDrawable(if (isEnabled) viewHolder.checked else viewHolder.unchecked)
            viewHolder.title!!.setTextAppearance(R.style.text_24_medium_on_surface)
            viewHolder.checkIcon!!.setColorFilter(
                viewHolder.checkIcon!!.getContext().getColor(
                    R.color.on_surface
                )
            )

            // Example: with two groups, the first enabled and the second not, the first row shows
            // its chips and the second only its title and unchecked icon.
            viewHolder.container!!.setVisibility(if (isEnabled) View.VISIBLE else View.GONE)
        } else {
            viewHolder.container!!.setVisibility(View.VISIBLE)
            // Since itemCount is groups.size, this branch is taken only for exactly one group.
            viewHolder.root!!.setVisibility(View.GONE)
        }

        // Chips are rebuilt on every bind. Clearing first stops a recycled row from
        // stacking chips from earlier binds.
        viewHolder.container!!.removeAllViews()

        // Each region gets its own ChipGroup holding one chip, added in region order.
        for (region in groupRecord.regions.orEmpty()) {
            // A fresh ChipGroup and Chip are made per region on every bind; nothing is reused
            // between binds.
            val chipGroup = ChipGroup(viewHolder.container!!.getContext(), null)
            val chipLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            chipGroup.setLayoutParams(chipLp)
            chipGroup.setPadding(0, 0, 0, 0)

            val newChipItem = Chip(viewHolder.container!!.getContext(), null)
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
            newChipItem.setCheckedIconVisible(false)

            // The listener is given this row's position as it was at bind time, together with the
            // region, this adapter and the uploader.
            newChipItem.setOnClickListener(
                RegionClickListener(
                    viewHolder,
                    region,
                    this,
                    position, regionUploader
                )
            )

            // The chip's look follows region.isSelected alone: green colours when
            // selected, low colours otherwise.
            if (region.isSelected) {
                // setSelected sets the view's selected state. The chip's checked state is a
                // separate thing and is not set here.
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
            viewHolder.container!!.addView(chipGroup)
        }

        // A click on the whole row opens or closes the group (its regions' chips).
        viewHolder.itemView.setOnClickListener {
            // In the single-group layout the chips show whatever enabled is, so flipping it
            // changes the flag but not what is on screen.
            group.enabled = !group.enabled
            // Rebinds only this row, which rebuilds its chips from the current region data.
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder {
        // The row layout with the views RegionViewHolder looks up (the name "preference" resolved to
        // androidx.preference's own row, which has none of them).
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false)
        return RegionViewHolder(
            this,
            view
        )
    }
}
