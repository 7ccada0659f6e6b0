/*
 * Declares the one callback that the reader's text size buttons report through.
 */
package readermenu

/**
 * The text size choice of the article reader's options menu: app/prirolix/SwitchClickListener hands it the tapped
 * button, false for smaller and true for larger.
 */
interface ReaderMenuListener {
    fun onSwitchChanged(isChecked: Boolean)
}
