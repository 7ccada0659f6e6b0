/*
 * Supplies WorkManager for injection; WorkManager.getInstance returns the same process-wide
 * instance for any context.
 */
package app.measurement2

import android.content.Context
import androidx.work.WorkManager

/**
 * The app module of AppComponent: provides what the app's classes get injected but do not build
 * themselves.
 */
class SourceContext {
    fun provideWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)
}
