/*
 * Four constants: width fixed or height fixed, each in a normal size and a hero size.
 */
package app.issues2

/**
 * Which side of an issue tile is fixed (the other follows the cover's aspect ratio); the HERO
 * variants are the larger tiles of a highlighted first row.
 */
enum class IssueLayoutType {
    FIXED_WIDTH,
    FIXED_WIDTH_HERO,
    FIXED_HEIGHT,
    FIXED_HEIGHT_HERO,
}
