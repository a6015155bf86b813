/*
 * Renders one payment option as a full-width row: an optional icon, a column of title and
 * rich-text description that takes the leftover width, and a spinner at the end while loading. The
 * tap is ignored inside the click handler during loading instead of removing the clickable
 * modifier.
 */
package com.midalio.home.payment.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView

/**
 * One payment option: icon, title and an optional description; it takes no clicks while loading.
 * A fixed-width icon is sized to a logo's box, any other to the text's height.
 */
@Composable
fun PaymentItem(
    buyText: String,
    icon: Painter?,
    descriptionText: String?,
    isLoading: Boolean = false,
    iconHasFixedWidth: Boolean,
    onClick: () -> Unit,
) {
    // The click modifier comes before padding, so the 16 dp padding lies inside the tap area.
    Row(
        modifier = Modifier.fillMaxWidth().sClickable { if (!isLoading) onClick() }.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed-width icon gets an 80 by 32 dp box; any other icon has only its height set, 24
        // dp.
        icon?.let { SImageView(it, if (iconHasFixedWidth) Modifier.width(80.dp).height(32.dp) else Modifier.height(24.dp)) }
        // weight(1f) gives the text the space left after the icon and spinner, which pushes the
        // spinner to the row's end.
        Column(Modifier.weight(1f)) {
            STextView(buyText, style = MaterialTheme.typography.titleMedium)
            descriptionText?.let { SRichText(it) }
        }
        // The spinner is added only while loading, so the text column narrows while it is shown.
        if (isLoading) CircularProgress()
    }
}
