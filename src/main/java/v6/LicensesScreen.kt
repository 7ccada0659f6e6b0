/*
 * Shows the open-source licence list under a top bar whose back arrow calls onBackPressed. It
 * reads the library metadata JSON from a raw resource, parses it into libraries and licences,
 * sorts the libraries by name, and drops a fixed set of artifacts and any repeated names. The
 * result goes to the library's Material 3 list. A resource that cannot be read ends in an
 * exception, while a parse failure only leaves the list empty.
 */
package v6

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License
import com.mikepenz.aboutlibraries.ui.compose.m3.LibrariesContainer
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import at.apa.pdfwlclient.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LicensesScreen(
    onBackPressed: () -> Unit
) {
    val context = LocalContext.current
    // Any failure while opening or reading the resource is logged and turns into null, and the
    // reader is closed by use even when reading throws.
    val existingFile: String? = try {
        val inputStream = context.resources.openRawResource(R.raw.aboutlibraries)
        // The resource is decoded as UTF-8 through an 8192-character buffer and read whole into
        // one string.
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
    // A null here means the resource could not be read, and this throws, so the composable cannot
    // render at all without the raw file.
    val jsonString = existingFile
        ?: throw IllegalStateException("Please provide the required library data via the available APIs.\nDepending on the platform this can be done for example via `Libs.Builder().withJson()`.\nFor Android there exists an `Libs.Builder().withContext(context).build()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.\nWhen using compose or other parent modules, please check their corresponding APIs.")

    // Any parse failure yields two empty lists, so the screen still renders, just with no entries.
    // The libraries' licences are looked up by their keys in the file's licence map.
    val completeList: Pair<List<Library>, List<License>> = try {
        val parsed = Libs.Builder().withJson(jsonString).build()
        Pair(parsed.libraries, parsed.licenses.toList())
    } catch (th: Throwable) {
        Log.e("AboutLibraries", "Failed to parse the meta data *.json file: $th")
        Pair(emptyList(), emptyList())
    }

    val libraryList = completeList.first
    val licenseInfoList = completeList.second
    // Sorting on the lower-cased name makes the order case-insensitive: "beta" comes before
    // "Gamma", where a plain sort would put "Gamma" first because upper-case letters sort lower.
    val sortedLibraryList = libraryList.sortedBy { it.name.lowercase() }.toImmutableList()
    val sortedLicenseList = licenseInfoList.toImmutableSet()

    // Libraries that are not shown in the list
    val filtered = sortedLibraryList.filterNot { library ->
        when (library.uniqueId) {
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
    // Keeps the first library for each name, so the same artifact listed twice appears once.
    val distinctList = filtered.distinctBy { it.name }
    val finalLibraryList = distinctList.toImmutableList()
    // Every parsed licence is passed on, including the licences of libraries filtered out above.
    val libs = Libs(finalLibraryList, sortedLicenseList)

    Column(
        modifier = Modifier.background(colorResource(R.color.licenses_background))
    ) {
        TopAppBar(
            title = {},
            modifier = Modifier.padding(8.dp),
            navigationIcon = {
                IconButton(onClick = onBackPressed) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = colorResource(R.color.news_tiles_kt__container_color),
                navigationIconContentColor = colorResource(R.color.title_content_color),
                titleContentColor = colorResource(R.color.title_content_color)
            )
        )
        // The data is handed over as a lambda that returns the already built Libs, and the list
        // shows versions but hides licence badges.
        LibrariesContainer(
            { libs },
            modifier = Modifier.fillMaxSize(),
            showVersion = true,
            showLicenseBadges = false
        )
    }
}
