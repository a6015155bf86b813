/*
 * Sets up type-safe navigation for part of the home section. Each private NavController extension
 * wraps its arguments in a route object and hands it to defaultNavigate. Each NavGraphBuilder
 * extension registers one destination with composable<T> and connects that screen's callbacks to
 * those helpers or to popBackStack. Data moves from a screen callback into a helper, then into a
 * route class constructor, then onto the back stack, where the matching composable entry receives
 * it. The only state these functions share is the NavController passed in, and a helper can reach
 * a route only if some builder has registered that route in the same graph.
 */
package com.midalio.home

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.midalio.home.courselist.PackageListScreen
import com.midalio.home.performance.PerformanceScreen
import com.midalio.home.testtopic.TestTopicScreen
import com.midalio.home.topic.TopicScreen
import com.selvario.home.CategoryFirst
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.Description
import com.selvario.home.HomeGraph
import com.selvario.home.NewCategorySecond
import com.selvario.home.Notice
import com.selvario.home.NoticeList
import com.selvario.home.PDF
import com.selvario.home.PackageList
import com.selvario.home.Performance
import com.selvario.home.Policies
import com.selvario.home.SelectPayment
import com.selvario.home.TestInstruction
import com.selvario.home.TestTopic
import com.selvario.home.Topic
import com.selvario.home.Video
import com.selvario.home.ZOOMLive

// This file holds one section of the home navigation graph: helpers that push
// destinations onto the back stack and composable screens for several routes.
// Members used here but declared elsewhere in the class:
// fun <T : Any> NavController.defaultNavigate(route: T)
// private fun navigateToCategorySecondFromTestTopic(navController: NavController, courseId: String, subCourseId: String, subCourseName: String)

// Removes the whole home graph, itself included, from the back stack.
private fun NavOptionsBuilder.popUpToHomeGraph() {
    popUpTo(HomeGraph) {
        inclusive = true
    }
}

/**
 * Passes isPurchased through unchanged, so a null reaches CategoryFirst as null and is never
 * replaced by a fallback here.
 */
private fun NavController.navigateToCategoryFirst(courseId: String, courseName: String, isPurchased: Boolean?) {
    defaultNavigate(
        CategoryFirst(
            courseId,
            courseName,
            isPurchased
        )
    )
}

/**
 * Supplies only three arguments, so NewCategorySecond's fourth parameter, the type that topicRoute
 * sets, keeps its default on this path.
 */
private fun NavController.navigateToCategorySecond(courseId: String, subCourseId: String, subCourseName: String) {
    defaultNavigate(
        NewCategorySecond(
            courseId,
            subCourseId,
            subCourseName
        )
    )
}

private fun NavController.navigateToVideo(id: String, video: String) {
    defaultNavigate(
        Video(
            id,
            video
        )
    )
}

/**
 * Both arguments are strings passed by position, so swapping pdfName and pdfUrl here would still
 * compile but store the URL as the name.
 */
private fun NavController.navigateToPdf(pdfName: String, pdfUrl: String) {
    defaultNavigate(
        PDF(
            pdfName,
            pdfUrl
        )
    )
}

private fun NavController.navigateToNotice(title: String, image: String) {
    defaultNavigate(
        Notice(
            title,
            image
        )
    )
}

/**
 * The Int is forwarded as is, and no range check happens before it becomes the Policies route.
 */
private fun NavController.navigateToPolicies(type: Int) {
    defaultNavigate(
        Policies(
            type
        )
    )
}

private fun NavController.navigateToNoticeList(title: String) {
    defaultNavigate(
        NoticeList(
            title
        )
    )
}

/**
 * A null packageId is stored in Performance as null rather than substituted, so the route can
 * represent the no-package case.
 */
private fun NavController.navigateToPerformance(packageId: String?) {
    defaultNavigate(
        Performance(
            packageId
        )
    )
}

private fun NavController.navigateToPackageList(courseId: String) {
    defaultNavigate(
        PackageList(
            courseId
        )
    )
}

/**
 * Only courseId is required, and the three nullable package fields go into Topic exactly as given,
 * nulls included.
 */
private fun NavController.navigateToTopic(
    packageId: String?,
    courseId: String,
    packageName: String?,
    packageImage: String?
) {
    defaultNavigate(
        Topic(
            packageId,
            courseId,
            packageName,
            packageImage
        )
    )
}

private fun NavController.navigateToCategoryWiseLaws(lawCategoryId: String, lawCategoryTitle: String) {
    defaultNavigate(
        CategoryWiseLaws(
            lawCategoryId,
            lawCategoryTitle
        )
    )
}

/**
 * The six string parameters share one type and are passed by position, so reordering them here or
 * in SelectPayment compiles silently but misplaces values, for example putting tempPrice into
 * validity.
 */
private fun NavController.navigateToSelectPayment(
    idBuy: String,
    product: String,
    tempPrice: String,
    validity: String,
    period: String,
    description: String,
    shouldReturnToActivityResult: Boolean
) {
    defaultNavigate(
        SelectPayment(
            idBuy,
            product,
            tempPrice,
            validity,
            period,
            description,
            shouldReturnToActivityResult
        )
    )
}

private fun NavController.navigateToTestTopic(courseId: String, courseName: String) {
    defaultNavigate(
        TestTopic(
            courseId,
            courseName
        )
    )
}

private fun NavController.navigateToTestInstruction(accessKey: String) {
    defaultNavigate(
        TestInstruction(
            accessKey
        )
    )
}

private fun NavController.navigateToZoomLive(url: String) {
    defaultNavigate(
        ZOOMLive(
            url
        )
    )
}

private fun NavController.navigateToDescription(packageId: String) {
    defaultNavigate(
        Description(
            packageId
        )
    )
}

/**
 * Back only pops the top entry; popBackStack returns false when nothing is left to pop, and that
 * result is ignored.
 */
private fun NavGraphBuilder.performanceRoute(navController: NavController) {
    composable<Performance> {
        PerformanceScreen(
            onBack = { navController.popBackStack() }
        )
    }
}

/**
 * The seven callback values arrive in the order PackageListScreen emits them and are forwarded in
 * that same order, so the lambda, the helper and SelectPayment must all stay aligned.
 */
private fun NavGraphBuilder.packageListRoute(navController: NavController) {
    composable<PackageList> {
        PackageListScreen(
            onSelectPayment = { idBuy, product, tempPrice, validity, period, description, shouldReturnToActivityResult ->
                navController.navigateToSelectPayment(
                    idBuy,
                    product,
                    tempPrice,
                    validity,
                    period,
                    description,
                    shouldReturnToActivityResult
                )
            },
            onDescription = { packageId ->
                navController.navigateToDescription(packageId)
            },
            onBack = { navController.popBackStack() }
        )
    }
}

private fun NavGraphBuilder.topicRoute(navController: NavController) {
    // Builds NewCategorySecond directly rather than calling navigateToCategorySecond, because only
    // this path carries the fourth type value supplied by TopicScreen.
    composable<Topic>
    {
        TopicScreen(
            onSubCourseSelected = { courseId, subCourseId, subCourseName, type ->
                navController.defaultNavigate(
                    NewCategorySecond(
                        courseId,
                        subCourseId,
                        subCourseName,
                        type
                    )
                )
            },
            onBack = { navController.popBackStack() }
        )
    }
}

/**
 * Unlike topicRoute, this callback has no type value and goes through
 * navigateToCategorySecondFromTestTopic, which takes the controller as a named argument instead of
 * as a receiver.
 */
private fun NavGraphBuilder.testTopicRoute(navController: NavController) {
    composable<TestTopic>
    {
        TestTopicScreen(
            onSubCourseSelected = { courseId, subCourseId, subCourseName ->
                navigateToCategorySecondFromTestTopic(
                    navController = navController,
                    courseId = courseId,
                    subCourseId = subCourseId,
                    subCourseName = subCourseName
                )
            },
            onBack = { navController.popBackStack() }
        )
    }
}
