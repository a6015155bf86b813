package com.selvario.components.question

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.button.STextButton
import com.selvario.components.card.SCard
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.models.QuestionType
import com.selvario.models.content.StudyQuestion
import com.selvario.models.getQuestionType

/**
 * One question of a running test. [questionNumber] is the question's index in the test; a tap on
 * an option reports it with the option's id and index.
 */
@Composable
fun STestCard(
    questionNumber: Int,
    totalQuestionNumber: Int,
    question: StudyQuestion,
    onExplanationClick: (String, String?) -> Unit,
    onClickOnImage: (String) -> Unit,
    onSelectedOption: (questionIndex: Int, optionId: String, optionIndex: Int) -> Unit,
) {
    val multiple = question.type.getQuestionType() == QuestionType.MULTIPLE_ANSWER
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        STextView("Question ${questionNumber + 1} of $totalQuestionNumber", style = MaterialTheme.typography.labelLarge)
        SRichText(question.question.orEmpty())
        question.image?.takeIf { it.isNotEmpty() }?.let {
            SImageViewAsync(it, Modifier.fillMaxWidth().heightIn(max = 240.dp).sClickable { onClickOnImage(it) })
        }
        question.options.orEmpty().forEachIndexed { index, option ->
            val selected = option.id == question.userAnswer || option.id in question.selectedOptionIds
            SCard(
                containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainer,
                onClick = { onSelectedOption(questionNumber, option.id, index) }
            ) {
                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (multiple) Checkbox(selected, null) else RadioButton(selected, null)
                    SRichText(option.option, Modifier.padding(start = 8.dp))
                }
            }
        }
        question.solution?.takeIf { it.isNotEmpty() }?.let {
            STextButton("Explanation") { onExplanationClick(it, question.media) }
        }
    }
}
