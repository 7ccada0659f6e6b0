/*
 * Passes link, title and category unchanged to TickerViewUpdate; a null link makes it open plain
 * login instead of login for that link.
 */
package newsticker2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [TickerViewUpdate] on the main thread.
 */
class TickerPremiumLoadJob(
  private val repository: NewsTickerRepository
) {

  suspend fun run(link: String?, title: String?, category: String?) {
    withContext(Dispatchers.Main) {
      TickerViewUpdate(repository, link, title, category).run()
    }
  }
}
