/*
 * Converts a Date to the ZonedDateTime at the same instant in DateHelper's Vienna zone, logging
 * both values.
 */
package app.util

import java.time.ZonedDateTime
import java.util.Date
import timber.log.Timber

// Date.toZonedDateTime, which DateHelper and the other date callers use.
fun Date.toZonedDateTime(): ZonedDateTime {
    // Always converts in the Vienna zone regardless of the device zone.
    return this.toInstant().atZone(DateHelper.VIENNA_ZONE).also {
        // Inside also, this is still the receiver Date and it is the new ZonedDateTime.
        Timber.d("DateUtilExtensions -> (toZonedDateTime) original Date: $this, ZonedDateTime: $it")
    }
}
