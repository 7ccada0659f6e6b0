/*
 * An event carrying an issue id, a directory and the slide list; the generated equals compares all
 * three, and the overridden hashCode also uses all three.
 */
package app.slideshow.viewmodel

import app.push.SlideshowImage
import app.ui3.BaseEvent

data class SlideShowLoaded(val issueId: String, val directory: String,
                           val slideShowImages: ArrayList<SlideshowImage>): BaseEvent {

    // hashCode and toString take the images first
    override fun hashCode(): Int {
        return (slideShowImages.hashCode() * 31 + issueId.hashCode()) * 31 + directory.hashCode()
    }

    override fun toString(): String {
        return "SlideShowLoaded(slideShowImages=$slideShowImages, issueId=$issueId, directory=$directory)"
    }
}
