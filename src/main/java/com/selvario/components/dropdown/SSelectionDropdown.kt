/*
 * Dropdown picker in which an outlined button opens a menu of options. It reports the picked
 * position rather than its text, so repeated option strings stay distinguishable.
 */
package com.selvario.components.dropdown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * A button showing [title] and the selected item; picking an option reports its index.
 */
@Composable
fun SSelectionDropdown(
    selectedItem: String,
    title: String,
    options: List<String>,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onOptionSelected: (Int) -> Unit,
) {
    // The open state is local to this composable; the selection itself lives with the caller and
    // comes back in as selectedItem.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
            // An empty selection shows only the title: title "Grade" gives "Grade", and with "10"
            // selected it gives "Grade: 10". Weight 1 pushes the arrow to the end.
            Text(if (selectedItem.isEmpty()) title else "$title: $selectedItem", modifier = Modifier.weight(1f))
            Icon(Icons.Default.ArrowDropDown, contentDescription = null)
        }
        // Dismissing the menu closes it without calling any callback.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The menu closes before onOptionSelected runs, and the index passed is the option's
            // position in options.
            options.forEachIndexed { index, option ->
                DropdownMenuItem(text = { Text(option) }, onClick = {
                    expanded = false
                    onOptionSelected(index)
                })
            }
        }
    }
}
