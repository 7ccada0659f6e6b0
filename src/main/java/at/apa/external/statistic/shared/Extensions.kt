/*
 * Provides null-guarded let helpers and a normalizer that reduces free text to a small ASCII set
 * for measurement path strings. safeLet runs its block only when every argument is non-null and
 * otherwise returns null. normalizeStringForIOLLib first maps accented letters through
 * removeAccents and then rewrites or strips the remaining characters with regexes.
 */
package at.apa.external.statistic.shared

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

/**
 * Returns null if either argument is null; the block itself may also return null, so a null result
 * does not show which case occurred.
 */
@OptIn(ExperimentalContracts::class)
internal inline fun <T1: Any, T2: Any, R: Any> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? {
    // The at-most-once contract lets callers assign vals or rely on smart casts inside the block.
    contract {
        callsInPlace(block, InvocationKind.AT_MOST_ONCE)
    }
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

@OptIn(ExperimentalContracts::class)
internal inline fun <T1: Any, T2: Any, T3: Any, R: Any> safeLet(p1: T1?, p2: T2?, p3: T3?, block: (T1, T2, T3) -> R?): R? {
    contract {
        callsInPlace(block, InvocationKind.AT_MOST_ONCE)
    }
    return if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null
}

/**
 * Unsupported characters:
 * - spaces are replaced by underscores
 * - bracket opening is replaced by underscores
 * - all characters with accents are converted to their simple character counterpart
 * - 'ß' is converted in 'ss'
 * -  all remaining, unspecified special characters are removed
 **/
internal fun String.normalizeStringForIOLLib(): String {
    // Accents are mapped first so letters such as umlauts become ASCII before the final filter
    // would otherwise delete them.
    val noAccents = this.removeAccents()

    return noAccents
        .replace(Regex(" "), "_")
        .replace(Regex("\\("), "_")
        .replace(Regex("\u00df"), "ss")
        .replace(Regex("[^0-9a-zA-Z_,-/]"), "")
}

private fun String.removeAccents(): String {
    // Builds the result character by character; each listed accented letter is replaced by one or
    // two ASCII letters.
    val sb = StringBuffer()
    for (i in this.indices) {
        val ch = this[i]
        // Characters not listed are copied unchanged and left for the caller's regex filter.
        when (ch) {
            '\u00E4' -> sb.append("ae")
            '\u00F6' -> sb.append("oe")
            '\u00FC' -> sb.append("ue")
            '\u00C4' -> sb.append("AE")
            '\u00D6' -> sb.append("OE")
            '\u00DC' -> sb.append("UE")
            '\u00E0', '\u00E1', '\u00E2', '\u00E3', '\u00E5' -> sb.append("a")
            '\u00E7' -> sb.append("c")
            '\u00E8', '\u00E9', '\u00EA', '\u00EB' -> sb.append("e")
            '\u00EC', '\u00ED', '\u00EE', '\u00EF' -> sb.append("i")
            '\u00F1' -> sb.append("n")
            '\u00F2', '\u00F3', '\u00F4', '\u00F5' -> sb.append("o")
            '\u00F8' -> sb.append("o")
            '\u00F9', '\u00FA', '\u00FB' -> sb.append("u")
            '\u00FD', '\u00FF' -> sb.append("y")
            '\u00C0', '\u00C1', '\u00C2', '\u00C3', '\u00C5' -> sb.append("A")
            '\u00C7' -> sb.append("C")
            '\u00C8', '\u00C9', '\u00CA', '\u00CB' -> sb.append("E")
            '\u00CC', '\u00CD', '\u00CE', '\u00CF' -> sb.append("I")
            '\u00D1' -> sb.append("N")
            '\u00D2', '\u00D3', '\u00D4', '\u00D5' -> sb.append("O")
            '\u00D8' -> sb.append("O")
            '\u00D9', '\u00DA', '\u00DB' -> sb.append("U")
            '\u00DD' -> sb.append("Y")
            '\u00E6' -> sb.append("ae")
            '\u00C6' -> sb.append("AE")
            '\u0153' -> sb.append("oe")
            '\u0152' -> sb.append("OE")
            '\u00FE' -> sb.append("th")
            '\u00DE' -> sb.append("TH")
            '\u00F0' -> sb.append("d")
            '\u00D0' -> sb.append("D")
            '\u00DF' -> sb.append("ss")
            '\u0178' -> sb.append("Y")
            else -> sb.append(this[i])
        }
    }
    return sb.toString()
}
