/*
 * Wraps Coil's AsyncImage with fixed arguments.
 */
package images

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/** An image loaded from a URL or a file path by Coil; nothing shows without one. */
@Composable
fun RemoteImage(url: String?, modifier: Modifier, alignment: Alignment, contentScale: ContentScale) {
    // contentDescription is null, so accessibility services treat the image as decorative.
    AsyncImage(model = url, contentDescription = null, modifier = modifier, alignment = alignment, contentScale = contentScale)
}
