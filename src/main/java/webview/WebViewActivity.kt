/*
 * Shows one page in a plain WebView. onCreate picks the URL if it is non-empty; otherwise it uses
 * index.html under the directory, but only when the local flag is set and that file exists. When
 * neither applies, it finishes at once. getStartIntent writes the same three extras that onCreate
 * reads.
 */
package webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber
import java.io.File

/**
 * The start document's web view (MainActivity.openDocument opens it when the online start URL
 * cannot be used): shows the given URL, or else the local start document (index.html) under the
 * given directory; with neither there is nothing to show and it closes at once.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        val localDocument = File(intent.getStringExtra(EXTRA_ROOT_DIRECTORY).orEmpty(), "index.html")
        val target = when {
            !url.isNullOrEmpty() -> url
            // toURI gives a file: URI that loadUrl accepts; a directory named index.html fails
            // isFile and is skipped.
            intent.getBooleanExtra(EXTRA_LOCAL, false) && localDocument.isFile -> localDocument.toURI().toString()
            else -> null
        }
        Timber.d("WebViewActivity -> open $target")
        if (target == null) {
            // Finishing before setContentView means nothing is shown for an intent with nothing to
            // open.
            finish()
            return
        }
        val webView = WebView(this)
        // Needed so the file: URI from the local branch is allowed to load.
        webView.settings.allowFileAccess = true
        setContentView(webView)
        webView.loadUrl(target)
    }

    companion object {
        private const val EXTRA_LOCAL = "BUNDLE_WEBVIEW_LOCAL"
        private const val EXTRA_ROOT_DIRECTORY = "BUNDLE_WEBVIEW_ROOT_DIRECTORY"
        private const val EXTRA_URL = "BUNDLE_WEBVIEW_URL"

        /** local: look for the start document under rootDirectory; url, when given, is shown instead. */
        fun getStartIntent(context: Context, local: Boolean, rootDirectory: String, url: String?): Intent =
            Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_LOCAL, local)
                .putExtra(EXTRA_ROOT_DIRECTORY, rootDirectory)
                .putExtra(EXTRA_URL, url)
    }
}
