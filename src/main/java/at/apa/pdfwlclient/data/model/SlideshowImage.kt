/*
 * Describes one slideshow image and can hold the view that displays it.
 */
package at.apa.pdfwlclient.data.model

import com.ortiz.touchview.TouchImageView

data class SlideshowImage(val title: String,
                          val xmlLink: String,
                          val description: String,
                          val pictureUrl: String){
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString.
     */
    var touchImageView: TouchImageView? = null
}
