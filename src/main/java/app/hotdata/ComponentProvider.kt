/*
 * Builds a new component on each get call, chosen by the variant fixed at construction, each from
 * the context that contextProvider returns. Variant 0 creates an AppLifecycleTracker and registers
 * it with the Application, variant 1 a ProofTokenStore, and any other value an
 * AppContextComponent.
 */
package app.hotdata

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import logging.logError

internal class ComponentProvider : qb.d_2 {
    val variant: Int
    val contextProvider: zc.a_2

    constructor(contextProvider: qb.b_2, variant: Int) {
        this.variant = variant
        this.contextProvider = contextProvider
    }

    /**
     * The module argument is not stored; this form always builds the lifecycle tracker.
     */
    constructor(module: AppHelpers, contextProvider: qb.b_2) {
        variant = 0
        this.contextProvider = contextProvider
    }

    override fun get(): Any {
        return when (variant) {
            0 -> {
                val context = contextProvider.get() as Context

                AppLifecycleTracker().apply {
                    try {
                        // Initial event, all components are created.
                        dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE)

                        // Seeds the count from activities already in the app's task; a task with 2
                        // activities sets it to 2 and dispatches ON_START, so two stops are then
                        // needed to reach ON_STOP.
                        startedActivityCount = AppLifecycleTracker.getTaskActivityCount(context)
                        if (startedActivityCount > 0) {
                            dispatchLifecycleEvent(Lifecycle.Event.ON_START)
                        }

                        val application = context.applicationContext as? Application
                            ?: error("Context is not an Application")
                        // Registered last, so callbacks only ever adjust a count that has already
                        // been seeded.
                        application.registerActivityLifecycleCallbacks(this)
                    } catch (exception: Exception) {
                        Logs.forTag("ApplicationLifecycleOwner").logError(exception, "Error while tracking lifecycle.")
                    }
                }
            }
            1 -> {
                val context = contextProvider.get() as Context

                ProofTokenStore(context)
            }
            else -> {
                val context = contextProvider.get() as Context

                AppContextComponent(context)
            }
        }
    }
}
