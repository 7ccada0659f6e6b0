/*
 * A single-method listener, so a lambda can be passed wherever a row action is needed.
 */
package app.prirolix

/**
 * The action of one row of the reader's options menu; ReaderMenuHelper.addMenuItem runs it when
 * the row is tapped.
 */
fun interface MenuItemListener {
    fun onMenuItemClick()
}
