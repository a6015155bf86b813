/*
 * Shows a chapter test one question at a time and sends the user's actions to
 * ChapterTestViewModel. Three lifecycle-aware flows drive the screen: the common UI state (error
 * text and primary button flags), a navigation response event, and the question bundle, which is
 * read at the view model's current question number. The bottom button either moves to the next
 * question or asks for the score. When the view model then emits NavigateUp, the screen calls
 * goScoreScreen with the test's ids and title.
 */
package com.midalio.home.test

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.question.STestCard
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ChapterTestScreen(
    viewModel: ChapterTestViewModel = koinViewModel(),
    goExplanationScreen: (String, String?) -> Unit = { _, _ -> },
    goScoreScreen: (String, String, Boolean, Int?, String?, String?, String, String?, String?) -> Unit = {_,_,_,_,_,_,_,_,_ -> },
    goFullScreenPhoto: (String) -> Unit = { },
    goSystemBack: () -> Unit
) {
    val uiState by viewModel.commonUiState.collectAsStateWithLifecycle()

    // Starts as null, so the effect below does nothing until the view model emits an event.
    val responseEvent by viewModel.responseEvent.collectAsStateWithLifecycle(null)

    val testQuestionBundle by viewModel.chapterTestQuestionsBundle.collectAsStateWithLifecycle()

    // Keyed on the collected event, so it runs again only when the event value changes, not on
    // every recomposition, and navigation isn't repeated.
    LaunchedEffect(responseEvent) {
        responseEvent?.let {
            when (it) {
                is CommonNavigationEvent.NavigateUp -> {
                    // The arguments are positional: the fixed "study" mode, true and three nulls.
                    // Several parameters are Strings, so swapping two of them still compiles; the
                    // order must match the nine-parameter goScoreScreen signature.
                    goScoreScreen(
                        viewModel.testInformationData.testId,
                        "study",
                        true,
                        null,
                        null,
                        null,
                        viewModel.testInfo,
                        viewModel.testInformationData.subjectId,
                        viewModel.testInformationData.title
                    )
                }

                is CommonNavigationEvent.NavigateUpDirect -> {
                    // No navigation for a direct navigate-up event.
                }

            }
        }
    }

    // The toast is composed only while uiState.error is non-null, and clearError is called in the
    // same composition pass.
    uiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // weight(1f) gives the title bar and its content the height left over, which keeps the
        // button row at the bottom.
        STitleBar(
            modifier = Modifier.weight(1f),
            title = viewModel.testInformationData.title.orEmpty(), onBack = goSystemBack
        ) {
            Spacer(modifier = Modifier.height(6.dp))

            Column {
                // If the bundle is still null, or the lookup for the current number gives null, no
                // card is drawn.
                val question = testQuestionBundle?.get(viewModel.currentQuestionNumber.value)
                if (question != null) {
                    // The card's selection callback passes index, userAnswerId and optionIndex
                    // straight to updateContent.
                    STestCard(
                        questionNumber = viewModel.currentQuestionNumber.value,
                        totalQuestionNumber = viewModel.totalQuestions,
                        question = question,
                        onExplanationClick = { explanation, media ->
                            goExplanationScreen(explanation, media)
                        },
                        onClickOnImage = goFullScreenPhoto,
                        onSelectedOption = { index, userAnswerId, optionIndex ->
                            viewModel.updateContent(index, userAnswerId, optionIndex)
                        }
                    )
                }

            }
        }

        Row(
            modifier = Modifier.navigationBarsPadding().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The label and the click action both read isNext, so "Next" always advances and
            // "Submit" always scores.
            SButton(
                text = if (viewModel.isNext.value) {
                    "Next"
                } else {
                    "Submit"
                },
                color = MaterialTheme.colorScheme.background,
                isEnabled = !uiState.isPrimaryButtonDisabled,
                isLoading = uiState.isLoading,
                modifier = Modifier.weight(0.5f),
                onClick = {
                    if(viewModel.isNext.value) {
                        viewModel.incrementQuestionNumber()
                    }else {
                        // The score result comes back through responseEvent, where NavigateUp
                        // leads to the score screen.
                        viewModel.getTestScore()
                    }
                }
            )
        }

    }
}
