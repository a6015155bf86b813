/*
 * Renders the read-only solution view for one study question. It picks a solution handler from the
 * question's type and passes it the user's stored answers along with the parsed correct answer.
 * The raw answer string is parsed once per value with remember, so recompositions reuse the same
 * list while the answer is unchanged. Every type except the spreadsheet type gets the question
 * header above its handler, and any question with solution text gets the explanation card below
 * it.
 */
package com.midalio.home.solution.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.midalio.home.test.components.ExplanationCard
import com.midalio.home.test.components.QuestionHeader
import com.selvario.models.QuestionType
import com.selvario.models.getQuestionType
import com.selvario.models.content.StudyQuestionListResponse

/**
 * Separates the per-blank or per-zone correct answers, so "cat ||| dog" becomes ["cat", "dog"]
 * after trimming.
 */
private const val ANSWER_DELIMITER = "|||"

@Composable
fun DynamicSolutionCard(
    studyQuestion: StudyQuestionListResponse,
    goExplanationScreen: (String, String) -> Unit,
    goFullScreenPhoto: (String) -> Unit,
) {
    // With no question attached, nothing is drawn at all, not even the explanation card.
    val question = studyQuestion.question ?: return

    val type = question.type.getQuestionType()

    // Memoize Answer parsing to ensure stability across recompositions
    val correctAnswerString = question.answer ?: ""
    val correctAnswerList = remember(correctAnswerString) {
        // An empty answer yields a list holding one empty string, not an empty list, because split
        // always returns at least one element.
        correctAnswerString.split(ANSWER_DELIMITER).map { it.trim() }
    }
    // A spreadsheet question draws its header inside its own handler instead of at the top of the
    // column.
    val isExcelSheet = type == QuestionType.EXCEL_SHEET

    Column {
        if (!isExcelSheet) {
            QuestionHeader(type, question, goFullScreenPhoto)

            // Fill-blank and drag-and-drop questions render the question text inside their
            // handlers, so no divider is drawn between the header and the answer area.
            if (type != QuestionType.FILL_BLANK && type != QuestionType.DRAG_AND_DROP) {
                Spacer(Modifier.height(32.dp))
                HorizontalDivider(
                    modifier = Modifier.alpha(0.1f),
                    color = Color(0xFF1B243B)
                )
                Spacer(Modifier.height(32.dp))
            }
        }

        when (type) {
            // The whole answer string, untrimmed, is treated as the single correct option id.
            QuestionType.STANDARD -> StandardSolutionHandler(
                options = question.options ?: emptyList(),
                selectedId = question.userAnswer,
                correctId = correctAnswerString
            )

            QuestionType.MULTIPLE_ANSWER -> {
                // Memoize split of the comma-separated correct ids
                val correctIds = remember(correctAnswerString) {
                    // Unlike the delimited list, blank entries are dropped here, so "1, ,3" gives
                    // ["1", "3"] and an empty answer gives an empty list.
                    correctAnswerString.split(",")
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                }
                MultipleAnswerSolutionHandler(
                    options = question.options ?: emptyList(),
                    selectedIds = question.selectedOptionIds,
                    correctIds = correctIds
                )
            }

            QuestionType.FILL_BLANK ->
                FillBlankSolutionHandler(
                    questionHtml = question.question ?: "",
                    userAnswers = question.fillBlankAnswers,
                    correctAnswers = correctAnswerList
                )

            QuestionType.QUESTION_TEXT -> {
                // Prefer textAnswerHtml if non-empty, otherwise fall back to userAnswer
                val displayHtml = question.textAnswerHtml.ifEmpty { question.userAnswer ?: "" }
                TextAnswerSolutionHandler(
                    userAnswerHtml = displayHtml
                )
            }

            QuestionType.DRAG_AND_DROP -> {
                DragDropSolutionHandler(
                    questionHtml = question.question ?: "",
                    userAnswers = question.dropZoneAnswers,
                    correctAnswers = correctAnswerList
                )
            }

            QuestionType.EXCEL_SHEET -> {
                // A missing domain falls back to a fixed default host.
                val domain = question.domain ?: "https://sheets.example"
                ExcelSheetSolutionHandler(
                    domain = domain,
                    userSheetId = question.userAnswer ?: ""
                ) {
                    // The header is passed as a slot, so the handler decides where it appears.
                    QuestionHeader(type = type, question, goFullScreenPhoto)
                }
            }

            else -> {}
        }

        // A null or empty solution skips the explanation card.
        if (!question.solution.isNullOrEmpty()) {
            ExplanationCard(question = question)
        }
    }
}
