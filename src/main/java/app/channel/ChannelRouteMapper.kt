package app.channel

import androidx.navigation.NavDestination
import androidx.navigation.serialization.generateRouteWithArgs
import kotlin.jvm.internal.Lambda

/**
 * One class serves two uses chosen by variant: 0 maps a list index, any other value builds a route
 * from a destination's arguments.
 */
class ChannelRouteMapper(
    val variant: Int,
    val captured: Any,
) : Lambda<Any>(1), (Any) -> Any {

    override fun invoke(o: Any): Any {
        when (variant) {
            0 -> {
                // Item id for a list entry: the entry is looked up, no stable id is given
                (captured as List<*>)[(o as Number).toInt()]
                // Every entry gets the same id; the list lookup only fails early on an index out
                // of range.
                return Long.MIN_VALUE
            }
            else -> {
                val startDestination = o as NavDestination
                val argumentTypes = startDestination.arguments.mapValues { it.value.type }
                // The route is built from captured using each argument's declared navigation type.
                return generateRouteWithArgs(captured, argumentTypes)
            }
        }
    }
}
