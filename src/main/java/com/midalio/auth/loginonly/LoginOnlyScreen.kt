/*
 * Builds the phone-and-password login screen as one scrolling column whose content comes from a
 * NumberCheckViewModel. Text edits and the Login tap are sent to the view model as LoginEvent
 * values through onEvent. The screen reads back two streams: commonUiState, which drives the error
 * dialog and the button's loading state, and responseEvent, whose NavigateUpDirect value triggers
 * the home-screen callback. The other exits (back, forgot password, teacher) call the navigation
 * lambdas passed in and never go through the view model.
 */
package com.midalio.auth.loginonly

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.button.STextButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.edittext.SEditText
import com.selvario.components.text.STextView
import com.selvario.models.ErrorData
import gurushikshya.composeapp.generated.resources.Res
import gurushikshya.composeapp.generated.resources.ic_login_background
import gurushikshya.composeapp.generated.resources.icon_teacher
import gurushikshya.composeapp.generated.resources.login_welcome
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Each navigation parameter defaults to an empty lambda, so a caller that omits one gets a control
 * that does nothing when tapped; the view model is resolved through Koin unless one is passed in.
 */
@Composable
fun LoginWithPasswordScreen(
    goBack: () -> Unit = {},
    goHomeScreen: () -> Unit = {},
    goForgotPasswordScreen: () -> Unit = {},
    goTeacherScreen: () -> Unit = {},
    viewModel: NumberCheckViewModel = koinViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so updates emitted in that time
    // reach the screen only as the latest value once it resumes.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    // responseEvent is a flow with no current value, so null stands for "no event yet" until the
    // first emission arrives.
    val navigationEvent by viewModel.responseEvent.collectAsStateWithLifecycle(initialValue = null)

    // The effect restarts only when navigationEvent changes, so an emission equal to the previous
    // one does not run the block again.
    LaunchedEffect(navigationEvent) {
        navigationEvent?.let {
            // Only NavigateUpDirect is acted on here; any other CommonNavigationEvent falls into
            // the empty branch and is ignored.
            when (it) {
                is CommonNavigationEvent.NavigateUpDirect -> {
                    goHomeScreen()
                }
                else -> {

                }
            }

        }
    }

    // The dialog is composed only while commonUiState.error is non-null; the lambda passed to it
    // calls viewModel.clearError().
    commonUiState.error?.let { error ->
        ErrorDialog(
            errorData = ErrorData(
                message = error
            ),
            { viewModel.clearError() }
        )
    }

    // imePadding and systemBarsPadding add insets for the keyboard and system bars, so the lower
    // fields can still be scrolled into view while typing.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .imePadding()
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item { Spacer(modifier = Modifier.height(16.dp)) }
        item { Image(painterResource(Res.drawable.ic_login_background), "") }
        item { Spacer(modifier = Modifier.height(16.dp)) }
        item { STextView(text = stringResource(Res.string.login_welcome)) }
        item { Spacer(modifier = Modifier.height(4.dp)) }

        // Together with the 4dp spacer above, this leaves 20dp between the welcome text and the
        // phone field.
        item { Spacer(modifier = Modifier.height(16.dp)) }
        item {
            // The field shows viewModel.phoneNumber and sends every edit as UpdatePhoneNumber, so
            // the text shown changes only when the view model updates that value.
            SEditText(
                hint = "Phone Number",
                value = viewModel.phoneNumber,
                keyboardType = KeyboardType.Number,
                onValueChange = {
                    viewModel.onEvent(LoginEvent.UpdatePhoneNumber(it))
                },
                suffix = { _, valueProvider ->
                    STextView(
                        text = "(+977)",
                        style = MaterialTheme.typography.titleMedium
                    )
                    VerticalDivider(
                        modifier = Modifier.padding(horizontal = 6.dp).height(20.dp),
                        color = MaterialTheme.colorScheme.secondary
                    )
                },
                suffixText = "(+977)",
            )
        }

        item { Spacer(modifier = Modifier.height(12.dp)) }

        item {
            // The field follows the same pattern as the phone field, showing viewModel.password
            // and sending each edit as UpdatePassword.
            SEditText(
                hint = "Password",
                value = viewModel.password,
                keyboardType = KeyboardType.Password,
                onValueChange = {
                    viewModel.onEvent(LoginEvent.UpdatePassword(it))
                },
                imeAction = ImeAction.Done,
            )
        }

        item { Spacer(modifier = Modifier.height(8.dp)) }
        // fillMaxWidth followed by wrapContentWidth(Alignment.End) makes the slot full width and
        // then places the button at its right edge.
        item {
            STextButton(
                text = "Forgot Password?",
                modifier = Modifier.fillMaxWidth().wrapContentWidth(Alignment.End),
            ) {
                goForgotPasswordScreen()
            }
        }

        item { Spacer(modifier = Modifier.height(12.dp)) }
        item {
            // The same isLoading flag that drives the spinner comes from commonUiState, which also
            // holds the error shown in the dialog above.
            SButton(
                text = "Login",
                isLoading = commonUiState.isLoading
            ) {
                // Navigation after a successful login comes from responseEvent above, not from
                // this callback. The button's spinner follows
                // commonUiState.isLoading.
                viewModel.onEvent(LoginEvent.HitLogin)
            }
        }
        item { Spacer(modifier = Modifier.height(40.dp)) }
        item {
            // Arrangement.Start packs the prompt and the link together at the start of the row.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                STextView(
                    text = "Don't have an account?",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onBackground.copy(.7f),
                )
                // clickable comes before padding, so the 6dp padding on every side is part of the
                // tap area. The SignUp link calls goBack rather than a separate sign-up callback.
                Text(
                    text = "SignUp",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .clickable { goBack() }
                        .padding(6.dp)
                )
            }
        }

        item { Spacer(modifier = Modifier.height(12.dp)) }
        item {
            // The interaction source is remembered so it survives recomposition; a new one on each
            // pass would drop the ripple's pressed state.
            val interactionSource = remember { MutableInteractionSource() }
            val indication = ripple()
            // IntrinsicSize.Max sizes this box to the widest child's intrinsic width, which is the
            // Row's content plus its 24dp side padding; the fillMaxWidth layer below then matches
            // that width.
            Box(
                modifier = Modifier.width(IntrinsicSize.Max)
                    .height(60.dp)
            ) {
                // This 56dp layer sits at the bottom of the 60dp box while the white row sits at
                // the top. The row covers 0–56dp and this layer covers 4–60dp, so a 4dp band in
                // the secondary colour shows beneath the card.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .align(Alignment.BottomCenter)
                        .clip(shape = RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.secondary)
                )
                // Modifier order matters here: shadow and clip use the same rounded shape, the
                // background is drawn inside the clip, the click ripple is clipped to it, and the
                // padding comes after clickable, so the whole card is the tap target.
                Row(
                    modifier = Modifier.height(56.dp)
                        .align(Alignment.TopCenter)
                        .shadow(
                            elevation = 3.dp,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clip(shape = RoundedCornerShape(16.dp))
                        .background(Color.White)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = indication
                        ) {
                            goTeacherScreen()
                        }
                        .padding(horizontal = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // contentDescription is null, so screen readers skip the icon and rely on the
                    // text beside it.
                    Icon(
                        painter = painterResource(Res.drawable.icon_teacher),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color(0xFF0D2C4A),
                    )
                    // This 12dp spacer separates the icon from the label inside the card's centred
                    // row.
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

        // This spacer is the last item and leaves 16dp below the teacher card at the end of the
        // scrolled content.
        item { Spacer(modifier = Modifier.height(16.dp)) }
    }
}
