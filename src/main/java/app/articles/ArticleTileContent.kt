/*
 * Draws one of two Compose layouts, chosen by kind, from constructor arguments that are typed Any
 * and cast to what that layout needs. Kind 0 draws a centered title, a gesture-aware lazy list of
 * tiles and a centered button. Any other kind draws two top-bar icon actions. When uiState is
 * true, it also draws a menu button that opens a dropdown whose open state lives in a
 * MutableState.
 */
package app.articles

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.lists.TileListContent
import app.menu.ArticleMenuItems
import app.state.MenuToggle
import app.tiles.TileListState

class ArticleTileContent(
    private val kind: Int,
    private val onTap: Any,
    private val content: Any,
    private val adPages: Any,
    private val uiState: Any,
    private val pager: Any,
    private val onOpen: Any,
) {

    /** Kind 0 renders the card body, any other kind the top app bar actions. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        // The same constructor slots are cast to different types in each branch, so callers must
        // pass values matching the chosen kind or a ClassCastException is thrown.
        when (kind) {
            0 -> with(scope as ColumnScope) {
                Text(
                    text = stringResource(2131951728),
                    modifier = Modifier.fillMaxWidth(1.0f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(16.dp))

                // Keyed remember keeps one handler across recompositions and rebuilds it only when
                // content, adPages or uiState changes.
                val gestureHandler = remember(content, adPages, uiState) {
                    TileGestureHandler(content, adPages, uiState)
                }
                val scrollHandler = remember(pager, adPages, uiState, onTap, onOpen) {
                    TileListContent(pager, adPages, uiState, onTap, onOpen, 2)
                }
                // The handler serves as both the pointerInput restart key and its gesture block.
                // In this branch adPages must be a TileListState, whose list state drives
                // scrolling.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(1.0f).pointerInput(gestureHandler, gestureHandler),
                    state = (adPages as TileListState).listState,
                    content = scrollHandler,
                )

                // onOpen must be a no-argument function here; the same slot is passed on as the
                // list's open callback and to the menu items.
                Button(
                    onClick = onOpen as () -> Unit,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    colors = ButtonDefaults.buttonColors(containerColor = colorResource(2131099685)),
                    content = ArticleTileSingletons.buttonLabel,
                )
            }
            else -> {
                // Both actions are keyed only on onTap, so new content or adPages values reach
                // them only after onTap changes.
                val firstAction = remember(onTap) { TopBarAction(onTap, content, 1) }
                IconButton(onClick = firstAction, content = ArticleTileSingletons.firstActionIcon)

                val secondAction = remember(onTap) { TopBarAction(onTap, adPages, 2) }
                IconButton(onClick = secondAction, content = ArticleTileSingletons.secondActionIcon)

                // uiState decides whether the overflow menu shows, and pager is reused as the
                // Boolean state holding whether the dropdown is open.
                if ((uiState as State<Boolean>).value) {
                    val menuState = pager as MutableState<Boolean>
                    // Both toggles use remember with no keys, so they keep the first menuState
                    // captured even if pager later changes.
                    val showMenu = remember { MenuToggle(menuState, 5) }
                    IconButton(onClick = showMenu, content = ArticleTileSingletons.menuIcon)

                    val dismissMenu = remember { MenuToggle(menuState, 6) }
                    DropdownMenu(
                        expanded = menuState.value,
                        onDismissRequest = dismissMenu,
                        containerColor = colorResource(2131101057),
                    ) {
                        ArticleMenuItems(onOpen, menuState)
                    }
                }
            }
        }
    }
}
