/*
 * Pairs the value before a change with the value after it.
 */
package app.hotdata

data class Update(val oldValue: Any?, val newValue: Any?)
