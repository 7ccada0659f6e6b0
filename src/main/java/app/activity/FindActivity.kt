/*
 * Walks a Context chain, starting from a value obtained through the composer, and returns the
 * first Activity found or null.
 */
package app.activity

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import F0.S_2
import U.c_2
import U.o0_2

internal object FindActivity : Function1<o0_2, Activity?> {
    override fun invoke(composer: o0_2): Activity? {
        val contextLocal = S_2.b
        var context: Context? = c_2.t(composer, contextLocal)
        // Unwrap context wrappers until an Activity is reached
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        // Reached when the chain ends at a non-wrapper context or at null, so no Activity was in
        // it.
        return null
    }
}
