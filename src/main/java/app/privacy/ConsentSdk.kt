/*
 * getCmpName always returns Didomi's name, so ConsentManager is never reported.
 */
package app.privacy

/**
 * The consent management platforms (CMP) the app can work with.
 */
enum class ConsentSdk {
    ConsentManager,
    Didomi
}
