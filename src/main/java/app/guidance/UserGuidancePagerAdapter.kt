package app.guidance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R
import androidx.viewbinding.ViewBindings
import itembinding.UserGuidanceItemBinding

/**
 * Adapter for the tutorial pages; every item uses the same layout and view type.
 */
class UserGuidancePagerAdapter(model: List<UserGuidancePage>) : RecyclerView.Adapter<UserGuidanceViewHolder>() {

    private val mItems: List<UserGuidancePage> = model

    /** Called when RecyclerView needs a new ViewHolder of the given type to represent an item **/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserGuidanceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.viewpager_item_userguidance, parent, false)

        // a required child that is missing fails like a generated view binding
        fun requireChildView(id: Int): View =
            ViewBindings.findChildViewById<View>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // These ids must match the children of viewpager_item_userguidance; a missing one throws
        // NullPointerException with its resource name.
        val icon = requireChildView(R.id.guidance_item_icon) as ImageView
        val text = requireChildView(R.id.guidance_item_text) as TextView
        val header = requireChildView(R.id.header) as TextView
        val binding = UserGuidanceItemBinding(view as ConstraintLayout, icon, text, header, 8)
        return UserGuidanceViewHolder(binding)
    }

    /** Called by RecyclerView to display the data at the specified position for every item **/
    override fun onBindViewHolder(holder: UserGuidanceViewHolder, position: Int) {
        // Position comes from RecyclerView and stays below getItemCount, so the index is in range.
        val item = mItems[position]
        val binding = holder.binding
        val root = binding.root as ConstraintLayout
        (binding.dialogHeader as TextView).text = root.context.getString(item.header)
        (binding.dialogText as TextView).text = root.context.getString(item.text)
        (binding.icon as ImageView).setImageResource(item.drawable)
    }

    /**
     * Fixed at construction; the list is never changed here, so no change notifications are
     * needed.
     */
    override fun getItemCount(): Int {
        return mItems.size
    }
}
