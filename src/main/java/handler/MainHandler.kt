/*
 * Creates an asynchronous Handler for a given Looper through reflection, and tries this once for
 * the main looper when the companion is initialized.
 */
package handler

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class MainHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * Any failure of the reflective call is caught here and gives null, so class
         * initialization does not fail.
         */
        init {
            val mainThread: HandlerDispatcher? = try {
                createAsyncHandler(looper = Looper.getMainLooper()).asCoroutineDispatcher()
            } catch (th: Throwable) {
                null
            }
        }

        @JvmField
        val flag: Int = 0

        // Handler.createAsync is looked up reflectively
        @JvmStatic
        public fun createAsyncHandler(looper: Looper): Handler {

            // The method is static, so invoke is given null as its receiver; lookup or invocation
            // errors propagate to the caller.
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        }
    }
}
