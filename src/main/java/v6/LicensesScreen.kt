package v6

import A.n0_2
import C.v0_2
import Fb.D_2
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import org.json.JSONObject
import w4.w_2
import ya.i_2

/**
 * Reads the bundled library metadata, drops tracking and consent SDKs from the list, and shows the
 * rest above a toolbar with a back button.
 */
@Composable
fun LicensesScreen(
    onBackPressed: () -> Unit
) {
    val context = LocalContext.current
    val existingFile: String? = try {
        // Decoded as UTF-8 regardless of the device default charset. use closes the reader even
        // when reading fails.
        val inputStream = context.resources.openRawResource(2131886080)
        val jsonString = BufferedReader(
            InputStreamReader(inputStream, Charset.forName("UTF-8")), 8192
        ).use { reader ->
            reader.readText()
        }
        jsonString
    } catch (th: Throwable) {
        Log.e(
            "AboutLibraries",
            "Unable to retrieve library information given the `raw` resource identifier. \nPlease make sure either the gradle plugin is properly set up, or the file is manually provided. "
        )
        println("Could not retrieve libraries")
        null
    }
    // A missing or unreadable resource throws here and fails the screen. A resource that exists
    // but does not parse only leaves the list empty (see below).
    val jsonString = existingFile
        ?: throw IllegalStateException("Please provide the required library data via the available APIs.\nDepending on the platform this can be done for example via `Libs.Builder().withJson()`.\nFor Android there exists an `Libs.Builder().withContext(context).build()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.\nWhen using compose or other parent modules, please check their corresponding APIs.")

    // Any parse failure yields two empty lists, so the screen still renders, just with no entries.
    val completeList: Pair<List<i_2>, List<ya.l>> = try {
        val root = JSONObject(jsonString)
        val licenseInfoList = w_2.v(
            root.getJSONObject("licenses"),
            v0_2(1, 0.toByte())
        )
        // Keyed by f. If two licenses share a key, the later one wins the lookup.
        val licenseMap = licenseInfoList.associateBy { it.f }
        val libraryList = w_2.u(
            root.getJSONArray("libraries"),
            n0_2(17, licenseMap)
        )
        Pair(libraryList, licenseInfoList)
    } catch (th: Throwable) {
        Log.e("AboutLibraries", "Failed to parse the meta data *.json file: $th")
        Pair(emptyList(), emptyList())
    }

    val libraryList = completeList.first
    val licenseInfoList = completeList.second
    // Sorting happens before distinctBy below, so the sort order decides which entry with a
    // duplicate c survives.
    val sortedLibraryList = R5.b_2.Y(libraryList.sortedWith(D_2(27)))
    val sortedLicenseList = R5.b_2.Z(licenseInfoList)

    // Libraries that are not shown in the list
    val filtered = sortedLibraryList.filterNot { library ->
        when (library.a) {
            "at.apa.mps:apa-statistics-tracker-android",
            "at.apa.mps:android-oewa-infonlinelib",
            "de.daltalix:iomb-library",
            "com.cxpublic:cxense-android",
            "io.piano.android:analytics",
            "com.mapp.sdk:intelligence-android",
            "com.usercentrics.sdk:usercentrics",
            "com.usercentrics.sdk:usercentrics-ui" -> true
            else -> false
        }
    }
    // Keeps the first library for each c, so the same artifact listed twice appears once.
    val distinctList = filtered.distinctBy { it.c }
    val finalLibraryList = R5.b_2.Y(distinctList)
    val libs = xa.c_2(finalLibraryList, sortedLicenseList)

    Column(
        modifier = Modifier.background(colorResource(2131100157))
    ) {
        R.o_2.b(
            Uc.t_2.V(Modifier, 8),
            {
                IconButton(onClick = onBackPressed) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            null,
            0.0f,
            null,
            R.y0_2.b(
                colorResource(2131101048),
                colorResource(2131101052),
                colorResource(2131101052)
            )
        )
        Qc.b_2.c(
            libs,
            androidx.compose.foundation.layout.c_2.b,
            null,
            null,
            null,
            true,
            false,
            null,
            null,
            null,
            null,
            za.e_2(2, 2, 2),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
    }
}
