/*
 * Packs a predicate, a mapper and a consumer into one class, where variant picks each method's
 * behavior; the companion holds one instance for each variant from 0 to 7.
 */
package app.clientinfo

import app.ui4.ConfigUpdate
import hc.b_2
import hc.c_2
import hc.d_2

class RxCallbacks(val variant: Int) : d_2<Any>, b_2<Any>, c_2<Any, Any> {

    companion object {
        val emptyListFilter = RxCallbacks(0)
        val listConsumer = RxCallbacks(1)
        val nonEmptyListGuard = RxCallbacks(2)
        val constantOneMapper = RxCallbacks(3)
        val errorCheck = RxCallbacks(4)
        val errorHandler = RxCallbacks(5)
        val throwableSink = RxCallbacks(6)
        val illegalStateFilter = RxCallbacks(7)
    }

    override fun test(it: Any): Boolean =
        when (variant) {
            // Variants 0 and 2 pass non-empty lists; any other variant passes only
            // IllegalStateException throwables.
            0, 2 -> (it as List<*>).isNotEmpty()
            else -> (it as Throwable) is IllegalStateException
        }

    override fun apply(it: Any): Any =
        when (variant) {
            // Any ConfigUpdate maps to the constant 1.
            3 -> {
                it as ConfigUpdate
                1
            }
            else -> (it as Identifier)
        }

    override fun accept(it: Any) {
        when (variant) {
            1 -> it as List<*>
            else -> it as ConfigUpdate
        }
    }
}
