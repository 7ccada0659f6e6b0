/*
 * Enum of the stage keys under which Measure records its timings, one per step of an issue
 * download.
 */
package app.util

/**
 * The stages of an issue download that Measure times, one split per stage and item.
 */
enum class MeasureType {
    Overall,
    Download,
    Zip,
    Parsing,
    Database,
}
