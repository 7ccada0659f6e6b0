/*
 * Fetches the changelog XML named by the CHANGELOG_URL property on the IO dispatcher and parses it
 * with TikXml. The result goes to the attached view on the main thread. Any failure yields null,
 * which becomes onChangelogFetchingFailed: an unsuccessful response, an exception during the
 * request or an exception while parsing.
 */
package at.apa.pdfwlclient.ui.onboarding.version

import app.mvp.BasePresenter
import app.settings.AssetsHelper
import at.apa.pdfwlclient.data.model.version.ChangeLog
import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.TypeConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Loads the changelog for the onboarding's version page: the XML on the web server that the
 * CHANGELOG_URL setting names, read into ChangeLog by its TikXml adapters. The attached view gets it
 * on the main thread, or hears that it could not be loaded or read.
 */
class OnboardingVersionPresenter(private val assetsHelper: AssetsHelper) : BasePresenter<ChangeLogView>() {

    fun loadChangelog() {
        createJob("loadChangelog") {
            CoroutineScope(Dispatchers.Main).launch {
                val changelog = withContext(Dispatchers.IO) { fetchChangelog() }
                // If no view is attached at that moment, the result is dropped.
                if (changelog != null) view?.onChangelogFetched(changelog) else view?.onChangelogFetchingFailed()
            }
        }
    }

    private fun fetchChangelog(): ChangeLog? = try {
        val request = Request.Builder().url(assetsHelper.getProperty("CHANGELOG_URL")).build()
        // use closes the response on success and on exception. Unknown XML elements are ignored
        // instead of failing the read.
        OkHttpClient.Builder().build().newCall(request).execute().use { response ->
            if (response.isSuccessful) TikXml.Builder().exceptionOnUnreadXml(false).addTypeConverter(String::class.java, PlainText)
                .build().read(response.body!!.source(), ChangeLog::class.java)
            else null
        }
    } catch (e: Exception) {
        // The exception is logged and mapped to null, so it never reaches the caller.
        Timber.e(e, "Onboarding -> loadChangelog: ${e.message}")
        null
    }

    /** The changelog's adapters read their texts through a String converter: the text as it stands. */
    private object PlainText : TypeConverter<String> {
        /**
         * Identity in both directions: strings are read and written unchanged.
         */
        override fun read(value: String): String = value

        override fun write(value: String): String = value
    }
}
