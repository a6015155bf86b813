package com.selvario.components.question

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midalio.home.solution.components.parseFillItems
import com.midalio.home.test.components.ExcelSheetHandler
import com.midalio.home.test.components.FillItem
import com.selvario.components.button.STextButton
import com.selvario.components.card.SCard
import com.selvario.components.edittext.SEditText
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.models.QuestionType
import com.selvario.models.content.StudyQuestion
import com.selvario.models.getQuestionType

/**
 * One question of a running test. [questionNumber] is the question's index in the test. Every
 * answer is reported through [onSelectedOption] with the question's index: an option's id and
 * index, a blank's text (or a dropped word, or "" to empty it) and the blank's index, a written
 * answer, or an Excel sheet's id (with index 0).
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
    val type = question.type.getQuestionType()
    val answer = { value: String, index: Int -> onSelectedOption(questionNumber, value, index) }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        STextView("Question ${questionNumber + 1} of $totalQuestionNumber", style = MaterialTheme.typography.labelLarge)
        val content: @Composable ((String) -> Unit) -> Unit = { onImage ->
            if (type != QuestionType.FILL_BLANK && type != QuestionType.DRAG_AND_DROP) SRichText(question.question.orEmpty())
            question.image?.takeIf { it.isNotEmpty() }?.let {
                SImageViewAsync(it, Modifier.fillMaxWidth().heightIn(max = 240.dp).sClickable { onImage(it) })
            }
        }
        when (type) {
            QuestionType.EXCEL_SHEET -> ExcelSheetHandler(question.domain.orEmpty(), question.userAnswer, { answer(it, 0) }, content)
            QuestionType.FILL_BLANK, QuestionType.DRAG_AND_DROP -> {
                content(onClickOnImage)
                Blanks(question, type == QuestionType.DRAG_AND_DROP, answer)
            }
            QuestionType.QUESTION_TEXT -> {
                content(onClickOnImage)
                SEditText(question.textAnswerHtml, { answer(it, 0) }, hint = "Your answer")
            }
            else -> {
                content(onClickOnImage)
                Options(question, type == QuestionType.MULTIPLE_ANSWER, answer)
            }
        }
        question.solution?.takeIf { it.isNotEmpty() }?.let {
            STextButton("Explanation") { onExplanationClick(it, question.media) }
        }
    }
}

@Composable
private fun Options(question: StudyQuestion, multiple: Boolean, answer: (String, Int) -> Unit) {
    question.options.orEmpty().forEachIndexed { index, option ->
        val selected = option.id == question.userAnswer || option.id in question.selectedOptionIds
        SCard(
            containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainer,
            onClick = { answer(option.id, index) }
        ) {
            Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                if (multiple) Checkbox(selected, null) else RadioButton(selected, null)
                SRichText(option.option, Modifier.padding(start = 8.dp))
            }
        }
    }
}

/**
 * The question's text with an entry at each blank. With [drop], a blank holds a word: a tap on a
 * word puts it into the first empty blank, and a tap on a filled blank empties it.
 */
@Composable
private fun Blanks(question: StudyQuestion, drop: Boolean, answer: (String, Int) -> Unit) {
    val items = remember(question.question) { parseFillItems(question.question.orEmpty()) }
    val given = if (drop) question.dropZoneAnswers else question.fillBlankAnswers
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp), itemVerticalAlignment = Alignment.CenterVertically) {
        items.forEach { item ->
            when (item) {
                is FillItem.Txt -> SRichText(item.text)
                is FillItem.Blank -> {
                    val value = given.getOrNull(item.index).orEmpty()
                    if (!drop) SEditText(value, { answer(it, item.index) }, Modifier.width(140.dp), hint = "Blank ${item.index + 1}")
                    else SCard(Modifier, MaterialTheme.colorScheme.secondaryContainer, { answer("", item.index) }) {
                        STextView(value.ifEmpty { "____" }, Modifier.padding(8.dp))
                    }
                }
            }
        }
    }
    if (drop) FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        val blanks = items.count { it is FillItem.Blank }
        question.options.orEmpty().filter { it.option !in given }.forEach { word ->
            SCard(Modifier, onClick = {
                (0 until blanks).firstOrNull { given.getOrNull(it).isNullOrEmpty() }?.let { answer(word.option, it) }
            }) { STextView(word.option, Modifier.padding(8.dp)) }
        }
    }
}
