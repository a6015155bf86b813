/*
 * The answer area of each question type in a solution: the user's answer against the correct one,
 * green for correct and red for the user's wrong choice or answer.
 */
package com.midalio.home.solution.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.midalio.home.test.components.ExcelSheetHandler
import com.midalio.home.test.components.FillItem
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.models.content.OptionItem

/**
 * CorrectColor marks correct options, right blanks and the correction shown after a wrong blank.
 */
private val CorrectColor = Color(0xFF2E7D32)
private val WrongColor = Color(0xFFC62828)
/**
 * Bold is shared by each blank's answer text and by its correction.
 */
private val Bold = TextStyle(fontWeight = FontWeight.Bold)

/** A blank is a run of three or more underscores. */
private val BLANK = Regex("_{3,}")

/** Splits a fill-blank or drag-and-drop question into its text and its blanks, numbered from 0. */
internal fun parseFillItems(html: String): List<FillItem> {
    // split gives one more piece than there are blanks: "A ___ B ____" gives "A ", " B " and "",
    // which is two blanks, while a run of only two underscores stays in the text.
    val texts = html.split(BLANK)
    // Every piece except the last is followed by Blank(i), and empty pieces are dropped, so the
    // example gives Txt("A "), Blank(0), Txt(" B "), Blank(1); each blank index matches a position
    // in the answer lists.
    return texts.flatMapIndexed { i, text ->
        listOfNotNull(FillItem.Txt(text).takeIf { text.isNotEmpty() }, FillItem.Blank(i).takeIf { i < texts.lastIndex })
    }
}

/**
 * A single-choice result: a null selection becomes an empty list, so no option is labelled as the
 * user's answer.
 */
@Composable
fun StandardSolutionHandler(options: List<OptionItem>, selectedId: String?, correctId: String) =
    OptionResults(options, listOfNotNull(selectedId), listOf(correctId))

/**
 * Several options may be selected and several may be correct; each option is judged on its own.
 */
@Composable
fun MultipleAnswerSolutionHandler(options: List<OptionItem>, selectedIds: List<String>, correctIds: List<String>) =
    OptionResults(options, selectedIds, correctIds)

@Composable
private fun OptionResults(options: List<OptionItem>, selected: List<String>, correct: List<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Correct wins over selected: a chosen correct option is green and labelled "Your answer ·
        // Correct", a chosen wrong option is red, and any other option is grey.
        options.forEach { option ->
            val color = when (option.id) {
                in correct -> CorrectColor
                in selected -> WrongColor
                else -> Color.LightGray
            }
            // The border color shows the verdict; the option text takes the remaining width, which
            // keeps the label at the end of the row.
            Row(
                Modifier.fillMaxWidth().border(1.dp, color, RoundedCornerShape(8.dp)).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SRichText(option.option, Modifier.weight(1f))
                // An option that is neither chosen nor correct gets an empty label list, and then
                // no label is drawn.
                val label = listOfNotNull("Your answer".takeIf { option.id in selected }, "Correct".takeIf { option.id in correct })
                if (label.isNotEmpty()) STextView(label.joinToString(" · "), color = color, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

/**
 * Fill-in-the-blank and drag-and-drop results are drawn the same way, both through BlankResults.
 */
@Composable
fun FillBlankSolutionHandler(questionHtml: String, userAnswers: List<String>, correctAnswers: List<String>) =
    BlankResults(questionHtml, userAnswers, correctAnswers)

@Composable
fun DragDropSolutionHandler(questionHtml: String, userAnswers: List<String>, correctAnswers: List<String>) =
    BlankResults(questionHtml, userAnswers, correctAnswers)

/** The question's text with each blank holding the user's answer, and the correct one after a wrong answer. */
@Composable
private fun BlankResults(questionHtml: String, userAnswers: List<String>, correctAnswers: List<String>) {
    // The parse is remembered per questionHtml, so it runs again only when the question text
    // changes.
    val items = remember(questionHtml) { parseFillItems(questionHtml) }
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp), itemVerticalAlignment = Alignment.CenterVertically) {
        items.forEach { item ->
            when (item) {
                is FillItem.Txt -> SRichText(item.text)
                is FillItem.Blank -> {
                    // Answers are matched to blanks by index; a missing user answer becomes empty,
                    // shows as a dash and is judged right only if the correct answer is empty or
                    // missing too.
                    val user = userAnswers.getOrNull(item.index)?.trim().orEmpty()
                    val correct = correctAnswers.getOrNull(item.index).orEmpty()
                    // Only the user's answer is trimmed and case is ignored, so " Paris " matches
                    // "paris", but "paris" does not match a key of "paris ".
                    val right = user.equals(correct, ignoreCase = true)
                    STextView("[${user.ifEmpty { "—" }}]", color = if (right) CorrectColor else WrongColor, style = Bold)
                    // A correction follows only a wrong answer, e.g. "[Rome]" in red and then
                    // "(Paris)" in green.
                    if (!right) STextView("($correct)", color = CorrectColor, style = Bold)
                }
            }
        }
    }
}

@Composable
fun TextAnswerSolutionHandler(userAnswerHtml: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        STextView("Your answer", style = MaterialTheme.typography.titleSmall)
        // Only an empty answer becomes "Not answered"; a whitespace-only answer goes to SRichText
        // as it is.
        SRichText(userAnswerHtml.ifEmpty { "Not answered" })
    }
}

/**
 * Opens the user's saved sheet by its id through ExcelSheetHandler; onAnswerUpdated is an empty
 * lambda here, so edits pass nothing back.
 */
@Composable
fun ExcelSheetSolutionHandler(
    domain: String,
    userSheetId: String,
    questionContent: @Composable ((String) -> Unit) -> Unit,
) = ExcelSheetHandler(domain, existingSheetId = userSheetId, onAnswerUpdated = {}, questionContent = questionContent)
