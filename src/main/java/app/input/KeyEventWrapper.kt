/*
 * Wraps an Android KeyEvent in an inline value class with a readable toString.
 */
package app.input

import android.view.KeyEvent

@kotlin.jvm.JvmInline
public value class KeyEventWrapper constructor(
    val nativeEvent: KeyEvent
) {
    override fun toString(): String =
        "KeyEvent(nativeKeyEvent=$nativeEvent)"
}
