/*
 * Desktop entry point. It sets the WebView2 data folder on Windows, initializes FileKit, shows a
 * Swing splash window, runs initKoin and notification setup, and then opens the Compose window.
 * Inside application{}, VLC native discovery runs on an IO dispatcher. Together with onSuccess, it
 * sets initialized, which switches the window from DownloadingScreen to App. On macOS the window
 * gets native fullscreen and resize listeners with delayed relayout, and App is hidden behind
 * white overlays while the window is unfocused or while capture or isMeetRunning is flagged. Other
 * systems use only the focus overlay.
 */
package com.midalio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.midalio.di.initKoin
import com.mmk.kmpnotifier.extensions.composeDesktopResourcesPath
import com.mmk.kmpnotifier.notification.NotifierManager
import com.mmk.kmpnotifier.notification.configuration.NotificationPlatformConfiguration
import com.selvario.common.desktop.ScreenshotManager
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.constant.isScreenCaptureDetectedObject
import com.selvario.status.di.provideIoDispatcher
import com.sun.jna.Native
import com.sun.jna.WString
import gurushikshya.composeapp.generated.resources.Res
import gurushikshya.composeapp.generated.resources.only_icon
import gurushikshya.composeapp.generated.resources.presentation_logo_vertical
import gurushikshya.composeapp.generated.resources.recording_block
import io.github.vinceglb.filekit.FileKit
import java.awt.BorderLayout
import java.awt.Image
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.WindowStateListener
import java.io.File
import javax.swing.ImageIcon
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JWindow
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import norderio.videoplayer.util.LocalWindowState
import org.jetbrains.compose.resources.painterResource
import uk.co.caprica.vlcj.factory.discovery.NativeDiscovery

/**
 * Builds a per-user data directory from os.name and user.home. The checks run in order, so any
 * os.name containing "win" gets the Windows form. Example: user.home /home/u on Linux gives
 * /home/u/.GuruShikshya.
 */
fun getUserDataPath(): String {
    val os = System.getProperty("os.name").lowercase()
    val userHome = System.getProperty("user.home")

    return when {
        os.contains("win") -> "$userHome\\AppData\\Local\\GuruShikshya"
        os.contains("mac") -> "$userHome/Library/Application Support/GuruShikshya"
        else -> "$userHome/.GuruShikshya"
    }
}

/**
 * Runs only on Windows. It creates <data path>/WebView2 and sets WEBVIEW2_USER_DATA_FOLDER for
 * this process, using JNA to call kernel32's SetEnvironmentVariableW. main calls it first, so the
 * variable is in place before any later startup code runs. A load or call failure is printed and
 * startup goes on.
 */
fun configureWebView2DataFolder() {
    if (!System.getProperty("os.name").lowercase().contains("win")) return
    // mkdirs returns false when the folder already exists. The result is ignored, so repeated
    // starts reuse the same folder.
    val folder = File(getUserDataPath(), "WebView2").apply { mkdirs() }
    runCatching {
        Native.load("kernel32", Kernel32Env::class.java)
            .SetEnvironmentVariableW(WString("WEBVIEW2_USER_DATA_FOLDER"), WString(folder.absolutePath))
    }.onFailure { e ->
        println("WebView2 data folder setup failed: $e")
    }
}

/**
 * Screen shown while initialized is false: a 200 dp logo, a spinner and a fixed message, separated
 * by 32 dp spacers.
 */
@Composable
fun DownloadingScreen(downloading: Float) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            val modifier = Modifier.width(200.dp)
            SImageView(
                painterResource(Res.drawable.presentation_logo_vertical),
                modifier = modifier,
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(32.dp))
            CircularProgressIndicator(modifier = Modifier.size(40.dp))
            Spacer(Modifier.height(32.dp))
            STextView(
                "Downloading required fonts for PDF.\nPlease be in stable Internet Connection"
            )
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Full-size warning that shows the detected environment name under the heading. It has no buttons
 * or other actions.
 */
@Composable
fun VMDetectedScreen(vm: String){
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = "Warning",
                modifier = Modifier.size(80.dp),
                tint = MaterialTheme.colorScheme.error
            )

            Spacer(Modifier.height(24.dp))

            STextView(
                "Virtual Machine Detected",
                style = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.error
            )

            Spacer(Modifier.height(8.dp))

            STextView(
                "Environment: $vm",
                style = MaterialTheme.typography.bodyLarge,
            )

            Spacer(Modifier.height(24.dp))

            STextView(
                "This application cannot run in a virtualized environment for security reasons. Please restart on physical hardware.",
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(32.dp))
        }
    }
}

fun main() {

    configureWebView2DataFolder()

    try {
            // FileKit.init takes the app id string. Any exception is ignored, so startup continues
            // without it.
            FileKit.init("gurushikshyasaralapps")
    } catch (_: Exception) {
    }

    // Created before the try, so the Window content below can hide and dispose it even when
    // building the splash threw.
    val splash = JWindow()

    try {
        val classLoader = Thread.currentThread().contextClassLoader
        // Looks up trinity.jpg through the context class loader. A null result means the resource
        // is missing, and the text fallback is used.
        val imageUrl = classLoader.getResource("trinity.jpg")

        if (imageUrl != null) {
            val originalIcon = ImageIcon(imageUrl)
            val image = originalIcon.image

            // Scale the logo to fit a 176 px box, keeping its aspect ratio
            val targetSize = 176
            val origW = originalIcon.iconWidth
            val origH = originalIcon.iconHeight
            
            val scaledW: Int
            val scaledH: Int
            
            // Worked example: 800x400 gives 176x88, and 300x600 gives 88x176. A square image takes
            // the else branch and gives 176x176. Integer division truncates. A 0x0 image divides
            // by zero in the else branch; the catch at the end swallows that and no splash is
            // shown.
            if (origW > origH) {
                scaledW = targetSize
                scaledH = (targetSize * origH) / origW
            } else {
                scaledW = (targetSize * origW) / origH
                scaledH = targetSize
            }
            
            val scaledImage = image.getScaledInstance(scaledW, scaledH, Image.SCALE_SMOOTH)
            val icon = ImageIcon(scaledImage)
            
            // White panel with a 40 px border around the centered logo
            val panel = JPanel(BorderLayout())
            panel.background = java.awt.Color.WHITE
            // A 176 px logo plus 40 px on each side gives exactly the 256 px window set below.
            panel.border = javax.swing.BorderFactory.createEmptyBorder(40, 40, 40, 40)
            
            val label = JLabel("", icon, SwingConstants.CENTER)
            panel.add(label, BorderLayout.CENTER)
            
            splash.contentPane.add(panel)
            splash.setSize(256, 256)
            splash.setLocationRelativeTo(null) // Center on screen
            splash.isVisible = true
        } else {
            // Fallback: Show text if image not found
            val panel = JPanel(BorderLayout())
            panel.background = java.awt.Color.WHITE
            panel.border = javax.swing.BorderFactory.createEmptyBorder(40, 40, 40, 40)
            
            val label = JLabel("GuruShikshya", SwingConstants.CENTER)
            panel.add(label, BorderLayout.CENTER)
            
            splash.contentPane.add(panel)
            splash.setSize(400, 150)
            splash.setLocationRelativeTo(null)
            splash.isVisible = true
        }
    } catch (_: Exception) {}

    try {
        // Failures here are rethrown, so main ends before any window opens.
        initKoin()
        // The notification icon path is the Compose desktop resources directory, plus the platform
        // separator, plus ic_notification.png.
        NotifierManager.initialize(
            configuration = NotificationPlatformConfiguration.Desktop(
                true,
                notificationIconPath = "${composeDesktopResourcesPath()}${File.separator}ic_notification.png"
            )
        )
    } catch (e: Exception) {
        throw e
    }

    try {
        // Composes until exitApplication is called from the window's close request. vlcReady and
        // isVM live here, outside Window, so the window content reads them as shared state.
        application {
            var vlcReady by remember { mutableStateOf(false) }
            // first is the detection flag; second is the environment name passed to
            // VMDetectedScreen.
            var isVM by remember { mutableStateOf(Pair(false, "")) }

            LaunchedEffect(Unit) {
                // Until native VLC libraries are found, initialized stays false and the
                // downloading screen stays up. If discovery returns false, it never leaves that
                // screen. The search runs off the UI thread, so that screen can show meanwhile.
                vlcReady = withContext(provideIoDispatcher()) { NativeDiscovery().discover() }
            }

            // Starts at 800x700 dp. The same state is provided through LocalWindowState and read
            // back as the Window's state, so content that reads LocalWindowState sees this
            // window's size and placement.
            val windowState = rememberWindowState(width = 800.dp, height = 700.dp)

            CompositionLocalProvider(LocalWindowState provides windowState) {
                // Key events reach OpenFileExplorerKeyFilter first; Ctrl+L is consumed there.
                Window(
                    onCloseRequest = ::exitApplication,
                    state = LocalWindowState.current,
                    title = "GuruShikshya ( Version: 1.0.4 )",
                    icon = painterResource(Res.drawable.only_icon),
                    focusable = true,
                    alwaysOnTop = false,
                    onKeyEvent = OpenFileExplorerKeyFilter,
                ) {
                    // The splash closes as soon as the main window's content composes. These two
                    // calls repeat on every later recomposition.
                    splash.isVisible = false
                    splash.dispose()

                    val window: ComposeWindow = this.window

                    // On macOS allow native fullscreen and re-layout the window whenever it is resized or changes state
                    DisposableEffect(window) {
                        // Non-Mac systems register nothing, so their dispose has nothing to undo.
                        if (getOSName() != OSName.Mac) {
                            return@DisposableEffect onDispose { }
                        }

                        // Client property read by macOS AWT to let this window enter native
                        // fullscreen.
                        window.rootPane.putClientProperty("apple.awt.fullscreenable", true)

                        // Every Swing Timer started by relayoutDelayed is added here so onDispose
                        // can stop any still pending. Each window state change adds four.
                        val timers = mutableListOf<javax.swing.Timer>()

                        // Re-layout now and again a few times shortly after, once the new bounds have settled
                        fun relayoutDelayed(timers: MutableList<javax.swing.Timer>) {
                            SwingUtilities.invokeLater { relayout(window) }
                            // Each timer fires once, at 100, 300, 700 and 1200 ms after the state
                            // change. Swing Timers run their action on the event dispatch thread,
                            // as invokeLater does.
                            listOf(100, 300, 700, 1200).forEach { delay ->
                                javax.swing.Timer(delay) { relayout(window) }.apply {
                                    isRepeats = false
                                    timers.add(this)
                                    start()
                                }
                            }
                        }

                        // Resize and show events call relayout directly, since AWT delivers them
                        // on the event dispatch thread.
                        val componentListener = object : ComponentAdapter() {
                            override fun componentResized(e: ComponentEvent?) { relayout(window) }
                            override fun componentShown(e: ComponentEvent?) { relayout(window) }
                        }

                        // Window state changes such as maximize or iconify use the staggered
                        // version rather than a single immediate relayout.
                        val stateListener = WindowStateListener { relayoutDelayed(timers) }

                        window.addComponentListener(componentListener)
                        window.addWindowStateListener(stateListener)

                        // Removes both listeners and stops each recorded timer. A stop failure is
                        // ignored so the remaining timers are still stopped.
                        onDispose {
                            window.removeComponentListener(componentListener)
                            window.removeWindowStateListener(stateListener)
                            timers.forEach { t -> try { t.stop() } catch (_: Exception) {} }
                        }
                    }

                    // launchIn starts the size collector as a child of this effect and returns at
                    // once. It must come before collectWindowPlacement, which suspends for as long
                    // as the effect lives. Both stop when windowState changes or the window leaves
                    // composition.
                    LaunchedEffect(windowState) {
                        snapshotFlow { windowState.size }
                            .onEach {
                                window.contentPane.revalidate()
                                window.repaint()
                            }
                            .launchIn(this)
                        collectWindowPlacement(windowState, window)
                    }

                    // These states are remembered inside the Window content, so they start over if
                    // this content leaves composition. onSuccess alone uses rememberSaveable.
                    var restartRequired by remember { mutableStateOf(false) }
                    var downloading by remember { mutableStateOf(0f) }
                    var initialized by remember { mutableStateOf(false) }
                    var failedMsg by remember { mutableStateOf("") }
                    var rootPath by remember { mutableStateOf("") }
                    var onSuccess by rememberSaveable { mutableStateOf(false) }
                    var isFocused by remember { mutableStateOf(true) }
                    // Pair of (software name, detected flag). It is kept as a State object because
                    // pollScreenCaptureState reads it; the delegated var below serves the UI.
                    val screenCaptureState = remember { mutableStateOf(Pair("", false)) }
                    var isScreenCaptureDetected by screenCaptureState
                    var isMeetRunning by remember { mutableStateOf(false) }

                    // Runs once per window instance: brings the window forward, asks for focus,
                    // then applies screenshot protection, whose errors are swallowed.
                    LaunchedEffect(window) {
                        window.toFront()
                        window.requestFocus()
                        applyScreenshotProtection(window)
                    }

                    // snapshotFlow emits the current pair first and then on each change. Only
                    // pairs with the flag set are printed.
                    LaunchedEffect(Unit) {
                        snapshotFlow { isScreenCaptureDetected }
                            .collect { (software, detected) ->
                                if (detected) println("Screen capture software detected: $software")
                            }
                    }

                    // On macOS this loop keeps running while the effect is active; on other
                    // systems it returns at once.
                    LaunchedEffect(Unit) {
                        pollScreenCaptureState(screenCaptureState)
                    }

                    // onSuccess starts false, so this sets it true on the first composition.
                    LaunchedEffect(Unit) {
                        if (!onSuccess) {
                            onSuccess = true
                        }
                    }

                    // Re-runs whenever either key changes. This is the only write to initialized,
                    // and it only sets true, so once both flags hold the downloading screen does
                    // not return.
                    LaunchedEffect(onSuccess, vlcReady) {
                        if (onSuccess && vlcReady) {
                            initialized = true
                        }
                    }

                    // Screens in priority order: the restartRequired message, then, once
                    // initialized, the VM warning or App, otherwise DownloadingScreen.
                    if (restartRequired) {
                        STextView(
                            text = "Something went Wrong. Please check internet connection and restart.",
                        )
                    } else if (initialized) {
                        if (isVM.first) {
                            VMDetectedScreen(isVM.second)
                        } else {
                        // Mac path: App stays composed but drops to alpha 0 whenever focus is
                        // lost, capture is flagged or isMeetRunning is true, so its state is kept
                        // while the overlays below show. Example: focused with capture flagged
                        // gives alpha 0 plus the capture overlay.
                        if (getOSName() == OSName.Mac) {
                             Box(
                                 modifier = Modifier.fillMaxSize().alpha(if(isFocused && isScreenCaptureDetected.second.not() && isMeetRunning.not()) 1f else 0f),
                                 contentAlignment = Alignment.TopStart
                             ) {
                                 App()
                             }

                             // Focus overlay: a white full-size box with a red message.
                             if (!isFocused) {
                                 Box(
                                     modifier = Modifier
                                         .fillMaxSize()
                                         .sClickable { }
                                         .background(Color.White),
                                     contentAlignment = Alignment.Center
                                 ) {
                                     STextView(
                                        text = "\uD83D\uDD12Click me to focus",
                                        modifier = Modifier.padding(24.dp),
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = Color.Red
                                     )
                                 }
                             }

                             // Shown whenever either flag holds. The message takes the software
                             // name from the pair's first value.
                             if (isScreenCaptureDetected.second || isMeetRunning) {
                                 Box(
                                     modifier = Modifier
                                         .fillMaxSize()
                                         .sClickable { }
                                         .background(Color.White),
                                     contentAlignment = Alignment.Center
                                 ) {
                                     Column(
                                         Modifier.padding(24.dp),
                                         verticalArrangement = Arrangement.Center,
                                         horizontalAlignment = Alignment.Start
                                     ) {
                                         SImageView(
                                             painterResource(Res.drawable.recording_block),
                                             modifier = Modifier
                                                 .fillMaxWidth()
                                                 .size(200.dp),
                                             contentScale = ContentScale.Fit
                                         )
                                         STextView(
                                            text = "Close '${isScreenCaptureDetected.first}' software that allows screen capturing",
                                            style = MaterialTheme.typography.bodyLarge,
                                            color = Color.Red
                                         )
                                     }
                                 }
                             }
                        } else {
                            // Other systems hide App only on focus loss; the capture pair and
                            // isMeetRunning are not checked here.
                            Box(
                                modifier = Modifier.fillMaxSize().alpha(if(isFocused) 1f else 0f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                App()
                            }

                            if (!isFocused) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .sClickable { }
                                        .background(Color.White),
                                    contentAlignment = Alignment.Center
                                ) {
                                    STextView(
                                        text = "\uD83D\uDD12Click me to focus",
                                        modifier = Modifier.padding(24.dp),
                                        style = MaterialTheme.typography.bodyLarge,
                                        color = Color.Red
                                    )
                                }
                            }
                        }
                       }
                    } else {
                        // Also covers the wait for VLC discovery, since initialized stays false
                        // until vlcReady is true.
                        DownloadingScreen(downloading)
                    }

                    DisposableEffect(Unit) {
                        onDispose { }
                    }
                }
            }
        }
    } catch (e: Exception) {
        throw e

    }

}

// Re-lays out and repaints the window; main() calls it on macOS resizes and state changes.
internal fun relayout(window: ComposeWindow) {
    // Marks the content pane's layout invalid before validating the whole window, so validate()
    // recomputes that layout. Both the pane and the window are then repainted.
    window.contentPane.revalidate()
    window.contentPane.repaint()
    window.validate()
    window.repaint()
}

/**
 * Each change of windowState.placement, such as floating, maximized or fullscreen, waits 150 ms
 * and then revalidates and repaints the content pane. collect handles one value at a time, so a
 * later change waits for this delay to finish. The function does not return while collecting.
 */
private suspend fun collectWindowPlacement(
    windowState: WindowState,
    window: ComposeWindow,
) {
    snapshotFlow { windowState.placement }
        .collect {
            delay(150)
            window.contentPane.revalidate()
            window.contentPane.repaint()
        }
}

/**
 * Exceptions from ScreenshotManager are swallowed, so the window still opens if applying
 * protection throws.
 */
private fun applyScreenshotProtection(window: ComposeWindow) {
    try {
        ScreenshotManager.applyProtection(
            window,
        )
    } catch (e: Exception) {
    }
}

/**
 * On macOS only, copies the detected flag into isScreenCaptureDetectedObject once a second; a null
 * pair counts as false. When the effect is cancelled, delay throws CancellationException, the
 * catch swallows it, and the function returns.
 */
private suspend fun pollScreenCaptureState(
    isScreenCaptureDetected: State<Pair<String, Boolean>?>,
) {
    try {
        if (getOSName() != OSName.Mac) return

        while (true) {
            isScreenCaptureDetectedObject.value = isScreenCaptureDetected.value?.second ?: false
            delay(1000)
        }
    } catch (e: Exception) {
    }
}

/**
 * Sets the flag to true inside the context from provideIoDispatcher, and returns after that write.
 */
private suspend fun loadOnSuccess(onSuccess: MutableState<Boolean>) {
    withContext(provideIoDispatcher()) {
        onSuccess.value = true
    }
}

/**
 * Same rule as the keyed effect in main: initialized becomes true only when both flags are true,
 * and it is never set back to false here.
 */
private fun markInitializedWhenReady(
    onSuccess: MutableState<Boolean>,
    vlcReady: MutableState<Boolean>,
    initialized: MutableState<Boolean>,
) {
    if (onSuccess.value && vlcReady.value) {
        initialized.value = true
    }
}
