/*
 * Embeds a sheet page, addressed as the domain plus an id, beside or beneath a question's content.
 * ExcelSheetHandler settles the id first: it keeps a non-blank existing id, or generates a
 * 13-character random one and reports it once through onAnswerUpdated. It then resets the
 * ExcelTiming stamps, builds the URL and branches on isDesktop(). On desktop, a pane measures its
 * own top in the window to size itself to the remaining height, and lets the question content open
 * an image zoom overlay; on mobile, a button opens a fullscreen dialog that passes the URL to
 * SheetWebView. VerticalResizeDivider stands alone: it draws a drag handle and forwards horizontal
 * drag deltas to its caller.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import norderio.videoplayer.util.isDesktop
import norderio.videoplayer.youtube.DesktopYoutubeComposable
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Holds 62 symbols; generateRandom indexes it with a byte value modulo this length.
 */
private const val CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

@OptIn(ExperimentalUuidApi::class)
private fun generateRandom(): String = buildString {
    // Each UUID gives 16 bytes; skipping two leaves at most 14 candidates, and some may be
    // rejected, so another UUID is drawn until 13 symbols are collected.
    while (length < 13) {
        // Uuid.random() draws from the platform's cryptographically secure generator;
        // bytes 6 and 8 carry fixed version/variant bits and are skipped.
        Uuid.random().toByteArray().forEachIndexed { i, b ->
            val v = b.toInt() and 0xFF
            // Values 0..247 are exactly 4 × 62, so each symbol is hit by four byte values;
            // accepting 248..255 would favour the first eight symbols. The length check stops the
            // 14th usable byte from being appended.
            if (i != 6 && i != 8 && v < 248 && length < 13) append(CHARSET[v % CHARSET.length])
        }
    }
}

/**
 * Excel sheet handler.
 *
 * When no sheet id exists yet, a random one is generated and reported through [onAnswerUpdated].
 * - **Desktop** → split pane (question content beside the sheet, or above it when narrow)
 * - **Mobile**  → launcher button that opens the sheet in a fullscreen dialog
 *
 * @param questionContent Optional composable slot rendered above the launcher on mobile,
 *   or in the question pane on desktop.
 */
@Composable
fun ExcelSheetHandler(
    domain: String,
    existingSheetId: String?,
    onAnswerUpdated: (String) -> Unit,
    questionContent: (@Composable ((String) -> Unit) -> Unit)? = null,
    desktopBottomReserve: Dp = 96.dp,
    desktopSplitThreshold: Dp = 700.dp,
) {
    // Keyed on existingSheetId, so a new id is generated only when that key changes and is null or
    // blank. If the caller passes the reported id back, the key becomes that same id and the value
    // stays stable.
    val id = remember(existingSheetId) {
        if (existingSheetId.isNullOrBlank()) generateRandom() else existingSheetId
    }

    // The remember block is used only for its side effect. It runs once per id, during
    // composition, before the effect below reports anything.
    remember(id) {
        ExcelTiming.reset()
        ExcelTiming.stamp("composition start")
    }

    // Reports the id only when it was generated here, so an id supplied by the caller is never
    // echoed back. It runs again only when id changes.
    LaunchedEffect(id) {
        if (existingSheetId.isNullOrBlank()) {
            onAnswerUpdated(id)
        }
    }

    // Plain concatenation with no slash handling: domain "d" and id "k" give "d/k".
    val url = "$domain/$id"

    if (isDesktop()) {
        ExcelDesktopSplit(
            questionContent = questionContent,
            url = url,
            desktopBottomReserve = desktopBottomReserve,
            desktopSplitThreshold = desktopSplitThreshold,
        )
    } else {
        MobileExcelSheet(
            questionContent = questionContent,
            url = url,
        )
    }
}

// ─── Desktop ────────────────────────────────────────────────────────────────

@Composable
private fun ExcelDesktopSplit(
    questionContent: (@Composable ((String) -> Unit) -> Unit)?,
    url: String,
    desktopBottomReserve: Dp,
    desktopSplitThreshold: Dp,
) {
    // The value -1 means the pane has not been positioned yet; real window coordinates replace it
    // after the first layout.
    var topInWindowPx by remember { mutableFloatStateOf(-1f) }
    val density = LocalDensity.current
    // Converts the window's pixel height to dp so it can be subtracted from other dp values.
    val windowHeightDp = with(density) { LocalWindowInfo.current.containerSize.height.toDp() }
    // One zoom state serves both layouts, so an open image stays open when the pane switches
    // between stacked and side by side.
    var zoomedImage by remember { mutableStateOf<String?>(null) }

    // Until the pane has been positioned, fall back to a fixed estimate.
    val sheetHeight = if (topInWindowPx < 0f) {
        (windowHeightDp - 240.dp).coerceAtLeast(300.dp)
    } else {
        // Example: a 900dp window with the pane's top at 200dp and the default 96dp reserve gives
        // 604dp. Before measurement, the fallback gives 900 − 240 = 660dp.
        val topDp = with(density) { topInWindowPx.toDp() }
        (windowHeightDp - topDp - desktopBottomReserve).coerceAtLeast(0.dp)
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(sheetHeight)
            .onGloballyPositioned { coords ->
                val topY = coords.positionInWindow().y
                // The height depends on this top position, so each write triggers a recomposition.
                // Ignoring changes of half a pixel or less keeps sub-pixel jitter from re-sizing
                // the pane repeatedly.
                if (abs(topY - topInWindowPx) > 0.5f) topInWindowPx = topY
            }
    ) {
        // Example: a 650dp-wide pane under the 700dp default stacks vertically; a 900dp-wide pane
        // splits side by side.
        val stacked = maxWidth < desktopSplitThreshold
        if (stacked) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Weights of 1 and 1.5 give the question 40% of the height and the sheet 60%, the
                // same ratio as the 0.4 and 0.6 widths in the row layout.
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                        // The question content receives a callback that stores the clicked image
                        // URL; setting it shows the overlay below.
                        questionContent?.invoke { imageUrl -> zoomedImage = imageUrl }
                    }
                    // The overlay is placed after the scroller in the same Box, so it covers only
                    // the question pane. Its dismiss action clears the state.
                    zoomedImage?.let {
                        ZoomableImageOverlay(it, { zoomedImage = null })
                    }
                }
                Box(
                    modifier = Modifier
                        .weight(1.5f)
                        .fillMaxWidth()
                        .background(Color.White)
                ) {
                    // The sheet URL is passed as videoId, with isSheet set to true.
                    DesktopYoutubeComposable(
                        videoId = url,
                        modifier = Modifier.fillMaxSize(),
                        isSheet = true,
                    )
                }
            }
        } else {
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top,
            ) {
                // The 8dp end padding separates the question pane from the sheet pane.
                Box(modifier = Modifier.weight(0.4f).fillMaxHeight().padding(end = 8.dp)) {
                    Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                        questionContent?.invoke { imageUrl -> zoomedImage = imageUrl }
                    }
                    zoomedImage?.let {
                        ZoomableImageOverlay(it, { zoomedImage = null })
                    }
                }
                Box(modifier = Modifier.weight(0.6f).fillMaxHeight().background(Color.White)) {
                    DesktopYoutubeComposable(
                        videoId = url,
                        modifier = Modifier.fillMaxSize(),
                        isSheet = true,
                    )
                }
            }
        }
    }
}

// ─── Mobile ─────────────────────────────────────────────────────────────────

@Composable
private fun MobileExcelSheet(
    questionContent: (@Composable ((String) -> Unit) -> Unit)?,
    url: String,
) {
    var showDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Question content above
        Box(modifier = Modifier.padding(16.dp)) {
            // On mobile the image callback does nothing, so zoom requests from the question
            // content are ignored.
            questionContent?.invoke { }
        }

        Button(
            onClick = { showDialog = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = Color.White,
            ),
        ) {
            Text("Open Excel Sheet")
        }
    }

    if (showDialog) {
        // Back press and the close button dismiss the dialog; outside taps do not. Turning off the
        // platform default width lets the Surface fill the screen.
        Dialog(
            onDismissRequest = { showDialog = false },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
        ) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // statusBarsPadding keeps the toolbar below the status bar inside the
                    // fullscreen dialog.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .statusBarsPadding(),
                        color = MaterialTheme.colorScheme.primary,
                        tonalElevation = 4.dp,
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            Text(
                                text = "Excel Sheet",
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 8.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = Color.White,
                                    fontWeight = FontWeight.SemiBold,
                                ),
                            )
                            IconButton(onClick = { showDialog = false }) {
                                Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
                            }
                        }
                    }
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Composed only while showDialog is true, so closing the dialog removes
                        // the web view from composition, and reopening composes it again.
                        ExcelSheetWebViewContent(url = url)
                    }
                }
            }
        }
    }
}

/**
 * Wraps SheetWebView and records a timing stamp when the view is created and when the page loads.
 * The loaded stamp is recorded before the optional onPageLoaded callback, which the mobile dialog
 * leaves at its no-op default.
 */
@Composable
private fun ExcelSheetWebViewContent(url: String, onPageLoaded: () -> Unit = {}) {
    SheetWebView(
        url,
        Modifier
            .fillMaxSize()
            .background(Color.White),
        { ExcelTiming.stamp("webview created/composed") },
        {
            ExcelTiming.stamp("page loaded")
            onPageLoaded()
        },
    )
}

// ─── Resize Divider ─────────────────────────────────────────────────────────

@Composable
fun VerticalResizeDivider(
    isDragging: Boolean,
    dragOffsetPx: Float = 0f,
    onDragStart: () -> Unit,
    onDrag: (dragAmount: Float) -> Unit,
    onDragEnd: () -> Unit,
) {
    // The 16dp strip is the touch target. Drag amounts are in pixels, and a cancelled drag calls
    // onDragEnd, so the caller's dragging state is cleared either way.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(16.dp)
            .pointerInput(Unit) {
                detectHorizontalDragGestures(
                    onDragStart = { onDragStart() },
                    onDragEnd = { onDragEnd() },
                    onDragCancel = { onDragEnd() },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        onDrag(dragAmount)
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // The handle is drawn solid while dragging and at 20% alpha otherwise.
        val dividerColor = if (isDragging) Color(0xFF1976D2) else Color(0xFF1B243B).copy(alpha = 0.2f)
        Box(
            modifier = Modifier
                .width(4.dp)
                .height(40.dp)
                .offset { IntOffset(dragOffsetPx.roundToInt(), 0) }
                .background(dividerColor, RoundedCornerShape(2.dp)),
        )
    }
}
