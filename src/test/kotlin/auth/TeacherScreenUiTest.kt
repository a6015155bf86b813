/*
 * Fills the teacher application screen through its text fields and its working-status choice. It
 * checks that the institution fields appear only while the answer is Yes, and that one submit
 * sends exactly one request and calls goBack once.
 */
package auth

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.v2.runComposeUiTest
import com.midalio.auth.teacher.TeacherScreen
import com.selvario.auth.teacher.viewmodel.TeacherViewModel
import com.selvario.models.auth.signup.TeacherFormRequest
import testsupport.TestBackend
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class TeacherScreenUiTest : AuthTest() {
    @Test
    fun workingFieldsShowOnlyForYesAndApplicationGoesBack() = runComposeUiTest {
        var back = 0
        setContent { TeacherScreen(goBack = { back++ }, viewModel = TeacherViewModel(repo)) }
        fun type(field: String, text: String) = onNodeWithText(field).performTextInput(text)
        // Opens the working-status choice and picks an answer; waitForIdle lets the fields that
        // depend on the answer appear or go before the next lookup.
        fun work(answer: String) { onNodeWithText("Working", substring = true).performClick(); onNodeWithText(answer).performClick(); waitForIdle() }
        type("Full Name", "Asha Rai")
        type("Phone Number", "9811111111")
        onNodeWithText("Institution Name").assertDoesNotExist()
        work("Yes")
        type("Institution Name", "Valley School")
        type("Experience", "5 years")
        work("No")
        onNodeWithText("Institution Name").assertDoesNotExist()
        type("Write about your interested subject to teach", "Physics")
        onNodeWithText("Submit").performClick()
        waitUntil(timeoutMillis = 10_000) { back == 1 }
        // Institution and experience were typed under Yes but are absent after No, and the +977
        // dial code is added without being typed.
        assertEquals(
            TeacherFormRequest(fullName = "Asha Rai", dialcode = "+977", mobile = "9811111111", working = false, interestedIn = "Physics"),
            TestBackend.server.applications().single(),
        )
    }
}
