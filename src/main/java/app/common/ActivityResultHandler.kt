/*
 * Logs the code and data of a returned activity result, then calls startupAction on the main
 * activity regardless of the result code.
 */
package app.common

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import timber.log.Timber
import at.apa.pdfwlclient.ui.main.MainActivity

class ActivityResultHandler(val main: MainActivity) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        Timber.i("onActivityResult (activityResultForInitialRegionOpening) in MainActivity: " + result.resultCode + ", " + result.data)
        main.startupAction()
    }
}
