/*
 * Renders a stateless teacher sign-up form: every field value comes in as a parameter, and each
 * edit is sent back through its matching callback, so the caller owns and updates all state. The
 * working-status text controls whether the institution and experience fields are shown. Those two
 * fields slide in and out with an animation, and their values are passed through unchanged while
 * hidden.
 */
package com.midalio.auth.teacher.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.midalio.auth.teacher.data.listOfWorkingStatus
import com.selvario.components.dropdown.SSelectionDropdown
import com.selvario.components.edittext.SEditText

/**
 * Every value defaults to empty and every callback to a no-op, so the form can render alone, but
 * typing changes nothing until a caller feeds values back.
 */
@Composable
fun TeacherForm(
    modifier: Modifier = Modifier,
    fullNameValue:String = "",
    phoneNumberValue:String = "",
    workingStatusValue: String = "",
    institutionNameValue:String = "",
    experienceValue:String = "",
    interestValue:String = "",
    onFullNameChange:(String)->Unit = {},
    onPhoneNumberChange:(String)->Unit = {},
    onWorkingStatusChange:(String)->Unit = {},
    onInstitutionNameChange:(String)->Unit = {},
    onExperienceChange:(String)->Unit = {},
    onInterestChange:(String)->Unit = {},
) {

    // The comparison ignores case, so "yes" or "YES" also count as working. Any other text,
    // including the empty default, keeps the extra fields hidden.
    val isWorking = workingStatusValue.equals("Yes", true)

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        SEditText(
            value = fullNameValue,
            onValueChange = onFullNameChange,
            hint = "Full Name"
        )

        SEditText(
            value = phoneNumberValue,
            onValueChange = onPhoneNumberChange,
            hint = "Phone Number",
            keyboardType = KeyboardType.Number,
            leadingIcon = { Icon(imageVector = Icons.Default.Phone, contentDescription = null) },
            prefix = "(+977)"
        )

        // The dropdown reports an index, which is mapped back to its label in listOfWorkingStatus.
        // The caller therefore stores text, which is what the isWorking check compares.
        SSelectionDropdown(
            selectedItem = workingStatusValue,
            title = "Working",
            options = listOfWorkingStatus,
            onOptionSelected = { id -> onWorkingStatusChange(listOfWorkingStatus[id]) }
        )

        // Institution and experience are only asked for when currently working
        AnimatedVisibility(
            visible = isWorking,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
        ) {

            // AnimatedVisibility wraps both fields in one column that repeats the outer spacing,
            // so they keep the same gaps when shown.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // Nothing here clears these values when the fields hide, so earlier input is still
                // passed in.
                SEditText(
                    value = institutionNameValue,
                    onValueChange = onInstitutionNameChange,
                    hint = "Institution Name"
                )

                SEditText(
                    value = experienceValue,
                    onValueChange = onExperienceChange,
                    hint = "Experience"
                )
            }

        }

        // ImeAction.Done marks this as the form's last input.
        SEditText(
            value = interestValue,
            onValueChange = onInterestChange,
            hint = "Write about your interested subject to teach",
            imeAction = ImeAction.Done
        )


    }

}
