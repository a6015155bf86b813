/*
 * Draws one notice as a clickable card with the title, an optional body and the date in a smaller,
 * muted style.
 */
package com.midalio.home.noticelist.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.card.SCard
import com.selvario.components.text.STextView

@Composable
fun NoticeCard(title: String, date: String, body: String? = null, onClick: () -> Unit) {
    // The 6 dp vertical padding sits outside the card, so two cards stacked with no other spacing
    // are 12 dp apart.
    SCard(Modifier.fillMaxWidth().padding(vertical = 6.dp), onClick = onClick) {
        Column(Modifier.padding(16.dp)) {
            STextView(title, style = MaterialTheme.typography.titleMedium)
            // With body null the card holds only title and date; the date string is shown as
            // given, without formatting.
            body?.let { STextView(it, style = MaterialTheme.typography.bodyMedium) }
            STextView(date, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
