/*
 * Builds the top of a question: either a fixed caption or the rich question text, chosen by
 * question type, then an optional tappable image below it, spaced 8 dp apart.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.models.QuestionType
import com.selvario.models.content.StudyQuestion

/**
 * The question's text and image (a tap hands the image to [onImage]). Fill-blank and drag-and-drop
 * questions get only a caption: their handlers render the text around the blanks.
 */
@Composable
fun QuestionHeader(type: QuestionType, question: StudyQuestion, onImage: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only the two blank-based types swap the text for a fixed caption. Every other type,
        // including any added later, falls to the rich-text branch, where a null question renders
        // as an empty string.
        when (type) {
            QuestionType.FILL_BLANK -> STextView("Fill in the blanks", style = MaterialTheme.typography.titleSmall)
            QuestionType.DRAG_AND_DROP -> STextView("Drag and drop", style = MaterialTheme.typography.titleSmall)
            else -> SRichText(question.question.orEmpty())
        }
        // A null or empty image string draws nothing, so no empty image box appears. Otherwise the
        // image fills the width but is capped at 240 dp high, and a tap passes the same URL string
        // to onImage.
        question.image?.takeIf { it.isNotEmpty() }?.let {
            SImageViewAsync(it, Modifier.fillMaxWidth().heightIn(max = 240.dp).sClickable { onImage(it) })
        }
    }
}
