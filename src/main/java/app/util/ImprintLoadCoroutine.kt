/*
 * Runs SearchView2's load call from a suspending execute.
 */
package app.util

class ImprintLoadCoroutine(
    private val imprintDownloader: SearchView2
) {
    suspend fun execute() {
        imprintDownloader.load()
    }
}
