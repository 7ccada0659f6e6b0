/*
 * Event carrying the voucher for a consumed code.
 */
package app.ui

import app.model.api.Voucher

data class OnAboCodeConsumed(val aboCode: Voucher) : AbstractComponent()
