/*
 * Runs five loads concurrently in the given scope and reports them through either one error
 * callback or one success callback. All five async jobs start before awaitAll, which keeps list
 * order, so index 0 through 4 hold the device, settings, languages, apps and optional session
 * results. If any result is an ErrorResult, only the first one's exception goes to onError.
 * Otherwise each result is unwrapped and cast, and the values are passed to onSuccess.
 */
package app.imagecache

import app.model.api.ApplicationSettings
import app.model.api.Device
import app.splash.InitSequenceCoroutine
import app.splash.LoadAccountCoroutine
import app.splash.LoadPrefKeyCoroutine
import app.splash.LoadSettingsCoroutine
import app.splash.OnInitErrorCoroutine
import app.splash.PreloadDataCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class ZipResultsCoroutine(
    private val onError: OnInitErrorCoroutine,
    private val onSuccess: InitSequenceCoroutine,
    private val deviceSource: PreloadDataCoroutine,
    private val settingsSource: LoadPrefKeyCoroutine,
    private val listSource: LoadSettingsCoroutine,
    private val sessionSource: LoadAccountCoroutine,
    private val optionalSource: (suspend () -> NetworkResult<*>)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val results: List<NetworkResult<*>?> = listOf(
            scope.async { deviceSource() },
            scope.async { settingsSource() },
            scope.async { listSource() },
            scope.async(block = FetchCoroutine(sessionSource)),
            scope.async(block = OptionalFetchCoroutine(optionalSource)),
        ).awaitAll()

        // Any failed request reports the first error instead of the combined data
        if (results.any { it is ErrorResult }) {
            val error = results.firstOrNull { it is ErrorResult } as? ErrorResult
            onError(error?.exception)
            return
        }

        // These four casts are unchecked, so a result that is not a SuccessResult, or data of
        // another type, throws ClassCastException here.
        val device = (results[0] as SuccessResult<*>).data as Device
        val settings = (results[1] as SuccessResult<*>).data as ApplicationSettings
        val languages = (results[2] as SuccessResult<*>).data as List<*>
        val apps = (results[3] as SuccessResult<*>).data as List<*>
        // The safe cast allows the fifth slot to be null, as OptionalFetchCoroutine returns when
        // optionalSource is null, and session is then passed as null.
        val session = (results[4] as? SuccessResult<*>)?.data as List<*>?
        onSuccess(device, settings, languages, apps, session)
    }
}
