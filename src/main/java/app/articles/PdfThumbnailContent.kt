/*
 * Adds one lazy-list item per PDF thumbnail: a clickable column holding the page image with a
 * single-line title beneath it. Each column is 290 dp tall, and its width is scaled from the
 * thumbnail's aspect ratio. A click hands the thumbnail model back to the caller.
 */
package app.articles

import timber.log.Timber

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// PDF page thumbnails, each with its title below
fun LazyListScope.pdfThumbnailContent(
    pdfThumbnails: List<PdfThumbnail>,
    onThumbnailClick: (PdfThumbnail) -> Unit
) {
    items(pdfThumbnails) { thumbnailModel ->
        Timber.d("ArticleTiles -> PDF thumbnail: ${thumbnailModel.imageRes}")
        // Fixed height in dp, also the base the width is scaled from.
        val itemWidth = 290
        // For example, a ratio of 0.7 gives (0.7 × 290).toInt() = 203 dp; remember keeps the
        // result across recompositions of this item.
        val width = remember { (thumbnailModel.aspectRatio * itemWidth.toFloat()).toInt() }
        Column(modifier = Modifier
            .width(width.dp)
            .clickable { onThumbnailClick(thumbnailModel) }
        ) {
            // The image gets the same width and height as the column, with 2 dp padding and a 2 dp
            // shadow, and is fitted without cropping.
            ThumbnailImage(
                thumbnailModel.imageRes,
                Modifier
                    .width(width.dp)
                    .height(itemWidth.dp)
                    .padding(2.dp)
                    .shadow(2.dp),
                null,
                ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Long titles are cut to one line with an ellipsis, and color and text size come from
            // resources.
            Text(
                text = thumbnailModel.title,
                color = colorResource(id = R.color.pdf_title),
                fontSize = dimensionResource(id = R.dimen.pdf_title_text_size).value.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
