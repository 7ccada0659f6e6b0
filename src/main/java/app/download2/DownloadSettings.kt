package app.download2

import java.util.concurrent.TimeUnit

/**
 * Download settings with fixed timeouts of 30 and redirects enabled; only the time unit is stored.
 */
class DownloadSettings() {
    /**
     * The `TimeUnit` of the timeouts.
     */
    val timeUnit = DEFAULT_TIME_UNIT

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadSettings) return false
        // Only the time unit can differ, so identity of the enum constant decides equality.
        return timeUnit === other.timeUnit
    }

    override fun hashCode(): Int {
        // The fixed timeouts and flags add the same amount to every hash; only the time unit
        // changes it.
        val result = (30.hashCode() + (30.hashCode() + 30.hashCode() * 31) * 31) * 31
        val withTimeUnit = (true.hashCode() + (timeUnit.hashCode() + result) * 31) * 31
        return true.hashCode() + withTimeUnit
    }

    override fun toString(): String {
        return "DownloadSettings(readTimeout=30, writeTimeout=30, connectionTimeout=30, timeUnit=$timeUnit, doRedirects=true, doSslRedirects=true)"
    }

    companion object {
        /**
         *
         * The timing unit value of a default [DownloadSettings] instance.
         *
         */
        val DEFAULT_TIME_UNIT = TimeUnit.SECONDS
    }
}
