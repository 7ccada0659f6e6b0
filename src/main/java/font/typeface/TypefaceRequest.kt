/*
 * Carries the five inputs of one typeface lookup and serves as the cache key in RowMapperLambda
 * kind 0. For that reason, equals and hashCode cover every field and must change together when a
 * field is added.
 */
package font.typeface

import androidx.compose.ui.text.font.FontFamily

class TypefaceRequest(val fontFamily: FontFamily?, val fontWeight: TextUnitType, val fontStyle: Int, val fontSynthesis: Int, val resourceLoaderCacheKey: Any?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypefaceRequest) return false

        if (this.fontFamily != other.fontFamily) return false
        if (this.fontWeight != other.fontWeight) return false
        if (this.fontStyle != other.fontStyle) return false
        if (this.fontSynthesis != other.fontSynthesis) return false
        if (this.resourceLoaderCacheKey != other.resourceLoaderCacheKey) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31, with each null counting as 0. Example: a null family,
     * weight 400, style 0, synthesis 0 and a null key give ((400*31)*31)*31 = 11916400.
     */
    override fun hashCode(): Int = (((((((fontFamily?.hashCode() ?: 0) * 31 + fontWeight.hashCode()) * 31) + fontStyle.hashCode()) * 31) + fontSynthesis.hashCode()) * 31) + (resourceLoaderCacheKey?.hashCode() ?: 0)

    /**
     * Style and synthesis codes without a name print as Invalid instead of failing.
     */
    override fun toString(): String =
        "TypefaceRequest(fontFamily=$fontFamily, fontWeight=$fontWeight, fontStyle=${
            when (fontStyle) {
                0 -> "Normal"
                1 -> "Italic"
                else -> "Invalid"
            }
        }, fontSynthesis=${
            when (fontSynthesis) {
                0 -> "None"
                1 -> "Weight"
                2 -> "Style"
                65535 -> "All"
                else -> "Invalid"
            }
        }, resourceLoaderCacheKey=$resourceLoaderCacheKey)"
}
