/*
 * Route composables that connect the home test screens to a NavController by building navigation
 * callbacks and passing them to each screen. Every callback is wrapped in remember keyed on
 * navController, so the same lambda instance survives recomposition and is rebuilt only when the
 * controller changes. Forward moves go through defaultNavigate with typed route objects, except
 * test results, which use navigate with a popUpTo rule. Back moves always call popBackStack.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.midalio.home.fullphoto.FullPhotoScreen
import com.midalio.home.score.TestScoreScreen
import com.midalio.home.test.ChapterTestScreen
import com.midalio.home.test.DynamicLiveTestScreen
import com.midalio.home.test.SubjectiveTestScreen
import com.selvario.home.Explanation
import com.selvario.home.FullPhoto
import com.selvario.home.SolutionList
import com.selvario.home.TestInstruction
import com.selvario.home.TestScore

@Composable
private fun dynamicLiveTestRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // The explicit function type is what gives the nine lambda parameters their types. Only six of
    // them are forwarded, and TestScore takes them in a different order: topicId moves from fifth
    // place to second, right after testId.
    val navigateToTestScore: (
        String, String, Boolean, Int?, String?, String?, String, String?, String?
    ) -> Unit = remember(navController) {
        { testId, cases, isSubmitted, totalTime, topicId, studyQuestionListResponseWrapper, testInstruction, subjectId, topicName ->
            navController.navigate(
                TestScore(
                    testId,
                    topicId,
                    cases,
                    isSubmitted,
                    totalTime,
                    studyQuestionListResponseWrapper
                )
            ) {
                // Drop the instruction screen so going back leaves the test flow.
                popUpTo<TestInstruction> { inclusive = true }
            }
        }
    }

    // Media is nullable, so an explanation can be opened with solution text alone, for example
    // Explanation("step 1", null).
    val navigateToExplanation = remember(navController) {
        { solution: String, media: String? ->
            navController.defaultNavigate(Explanation(solution, media))
        }
    }

    // The photo string is passed unchanged as the single argument of the FullPhoto route.
    val navigateToFullPhoto = remember(navController) {
        { it: String ->
            navController.defaultNavigate(FullPhoto(it))
        }
    }

    // Declared as () -> Unit so the Boolean returned by popBackStack is discarded and the lambda
    // fits the screen's navUp parameter.
    val onNavUp: () -> Unit = remember(navController) {
        {
            navController.popBackStack()
        }
    }
    // The screen receives only callbacks, never the controller, so it cannot navigate by any route
    // other than these four.
    DynamicLiveTestScreen(navigateToTestScore = navigateToTestScore, navigateToExplanation = navigateToExplanation, navigateToFullPhoto = navigateToFullPhoto, navUp = onNavUp)
}

@Composable
private fun subjectiveTestRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {

    // This screen exposes only back navigation, so no forward routes are built here.
    val onNavUp: () -> Unit = remember(navController) {
        {
            navController.popBackStack()
        }
    }

    SubjectiveTestScreen(navUp = onNavUp)
}

@Composable
private fun chapterTestRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val navigateToExplanation = remember(navController) {
        { solution: String, media: String? ->
            navController.defaultNavigate(Explanation(solution, media))
        }
    }

    // Same behaviour as the live test's score callback. Here the parameter types are written
    // inline instead of through a declared function type.
    val navigateToTestScore = remember(navController) {
        { testId: String, cases: String, isSubmitted: Boolean, totalTime: Int?, topicId: String?, studyQuestionListResponseWrapper: String?, testInstruction: String, subjectId: String?, topicName: String? ->
            navController.navigate(
                TestScore(
                    testId,
                    topicId,
                    cases,
                    isSubmitted,
                    totalTime,
                    studyQuestionListResponseWrapper
                )
            ) {
                // Drop the instruction screen so going back leaves the test flow.
                popUpTo<TestInstruction> { inclusive = true }
            }
        }
    }

    val navigateToFullPhoto = remember(navController) {
        { it: String ->
            navController.defaultNavigate(FullPhoto(it))
        }
    }


    val onNavUp: () -> Unit = remember(navController) {
        {
            navController.popBackStack()
        }
    }

    // Named arguments let this call list the callbacks in a different order from the screen's
    // parameter list.
    ChapterTestScreen(
        navigateToExplanation = navigateToExplanation,
        navUp = onNavUp,
        navigateToTestScore = navigateToTestScore,
        navigateToFullPhoto = navigateToFullPhoto
    )
}

@Composable
private fun fullPhotoRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The photo screen's only exit is popping itself, which returns to whichever screen opened it.
    val onNavUp: () -> Unit = remember(navController) {
        {
            navController.popBackStack()
        }
    }
    FullPhotoScreen(onNavUp = onNavUp)
}

@Composable
private fun testScoreRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The incoming string is used as the topicId of SolutionList, so the solution list is keyed by
    // topic rather than by test.
    val navigateToSolutionList = remember(navController) {
        { it: String ->
            navController.defaultNavigate(route = SolutionList(topicId = it))
        }
    }
    val onNavUp: () -> Unit = remember(navController) {
        {
            navController.popBackStack()
        }
    }
    // Back from the score screen pops to whatever lies below it. Because the instruction screen
    // was removed on entry, that is the screen that came before the test flow.
    TestScoreScreen(navigateToSolutionList = navigateToSolutionList, navUp = onNavUp)
}
