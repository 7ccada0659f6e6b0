/*
 * Builds kotlinx.serialization serializers on demand, choosing one by a fixed integer index. The
 * result is a list-of-strings serializer, a sealed serializer for the Shelf hierarchy, or an
 * object serializer for a single Shelf singleton. The file-level suppressions and opt-in let it
 * construct ObjectSerializer and SealedClassSerializer, which the library keeps internal. Nothing
 * is cached, so each invoke builds a fresh instance, and callers that need one shared serializer
 * must keep it themselves.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.ui4

import kotlinx.serialization.internal.ObjectSerializer

import app.common.AccessibilityShelf
import app.common.AppSwitchShelf
import app.common.DashboardShelf
import app.common.GridShelfShelf
import app.common.LiveContentShelf
import app.common.CalviTra
import app.common.NewsTickerShelf
import app.common.PersonalShelf
import app.common.Shelf

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** Supplies one of several default values, chosen by [index]. */
class LazyInitializer(val index: Int) : () -> Any? {

    /**
     * Each call builds its value anew. Any other index, negative ones included, yields the
     * GridShelf serializer.
     */
    override fun invoke(): Any? {
        // Only 12 and 25 to 28 are matched explicitly, so an index of 29 or -1 both fall to the
        // else branch.
        return when (index) {
            12 -> ListSerializer(String.serializer())
            // The subclass array and the serializer array pair up by position, so both must keep
            // the same eight entries in the same order. The serial names given here are what
            // encoded values carry to identify their subclass.
            25 -> SealedClassSerializer(
                "at.apa.pdfwlclient.ui.main.TopLevelDestination",
                Shelf::class,
                arrayOf(
                    AccessibilityShelf::class, AppSwitchShelf::class,
                    DashboardShelf::class, GridShelfShelf::class,
                    LiveContentShelf::class, CalviTra::class,
                    NewsTickerShelf::class, PersonalShelf::class
                ),
                arrayOf<KSerializer<out Shelf>>(
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AccessibilityShelf", AccessibilityShelf.INSTANCE, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AppSwitch", AppSwitchShelf.INSTANCE, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.Dashboard", DashboardShelf.INSTANCE, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.GridShelf", GridShelfShelf.INSTANCE, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.LiveContent", LiveContentShelf.INSTANCE, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.CalviTra", CalviTra.INSTANCE, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.NewsTicker", NewsTickerShelf.INSTANCE, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.Personal", PersonalShelf.INSTANCE, arrayOf())
                ),
                arrayOf()
            )
            // Indices 26 to 28 use the same serial names as the matching entries in the sealed
            // list, so a singleton encoded by either path carries the same name.
            26 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AccessibilityShelf", AccessibilityShelf.INSTANCE, arrayOf())
            27 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AppSwitch", AppSwitchShelf.INSTANCE, arrayOf())
            28 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.Dashboard", DashboardShelf.INSTANCE, arrayOf())
            else -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.GridShelf", GridShelfShelf.INSTANCE, arrayOf())
        }
    }
}
