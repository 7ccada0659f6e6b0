@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.common

import kotlinx.serialization.internal.ObjectSerializer

/**
 * Lazily yields the serializer of one top-level shelf, chosen by id; ids above 2 give the personal
 * shelf's.
 */
class ServiceProvider(private val id: Int) : () -> Any? {

	override fun invoke(): Any? = when (id) {
		0 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.LiveContent", LiveContentShelf.INSTANCE, emptyArray())
		1 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.CalviTra", CalviTra.INSTANCE, emptyArray())
		2 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.NewsTicker", NewsTickerShelf.INSTANCE, emptyArray())
		else -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.Personal", PersonalShelf.INSTANCE, emptyArray())
	}
}
