/*
 * Registers two destinations in a navigation graph, each keyed by a type-safe route class, and
 * turns their screens' click callbacks into navigation calls. Both share one slide animation and
 * the same PDF, test, purchase and video handling, and differ only in their drill-down callback. A
 * tap's callback arguments become a route object handed to defaultNavigate, while back pops the
 * stack.
 */
package com.midalio.home

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.midalio.home.categories.second.CategorySecondScreen
import com.midalio.home.categories.third.CategoryThirdScreen
import com.selvario.home.CategoryFourth
import com.selvario.home.CategorySecond
import com.selvario.home.CategoryThird
import com.selvario.home.Description
import com.selvario.home.PDF
import com.selvario.home.TestInstruction
import com.selvario.home.Video

/**
 * Every callback captures navController, and back calls popBackStack while ignoring its boolean
 * result.
 */
fun NavGraphBuilder.homeGraph(
    navController: NavController
) {
    // The lambda receives the content's full width, so the screen enters from fully off the right
    // edge and, when popped, leaves by that same width; exit and pop-enter transitions are left
    // unset.
    composable<CategorySecond>(
        enterTransition = { slideInHorizontally { it } },
        popExitTransition = { slideOutHorizontally { it } }
    ) {
        // The four topic arguments are passed to CategoryThird positionally in the same order, so
        // reordering either side would mix up the ids.
        CategorySecondScreen(
            onPdfClick = { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) },
            onTestClick = { navController.defaultNavigate(TestInstruction(it)) },
            onBuyNowClick = { packageId -> navController.defaultNavigate(Description(packageId)) },
            onTopicClick = { courseId, subCourseId, subjectId, subCourseName ->
                navController.defaultNavigate(CategoryThird(courseId, subCourseId, subjectId, subCourseName))
            },
            onVideoClick = { id, video -> navController.defaultNavigate(Video(id, video)) },
            onBackPress = { navController.popBackStack() }
        )
    }

    composable<CategoryThird>(
        enterTransition = { slideInHorizontally { it } },
        popExitTransition = { slideOutHorizontally { it } }
    ) {
        // The chapter callback carries chapterId between subjectId and chapterName, matching the
        // positional order of the CategoryFourth constructor.
        CategoryThirdScreen(
            onPdfClick = { pdfName, pdfUrl -> navController.defaultNavigate(PDF(pdfName, pdfUrl)) },
            onTestClick = { navController.defaultNavigate(TestInstruction(it)) },
            onBuyNowClick = { packageId -> navController.defaultNavigate(Description(packageId)) },
            onChapterClick = { courseId, subCourseId, subjectId, chapterId, chapterName ->
                navController.defaultNavigate(
                    CategoryFourth(
                        courseId,
                        subCourseId,
                        subjectId,
                        chapterId,
                        chapterName
                    )
                )
            },
            onVideoClick = { id, video -> navController.defaultNavigate(Video(id, video)) },
            onBackPress = { navController.popBackStack() }
        )
    }
}
