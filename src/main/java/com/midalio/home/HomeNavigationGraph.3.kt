/*
 * Composable destination helpers that turn category-screen callbacks into navigation. Each
 * callback builds a typed route object from the values the screen passes up and pushes it onto the
 * NavController, while back pops one entry. The first category screen leads to the second through
 * NewCategorySecond, carrying the same course, sub-course and name. Both screens share the PDF,
 * test-instruction, description and video routes.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

import com.midalio.home.categories.first.CategoryFirstScreen
import com.midalio.home.categories.newsecond.NewCategorySecondScreen
import com.selvario.home.Description
import com.selvario.home.NewCategorySecond
import com.selvario.home.PDF
import com.selvario.home.Performance
import com.selvario.home.TestInstruction
import com.selvario.home.TestList
import com.selvario.home.Video

/**
 * Destination helpers for the category screens of the home graph.
 *
 * Each helper leaves the screen's ViewModels to their default values and
 * wires the screen callbacks to navigation on [NavController].
 */

// Opens the test list for the chosen course and sub-course.
private fun openTestList(
    navController: NavController,
    courseId: String,
    subCourseId: String,
    subCourseName: String
) {
    // The arguments go in by position, so their order must match TestList's constructor. This call
    // uses plain navigate, not defaultNavigate.
    navController.navigate(TestList(courseId, subCourseId, subCourseName))
}

// ─── Category Destinations ──────────────────────────────────────────────────
@Composable
private fun categoryFirstDestination(
    navController: NavController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // A chapter with videos hands its course id, sub-course id and name unchanged to
    // NewCategorySecond. A chapter with notes passes only the PDF name and URL. The course
    // description route takes the course value as courseId.
    CategoryFirstScreen(
        onChapterWithVideos = { courseId, subCourseId, subCourseName ->
            navController.defaultNavigate(
                NewCategorySecond(
                    courseId = courseId,
                    subCourseId = subCourseId,
                    subCourseName = subCourseName
                )
            )
        },
        onChapterWithNotes = { pdfName, pdfUrl ->
            navController.defaultNavigate(PDF(pdfName, pdfUrl))
        },
        onTakeTestInstruction = { testSeriesPackageId ->
            navController.defaultNavigate(TestInstruction(testPackageId = testSeriesPackageId))
        },
        onCoursePerformance = { coursePackageId ->
            navController.defaultNavigate(Performance(coursePackageId = coursePackageId))
        },
        onCourseDescription = { course ->
            navController.defaultNavigate(Description(courseId = course))
        },
        onPlayVideo = { id, video ->
            navController.defaultNavigate(Video(id, video))
        },
        onBack = { navController.popBackStack() }
    )
}

/**
 * Renders the second category level, reached from the first screen's chapter-with-videos callback.
 */
@Composable
private fun newCategorySecondDestination(
    navController: NavController,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // Unlike the first screen, this one gets no chapter-with-videos or performance callback. From
    // here the user cannot go further down or open Performance, and its other routes match the
    // first screen's.
    NewCategorySecondScreen(
        onChapterWithNotes = { pdfName, pdfUrl ->
            navController.defaultNavigate(PDF(pdfName, pdfUrl))
        },
        onTakeTestInstruction = { testSeriesPackageId ->
            navController.defaultNavigate(TestInstruction(testPackageId = testSeriesPackageId))
        },
        onCourseDescription = { course ->
            navController.defaultNavigate(Description(courseId = course))
        },
        onPlayVideo = { id, video ->
            navController.defaultNavigate(Video(id, video))
        },
        onBack = { navController.popBackStack() }
    )
}
