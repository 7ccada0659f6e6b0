package app.flow2

import runtime.Composer
import preferences.PreferencesProvider
import app.audio.podcast.StatisticsRequest
import style.StyleSource
import text.SpanSource

// Two-argument callback that calls one of two composables with the stored arguments; which one is
// decided by the constructor that was used.
class DispatchOperation private constructor(
    val kind: Int,
    // RenderState for kind 0, SpanSource for kind 1.
    val target: Any,
    // Transform passed through to the call.
    val step: Transform,
    // Int passed through to the call.
    val flags: Int,
    // ValueBox for kind 0, StyleSource for kind 1.
    val extra: Any?
) : (Composer, Int) -> Unit {

    /**
     * The changed argument is ignored and the fixed constants are passed on unchanged.
     */
    override fun invoke(composer: Composer, changed: Int) {
        if (kind == 0) {
            PreferencesProvider.Content(target as RenderState, step, flags, extra as ValueBox?, composer, 32817)
        } else {
            StatisticsRequest.Show(step, target as SpanSource, extra as StyleSource, composer, 391, flags)
        }
    }

    /**
     * The trailing Int is never stored.
     */
    constructor(eventSource: RenderState, handler: Transform, flags: Int, preferences: ValueBox?, unused: Int) : this(0, eventSource, handler, flags, preferences)

    /**
     * Here flags comes last while the ignored Int comes before it. Both are stored in the same
     * fields as the other constructor.
     */
    constructor(actionHandler: Transform, service: SpanSource, state: StyleSource, unused: Int, flags: Int) : this(1, service, actionHandler, flags, state)
}
