/*
 * Implements AboSettingsCompanion by forwarding each member to callHandler.a with this instance, a
 * fixed integer per member from 0 to 6 and its arguments packed in an array. The result is cast to
 * the member's declared type, so a result of another type throws ClassCastException.
 */
package app.sync

import J4.A_2
import J4.P

internal class HostLoggerStub(
  private val callHandler: A_2,
) : AboSettingsCompanion {
  override val tags: Set<String>
    get() = callHandler.a(this, 6, emptyArray()) as Set<String>

  override fun close(): Unit {
    callHandler.a(this, 5, emptyArray()) as Unit
  }

  override fun getLogger(tag: String): P? {
    return callHandler.a(this, 4, arrayOf<Any?>(tag)) as P?
  }

  override fun logError(tag: String, message: String, e: Throwable): Unit {
    callHandler.a(this, 2, arrayOf<Any?>(tag, message, e)) as Unit
  }

  override fun logWarning(tag: String): Unit {
    callHandler.a(this, 3, arrayOf<Any?>(tag)) as Unit
  }

  override fun startJob(logLevel: Int, intervalSeconds: Int): Unit {
    callHandler.a(this, 0, arrayOf<Any?>(logLevel, intervalSeconds)) as Unit
  }

  override fun stopJob(priority: Int): Unit {
    callHandler.a(this, 1, arrayOf<Any?>(priority)) as Unit
  }
}
