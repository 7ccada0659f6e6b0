/*
 * Shows each slide as a zoomable image, one page per adapter position. onCreateViewHolder inflates
 * the page layout, finds its TouchImageView and attaches a touch listener. onBindViewHolder builds
 * the file path from the issue's download directory, the add-on directory and the slide's
 * pictureUrl, and decodes the file only if it exists. Each image view that gets bound is stored in
 * loadedViews under its position as a weak reference.
 */
package app.slideshow.viewmodel

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.push.SlideshowImage
import app.util.FileUtil
import timber.log.Timber
import at.apa.pdfwlclient.R
import androidx.viewbinding.ViewBindings
import com.ortiz.touchview.TouchImageView
import java.io.File
import java.lang.ref.WeakReference

internal class SlideshowAdapter(
    private val slides: ArrayList<SlideshowImage>,
    val fileUtil: FileUtil,
    private val owningIssueId: String,
    private val directory: String,
    val imageSource: () -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Image views bound so far, by adapter position
    val loadedViews = LinkedHashMap<Int, WeakReference<TouchImageView>>()

    override fun getItemCount() = slides.size

    fun getItems(): List<SlideshowImage> = slides

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SlideshowViewHolder).adapter.let {
            // Reads the slides through the holder's adapter, which onCreateViewHolder sets to this
            // adapter.
            val slide = it.slides[position]
            val slideshowImageFile = File(
                it.fileUtil.getIssuesDownloadDir(it.owningIssueId).toString() + File.separator +
                        it.directory + File.separator + slide.pictureUrl
            )
            Timber.d("Slideshow bindViews -> slideshowImageFile: ${slideshowImageFile.absolutePath}")

            // When the file is missing, the view is left as it is and is not recorded in
            // loadedViews.
            if (slideshowImageFile.exists()) {
                holder.binding.extra
                    .let { view ->
                        (view as TouchImageView).also { touchImageView ->
                            it.loadedViews[position] = WeakReference(touchImageView)
                            // Decodes the whole file at full size on the thread that binds the
                            // view.
                            touchImageView.setImageBitmap(BitmapFactory.decodeFile(slideshowImageFile.absolutePath))
                            // A click runs imageSource and drops its result.
                            touchImageView.setOnClickListener { _ -> it.imageSource() }
                        }
                    }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_viewpager, parent, false)

        // When the view is found, the function returns from inside also, so the lines below run
        // only when the layout lacks that id.
        ViewBindings.findChildViewById<TouchImageView>(inflater, R.id.item_view_pager_extra)
            ?.also { touchImageView ->
                return SlideshowViewHolder(this, SlideBinding(inflater as RelativeLayout, touchImageView)).also {
                    touchImageView.setOnTouchListener(ImageTouchListener(it.binding, parent))
                }
            }

        // The resource name of the missing id goes into the exception message.
        val resourceName = inflater.resources.getResourceName(R.id.item_view_pager_extra)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
