/*
 * A fixed set of vendor constants; their declaration order sets each constant's ordinal and the
 * order of values().
 */
package app.consent

/**
 * The tracking and advertising vendors the user can give or refuse consent to.
 */
enum class TrackingVendor {
    Crashlytics,
    Cxense,
    Econda,
    Firebase,
    GoogleAds,
    Mapp,
    MpsAnalytics,
    Oewa,
    Ivw,
    PianoAnalytics,
    Weekli
}
