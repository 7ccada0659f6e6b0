package app.common

import app.activity.ActivityResult
import app.activity.ResultCallback
import timber.log.Timber
import app.ui.result.ActivityResultListener
import at.apa.pdfwlclient.ui.main.MainActivity

class ActivityResultHandler(val main: MainActivity) : ResultCallback,
    ActivityResultListener {

    /**
     * Whatever the result code, startup continues after the initial region screen returns.
     */
    override fun onResult(observedObject: Any?) {
        val result = observedObject as ActivityResult
        Timber.i("onActivityResult (activityResultForInitialRegionOpening) in MainActivity: " + result.resultCode + ", " + result.data)
        main.startupAction()
    }
}
