/*
 * Describes a display by its resolution text, dpi, size and screen inches.
 */
package app.clientinfo

data class Screen(val resolution: String, val dpi: Int, val size: Int, val screenInches: Double)
