/*
 * Wraps a Locale so that equality, hashing and string form all come from its language tag.
 */
package app.locale

import java.util.Locale

class LocaleHolder(val locale: Locale) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleHolder) return false
        if (this === other) return true

        return locale.toLanguageTag() == other.locale.toLanguageTag()
    }

    override fun hashCode(): Int {
        // Hashing the same tag keeps hashCode consistent with equals.
        return locale.toLanguageTag().hashCode()
    }
    override fun toString(): String {
        return locale.toLanguageTag()
    }

}
