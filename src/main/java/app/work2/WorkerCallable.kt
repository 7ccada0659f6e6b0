/*
 * Runs one of two jobs chosen by kind and casts the three untyped slots to what that job expects.
 * Kind 0 fills the caller's list from a blocking query for the id, then returns the work spec for
 * that id. Any other kind submits a SubmittedTask wrapping the callable and target to the holder's
 * executor and returns the resulting Future.
 */
package app.work2

import androidx.work.impl.WorkDatabase
import app.executors.ExecutorHolder
import app.room.DbUtil
import app.workmodel.SpecQuery
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class WorkerCallable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (kind) {
            0 -> {
                val processor = first as Processor
                val collected = second as ArrayList<Any?>
                val id = third as String
                val workDatabase: WorkDatabase = processor.workDatabase
                val dao = workDatabase.A()
                collected.addAll(DbUtil.performBlocking(dao.db, true, false, SpecQuery(id, 18)) as List<Any?>)
                return workDatabase.z().getWorkSpec(id)
            }
            else -> {
                val executorHolder = first as ExecutorHolder
                val task = second as Callable<*>
                val target = third as CallbackTarget
                return executorHolder.executor.submit(SubmittedTask(2, task, target))
            }
        }
    }
}
