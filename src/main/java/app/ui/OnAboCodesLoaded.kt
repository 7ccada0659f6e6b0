/*
 * Event carrying the loaded vouchers, with no null entries.
 */
package app.ui

import app.model.api.Voucher

data class OnAboCodesLoaded(val aboCodes: List<Voucher>) : AbstractComponent()
