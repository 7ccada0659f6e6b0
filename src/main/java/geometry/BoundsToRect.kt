/*
 * Function object that casts its one argument to n_2, converts that argument's a_7 with d_2.x
 * through n_2.a, and builds an r_2 from four parts of the result.
 */
package geometry

import A.r_2
import kotlin.jvm.internal.Lambda
import n0.n_2
import o0.d_2

class BoundsToRect(arity: Int) : Lambda<Any?>(arity), Oc.d_2 {

    override fun invoke(p1: Any?): Any {
        val bounds = (p1 as n_2).a_7
        val pixelBounds = n_2.a(bounds, d_2.x)
        return r_2(
            n_2.d(pixelBounds),
            n_2.h(pixelBounds),
            n_2.g(pixelBounds),
            n_2.e(pixelBounds)
        )
    }

    companion object {
        /**
         * Shared instance; its arity of 1 matches invoke's single parameter.
         */
        @JvmField
        val INSTANCE = BoundsToRect(1)
    }
}
