/*
 * Event carrying the error text of a voucher action.
 */
package app.ui

data class OnAboCodeError(val error: String) : AbstractComponent()
