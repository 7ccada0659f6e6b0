/*
 * Collects four view model flows as Compose state, so a change to any of them recomposes the
 * screen. Their current values go to NewsContent inside a Column, with offline inverted into an
 * online flag.
 */
package app.articles

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity

/**
 * The article tiles screen: NewsContent over the view model's state, its download progress, the
 * offline notice and the audio player, its events going to the activity. R8 merged its compiled
 * body into app/api/hashing/ProgressCallback (kind 7) and ArticleTilesLambda (kind 0).
 */
@Composable
fun ArticleTilesActivity.ArticleTilesScreen() {
    val uiState = viewModel.uiState.collectAsState()
    val progress = viewModel.progress.collectAsState()
    val offline = viewModel.isAppOfflineMutable.collectAsState()
    val playerVisible = viewModel.mutableVisible.collectAsState()
    // Keyed on the activity, remember keeps one handler across recompositions and makes a new one
    // only for a different activity.
    val onEvent = remember(this) { ArticleTilesEventHandler(this) }
    Column {
        NewsContent(!offline.value, progress.value, playerVisible.value, uiState.value, onEvent)
    }
}
