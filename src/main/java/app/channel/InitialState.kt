/*
 * A Sink that carries only an initial text string.
 */
package app.channel

data class InitialState(
        val initialText: String
) : Sink
