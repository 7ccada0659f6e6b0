/*
 * Builds the Compose screen that lists an issue's article tiles by section. NewsContent holds a
 * top bar, an optional banner and progress bar, and either a loading spinner or SectionContent,
 * with a player view laid over the whole area. SectionContent keeps a chip row (SectionChips) and
 * a LazyColumn of rows (SectionsList) in step: a chip click scrolls the list, list scrolling
 * selects the chip, and each change sends the selected section's first page id up to NewsContent.
 * SectionsList hands each row type to its own tile composable. Every user action leaves through
 * the shared onArticleTilesEvent callback as an ArticleTilesEvent, including pin edits made in
 * EditPinsDialog.
 */
package app.articles

import android.content.res.Configuration
import android.view.View
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import base.ActivityBase
import dragdrop.DragAndDropListState
import images.RemoteImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import theme.headerTextStyle
import app.article.AdsRow
import app.article.ArticleTileUIData
import app.article.ArticleTilesSectionChip
import app.article.IssueEndRow
import app.article.LargeImageRow
import app.article.MediumImageRow
import app.article.NoImageRow
import app.article.OtherArticlesRow
import app.article.OtherIssuesRow
import app.article.PDFIssueUIData
import app.article.SectionGroup
import app.article.SmallImageRow
import app.article.SpacerRow
import tiles.SectionType
import java.util.ArrayList

const val NO_FLAGS =
    0

const val DEFAULT_KEY =
    0

/**
 * Shows an optional label, then an Android ad view whose height is adsRow.viewHeight in dp.
 * AndroidView runs its factory once for this node and there is no update block, so a later adsRow
 * with other content does not rebuild the view.
 */
@Composable
fun AdsRow(
    adsRow: AdsRow,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
    disableParentVerticalScroll: (Boolean) -> Unit,
) {
    // The provider comes from the composition rather than a parameter, so whichever
    // LocalAdViewProvider is installed above this call builds the view.
    val adViewProvider = LocalAdViewProvider.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.End,
    ) {
        if (adsRow.showAdLabel) {
            Text(
                text = stringResource(2131951726),
                style = TextStyle(
                    color = colorResource(2131099706),
                    fontSize = dimensionResource(2131165278).value.sp,
                ),
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        AndroidView(
            factory = { context -> adViewProvider.createAdView(context, adsRow, onArticleTilesEvent) },
            modifier = Modifier
                .fillMaxWidth()
                .height(adsRow.viewHeight.dp)
                // Keeps the parent list from scrolling vertically while the ad is being touched.
                .pointerInput(Unit) {
                    // awaitEachGesture repeats the block for every gesture: lock the parent on the
                    // first finger down and unlock at the end. The two calls must pair up, or the
                    // list would stay frozen after the finger lifts.
                    awaitEachGesture {
                        // requireUnconsumed = false still reports a down that the ad view has
                        // already consumed, so the parent is locked even while the ad handles the
                        // touch itself.
                        awaitFirstDown(requireUnconsumed = false)
                        disableParentVerticalScroll(true)
                        waitForUpOrCancellation()
                        // waitForUpOrCancellation returns on both a lift and a cancel, so
                        // scrolling comes back in both cases.
                        disableParentVerticalScroll(false)
                    }
                },
        )
    }
}

/**
 * Draws a thin bar for a progress fraction from 0 to 1. The fill animates toward each new value
 * over 500 ms and the animation ends once it is within 0.01 of the target. NewsContent passes
 * weight / 100, so a weight of 45 gives 0.45.
 */
@Composable
fun ProgressBar(progress: Float) {
    val animatedProgress = animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(durationMillis = 500),
        visibilityThreshold = 0.01f,
    )
    // The progress is a lambda, so the animated value is read when the bar draws rather than
    // during composition. The square cap, zero gap and empty stop indicator leave a plain bar
    // filled from the start edge.
    LinearProgressIndicator(
        progress = { animatedProgress.value },
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp),
        color = colorResource(2131100048),
        trackColor = colorResource(2131100047),
        strokeCap = StrokeCap.Square,
        gapSize = 0.dp,
        drawStopIndicator = {},
    )
}

/**
 * Root of the screen. The remembered states below link the parts: the player callbacks set
 * bottomPadding and isPlayerExpanded, the ReadyState branch sets title, subtitle and hasPins, and
 * SectionContent sets pageId, which the overflow menu item sends with OpenPdfEvent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsContent(
    showLead: Boolean,
    weight: Float,
    visible: Boolean,
    uiState: UiState,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
) {
    // Stays null until SectionContent reports a section, so a menu click before that sends
    // OpenPdfEvent(null).
    val pageId = remember { mutableStateOf<String?>(null) }
    // Lifts the content above the player overlay. It is 0 dp until the player view is inflated,
    // then the player height, and 0 again after the player stops.
    val bottomPadding = remember { mutableStateOf(0.dp) }
    val isPlayerExpanded = remember { mutableStateOf(false) }
    // Written inside the ReadyState branch but read by the top bar, which is composed before it.
    // The edit button therefore appears on the recomposition after the write.
    val hasPins = remember { mutableStateOf(false) }
    val showEditPinsDialog = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.navigationBars)
            .fillMaxSize(),
    ) {
        // The bottom padding here keeps the last list rows from being hidden under the player,
        // which is drawn over this Column in the same Box.
        Column(
            modifier = Modifier
                .background(colorResource(2131099708))
                .padding(bottom = bottomPadding.value),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Filled from ReadyState further down. While LoadingState is shown, they keep their
            // last values (empty at first).
            val title = remember { mutableStateOf("") }
            val subtitle = remember { mutableStateOf("") }
            val menuExpanded = remember { mutableStateOf(false) }
            TopAppBar(
                title = { Column { Text(text = title.value, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(text = subtitle.value, maxLines = 1, overflow = TextOverflow.Ellipsis) } },
                modifier = Modifier.padding(horizontal = 8.dp),
                navigationIcon = {
                    IconButton(onClick = { onArticleTilesEvent(CloseEvent) }) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (hasPins.value) {
                        IconButton(onClick = { showEditPinsDialog.value = true }) {
                            Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                        }
                    }
                    IconButton(onClick = { menuExpanded.value = true }) {
                        Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
                    }
                    DropdownMenu(
                        expanded = menuExpanded.value,
                        onDismissRequest = { menuExpanded.value = false },
                    ) {
                        // The only menu item. It is labelled with the issue title and opens the
                        // PDF at the page id last reported by SectionContent.
                        DropdownMenuItem(
                            text = { Text(text = title.value) },
                            onClick = {
                                menuExpanded.value = false
                                onArticleTilesEvent(OpenPdfEvent(pageId.value))
                            },
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(2131101048),
                    titleContentColor = colorResource(2131101052),
                    actionIconContentColor = colorResource(2131101052),
                ),
            )
            // The banner appears whenever showLead is false, whatever the uiState.
            if (!showLead) {
                EmptyMessage()
            }
            // weight is a percentage. The bar shows only from 1 to 99 inclusive: 0 and 100 hide
            // it, and 37.5 becomes 0.375.
            if (weight in 1.0f..99.0f) {
                ProgressBar(progress = weight / 100)
            }
            when (uiState) {
                LoadingState -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }

                is ReadyState -> {
                    // These writes run on every composition of this branch. A null subtitle
                    // becomes an empty line rather than hiding it.
                    val pins = uiState.pins
                    subtitle.value = uiState.subtitle ?: ""
                    title.value = uiState.title
                    hasPins.value = pins.isNotEmpty()
                    // weight(1f) gives the section content all the height left after the top bar,
                    // banner and progress bar. The flag passed as showLead is isPlayerExpanded,
                    // and SectionsList uses it to stop list scrolling while the player is
                    // expanded.
                    SectionContent(
                        modifier = Modifier.weight(1f),
                        uiState = uiState,
                        onArticleTilesEvent = onArticleTilesEvent,
                        setPageIdOnSectionChange = { pageId.value = it },
                        showLead = isPlayerExpanded.value,
                    )
                    // The dialog gets the current pins. Each edit is sent as
                    // OnSectionPinsListChanged, and a null list is sent as an empty one.
                    if (showEditPinsDialog.value) {
                        EditPinsDialog(
                            list = pins,
                            onDismiss = { showEditPinsDialog.value = false },
                            onListChanged = { onArticleTilesEvent(OnSectionPinsListChanged(it ?: emptyList())) },
                        )
                    }
                }
            }
        }
        // The player overlay exists only while visible is true. When it leaves, nothing resets
        // bottomPadding unless onPlayerStopped has run.
        if (visible) {
            // Read during composition and captured by the inflate callback, which then sets it as
            // the padding.
            val playerHeight = dimensionResource(2131165319)
            PlayerHost(
                modifier = Modifier.matchParentSize(),
                onPlayerViewInflated = { bottomPadding.value = playerHeight },
                onPlayerStopped = {
                    bottomPadding.value = 0.dp
                    onArticleTilesEvent(PlayerStoppedEvent)
                },
                onPlayerCollapsed = { isPlayerExpanded.value = false },
                onPlayerExpanded = { isPlayerExpanded.value = true },
            )
        }
    }
}

/**
 * Lazily lays out the ready issue's rows with 20 dp between them. Scrolling is turned off while an
 * ad row is touched or the player is expanded. The IssueEndRow header reports its measured height
 * through onHeaderSizeCalculated.
 */
@Composable
fun SectionsList(
    modifier: Modifier,
    sectionsListState: LazyListState,
    uiState: ReadyState,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
    onHeaderSizeCalculated: (Int) -> Unit,
    isPlayerExpanded: Boolean,
) {
    // Set to true by an AdsRow on finger down and back to false on up or cancel.
    val isScrollDisabled = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    // In landscape, each side gets a quarter of the screen width, so the content uses the middle
    // half: at 800 dp wide, 200 dp each side leaves 400 dp. In portrait, the padding is 0.
    val horizontalPadding = remember {
        derivedStateOf {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) configuration.screenWidthDp / 4 else 0
        }
    }
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = sectionsListState,
        contentPadding = PaddingValues(
            start = horizontalPadding.value.dp,
            end = horizontalPadding.value.dp,
            bottom = 16.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        userScrollEnabled = !isScrollDisabled.value && !isPlayerExpanded,
    ) {
        // Each row kind has its composable; the issue's end shows the issue's header.
        items(uiState.rows) { row ->
            when (row) {
                is NoImageRow -> ViewItems(uiState.showLead, row.articleTiles, onArticleTilesEvent)
                is LargeImageRow -> ArticleTilesList(uiState.showLead, row.articleTiles, onArticleTilesEvent)
                is MediumImageRow -> ArticleTilesCompactList(uiState.showLead, row.articleTiles, onArticleTilesEvent)
                is SmallImageRow -> ArticleTilesRow(uiState.showLead, row.articleTiles, onArticleTilesEvent)
                is OtherArticlesRow -> ArticleHeaderList(row.articleTiles.filterIsInstanceTo(ArrayList()), onArticleTilesEvent)
                is OtherIssuesRow -> SubIssues(row.pdfSubIssues, onArticleTilesEvent)
                is AdsRow -> AdsRow(
                    adsRow = row,
                    onArticleTilesEvent = onArticleTilesEvent,
                    disableParentVerticalScroll = { isScrollDisabled.value = it },
                )
                is SpacerRow -> Spacer(modifier = Modifier.height(60.dp))
                is SectionGroup -> PinItem(row, Modifier) {
                    // The pin button toggles: a pinned section sends RemoveFavouriteEvent, any
                    // other sends AddFavouriteEvent, both with the section id.
                    onArticleTilesEvent(if (row.pinned) RemoveFavouriteEvent(row.sectionId) else AddFavouriteEvent(row.sectionId))
                }
                is IssueEndRow -> HeaderText(
                    modifier = modifier.onSizeChanged { onHeaderSizeCalculated(it.height) },
                    uiState = uiState,
                )
            }
        }
    }
}

/**
 * Puts the section chips above the row list and keeps them in sync in both directions, using
 * isChipScrolling so the two directions do not fight each other.
 */
@Composable
fun SectionContent(
    modifier: Modifier,
    uiState: ReadyState,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
    setPageIdOnSectionChange: (String?) -> Unit,
    showLead: Boolean,
) {
    val sections = uiState.sections
    // Needs at least one section, since sections[0] throws on an empty list. It is remembered
    // without a key, so a new uiState keeps the chip chosen before.
    val selectedChip = remember { mutableStateOf(uiState.sections[0]) }
    val sectionsListState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // True while a chip click is animating the list. Without it, the scroll observer would select
    // every section the animation passes: going from chip 1 to chip 5 would briefly select 2, 3
    // and 4.
    val isChipScrolling = remember { mutableStateOf(false) }
    // Holds the last height in pixels reported by the issue-end header.
    val headerHeight = remember { mutableIntStateOf(0) }
    // First updates the selected chip and page id, so the chip row reacts at once, then starts the
    // list animation in the composition scope.
    val onChipSelected: (ArticleTilesSectionChip) -> Unit = { chip ->
        selectedChip.value = chip
        setPageIdOnSectionChange(chip.firstPageId)
        scope.launch {
            isChipScrolling.value = true
            // The list lands on the section's header row (ReadyState.sectionIndex: each section
            // takes its header plus its rows).
            sectionsListState.animateScrollToItem(uiState.sectionIndex(chip.id))
            // Runs only if the animation finishes normally. A cancelled scroll skips it.
            isChipScrolling.value = false
        }
    }
    // Follows the list scroll position with the selected chip unless a chip click is scrolling the list.
    LaunchedEffect(sectionsListState, uiState) {
        // snapshotFlow emits only when the first visible index changes, so small scrolls within
        // one row send nothing.
        snapshotFlow { sectionsListState.firstVisibleItemIndex }.collect { index ->
            if (!isChipScrolling.value) {
                // The row's section selects its chip; past the sections (the issue's end) the chip
                // stays as it was.
                uiState.sectionAt(index)?.let { selectedChip.value = it }
                // The page id is the selected section's first page (the e-paper menu item opens it).
                setPageIdOnSectionChange(selectedChip.value.firstPageId)
            }
        }
    }
    // Keyed on the section the state asks to show (that of the article the screen was opened
    // for), so a recomposition with the same section does not scroll again.
    LaunchedEffect(uiState.scrollToSectionId) {
        // Launched in the composition scope rather than in the effect's own coroutine. A later
        // change of scrollToSectionId restarts the effect but does not cancel a scroll already
        // running.
        uiState.scrollToSectionId?.let { scope.launch(block = ScrollToSectionJob(uiState, it, sectionsListState)) }
    }
    // Declared before the list, so in NewsContent's Column the chip row sits above the rows.
    SectionChips(
        sections = sections,
        selectedChip = selectedChip.value,
        onChipSelected = onChipSelected,
    )
    SectionsList(
        modifier = modifier,
        sectionsListState = sectionsListState,
        uiState = uiState,
        onArticleTilesEvent = onArticleTilesEvent,
        onHeaderSizeCalculated = { headerHeight.intValue = it },
        isPlayerExpanded = showLead,
    )
}


/**
 * Hosts the player view built by the activity. If the current activity is not an ActivityBase, an
 * empty View takes its place and none of the callbacks ever fire. The factory runs once, so the
 * callbacks from the first composition are the ones the player keeps.
 */
@Composable
fun PlayerHost(
    modifier: Modifier,
    onPlayerViewInflated: () -> Unit,
    onPlayerStopped: () -> Unit,
    onPlayerCollapsed: () -> Unit,
    onPlayerExpanded: () -> Unit,
) {
    val current = LocalActivity.current as? ActivityBase
    AndroidView(
        factory = { context ->
            current?.inflatePlayerView(
                context,
                onPlayerCollapsed,
                onPlayerExpanded,
                onPlayerViewInflated,
                onPlayerStopped,
            ) ?: View(context)
        },
        modifier = modifier.background(Color.Transparent),
    )
}

/**
 * Shows the section chips in a horizontal row and brings the selected chip into view whenever it
 * or the list changes.
 */
@Composable
fun SectionChips(
    sections: List<ArticleTilesSectionChip>,
    selectedChip: ArticleTilesSectionChip,
    onChipSelected: (ArticleTilesSectionChip) -> Unit,
) {
    val chipsListState = rememberLazyListState()
    LaunchedEffect(selectedChip, sections) {
        // indexOf compares chips with equals. A chip missing from sections gives -1, and then the
        // row does not scroll.
        val index = sections.indexOf(selectedChip)
        if (index >= 0) {
            chipsListState.animateScrollToItem(index)
        }
    }
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        state = chipsListState,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        flingBehavior = ScrollableDefaults.flingBehavior(),
    ) {
        // A chip is marked selected when it equals selectedChip, so at most one chip per distinct
        // value is highlighted.
        items(sections) { chip ->
            ChipItem(
                chip = chip,
                selected = chip == selectedChip,
                onClick = onChipSelected,
            )
        }
    }
}

/**
 * One row of the pin editor: a remove button, the section name, and a drag handle. Dragging starts
 * only from the handle, because that icon alone has the gesture detector.
 */
@Composable
fun DragAndDropItem(
    modifier: Modifier,
    index: Int,
    dragAndDropListState: DragAndDropListState,
    onDragCallback: (PointerInputChange, Offset) -> Unit,
    sectionName: String,
    onPinRemoved: (String) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Black, RoundedCornerShape(8.dp)),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Removal is by name. EditPinsDialog removes every pin with this title, so two pins with
        // the same title go together.
        IconButton(onClick = { onPinRemoved(sectionName) }) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
        Text(
            text = sectionName,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 16.sp,
        )
        Icon(
            painter = painterResource(2131231136),
            contentDescription = stringResource(2131951727),
            modifier = Modifier.pointerInput(Unit) {
                // Start passes this row's index to the list state. End and cancel both go to
                // onDragInterrupted, and each movement goes to onDragCallback.
                detectDragGestures(
                    onDragStart = { dragAndDropListState.onDragStart(index) },
                    onDragEnd = { dragAndDropListState.onDragInterrupted() },
                    onDragCancel = { dragAndDropListState.onDragInterrupted() },
                    onDrag = onDragCallback,
                )
            },
        )
    }
}

/**
 * Dialog for reordering and removing pinned sections. It works on its own copy of the pins and
 * reports the whole list after every move or removal, so the caller receives each intermediate
 * order.
 */
@Composable
fun EditPinsDialog(
    list: List<ArticleTilesSectionChip>,
    onDismiss: () -> Unit,
    onListChanged: (List<ArticleTilesSectionChip>?) -> Unit,
) {
    // The list is built from the input once, when the dialog is first composed, and keeps its
    // edits across recompositions.
    val editableList = remember { SnapshotStateList<ArticleTilesSectionChip>().apply { addAll(list) } }
    val hapticFeedback = LocalHapticFeedback.current
    val lazyListState = rememberLazyListState()
    // Moves one item by taking it out and inserting it at the target. For [A, B, C] with from 0
    // and to 2, removing A leaves [B, C], and inserting at 2 gives [B, C, A].
    val onMove: (Int, Int) -> Unit = { from, to ->
        editableList.add(to, editableList.removeAt(from))
        onListChanged(editableList)
    }
    // Created once with the dialog's list state and onMove. Both stay the same for the dialog's
    // lifetime, because the remembered list state is reused.
    val dragAndDropListState = remember { DragAndDropListState(lazyListState, onMove) }
    val scope = rememberCoroutineScope()
    // Holds the coroutine of the current edge scroll, so at most one scrollBy runs at a time.
    val overscrollJob = remember { mutableStateOf<Job?>(null) }
    // Moves the dragged item and scrolls the list while the item is dragged past its edges.
    val onDragCallback: (PointerInputChange, Offset) -> Unit = { change, offset ->
        change.consume()
        dragAndDropListState.onDrag(offset)
        if (overscrollJob.value?.isActive != true) {
            // A new edge check happens only when no scroll is running. A drag event that arrives
            // mid-scroll moves the item but does not start another scroll.
            val overscroll = dragAndDropListState.checkForOverScroll()
            if (overscroll != 0f) {
                // Scrolls the list by the returned amount in pixels. The sign of the value sets
                // the direction.
                overscrollJob.value = scope.launch { dragAndDropListState.lazyListState.scrollBy(overscroll) }
            } else {
                overscrollJob.value?.cancel()
            }
        }
    }
    // Back or a tap outside closes the dialog. The edits were already reported, so closing sends
    // nothing more.
    Dialog(onDismissRequest = { onDismiss() }) {
        LazyColumn(
            modifier = Modifier.background(Color.Black, RoundedCornerShape(8.dp)),
            state = dragAndDropListState.lazyListState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items have no keys, so each slot is identified by position and gets the index of its
            // current place after every move.
            itemsIndexed(editableList) { index, item ->
                DragAndDropItem(
                    modifier = Modifier,
                    index = index,
                    dragAndDropListState = dragAndDropListState,
                    onDragCallback = onDragCallback,
                    sectionName = item.title,
                    onPinRemoved = { name ->
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        editableList.removeAll { it.title == name }
                        onListChanged(editableList)
                    },
                )
            }
            // The OK button sits at the end of the list and only closes the dialog, since the
            // changes have already been sent.
            item {
                TextButton(onClick = onDismiss) {
                    Text(text = stringResource(android.R.string.ok))
                }
            }
        }
    }
}

/**
 * Issue-end header: a divider, then the issue title in bold and the subtitle, both on one line and
 * aligned to the end edge. A null subtitle leaves an empty line.
 */
@Composable
fun HeaderText(modifier: Modifier, uiState: ReadyState) {
    Column(
        modifier = modifier.padding(top = 32.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        HorizontalDivider(thickness = 1.dp, color = colorResource(2131099710))
        Text(
            text = uiState.title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = headerTextStyle(),
        )
        Text(
            text = uiState.subtitle ?: "",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End,
            maxLines = 1,
            style = headerTextStyle(),
        )
    }
}

/**
 * Large-image row: the tiles share the width equally, each 460 dp tall with a 400 dp cropped
 * image. A black caption of at most 60 dp sits at the bottom start, 90 percent as wide as the
 * tile. Tapping a tile sends OpenArticleEvent.
 */
@Composable
fun ArticleTilesList(
    compact: Boolean,
    list: List<ArticleTileUIData>,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        for (item in list) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(460.dp)
                    .clickable { onArticleTilesEvent(OpenArticleEvent(item)) },
            ) {
                val focalPoint = item.focusPoint
                // With ContentScale.Crop, the alignment decides which part of the image stays
                // visible. A tile with a focus point is cropped around it, and one without is
                // cropped from the centre.
                val alignment = if (focalPoint != null) FocusPointAlignment(focalPoint) else Alignment.Center
                RemoteImage(
                    url = item.imagePath,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(400.dp),
                    alignment = alignment,
                    contentScale = ContentScale.Crop,
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.9f)
                        .heightIn(max = 60.dp)
                        .background(Color.Black)
                        .align(Alignment.BottomStart)
                        .padding(16.dp),
                ) {
                    Text(
                        text = item.title,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = TextStyle(
                            color = colorResource(2131099721),
                            fontSize = dimensionResource(2131165283).value.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // compact is the uiState's showLead flag, so the lead text shows only when it
                    // is set.
                    if (compact) {
                        Text(
                            text = item.lead,
                            modifier = Modifier.fillMaxWidth(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 4,
                            style = TextStyle(
                                color = colorResource(2131099711),
                                fontSize = dimensionResource(2131165284).value.sp,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Medium-image row: equal-width columns 12 dp apart, each with a top spacer, a 200 dp cropped
 * image and a two-line title. The lead follows when compact is true, and the whole column opens
 * the article.
 */
@Composable
fun ArticleTilesCompactList(
    compact: Boolean,
    list: List<ArticleTileUIData>,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (item in list) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onArticleTilesEvent(OpenArticleEvent(item)) },
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                val focalPoint = item.focusPoint
                val alignment = if (focalPoint != null) FocusPointAlignment(focalPoint) else Alignment.Center
                RemoteImage(
                    url = item.imagePath,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    alignment = alignment,
                    contentScale = ContentScale.Crop,
                )
                Text(
                    text = item.title,
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 2,
                    style = TextStyle(
                        color = colorResource(2131099721),
                        fontSize = dimensionResource(2131165285).value.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                if (compact) {
                    Text(
                        text = item.lead,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        style = TextStyle(
                            color = colorResource(2131099711),
                            fontSize = dimensionResource(2131165284).value.sp,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Full-width centred notice that NewsContent shows above the content while showLead is false.
 */
@Composable
fun EmptyMessage() {
    Text(
        text = stringResource(2131952917),
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(2131101055))
            .padding(4.dp),
        color = colorResource(2131101056),
        textAlign = TextAlign.Center,
    )
}

/**
 * Text-only block: a heading, then each article title as its own tappable line, in list order.
 */
@Composable
fun ArticleHeaderList(
    list: ArrayList<ArticleTileUIData>,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(2131099712))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(2131951733),
            style = TextStyle(
                color = colorResource(2131099713),
                fontSize = dimensionResource(2131165286).value.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        for (item in list) {
            Text(
                text = item.title,
                modifier = Modifier.clickable { onArticleTilesEvent(OpenArticleEvent(item)) },
                fontSize = 18.sp,
                style = TextStyle(color = Color.White, fontWeight = FontWeight.Bold),
            )
        }
    }
}

/**
 * Horizontal row of sub-issue names. Tapping a name sends OpenPdfEvent with that sub-issue's page
 * id.
 */
@Composable
fun SubIssues(subIssues: List<PDFIssueUIData>, onArticleTilesEvent: (ArticleTilesEvent?) -> Unit) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        items(subIssues) { subIssue ->
            Text(
                text = subIssue.issueName,
                modifier = Modifier.clickable { onArticleTilesEvent(OpenPdfEvent(subIssue.pageId)) },
            )
        }
    }
}

/**
 * Section header row with the title centred. Every section except a PDFSection also gets a pin
 * button that calls onPinClick.
 */
@Composable
fun PinItem(
    sectionGroup: SectionGroup,
    modifier: Modifier,
    onPinClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(2131099708))
            .padding(top = 16.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = sectionGroup.title,
            modifier = modifier
                .background(colorResource(2131099708))
                .padding(top = 16.dp, bottom = 12.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(2131099720),
                fontSize = dimensionResource(2131165288).value.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        if (sectionGroup.type != SectionType.PDFSection) {
            IconButton(onClick = onPinClick) {
                Icon(imageVector = Icons.Default.PushPin, contentDescription = sectionGroup.title)
            }
        }
    }
}

/**
 * Section chip whose three colours depend on selection. Only the text colour has a default,
 * because the border and container colours are both assigned in each branch.
 */
@Composable
fun ChipItem(
    chip: ArticleTilesSectionChip,
    selected: Boolean,
    onClick: (ArticleTilesSectionChip) -> Unit,
) {
    var textColorId = 2131099719
    val borderColorId: Int
    val containerColorId: Int
    if (selected) {
        textColorId = 2131099718
        borderColorId = 2131099716
        containerColorId = 2131099714
    } else {
        borderColorId = 2131099717
        containerColorId = 2131099715
    }

    // A pinned chip gets 8 dp of start padding instead of 16 dp. The end padding is 16 dp either
    // way.
    Button(
        onClick = { onClick(chip) },
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(containerColorId),
            contentColor = colorResource(textColorId),
        ),
        border = BorderStroke(1.dp, colorResource(borderColorId)),
        contentPadding = PaddingValues(start = if (chip.isPinned) 8.dp else 16.dp, end = 16.dp),
    ) {
        Text(
            text = chip.title,
            color = colorResource(textColorId),
        )
    }
}

/**
 * Small-image row: equal-width columns with a 150 dp cropped image and a title of up to four
 * lines. The lead shows when compact is true, at 16 sp in the default text colour.
 */
@Composable
fun ArticleTilesRow(
    compact: Boolean,
    list: List<ArticleTileUIData>,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (item in list) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onArticleTilesEvent(OpenArticleEvent(item)) },
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                val focalPoint = item.focusPoint
                val alignment = if (focalPoint != null) FocusPointAlignment(focalPoint) else Alignment.Center
                RemoteImage(
                    url = item.imagePath,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp),
                    alignment = alignment,
                    contentScale = ContentScale.Crop,
                )
                Text(
                    text = item.title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    style = TextStyle(
                        color = colorResource(2131099721),
                        fontSize = dimensionResource(2131165289).value.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                if (compact) {
                    Text(
                        text = item.lead,
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                    )
                }
            }
        }
    }
}

/**
 * Text-only tile: a top spacer, a title of up to four lines, and the lead when compact is true.
 * Click handling comes from the caller through modifier.
 */
@Composable
fun NewsItem(compact: Boolean, modifier: Modifier, newsItem: ArticleTileUIData) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = newsItem.title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = TextStyle(
                color = colorResource(2131099721),
                fontSize = dimensionResource(2131165289).value.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        if (compact) {
            Text(
                text = newsItem.lead,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4,
                style = TextStyle(
                    color = colorResource(2131099711),
                    fontSize = dimensionResource(2131165284).value.sp,
                ),
            )
        }
    }
}


/**
 * No-image row: NewsItem tiles side by side with equal weight. Each tile's modifier carries the
 * click that sends OpenArticleEvent.
 */
@Composable
fun ViewItems(
    compact: Boolean,
    viewItems: List<ArticleTileUIData>,
    onArticleTilesEvent: (ArticleTilesEvent?) -> Unit,
) {
    // IntrinsicSize.Min sets the row's height to the tallest child's minimum intrinsic height, so
    // the row is as tall as its longest item.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        viewItems.forEach { item ->
            NewsItem(
                compact = compact,
                modifier = Modifier
                    .weight(1f)
                    .clickable { onArticleTilesEvent(OpenArticleEvent(item)) },
                newsItem = item
            )
        }
    }
}
