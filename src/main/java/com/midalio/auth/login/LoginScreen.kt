/*
 * Renders an account-creation screen driven by a NumberCheckViewModel. Typed names and numbers,
 * the register tap and the Login link go into the view model, mostly as LoginEvent values through
 * onEvent. The view model's common UI state controls the button spinner and an error dialog. Its
 * response event stream decides navigation: NavigateUp opens OTP entry with the entered phone and
 * name, and NavigateUpDirect goes home. A private composable can also draw the view model's QR
 * string as a styled QR code, or a spinner while loading.
 */
package com.midalio.auth.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.button.SButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.edittext.SEditText
import com.selvario.components.image.SImageView
import com.selvario.components.text.STextView
import com.selvario.models.ErrorData
import gurushikshya.composeapp.generated.resources.Res
import gurushikshya.composeapp.generated.resources.compose_multiplatform
import gurushikshya.composeapp.generated.resources.icon_teacher
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import org.koin.compose.viewmodel.koinViewModel
import qrgenerator.qrkitpainter.PatternType
import qrgenerator.qrkitpainter.QrBallType
import qrgenerator.qrkitpainter.QrFrameType
import qrgenerator.qrkitpainter.QrKitBrush
import qrgenerator.qrkitpainter.QrKitColors
import qrgenerator.qrkitpainter.QrKitShapes
import qrgenerator.qrkitpainter.QrPixelType
import qrgenerator.qrkitpainter.customBrush
import qrgenerator.qrkitpainter.getSelectedFrameShape
import qrgenerator.qrkitpainter.getSelectedPattern
import qrgenerator.qrkitpainter.getSelectedPixel
import qrgenerator.qrkitpainter.getSelectedQrBall
import qrgenerator.qrkitpainter.rememberQrKitPainter

/**
 * Navigation is left to the caller through the lambdas, and every default does nothing, so the
 * preview can call it with no arguments; the view model comes from Koin unless one is passed in.
 */
@Composable
fun LoginScreen(
    goOTPScreen: (String, String) -> Unit = { phoneNumber, fullName ->
    },
    goHomeScreen: () -> Unit = {},
    goLoginOnlyScreen: (String) -> Unit = {},
    goTeacherScreen: () -> Unit = {},
    viewModel: NumberCheckViewModel = koinViewModel()
) {
    // Lifecycle-aware collection, so state changes are only gathered while the owner is at least
    // started; isLoading feeds the register button and error feeds the dialog below.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    // Starts as null until the first event arrives, which is why the effect below guards with a
    // safe call.
    val responseEvent by viewModel.responseEvent.collectAsStateWithLifecycle(null)

    //behaviors
    LaunchedEffect(responseEvent) {

        // The effect restarts only when responseEvent changes by equality, so emitting an event
        // equal to the previous one does not navigate a second time.
        responseEvent?.let {
            when (it) {
                is CommonNavigationEvent.NavigateUp -> {
                    // Name and phone are read from the view model when the event arrives, not when
                    // registration was requested.
                    goOTPScreen.invoke(
                        viewModel.phoneNumber,
                        viewModel.fullName
                    )
                }

                is CommonNavigationEvent.NavigateUpDirect -> {
                    // Any other CommonNavigationEvent subtype falls through to the empty else
                    // branch and is ignored.
                    goHomeScreen.invoke()
                }

                else -> {}
            }
        }
    }

    //error
    commonUiState.error?.let { error ->
        ErrorDialog(errorData = ErrorData(error), onRetry = {
            viewModel.clearError()
        })
    }

    // Every section is its own item, so the form scrolls as one list; imePadding keeps the fields
    // above the soft keyboard and systemBarsPadding keeps content clear of status and navigation
    // bars.
    LazyColumn(
        modifier = Modifier.fillMaxSize()
            .padding(horizontal = 16.dp)
            .imePadding()
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        item {
            Spacer(Modifier.height(16.dp))
        }
        item {
            Row {
                Icon(
                    painter = painterResource(Res.drawable.compose_multiplatform),
                    contentDescription = null
                )
                STextView("LexGPT")
            }
        }
        item {
            Spacer(Modifier.height(32.dp))
        }
        item {
            Column {

                STextView(
                    "Create Account",
                    style = MaterialTheme.typography.headlineSmall
                )

            }
        }
        // Together with the next spacer this leaves an 80dp gap (64 + 16) between the heading and
        // the first field.
        item {
            Spacer(Modifier.height(64.dp))
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
        // The field shows viewModel.fullName and sends each edit back as UpdateFullName, so what
        // is shown is whatever the view model holds after handling the event.
        item {
            SEditText(value = viewModel.fullName,
                hint = "Full name",
                onValueChange = {
                    viewModel.onEvent(LoginEvent.UpdateFullName(it))
                }
            )
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
        // Same round trip for the phone number; KeyboardType.Number only picks the on-screen
        // keyboard and does not filter pasted text.
        item {
            SEditText(value = viewModel.phoneNumber,
                hint = "Phone Number",
                onValueChange = {
                    viewModel.onEvent(LoginEvent.UpdatePhoneNumber(it))
                },
                keyboardType = KeyboardType.Number,
                leadingIcon = {
                    STextView("(+977)", modifier = Modifier.padding(horizontal = 8.dp))
                },
                prefix = "(+977)"
            )
        }
        item {
            Spacer(Modifier.height(32.dp))
        }
        item {
            SButton(
                text = "Create Account",
                isLoading = commonUiState.isLoading
            ) {
                // The button receives isLoading, so while a request runs the shared state drives
                // its loading look.
                viewModel.onEvent(LoginEvent.HitRegister)
            }
        }
        item {
            Spacer(Modifier.height(24.dp))
        }
        item {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                STextView(
                    "Already have an account?",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onBackground,
                )
                Text(
                    "Login",
                    modifier = Modifier.clickable {
                        // Clickable is applied before padding, so the 6dp padding is part of the
                        // touch target; the phone number typed so far is handed to the login-only
                        // screen.
                        goLoginOnlyScreen.invoke(viewModel.phoneNumber)
                    }
                        .padding(6.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        // Three stacked spacers give a 112dp gap (64 + 32 + 16) above the teacher button.
        item {
            Spacer(Modifier.height(64.dp))
        }
        item {
            Spacer(Modifier.height(32.dp))
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
        // IntrinsicSize.Max makes the outer box as wide as the content row needs, so the back
        // layer's fillMaxWidth matches the white row's width. With a 60dp box and two 56dp layers,
        // the back layer aligned to the bottom shows as a 4dp solid band under the row aligned to
        // the top (60 − 56 = 4).
        item {
            Box(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .height(60.dp)
            ) {
                // Layer 1: The Solid Shadow
                Box(
                    modifier = Modifier
                        .fillMaxWidth() // Match button width
                        .height(56.dp)
                        .align(Alignment.BottomCenter)
                        .clip(RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.secondary)
                )

                // Remembered so the same interaction source survives recomposition and ripple
                // state is not lost.
                val interactionSource = remember { MutableInteractionSource() }
                val indication = ripple()
                // Modifier order matters: shadow before clip keeps the shadow outside the rounded
                // shape, clip before background rounds the white fill, and clickable before
                // padding makes the whole pill tappable.
                Row(
                    modifier = Modifier
                        .height(56.dp)
                        .align(Alignment.TopCenter)
                        .shadow(
                            elevation = 3.dp,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = indication,
                            onClick = {
                                goTeacherScreen.invoke()
                            }
                        )
                        .padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Logo on the Left
                    val icon = Res.drawable.icon_teacher
                    // A fixed tint recolours the drawable to a single colour whatever the theme
                    // is.
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = null,
                        tint = Color(0xFF0D2C4A),
                        modifier = Modifier.size(24.dp),
                    )

                    Spacer(modifier = Modifier.width(12.dp))

                    Text(
                        text = "I would like to Teach",
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                    )

                }
            }
        }
        item {
            Spacer(Modifier.height(32.dp))
        }
    }

}

/**
 * Reads State through .value, so it recomposes whenever the passed state changes; as an extension
 * on LazyItemScope it can only be called from inside a lazy list item.
 */
@Composable
private fun LazyItemScope.QrCodeItem(
    commonUiState: State<CommonUiState>,
    viewModel: NumberCheckViewModel
) {
    Column(

    ) {
        // While loading, only a 40dp spinner shows and the QR code is not built.
        if (commonUiState.value.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(40.dp)
            )
        } else {
            // When qrData is null nothing is drawn inside the column.
            viewModel.qrData?.let { qrString ->

                val painter = rememberQrKitPainter(qrString) {
                    // Square pattern with round-corner pixels; the eyes and their frames use a
                    // corner value of 12F.
                    shapes = QrKitShapes(
                        getSelectedPattern(PatternType.SquarePattern),
                        getSelectedPixel(QrPixelType.RoundCornerPixel()),
                        ballShape = getSelectedQrBall(QrBallType.RoundCornersQrBall(12F)),
                        frameShape = getSelectedFrameShape(QrFrameType.RoundCornersFrame(12F)),
                    )
                    colors = QrKitColors(
                        darkBrush = QrKitBrush.customBrush {
                            // The lambda's float is used for both coordinates, so the gradient
                            // runs diagonally from the default start to (it, it); both stops are
                            // the same colour, so the dark modules come out as one flat colour.
                            Brush.linearGradient(
                                *arrayOf(0f to Color(0xFF000000), 1f to Color(0xFF000000)),
                                end = Offset(it, it)
                            )
                        }
                    )
                }

                // The painter is drawn at a fixed 300dp square.
                SImageView(
                    painter = painter, modifier = Modifier.size(300.dp)
                )
            }
        }

    }
}

/**
 * Calls LoginScreen with every default, so it asks Koin for the view model as well.
 */
@Preview
@Composable
fun LoginScreenPreview() {
    LoginScreen()
}
