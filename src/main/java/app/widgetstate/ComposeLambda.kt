package app.widgetstate

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import app.channel.InitialState
import app.channel.Sink
import app.channel.WidgetContent
import app.channel.WidgetUpdater

/**
 * Content of the widget with [appWidgetId]: shows its entry from the state helper,
 * or [initialState] while there is none.
 */
fun widgetStateContent(
    updater: WidgetUpdater,
    appWidgetId: Int,
    initialState: InitialState
): @Composable () -> Unit = {
    val scope = rememberCoroutineScope()
    val states = updater.widgetStateFlow.collectAsState().value
    val state: Sink = states[appWidgetId] ?: initialState
    WidgetContent(state, { scope.launch(block = loadWidgetState(updater, appWidgetId)) })
}
