package app.ui4

import Cd.ObjectSerializer

import android.os.StatFs

import com.google.android.gms.internal.play_billing.u0_2

import app.model.api.AdPageSerializer
import app.model.api.AdCampaignSerializer
import app.model.api.ApiErrorResponseDetailSerializer
import app.model.api.ArchiveArticleSerializer
import app.model.api.IssueResponseSerializer
import app.model.api.BookmarkItemSerializer
import app.model.api.RegionGroupSerializer
import app.model.api.RestorePaymentEntrySerializer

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
import serialization.SealedClassSerializer

/** Supplies one of several default values, chosen by [index]. */
class LazyInitializer(val index: Int) : () -> Any? {

    /**
     * Each call builds its value anew. Index 3 never returns, and any index past 28, negative ones
     * included, yields the GridShelf serializer.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> true
            1 -> {
                Y6.y_2.a
                Y6.c_2.a
            }
            2 -> Y6.t_2.a
            // Reaching this index means no saved-state registry owner was supplied.
            3 -> throw IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present")
            4 -> {
                val fileSystem = Zd.m_2.a
                fd.L_2.a
                val dispatcher = md.d_2.c
                val directory = Zd.m_2.b.e("coil3_disk_cache")
                // This 10485760-byte (10 MiB) size stays when the directory or StatFs step throws,
                // since the catch ignores every exception.
                var maxSize = 10485760L
                try {
                    // Size the cache at 2% of the volume, kept between 10 MB and 250 MB.
                    val file = directory.toFile()
                    // StatFs needs an existing path; the mkdir result is ignored because the
                    // directory may already exist.
                    file.mkdir()
                    val stats = StatFs(file.absolutePath)
                    val blockCount = stats.blockCountLong
                    // For example, 4096-byte blocks × 1,000,000 blocks is 4,096,000,000 bytes; 2%
                    // is 81,920,000, inside both bounds.
                    maxSize = u0_2.n((0.02 * (stats.blockSizeLong * blockCount)).toLong(), 10485760L, 262144000L)
                } catch (e: Exception) {
                }
                b7.h_2(maxSize, fileSystem, directory, dispatcher)
            }
            5 -> d0.d_2(LinkedHashMap())
            6 -> {
                d0.h_2.a
                // The value read here is discarded and the branch yields null.
                null
            }
            7 -> Cd.d_2(Cd.o0_2.a, 0)
            8 -> Cd.d_2(AdPageSerializer, 0)
            9 -> Cd.d_2(AdCampaignSerializer, 0)
            10 -> Cd.d_2(AdCampaignSerializer, 0)
            11 -> Cd.d_2(ApiErrorResponseDetailSerializer, 0)
            12 -> Cd.d_2(Cd.o0_2.a, 0)
            13 -> Cd.d_2(ArchiveArticleSerializer, 0)
            14 -> Cd.d_2(IssueResponseSerializer, 0)
            15 -> Cd.d_2(Cd.o0_2.a, 0)
            16 -> Cd.d_2(Cd.o0_2.a, 0)
            17 -> Cd.d_2(BookmarkItemSerializer, 0)
            18 -> Cd.d_2(Cd.o0_2.a, 0)
            19 -> Cd.d_2(RegionGroupSerializer, 0)
            20 -> Cd.d_2(Cd.o0_2.a, 0)
            21 -> Cd.d_2(RestorePaymentEntrySerializer, 0)
            22 -> Cd.d_2(BookmarkItemSerializer, 0)
            23 -> {
                f0.c_2.a
                null
            }
            24 -> {
                f0.e_2.a
                null
            }
            // Both arrays must stay in the same order: each ObjectSerializer pairs with the
            // subclass at the same position.
            25 -> SealedClassSerializer(
                "at.apa.pdfwlclient.ui.main.TopLevelDestination",
                Shelf::class,
                arrayOf(
                    AccessibilityShelf::class, AppSwitchShelf::class,
                    DashboardShelf::class, GridShelfShelf::class,
                    LiveContentShelf::class, CalviTra::class,
                    NewsTickerShelf::class, PersonalShelf::class
                ),
                arrayOf<KSerializer<*>>(
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AccessibilityShelf", AccessibilityShelf, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AppSwitch", AppSwitchShelf, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.Dashboard", DashboardShelf, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.GridShelf", GridShelfShelf, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.LiveContent", LiveContentShelf, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.CalviTra", CalviTra, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.NewsTicker", NewsTickerShelf, arrayOf()),
                    ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.Personal", PersonalShelf, arrayOf())
                ),
                arrayOf()
            )
            // Indices 26 to 28 and the else branch repeat the first four object serializers of
            // index 25 one by one.
            26 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AccessibilityShelf", AccessibilityShelf, arrayOf())
            27 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.AppSwitch", AppSwitchShelf, arrayOf())
            28 -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.Dashboard", DashboardShelf, arrayOf())
            else -> ObjectSerializer("at.apa.pdfwlclient.ui.main.TopLevelDestination.GridShelf", GridShelfShelf, arrayOf())
        }
    }
}
