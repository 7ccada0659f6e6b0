/*
 * Waits the task's delay, then calls the connection driver with command 0 and the saved start id,
 * and drops that id from the task map.
 */
package app.sync

import app.widgetstate.DashboardWidgetBinding
import kotlinx.coroutines.delay

class LaunchBlock(private val service: LaunchTask, private val data: DashboardWidgetBinding) {

    suspend fun run() {
        // Read before the delay, so the id that is used and removed is the one the task held when
        // run began.
        var startId : Int = service.start
        delay(service.delayMillis)
        fd.C_2.m((data.job as kd.c_2).i())
        (data.service as SqlConnection).let { it.driver.call(it, 0, startId) } as Unit
        (data.tasks as LinkedHashMap<Int, Any?>).remove(startId)
    }
}
