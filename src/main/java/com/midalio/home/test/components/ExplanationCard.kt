/*
 * Draws a question's explanation as a card: a heading, the solution as rich text (empty when
 * null), and the media image when the media string is non-empty.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.card.SCard
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.models.content.StudyQuestion

/** The question's solution text and its media image. */
@Composable
fun ExplanationCard(question: StudyQuestion) {
    // The card's onClick is empty, so taps do nothing; the 16 dp top padding separates it from the
    // content above.
    SCard(Modifier.fillMaxWidth().padding(top = 16.dp), onClick = {}) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            STextView("Explanation", style = MaterialTheme.typography.titleMedium)
            SRichText(question.solution.orEmpty())
            // A null or empty media string shows no image, and the image spans the card's width.
            question.media?.takeIf { it.isNotEmpty() }?.let { SImageViewAsync(it, Modifier.fillMaxWidth()) }
        }
    }
}
