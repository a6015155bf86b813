/*
 * Registers the home feature's navigation destinations and turns each screen's callbacks into
 * navigation calls on one shared NavController. Each route function adds a typed composable
 * destination. The private handlers below it build the target route object from the callback
 * arguments, mostly through defaultNavigate. The ConnectIps destination returns its outcome by
 * writing a string into the saved state of the screen that opened it, then popping itself, so that
 * screen must read the "connectIpsResult" key when it resumes.
 */
package com.midalio.home

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.composable
import com.midalio.home.description.FullDescriptionScreen
import com.midalio.home.payment.component.ConnectIpsWebViewScreen
import com.midalio.home.test.TestInstructionScreen
import com.midalio.home.testlist.TestListScreen
import com.selvario.home.ChapterTest
import com.selvario.home.Description
import com.selvario.home.LiveChapterTest
import com.selvario.home.SubjectiveTest
import com.selvario.home.TestInstruction
import com.selvario.home.TestScore
import com.selvario.home.ui.payment.data.ConnectIpsResult
import com.selvario.home.ui.payment.viewmodel.ConnectIpsViewModel
import org.koin.compose.viewmodel.koinViewModel

private fun NavGraphBuilder.connectIpsRoute(navController: NavController) {
    composable<ConnectIps> {
        // The web view loads the url exposed by the Koin-provided view model. Result and
        // cancellation both leave through the saved-state handoff.
        val viewModel = koinViewModel<ConnectIpsViewModel>()

        ConnectIpsWebViewScreen(
            url = viewModel.url,
            onConnectIpsResult = { result -> onConnectIpsResult(navController, result) },
            onBack = {
                // Report the cancellation to the previous screen before leaving.
                navController.previousBackStackEntry?.savedStateHandle
                    ?.set("connectIpsResult", "CANCELLED")
                navController.popBackStack()
            }
        )
    }
}

/**
 * Hands the payment result back to the previous screen under the
 * "connectIpsResult" key of its saved state, then pops this screen.
 */
private fun onConnectIpsResult(navController: NavController, result: ConnectIpsResult) {
    // The write must come before popBackStack, because after the pop previousBackStackEntry would
    // point one entry further back. With no previous entry, the ?. chain skips the write and the
    // pop still happens. The outcome is stored as result.name, alongside the literal "CANCELLED"
    // from the back button.
    navController.previousBackStackEntry?.savedStateHandle
        ?.set("connectIpsResult", result.name)
    navController.popBackStack()
}

// region Test List

private fun NavGraphBuilder.testListRoute(navController: NavController) {
    composable<TestListRoute> {
        TestListScreen(
            onTestSelected = { onTestInstructionSelected(navController, it) },
            onAccessFullTestClicked = { onDescriptionSelected(navController, it) },
            onBackClick = { navController.popBackStack() }
        )
    }
}

private fun onTestInstructionSelected(navController: NavController, it: String) {
    navController.defaultNavigate(TestInstruction(it))
}

private fun onDescriptionSelected(navController: NavController, packageId: String) {
    navController.defaultNavigate(Description(packageId))
}

// endregion
// region Test Instruction

private fun NavGraphBuilder.testInstructionRoute(navController: NavController) {
    composable<TestInstruction> {
        TestInstructionScreen(
            onDesktop = { onChapterTestStart(navController, it) },
            onLiveStart = { id , shouldClear -> onLiveChapterTestStart(navController, id,shouldClear) },
            onViewResult = { testId,isSubmitted,topicId -> onTestScoreOpen(navController, testId,isSubmitted,topicId) },
            onSubjectiveDesktop = { onSubjectiveTestStart(navController, it) },
            onBackToHome = { navController.popBackStack() }
        )
    }
}

private fun onChapterTestStart(navController: NavController, it: String) {
    navController.defaultNavigate(ChapterTest(it))
}

private fun onLiveChapterTestStart(
    navController: NavController,
    chapterTestId: String,
    shouldClear: Boolean
) {
    // When shouldClear is true, every entry down to and including the most recent TestInstruction
    // is popped before LiveChapterTest is pushed. Back from the live test then skips the
    // instruction screen.
    if (shouldClear) {
        navController.navigate(
            route = LiveChapterTest(chapterTestId),
            builder = { clearToTestInstruction(this) }
        )
    } else {
        navController.defaultNavigate(LiveChapterTest(chapterTestId))
    }
}

private fun NavOptionsBuilder.clearToTestInstruction(builder: NavOptionsBuilder) {
    // The popUpTo is applied to the builder argument. The call site passes its own receiver, so
    // this configures the navigate call in progress.
    builder.popUpTo<TestInstruction> { popUpToInclusive(this) }
}

private fun NavOptionsBuilder.popUpToInclusive(popUpTo: PopUpToBuilder) {
    popUpTo.inclusive = true
}

/**
 * topicId may be null and is passed to TestScore unchanged.
 */
private fun onTestScoreOpen(navController: NavController, testId: String,isSubmitted: Boolean,topicId:String?) {
    navController.defaultNavigate(
        TestScore(
            testId = testId,
            topicId = topicId,
            isSubmitted = isSubmitted
        )
    )
}

private fun onSubjectiveTestStart(navController: NavController, it: String) {
    navController.defaultNavigate(SubjectiveTest(it))
}

// endregion
// region Test Description

private fun NavGraphBuilder.fullDescriptionRoute(navController: NavController) {
    // The packageId in Description comes from TestListScreen's onAccessFullTestClicked. This
    // screen only needs a way back.
    composable<Description> {
        FullDescriptionScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
}

// endregion
