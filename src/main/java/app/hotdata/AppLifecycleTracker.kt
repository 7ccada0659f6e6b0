/*
 * Acts as an application-wide LifecycleOwner driven by activity callbacks. It counts started
 * activities, dispatching ON_START when the count leaves 0 and ON_STOP when it returns to 0.
 * Activities recreated for an orientation or navigation change are kept out of the count.
 * onActivitySaveInstanceState stores the changing bits in the bundle, onActivityCreated reads them
 * back to mark the new instance, and onActivityStarted drops that mark instead of counting it.
 */
package app.hotdata

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import logging.logError
import java.util.Collections
import kotlin.math.max

internal class AppLifecycleTracker : Application.ActivityLifecycleCallbacks, LifecycleOwner {
    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    internal var startedActivityCount = 0

    /**
     * Holds recreated instances from creation until their first start; the list is synchronized,
     * so each add, remove and contains call is atomic.
     */
    val configChangingActivities: MutableList<Activity> =
        Collections.synchronizedList(mutableListOf<Activity>())

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Posts instead of applying directly, so the registry is updated on the main thread and events
     * apply in the order they were posted.
     */
    fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        try {
            Handler(Looper.getMainLooper()).post {
                lifecycleRegistry.handleLifecycleEvent(event)
            }
        } catch (exception: Exception) {
            Logs.forTag("ApplicationLifecycleOwner").logError(exception, "Error while tracking lifecycle.")
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        val configChanges =
            bundle?.getInt("flag_configuration_changes", 0) ?: 0
        if (configChanges.isConfigChangeBits()) {
            configChangingActivities.add(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // A marked instance replaces one that is still counted, so it is unmarked without
        // incrementing; for example, rotating with one activity leaves the count at 1.
        if (!configChangingActivities.contains(activity)) {
            if (startedActivityCount == 0) {
                dispatchLifecycleEvent(Lifecycle.Event.ON_START)
            }
            startedActivityCount++
        } else {
            configChangingActivities.remove(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // Skips the decrement for an instance stopped only to be recreated; with two started
        // activities, the first stop gives 1 and the second gives 0 and ON_STOP.
        if (!activity.changingConfigurations.isConfigChangeBits()) {
            startedActivityCount = max(0, startedActivityCount - 1)
            if (startedActivityCount == 0) {
                dispatchLifecycleEvent(Lifecycle.Event.ON_STOP)
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        val configChanges = activity.changingConfigurations
        if (configChanges.isConfigChangeBits()) {
            bundle.putInt("flag_configuration_changes", configChanges)
        }
    }

    /**
     * True when every bit of at least one mask is set; ORIENTATION plus SCREEN_SIZE matches, while
     * 0 does not.
     */
    private fun Int.isConfigChangeBits(): Boolean =
        intArrayOf(ActivityInfo.CONFIG_NAVIGATION, ActivityInfo.CONFIG_ORIENTATION).any { mask ->
            this and mask == mask
        }

    companion object {
        /**
         * Reads at most one running task and returns its activity count when its base activity
         * belongs to this package; any other task or a failure gives 0.
         */
        fun getTaskActivityCount(context: Context): Int {
            return try {
                var count = 0
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                for (taskInfo in am.getRunningTasks(1)) {
                    if (taskInfo.baseActivity!!.packageName == context.packageName) {
                        count = taskInfo.numActivities
                    }
                }
                count
            } catch (exception: Exception) {
                Logs.forTag("ApplicationLifecycleOwner").logError(exception, "Error while tracking lifecycle.")
                0
            }
        }
    }
}
