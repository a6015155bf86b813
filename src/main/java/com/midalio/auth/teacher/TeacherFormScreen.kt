/*
 * Shows a teacher sign-up form whose field values are read from TeacherViewModel, while each edit
 * and the submit tap go back to it as TeacherEvent values through onEvent. The screen collects two
 * streams from the view model. The common UI state drives the error dialog and the submit button's
 * loading flag. The response event drives navigation, where only NavigateUp acts, by calling
 * goBack.
 */
package com.midalio.auth.teacher

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.auth.teacher.components.TeacherForm
import com.selvario.auth.teacher.data.TeacherEvent
import com.selvario.auth.teacher.viewmodel.TeacherViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.components.titlebar.STitleBar
import com.selvario.models.ErrorData
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun TeacherScreen(
  modifier: Modifier = Modifier,
  goBack: () -> Unit = {},
  goLoginOnlyScreen: () -> Unit = {},
  viewModel: TeacherViewModel = koinViewModel(),
) {
  val focusManager = LocalFocusManager.current
  val uiState by viewModel.commonUiState.collectAsStateWithLifecycle()
  // With an initial value of null there is no event before the first emission, so the effect below
  // takes its else branch and does nothing.
  val navigationEvent by viewModel.responseEvent.collectAsStateWithLifecycle(initialValue = null)

  // The effect is keyed on the event, so it reruns only when the collected value changes; an event
  // equal to the previous one does not call goBack again.
  LaunchedEffect(navigationEvent) {
    when (navigationEvent) {
      is CommonNavigationEvent.NavigateUp -> goBack()
      else -> {}
    }
  }

  // The dialog stays on screen as long as uiState.error is non-null; its retry action only calls
  // clearError.
  uiState.error?.let {
    ErrorDialog(errorData = ErrorData(message = it), onRetry = { viewModel.clearError() })
  }

  Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
    STitleBar(
      title = "Teach with us", titleAlign = Alignment.CenterHorizontally,
      onBack = goBack
    ) {
      SSubTitleText(
        title = "Share your teaching details",
        subtitle = "This helps us match you with the right learners."
      )

      // The form keeps no text state of its own: it shows the view model's properties, and every
      // change callback wraps the new text in the matching Update event.
      TeacherForm(
        modifier = Modifier.fillMaxWidth(),
        fullNameValue = viewModel.fullName,
        phoneNumberValue = viewModel.phoneNumber,
        workingStatusValue = viewModel.workingStatus,
        institutionNameValue = viewModel.institutionName,
        experienceValue = viewModel.experience,
        interestValue = viewModel.interest,
        onFullNameChange = { viewModel.onEvent(TeacherEvent.UpdateFullName(it)) },
        onPhoneNumberChange = { viewModel.onEvent(TeacherEvent.UpdatePhoneNumber(it)) },
        onWorkingStatusChange = { viewModel.onEvent(TeacherEvent.UpdateWorkingStatus(it)) },
        onInstitutionNameChange = { viewModel.onEvent(TeacherEvent.UpdateInstitutionName(it)) },
        onExperienceChange = { viewModel.onEvent(TeacherEvent.UpdateExperience(it)) },
        onInterestChange = { viewModel.onEvent(TeacherEvent.UpdateInterest(it)) }
      )

      // The loading flag comes from uiState.isLoading.
      SSecondaryButton(
        title = "Submit", isLoading = uiState.isLoading,
        onClick = {
          viewModel.onEvent(TeacherEvent.HitTeacherRegister)
        }
      )
    }

  }
}
