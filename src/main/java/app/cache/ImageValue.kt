/*
 * Cached image entry pairing a Paintable with a private copy of extras. Equality and hashing use
 * both the image and the extras.
 */
package app.cache

import app.state.Paintable
import util.ArgumentsUtil

class ImageValue(val image: Paintable, extras: Map<String, Any>) {
    // Defensive copy of the caller's map
    val extras: Map<String, Any> = ArgumentsUtil.copyMap(extras)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ImageValue && image == other.image && extras == other.extras
    }

    /**
     * Equal image and equal extras give equal hashes, as equals requires.
     */
    override fun hashCode(): Int = image.hashCode() * 31 + extras.hashCode()

    override fun toString(): String = "Value(image=$image, extras=$extras)"
}
