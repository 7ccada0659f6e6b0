/*
 * Adapts a WorkerConfig into a suspend function that runs WorkerConfig.worker and ignores the
 * scope.
 */
package app.work2

import kotlinx.coroutines.CoroutineScope

public class RunWorkerCoroutine(
    val workerConfig: WorkerConfig
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = WorkerConfig.worker(workerConfig)
}
