/*
 * Keeps only parameters that have an effective sanitizer and stores each value sanitized.
 */
package app.util

import android.net.UrlQuerySanitizer

class EntrySanitizer : UrlQuerySanitizer() {
     public override fun parseEntry(parameter: String, value: String) {
         getEffectiveValueSanitizer(parameter)?.let {
             addSanitizedEntry(parameter, it.sanitize(value))
         }
     }
 }
