/*
 * A settings row that shows a fixed logo. The initializer swaps in the image layout and decodes
 * the small logo bitmap for the instance. Each bind then puts that bitmap into the row's image
 * view.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import at.apa.pdfwlclient.R

class CustomImageViewPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {
    private var imageBitmap: Bitmap? = null

    init {
        layoutResource = R.layout.view_image_preference
        // The field starts out null, so this branch runs on every construction and decodes the
        // resource each time.
        if (imageBitmap == null) {
            imageBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo_small)
        }
    }

    public override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val image = holder.findViewById(R.id.image) as ImageView
        image.setImageBitmap(imageBitmap)
        // These padding values are raw pixels: 8 above, 24 below and none at the sides.
        holder.itemView.setPadding(0, 8, 0, 24)
    }
}
