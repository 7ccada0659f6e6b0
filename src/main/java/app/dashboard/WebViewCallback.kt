/*
 * A callback passed to the web-view widget whose meaning depends on type. With type 0, the
 * argument is a document URL string, which is put under "documentUrl" and opened in
 * WeekliActivity. Any other type treats the argument as an Exception and logs it with the widget
 * name. An argument of the wrong runtime type makes the cast throw ClassCastException.
 */
package app.dashboard

import android.content.Intent
import android.os.Bundle
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import timber.log.Timber

class WebViewCallback(private val wrapper: WidgetViewWebView, private val type: Int) : (Any) -> Unit {

    override fun invoke(it: Any) {
        when (type) {
            0 -> {
                val url = it as String
                val bundle = Bundle()
                bundle.putString("documentUrl", url)

                val intent = Intent(wrapper.context, WeekliActivity::class.java)
                intent.putExtras(bundle)
                wrapper.context.startActivity(intent)
            }
            else -> {
                val exception = it as Exception
                Timber.e(exception, "PrivacyManager -> CMP (${wrapper.widget.name}) -> Error during initialization: ${exception.message}")
            }
        }
    }

}
