/*
 * Lists the filter's five presets, from the shortest span before today to the widest.
 */
package at.apa.pdfwlclient.ui.search

/**
 * The preset time ranges of the search filter's chips (SearchFilterBottomSheetFragment
 * .calculateSearchTimePeriods): each ends today; ALL starts at the oldest searchable date.
 */
enum class TimePeriod {
    LAST_WEEK,
    LAST_MONTH,
    LAST_QUARTER,
    LAST_YEAR,
    ALL
}
