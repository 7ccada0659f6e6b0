/*
 * Holds the single platform value that statistic events report.
 */
package at.apa.quadano.data.model

/**
 * The platform a statistic event comes from (MpsStatisticEvent.upPlatform); it goes on the wire by
 * its name.
 */
enum class Platform {
    ANDROID
}
