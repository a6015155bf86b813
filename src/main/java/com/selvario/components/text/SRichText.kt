package com.selvario.components.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import be.digitalia.compose.htmlconverter.htmlToAnnotatedString

/**
 * Shows HTML text with its basic styling (bold, italic, links, lists as plain lines).
 */
@Composable
fun SRichText(text: String, modifier: Modifier = Modifier) {
    Text(text = remember(text) { htmlToAnnotatedString(text) }, modifier = modifier)
}
