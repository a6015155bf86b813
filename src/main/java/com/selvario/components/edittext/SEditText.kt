package com.selvario.components.edittext

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Outlined text field. A password keyboard type hides the text. The text [prefix] and
 * [suffixText] show only where no composable [leadingIcon] / [suffix] is given; [suffix] receives
 * whether the field is focused and the current value.
 */
@Composable
fun SEditText(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth(),
    hint: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    leadingIcon: (@Composable () -> Unit)? = null,
    prefix: String? = null,
    suffix: (@Composable (Boolean, () -> String) -> Unit)? = null,
    suffixText: String? = null,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(hint) },
        singleLine = true,
        leadingIcon = leadingIcon,
        prefix = if (leadingIcon == null && prefix != null) ({ Text(prefix) }) else null,
        trailingIcon = suffix?.let { { Row(verticalAlignment = Alignment.CenterVertically) { it(isFocused) { value } } } },
        suffix = if (suffix == null && suffixText != null) ({ Text(suffixText) }) else null,
        visualTransformation =
            if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        interactionSource = interactionSource,
    )
}
