/*
 * Renders the instruction page shown before a test and decides which actions the user gets, using
 * the view model's testInformationData. The decision runs through checks in a fixed order: whether
 * the test is live, whether its start time has passed, and whether isReAttempt is set, with the
 * test type separating subjective tests from all others at each step. Every navigation goes out
 * through the callback parameters, carrying either the test data as a JSON string or the test id
 * for the score screen. A re-attempt tap never navigates; it opens a confirmation dialog whose
 * confirm button calls hitReattempt on the view model. Loading and error state come from the view
 * model's commonUiState.
 */
package com.midalio.home.test

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.common.handler.time.isCurrentTimeGreater
import com.selvario.components.button.SButton
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.card.SCard
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.data.TestType
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import dev.shivathapaa.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.shivathapaa.nepalidatepickerkmp.data.NameFormat
import dev.shivathapaa.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.shivathapaa.nepalidatepickerkmp.data.NepaliDateLocale
import dev.shivathapaa.nepalidatepickerkmp.data.NepaliDatePickerLang
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every callback defaults to a no-op, so a caller that leaves one out gets a button that does
 * nothing when tapped. The view model comes from Koin unless one is passed in.
 */
@Composable
fun TestInstructionScreen(
    viewModel: TestInstructionViewModel = koinViewModel(),
    goChapterTestScreen: (testPaper: String) -> Unit = {},
    goLiveTestScreen: (testInformationData: String, shouldReAttempt: Boolean) -> Unit = { _, _ -> },
    goScoreScreen: (testId: String, shouldReAttempt: Boolean, title: String?) -> Unit = { _, _, _ -> },
    goSubjectiveTestScreen: (testInformationData: String) -> Unit = {},
    goSystemBack: () -> Unit = {}
) {
    // The flow is collected only while the lifecycle is at least STARTED. Reading .value below
    // makes this composable recompose whenever error or isLoading changes.
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()

    var shouldHideReAttempt by remember { mutableStateOf(false) }

    // Uses Nepali language, the full date style and full names for both NameFormat slots. Only the
    // countdown text for a live test that has not started uses it. It is built again on every
    // recomposition because it is not remembered.
    val customFormatLocale = NepaliDateLocale(
        NepaliDatePickerLang.NEPALI,
        NepaliDateFormatStyle.FULL,
        NameFormat.FULL,
        NameFormat.FULL
    )

    // This runs during composition. The toast is composed only while error is non-null, and
    // clearError is called in the same pass so the view model can drop the message from later
    // states.
    commonUiState.value.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // Controls the re-attempt confirmation dialog at the bottom. Only a start-button click made
    // while isReAttempt is true sets it to true, and either dialog button or a dismissal resets
    // it. Because it is held with remember, it survives recomposition but not recreation of the
    // host.
    var showDialog by remember { mutableStateOf(false) }

    // Everything below is the title bar's content slot, and the back action calls goSystemBack
    // directly.
    STitleBar(
        title = "Test",
        onBack = goSystemBack
    ) {

        // The question count is shown as it is, so a test with 0 questions still shows this
        // sentence. The start handlers below are what stop such a test from launching.
        SSubTitleText(
            title = viewModel.testInformationData.title.toString(),
            subtitle = "It contains ${viewModel.testInformationData.numberOfQuestions} questions and you must give all answers to submit the test."
        )

        // The card's click handler is empty, so the card only frames the instruction text.
        SCard(
            containerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
            onClick = {}
        ) {

            Column(modifier = Modifier.padding(16.dp)) {

                STextView(
                    text = "Instruction",
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(12.dp))

                // The instruction is rendered as HTML. A null instruction becomes an empty string,
                // which leaves only the heading in the card.
                SRichText(
                    text = viewModel.testInformationData.instruction ?: "",
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }

        // While the primary action is loading, the spinner replaces every button and the countdown
        // text, so no navigation is possible until the flag clears.
        if (commonUiState.value.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgress()
            }
        } else {

            // Only an explicit true counts as live. Both false and null take the non-live branch
            // further down.
            if (viewModel.testInformationData.isLiveTest == true) {

                // A live test must have a non-null startDate, because the !! assertion throws
                // otherwise. This branch runs when isCurrentTimeGreater returns false for
                // startDate, and it never offers a start button.
                if (!isCurrentTimeGreater(viewModel.testInformationData.startDate!!)) {

                    // Before the start time, a re-attempt user gets only a review button.
                    if (viewModel.isReAttempt.value) {

                        // Only TestType.SUBJECTIVE opens the subjective screen with the JSON test
                        // data. Every other type is sent to the score screen with the test id.
                        if (viewModel.testInformationData.testType == TestType.SUBJECTIVE)
                            SSecondaryButton(
                                title = "View Progress",
                                modifier = Modifier
                                    .fillMaxWidth(),
                                onClick = {
                                    goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                                },
                            )
                        else

                            SSecondaryButton(
                                title = "View Solution",
                                modifier = Modifier
                                    .fillMaxWidth(),
                                onClick = {
                                    goScoreScreen(
                                        viewModel.testInformationData.testId,
                                        true,
                                        null
                                    )
                                },
                            )

                    } else {
                        // Otherwise the start time is shown. startDate's string form is parsed as
                        // an ISO date-time, converted to the Nepali calendar, formatted with
                        // customFormatLocale and appended to the label, so the parse depends on
                        // that string being ISO formatted.
                        STextView(
                            text = "Live Test will start in: ${
                                NepaliDateConverter.formatNepaliDateTime(
                                    NepaliDateConverter.getNepaliDateTimeFromIsoFormat(
                                        viewModel.testInformationData.startDate.toString()
                                    ),
                                    locale = customFormatLocale
                                )
                            }",
                            style = MaterialTheme.typography.titleMedium,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {

                    // After the start time, a re-attempt user sees the review button above the
                    // start button. A non-subjective re-attempt therefore shows both View Solution
                    // and Re-Attempt.
                    if (viewModel.isReAttempt.value) {

                        if (viewModel.testInformationData.testType == TestType.SUBJECTIVE)
                            SSecondaryButton(
                                title = "View Progress",
                                modifier = Modifier
                                    .fillMaxWidth(),
                                onClick = {
                                    goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                                },
                            )
                        else

                            SSecondaryButton(
                                title = "View Solution",
                                modifier = Modifier
                                    .fillMaxWidth(),
                                onClick = {
                                    goScoreScreen(
                                        viewModel.testInformationData.testId,
                                        true,
                                        null
                                    )
                                },
                            )
                    }

                    // A subjective test gets Start Test only while isReAttempt is false. When it
                    // is true, the View Progress button above is the only action.
                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                        if (!viewModel.isReAttempt.value)
                            SButton(
                                text = "Start Test",
                                isLoading = commonUiState.value.isLoading,
                                loaderColor = MaterialTheme.colorScheme.background,
                                onClick = {
                                    if (viewModel.isReAttempt.value) {
                                        // isReAttempt is read again when the button is tapped. If
                                        // it has turned true since composition, the tap opens the
                                        // dialog instead of navigating.
                                        showDialog = true
                                    } else {
                                        // The test type is subjective in this branch at
                                        // composition, so a tap goes straight to the subjective
                                        // screen with the test data serialised to JSON.
                                        if (viewModel.testInformationData.testType == TestType.SUBJECTIVE)
                                            goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                                        else {
                                            if (viewModel.testInformationData.numberOfQuestions < 1)
                                                viewModel.showToast("There is no any questions.")
                                            else {
                                                if (viewModel.testInformationData.duration.isNotEmpty())
                                                    goLiveTestScreen(
                                                        Json.encodeToString(viewModel.testInformationData),
                                                        false
                                                    )
                                                else
                                                    goLiveTestScreen(
                                                        Json.encodeToString(viewModel.testInformationData),
                                                        false
                                                    )
                                            }
                                        }
                                    }
                                }
                            )
                    } else {
                        // Once a non-subjective live test has started, this button always appears.
                        // It is labelled Re-Attempt when isReAttempt is true and Start Test
                        // otherwise.
                        SButton(
                            text = if (viewModel.isReAttempt.value) "Re-Attempt" else "Start Test",
                            isLoading = commonUiState.value.isLoading,
                            loaderColor = MaterialTheme.colorScheme.background,
                            onClick = {
                                if (viewModel.isReAttempt.value) {
                                    // A re-attempt never navigates from here. It only opens the
                                    // confirmation dialog, and that dialog's confirm button is
                                    // what calls hitReattempt.
                                    showDialog = true
                                } else {
                                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE)
                                        goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                                    else {
                                        // A test with numberOfQuestions below 1, for example 0,
                                        // shows a toast through the view model and stays on this
                                        // screen instead of starting.
                                        if (viewModel.testInformationData.numberOfQuestions < 1)
                                            viewModel.showToast("There is no any questions.")
                                        else {
                                            // Both duration cases call goLiveTestScreen with the
                                            // JSON test data and shouldReAttempt false. An empty
                                            // duration string therefore does not change where the
                                            // tap leads.
                                            if (viewModel.testInformationData.duration.isNotEmpty())
                                                goLiveTestScreen(
                                                    Json.encodeToString(viewModel.testInformationData),
                                                    false
                                                )
                                            else
                                                goLiveTestScreen(
                                                    Json.encodeToString(viewModel.testInformationData),
                                                    false
                                                )
                                        }
                                    }
                                }
                            }
                        )
                    }
                }

            } else {

                // Non-live tests follow the same pattern without any start-time check, so a
                // re-attempt user first gets the review button.
                if (viewModel.isReAttempt.value) {

                    // View Progress opens the subjective screen again with the JSON data. View
                    // Solution opens the score screen with the test id, shouldReAttempt true and a
                    // null title.
                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE)
                        SSecondaryButton(
                            title = "View Progress",
                            modifier = Modifier
                                .fillMaxWidth(),
                            onClick = {
                                goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                            },
                        )
                    else

                        SSecondaryButton(
                            title = "View Solution",
                            modifier = Modifier
                                .fillMaxWidth(),
                            onClick = {
                                goScoreScreen(viewModel.testInformationData.testId, true, null)
                            },
                        )
                } else {
                    // With isReAttempt false, a subjective non-live test gets one start button. At
                    // composition its label expression can only produce Start Test.
                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                        SButton(
                            text = if (viewModel.isReAttempt.value) "Re-Attempt" else "Start Test",
                            isLoading = commonUiState.value.isLoading,
                            loaderColor = MaterialTheme.colorScheme.background,
                            onClick = {
                                if (viewModel.isReAttempt.value) {
                                    showDialog = true
                                } else {
                                    // The type is subjective here at composition, so the tap opens
                                    // the subjective screen with the serialised test data.
                                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE)
                                        goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                                    else {
                                        // The same question-count guard as elsewhere: zero
                                        // questions produces a toast, and any positive count moves
                                        // on to the live test screen.
                                        if (viewModel.testInformationData.numberOfQuestions < 1)
                                            viewModel.showToast("There is no any questions.")
                                        else {
                                            if (viewModel.testInformationData.duration.isNotEmpty())
                                                goLiveTestScreen(
                                                    Json.encodeToString(viewModel.testInformationData),
                                                    false
                                                )

                                            else
                                                goLiveTestScreen(
                                                    Json.encodeToString(viewModel.testInformationData),
                                                    false
                                                )
                                        }

                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }

                // This check does not depend on the re-attempt block above. A non-subjective test
                // always shows this button, placed after View Solution when isReAttempt is true.
                if (viewModel.testInformationData.testType != TestType.SUBJECTIVE) {
                    SButton(
                        text = if (viewModel.isReAttempt.value) "Re-Attempt" else "Start Test",
                        isLoading = commonUiState.value.isLoading,
                        loaderColor = MaterialTheme.colorScheme.background,
                        onClick = {
                            if (viewModel.isReAttempt.value) {
                                // This is the dialog route again. The re-attempt itself waits for
                                // hitReattempt, which runs only when the user confirms.
                                showDialog = true
                            } else {
                                if (viewModel.testInformationData.testType == TestType.SUBJECTIVE)
                                    goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                                else {
                                    // The same guard as the live path applies. Fewer than one
                                    // question gives a toast; otherwise goLiveTestScreen receives
                                    // the JSON test data with shouldReAttempt false, whatever the
                                    // duration.
                                    if (viewModel.testInformationData.numberOfQuestions < 1)
                                        viewModel.showToast("There is no any questions.")
                                    else {
                                        if (viewModel.testInformationData.duration.isNotEmpty())
                                            goLiveTestScreen(Json.encodeToString(viewModel.testInformationData), false)
                                        else
                                            goLiveTestScreen(Json.encodeToString(viewModel.testInformationData), false)
                                    }

                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }

    // The dialog is composed after and outside the title bar, so it sits over the whole screen
    // whenever showDialog is true.
    if (showDialog)

        // Tapping outside or pressing the dismiss button only resets showDialog. The confirm
        // button calls hitReattempt first and then closes the dialog in the same click handler.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.hitReattempt()
                        showDialog = false
                    },
                    modifier = Modifier
                ) { STextView("Yes") }
            },
            dismissButton = {
                TextButton(
                    onClick = { showDialog = false },
                    modifier = Modifier
                ) { STextView("No") }
            },
            title = { },
            text = { }
        )

}
