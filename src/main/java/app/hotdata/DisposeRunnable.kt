/*
 * Runnable that calls a() on compDisposable when run; both mode branches do the same.
 */
package app.hotdata

class DisposeRunnable(private val compDisposable: fc.a_2, private val mode: Int) : hc.a_2 {

    override fun run() {
        when(mode) {
            0 -> {
                compDisposable.a()
            }

            else -> {
                compDisposable.a()
            }
        }
    }
}
