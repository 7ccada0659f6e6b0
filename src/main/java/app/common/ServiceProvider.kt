package app.common

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import androidx.work.impl.WorkDatabase_Impl
import newsticker.NewsTickerAdSerializer
import newsticker.NewsTickerItemSerializer
import java.lang.reflect.Method
import java.util.ServiceConfigurationError

/**
 * Lazily yields one value chosen by id; ids above 17 fall through to the same value as 15 and 17.
 */
class ServiceProvider(private val id: Int) : () -> Any? {

	/**
	 * Building from a WorkDatabase_Impl always selects case 13.
	 */
	constructor(impl: WorkDatabase_Impl) : this(13)

	override fun invoke(): Any? = when (id) {
		0 -> Cd.Z_2("at.apa.pdfwlclient.ui.main.TopLevelDestination.LiveContent", TopLevelDestination.LiveContent, emptyArray())
		1 -> Cd.Z_2("at.apa.pdfwlclient.ui.main.TopLevelDestination.CalviTra", TopLevelDestination.CalviTra, emptyArray())
		2 -> Cd.Z_2("at.apa.pdfwlclient.ui.main.TopLevelDestination.NewsTicker", TopLevelDestination.NewsTicker, emptyArray())
		3 -> Cd.Z_2("at.apa.pdfwlclient.ui.main.TopLevelDestination.Personal", TopLevelDestination.Personal, emptyArray())
		// Looks up the hidden getThreadSession method reflectively; any failure, including a
		// missing method, yields null instead of throwing.
		4 -> try {
			SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply {
				isAccessible = true
			}
		} catch (e: Throwable) {
			null
		}
		// Resolves beginTransaction on the return type of the method held in g4.b_2.d; a null
		// method or any reflective failure gives null.
		5 -> try {
			((g4.b_2.d as Lazy<*>).value as Method?)?.returnType?.run {
				getDeclaredMethod(
					"beginTransaction",
					Int::class.javaPrimitiveType,
					SQLiteTransactionListener::class.java,
					Int::class.javaPrimitiveType,
					CancellationSignal::class.java
				)
			}
		} catch (e: Throwable) {
			null
		}
		6 -> Cd.d_2(NewsTickerItemSerializer, 0)
		7 -> Cd.d_2(NewsTickerAdSerializer, 0)
		8 -> h7.c_2.a
		9 -> k7.b_2(Kd.C_2())
		// Always throws, signalling that LocalLifecycleOwner was not provided.
		10 -> error("CompositionLocal LocalLifecycleOwner not present")
		11 -> {
			val iterator = try {
				listOf(k7.c_2()).iterator()
			} catch (e: Throwable) {
				// Failures while creating the loader are rethrown as ServiceConfigurationError
				// with the original cause kept.
				throw ServiceConfigurationError(e.message, e)
			}
			t7.a_2.R(Vc.m_2.W(iterator.asSequence()))
		}
		12 -> {
			val iterator = try {
				listOf(o7.a_2()).iterator()
			} catch (e: Throwable) {
				throw ServiceConfigurationError(e.message, e)
			}
			t7.a_2.R(Vc.m_2.W(iterator.asSequence()))
		}
		13 -> D4.g_2(0)
		14 -> yd.c_2(Zc.b_2::class, emptyArray())
		15 -> yd.c_2(Zc.c_2::class, emptyArray())
		16 -> yd.c_2(Zc.b_2::class, emptyArray())
		17 -> yd.c_2(Zc.c_2::class, emptyArray())
		else -> yd.c_2(Zc.c_2::class, emptyArray())
	}
}
