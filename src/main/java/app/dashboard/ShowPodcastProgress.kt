/*
 * Makes the podcast widget's progress indicator visible. The content must be a
 * DialogFragmentComponent.
 */
package app.dashboard

import android.view.View
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast

internal suspend fun WidgetViewPodcast.showProgress() {
    (binding.content as ui.DialogFragmentComponent).progress.visibility = View.VISIBLE
}
