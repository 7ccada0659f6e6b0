/*
 * Wraps ShowMessageCoroutine as a no-argument suspend callback, which NewsTickerRepository passes
 * to paidContentManager as a method reference.
 */
package newsticker2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TickerStartupJob(private val repository: NewsTickerRepository) {

  /**
   * Runs [ShowMessageCoroutine] on the main thread.
   */
  suspend fun run() {
    withContext(Dispatchers.Main) {
      ShowMessageCoroutine(repository).run()
    }
  }
}
