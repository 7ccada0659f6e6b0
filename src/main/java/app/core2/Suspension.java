/*
 * Re-exports the coroutine library's COROUTINE_SUSPENDED marker as a constant of this class.
 */
package app.core2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class Suspension {
    public static final CoroutineSingletons COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
}
