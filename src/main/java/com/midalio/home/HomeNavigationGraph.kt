/*
 * Builds the nested home navigation graph and a shared navigation helper. homeGraph registers
 * thirty-five type-safe destinations under HomeGraph. Each destination's content lambda passes the
 * same three values to its own ScreenRoute function, named after the screen it shows: the
 * NavController, the animated content scope and the NavBackStackEntry for that visit.
 * defaultNavigate navigates to a route object and always runs defaultNavOptions on the
 * NavOptionsBuilder, so every navigation made through it gets the same options.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.midalio.home.categories.first.CategoryFirstScreen
import com.midalio.home.categories.fourth.CategoryFourthScreen
import com.midalio.home.categories.newsecond.NewCategorySecondScreen
import com.midalio.home.categories.second.CategorySecondScreen
import com.midalio.home.categories.third.CategoryThirdScreen
import com.midalio.home.courselist.PackageListScreen
import com.midalio.home.description.DescriptionScreen
import com.midalio.home.description.FullDescriptionScreen
import com.midalio.home.desktoplogin.DesktopLoginScreen
import com.midalio.home.fullphoto.FullPhotoScreen
import com.midalio.home.lawscategory.CategoryWiseLawsScreen
import com.midalio.home.leaderboard.LeaderboardScreen
import com.midalio.home.notice.NoticeScreen
import com.midalio.home.noticelist.NoticeListScreen
import com.midalio.home.payment.SelectPaymentScreen
import com.midalio.home.payment.component.ConnectIpsWebViewScreen
import com.midalio.home.pdf.PDFScreen
import com.midalio.home.performance.PerformanceScreen
import com.midalio.home.policies.PoliciesScreen
import com.midalio.home.profile.ProfileScreen
import com.midalio.home.score.TestScoreScreen
import com.midalio.home.solution.SolutionScreen
import com.midalio.home.solutionlist.SolutionListScreen
import com.midalio.home.test.ChapterTestScreen
import com.midalio.home.test.SubjectiveTestScreen
import com.midalio.home.test.TestInstructionScreen
import com.midalio.home.test.explanation.ExplanationScreen
import com.midalio.home.testlist.TestListScreen
import com.midalio.home.testtopic.TestTopicScreen
import com.midalio.home.topic.TopicScreen
import com.midalio.home.transaction.TransactionListScreen
import com.midalio.home.video.NewVideoScreen
import com.midalio.home.zoom.ZoomLiveScreen
import com.selvario.auth.AuthGraph
import com.selvario.home.CategoryFirst
import com.selvario.home.CategoryFourth
import com.selvario.home.CategorySecond
import com.selvario.home.CategoryThird
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.ChapterTest
import com.selvario.home.ConnectIpsPayment
import com.selvario.home.Description
import com.selvario.home.DesktopLogin
import com.selvario.home.Explanation
import com.selvario.home.FullDescription
import com.selvario.home.FullPhoto
import com.selvario.home.Home
import com.selvario.home.HomeGraph
import com.selvario.home.Leaderboard
import com.selvario.home.LiveChapterTest
import com.selvario.home.NewCategorySecond
import com.selvario.home.Notice
import com.selvario.home.NoticeList
import com.selvario.home.PDF
import com.selvario.home.PackageList
import com.selvario.home.Performance
import com.selvario.home.Policies
import com.selvario.home.Profile
import com.selvario.home.SelectPayment
import com.selvario.home.Solution
import com.selvario.home.SolutionList
import com.selvario.home.SubjectiveTest
import com.selvario.home.TestInstruction
import com.selvario.home.TestList
import com.selvario.home.TestScore
import com.selvario.home.TestTopic
import com.selvario.home.Topic
import com.selvario.home.TransactionList
import com.selvario.home.Video
import com.selvario.home.ZOOMLive
import com.selvario.home.ui.payment.data.ConnectIpsResult
import com.selvario.home.ui.payment.viewmodel.ConnectIpsViewModel
import org.koin.compose.viewmodel.koinViewModel

// Registers every home screen in a nested graph that starts at Home.
fun NavGraphBuilder.homeGraph(
    navController: NavController,
) {
    // Navigating to the HomeGraph route opens the graph's start destination, so Home is shown
    // first. The start destination must be one of the types registered inside this block, and Home
    // is registered just below. HomeGraph and every destination type are used as routes, so each
    // must be serializable for type-safe navigation to build its route pattern.
    navigation<HomeGraph>(
        startDestination = Home
    ) {
        // The receiver of the content lambda is the AnimatedContentScope of the screen transition,
        // which is why this is passed along. The entry carries the route arguments, which can be
        // read with toRoute, and it owns the screen's lifecycle and ViewModel store.
        composable<Home>(
            content = { entry ->
                HomeScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // Each route type pairs with the ScreenRoute function of the screen it shows: Home with
        // HomeScreenRoute, up to DesktopLogin with DesktopLoginScreenRoute. A new destination keeps
        // this pattern.
        composable<Performance>(
            content = { entry ->
                PerformanceScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<PackageList>(
            content = { entry ->
                PackageListScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Topic>(
            content = { entry ->
                TopicScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestTopic>(
            content = { entry ->
                TestTopicScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryFirst>(
            content = { entry ->
                CategoryFirstScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // NewCategorySecond and CategorySecond are separate route types, so each gets its own
        // route pattern and argument set. Navigating to one never resolves to the other.
        composable<NewCategorySecond>(
            content = { entry ->
                NewCategorySecondScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // Enters from fully off the right edge and, when popped, leaves by that same width.
        composable<CategorySecond>(
            enterTransition = { slideInHorizontally { it } },
            popExitTransition = { slideOutHorizontally { it } },
            content = { entry ->
                CategorySecondScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryThird>(
            enterTransition = { slideInHorizontally { it } },
            popExitTransition = { slideOutHorizontally { it } },
            content = { entry ->
                CategoryThirdScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryFourth>(
            content = { entry ->
                CategoryFourthScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // The wiring matches every other entry: the same NavController instance is shared by all
        // destinations, so any screen can navigate anywhere in this graph or its parent.
        composable<PDF>(
            content = { entry ->
                PDFScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Policies>(
            content = { entry ->
                PoliciesScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryWiseLaws>(
            content = { entry ->
                CategoryWiseLawsScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Profile>(
            content = { entry ->
                ProfileScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Leaderboard>(
            content = { entry ->
                LeaderboardScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // Description and FullDescription, registered further down, are distinct types, so each
        // gets its own back stack entry and ViewModel store when visited.
        composable<Description>(
            content = { entry ->
                DescriptionScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Video>(
            content = { entry ->
                NewVideoScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // SelectPayment and ConnectIpsPayment each receive the same controller, scope and entry as
        // the rest. Nothing in this graph links one destination to another; that ordering is up to
        // the calls made from the screens.
        composable<SelectPayment>(
            content = { entry ->
                SelectPaymentScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<ConnectIpsPayment>(
            content = { entry ->
                ConnectIpsWebViewScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestList>(
            content = { entry ->
                TestListScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestInstruction>(
            content = { entry ->
                TestInstructionScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<FullDescription>(
            content = { entry ->
                FullDescriptionScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // LiveChapterTest and ChapterTest are matched by type, not by name, so the shared wording
        // in their names has no effect on routing.
        composable<LiveChapterTest>(
            content = { entry ->
                LiveChapterTestScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<SubjectiveTest>(
            content = { entry ->
                SubjectiveTestScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<ChapterTest>(
            content = { entry ->
                ChapterTestScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<FullPhoto>(
            content = { entry ->
                FullPhotoScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestScore>(
            content = { entry ->
                TestScoreScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Explanation>(
            content = { entry ->
                ExplanationScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // SolutionList and Solution are independent destinations. Going from one to the other
        // pushes a new back stack entry, unless the navigation options in use say otherwise.
        composable<SolutionList>(
            content = { entry ->
                SolutionListScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Solution>(
            content = { entry ->
                SolutionScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        // The space before the parenthesis has no effect; this is the same composable call as the
        // others.
        composable<TransactionList> (
            content = { entry ->
                TransactionListScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Notice>(
            content = { entry ->
                NoticeScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )

        // Notice and NoticeList are registered side by side but are separate routes, each with its
        // own arguments taken from its type's properties.
        composable<NoticeList>(
            content = { entry ->
                NoticeListScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )

        composable<ZOOMLive>(
            content = { entry ->
                ZoomLiveScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )

        // This is the last destination in the nested graph. Any route type used with
        // defaultNavigate into this graph must appear in one of the registrations above.
        composable<DesktopLogin>(
            content = { entry ->
                DesktopLoginScreenRoute(
                    navController,
                    this,
                    entry
                )
            }
        )

    }
}
/**
 * The bound T : Any rules out a null route. The route object is serialized into its route string
 * and matched against the controller's graph, so navigate throws IllegalArgumentException if T is
 * not registered. For example, defaultNavigate(Home) pushes the Home destination with the shared
 * options.
 */
fun <T : Any> NavController.defaultNavigate(
    route: T,
) = navigate(
    route
) {
    // Inside the builder, this is the NavOptionsBuilder for this single navigation. Handing it to
    // defaultNavOptions lets that function set its options before navigate builds and applies
    // them, so each call gets a fresh set of options.
    defaultNavOptions(
        options = this,
    )
}

// Navigates as single top and restores any saved state of the destination.
private fun defaultNavOptions(options: NavOptionsBuilder) {
    // If the same destination is already on top, it is reused instead of a second copy being
    // stacked.
    options.launchSingleTop = true
    // This only has an effect when that destination's state was saved while it was being
    // popped.
    options.restoreState = true
}

// Opens CategorySecond, from which a test topic's subjects lead on to CategoryThird and CategoryFourth.
private fun navigateToCategorySecondFromTestTopic(
    navController: NavController,
    courseId: String,
    subCourseId: String,
    subCourseName: String,
) = navController.defaultNavigate(CategorySecond(courseId, subCourseId, subCourseName))

// Logout's options: the whole home graph leaves the back stack.
private fun logoutNavOptions(builder: NavOptionsBuilder) = builder.popUpToHomeGraph()

// A profile item's index opens that policy.
private fun openPolicy(navController: NavController, index: Int) = navController.navigatePolicies(index)

/*
 * Sets up type-safe navigation for part of the home section. Each private NavController extension
 * wraps its arguments in a route object and hands it to defaultNavigate. Each NavGraphBuilder
 * extension registers one destination with composable<T> and connects that screen's callbacks to
 * those helpers or to popBackStack. Data moves from a screen callback into a helper, then into a
 * route class constructor, then onto the back stack, where the matching composable entry receives
 * it. The only state these functions share is the NavController passed in, and a helper can reach
 * a route only if some builder has registered that route in the same graph.
 */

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
 * Supplies only three arguments, so NewCategorySecond's fourth parameter, the type that TopicScreenRoute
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
@Composable
private fun PerformanceScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    PerformanceScreen(
        onBack = { navController.popBackStack() }
    )
}

/**
 * The seven callback values arrive in the order PackageListScreen emits them and are forwarded in
 * that same order, so the lambda, the helper and SelectPayment must all stay aligned.
 */
@Composable
private fun PackageListScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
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

@Composable
private fun TopicScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // Builds NewCategorySecond directly rather than calling navigateToCategorySecond, because only
    // this path carries the fourth type value supplied by TopicScreen.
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

/**
 * Unlike TopicScreenRoute, this callback has no type value and goes through
 * navigateToCategorySecondFromTestTopic, which takes the controller as a named argument instead of
 * as a receiver.
 */
@Composable
private fun TestTopicScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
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

/*
 * Wires the home destination's navigation by turning each user action on HomeScreen into a
 * callback that builds a typed route object and pushes it with the controller. Every callback is
 * created inside remember keyed on the NavController, so it keeps the same identity across
 * recompositions and is rebuilt only when a different controller arrives. The auth callback
 * alone skips defaultNavigate, because it must also clear the home entry from the back stack.
 */
// Home destination: remembers one navigation callback per screen action and hands them to HomeScreen.
@Composable
private fun HomeScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Keying on navController means a new controller gets fresh lambdas bound to it, rather than
    // old ones still holding the previous controller.
    val onNavigateToAuth = remember(navController) {
        {
            navController.navigate(AuthGraph) {
                // With inclusive set to true, Home itself is removed along with anything above it,
                // so pressing back from the auth flow cannot return to the home screen.
                popUpTo(Home) { inclusive = true }
            }
        }
    }
    val onNavigateToProfile = remember(navController) {
        { navController.defaultNavigate(Profile) }
    }
    val onNavigateToDesktopLogin = remember(navController) {
        { navController.defaultNavigate(DesktopLogin) }
    }
    val onNavigateToTransactions = remember(navController) {
        { navController.defaultNavigate(TransactionList) }
    }
    val onNavigateToLeaderboard = remember(navController) {
        { navController.defaultNavigate(Leaderboard) }
    }
    // HomeScreen only invokes these callbacks, and all route building and back-stack handling
    // stays in this function.
    HomeScreen(
        onNavigateToAuth = onNavigateToAuth,
        onNavigateToProfile = onNavigateToProfile,
        onNavigateToDesktopLogin = onNavigateToDesktopLogin,
        onNavigateToTransactions = onNavigateToTransactions,
        onNavigateToLeaderboard = onNavigateToLeaderboard,
        onNavigateToCategoryFirst = navController::navigateToCategoryFirst,
        onNavigateToPackageList = navController::navigateToPackageList,
        onNavigateToTestTopic = navController::navigateToTestTopic,
        onNavigateToTestInstruction = navController::navigateToTestInstruction,
        onNavigateToZoomLive = navController::navigateToZoomLive,
        onNavigateToPdf = navController::navigateToPdf,
        onNavigateToVideo = navController::navigateToVideo,
        onNavigateToNotice = navController::navigateToNotice,
        onNavigateToNoticeList = navController::navigateToNoticeList,
        onNavigateToCategoryWiseLaws = navController::navigateToCategoryWiseLaws,
        onNavigateToTopic = navController::navigateToTopic,
        onNavigateToPerformance = navController::navigateToPerformance,
        onNavigateToPolicies = navController::navigateToPolicies,
    )
}

/*
 * Composable destination helpers that turn category-screen callbacks into navigation. Each
 * callback builds a typed route object from the values the screen passes up and pushes it onto the
 * NavController, while back pops one entry. The first category screen leads to the second through
 * NewCategorySecond, carrying the same course, sub-course and name. Both screens share the PDF,
 * test-instruction, description and video routes.
 */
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
private fun CategoryFirstScreenRoute(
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
            navController.defaultNavigate(TestInstruction(testId = testSeriesPackageId))
        },
        onCoursePerformance = { coursePackageId ->
            navController.defaultNavigate(Performance(packageId = coursePackageId))
        },
        onCourseDescription = { course ->
            navController.defaultNavigate(Description(packageId = course))
        },
        onPlayVideo = { id, video ->
            navController.defaultNavigate(Video(id, video))
        },
        onTestList = { courseId, subCourseId, subCourseName ->
            openTestList(navController, courseId, subCourseId, subCourseName)
        },
        onBack = { navController.popBackStack() }
    )
}

/**
 * Renders the second category level, reached from the first screen's chapter-with-videos callback.
 */
@Composable
private fun NewCategorySecondScreenRoute(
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
            navController.defaultNavigate(TestInstruction(testId = testSeriesPackageId))
        },
        onCourseDescription = { course ->
            navController.defaultNavigate(Description(packageId = course))
        },
        onPlayVideo = { id, video ->
            navController.defaultNavigate(Video(id, video))
        },
        onBack = { navController.popBackStack() }
    )
}

/*
 * Registers two destinations in a navigation graph, each keyed by a type-safe route class, and
 * turns their screens' click callbacks into navigation calls. Both share one slide animation and
 * the same PDF, test, purchase and video handling, and differ only in their drill-down callback. A
 * tap's callback arguments become a route object handed to defaultNavigate, while back pops the
 * stack.
 */
/**
 * Every callback captures navController, and back calls popBackStack while ignoring its boolean
 * result.
 */
@Composable
private fun CategorySecondScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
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

@Composable
private fun CategoryThirdScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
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

/*
 * Connects the home-section screens to one NavController. Each private composable is an extension
 * on AnimatedContentScope; it builds one screen and turns that screen's callbacks into navigation
 * calls. Forward moves pass a typed route, which carries the screen's arguments, to
 * defaultNavigate. Back actions pop the back stack. The wrappers keep no state of their own and
 * share only the navController passed in.
 */
// Each screen below keeps its default view model.
@Composable
private fun CategoryFourthScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // Each forward callback becomes its own route type and passes along the values the screen
    // reports. For example, a pdf name and url become PDF(pdfName, pdfUrl).
    CategoryFourthScreen(
        onNavigateToPdf = { pdfName, pdfUrl ->
            navController.defaultNavigate(route = PDF(pdfName, pdfUrl))
        },
        onNavigateToTestInstruction = { quizName ->
            navController.defaultNavigate(route = TestInstruction(quizName))
        },
        onNavigateToDescription = { packageId ->
            navController.defaultNavigate(route = Description(packageId))
        },
        onNavigateToVideo = { id, video ->
            navController.defaultNavigate(route = Video(id, video))
        },
        onNavigateBack = {
            navController.popBackStack()
        }
    )
}

@Composable
private fun PDFScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // Only the back action is wired here. Both the fourth-category and laws screens push PDF
    // routes, so popping returns to whichever of them opened it.
    PDFScreen(
        onBackClick = { navController.popBackStack() }
    )
}

@Composable
private fun PoliciesScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // Back pops a single entry, the same as on the PDF screen.
    PoliciesScreen(
        goSystemBack = { navController.popBackStack() }
    )
}

@Composable
private fun CategoryWiseLawsScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // This uses the same PDF route shape as the fourth-category screen, so both lists lead to one
    // PDF destination.
    CategoryWiseLawsScreen(
        onNavigateToPdf = { pdfName, pdfUrl ->
            navController.defaultNavigate(route = PDF(pdfName, pdfUrl))
        },
        onNavigateBack = {
            navController.popBackStack()
        }
    )
}

@Composable
private fun ProfileScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // Logout calls plain navigate to AuthGraph, not defaultNavigate, and sets its options through
    // logoutNavOptions on the builder. A selected item's index goes straight to
    // openPolicy.
    ProfileScreen(
        onLogoutClick = {
            navController.navigate(AuthGraph) { logoutNavOptions(this) }
        },
        onItemSelected = { index -> openPolicy(navController, index) },
        onDesktopLoginClick = { navController.defaultNavigate(route = DesktopLogin) },
        onTransactionListClick = { navController.defaultNavigate(route = TransactionList) },
        onLeaderboardClick = { navController.defaultNavigate(route = Leaderboard) },
        onBackClick = { navController.popBackStack() }
    )
}

/*
 * Builds the route composables for the home graph's leaderboard, description, video and payment
 * screens, turning each screen's callbacks into NavController calls. A purchase result travels
 * back through saved state. The payment route writes a Boolean "paymentResult" into the previous
 * entry's SavedStateHandle and then pops. The description route reads that key from whatever entry
 * is current when it composes. The payment route also watches a "connectIpsResult" string on its
 * own entry and clears it once the screen reports it consumed.
 */
// Private destination builders for the leaderboard, description, video and payment screens of the
// home navigation graph; each wires its screen's callbacks to navigation.
private fun NavController.navigatePolicies(type: Int) {
    defaultNavigate(Policies(type))
}

@Composable
private fun LeaderboardScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    LeaderboardScreen(
        onBackClick = { navController.popBackStack() }
    )
}

@Composable
private fun DescriptionScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Null while no result has been written. The value is not removed after reading, so it stays
    // on the entry for later compositions.
    val isPurchased =
        navController.currentBackStackEntry?.savedStateHandle?.get<Boolean?>(
            "paymentResult"
        )

    // The seven onPaymentClick arguments go positionally into SelectPayment, so their order must
    // match that route's constructor.
    DescriptionScreen(
        isPurchased = isPurchased,
        onPaymentClick = { idBuy, product, tempPrice, validity, period, description, shouldReturnToActivityResult ->
            navController.defaultNavigate(
                SelectPayment(
                    idBuy,
                    product,
                    tempPrice,
                    validity,
                    period,
                    description,
                    shouldReturnToActivityResult,
                )
            )
        },
        onFullDescriptionClick = { description ->
            navController.defaultNavigate(FullDescription(description))
        },
        onBackClick = { navController.popBackStack() },
    )
}

@Composable
private fun NewVideoScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    NewVideoScreen(
        onVideoClick = { id, video ->
            navController.navigate(
                route = Video(id, video)
            ) {
                // Popping the current route inclusively makes the Video entry replace it rather
                // than stack on it. If there is no current route, only this builder lambda
                // returns, and navigation still happens without any popUpTo.
                popUpTo(route = navController.currentBackStackEntry?.destination?.route ?: return@navigate) {
                    inclusive = true
                }
            }
        },
        onPdfClick = { name, pdfUrl ->
            navController.defaultNavigate(PDF(name, pdfUrl))
        },
        onDescriptionClick = { packageId ->
            navController.defaultNavigate(Description(packageId))
        },
        onBackClick = { navController.popBackStack() },
    )
}

@Composable
private fun SelectPaymentScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    val savedStateHandle = backStackEntry.savedStateHandle
    // Collecting as state means any write to this key on this entry recomposes the screen with the
    // new value.
    val connectIpsResult by savedStateHandle
        .getStateFlow<String?>("connectIpsResult", null)
        .collectAsState()

    // onPaymentResult must set the key before popBackStack: after the pop, the previous entry
    // becomes current, which is where DescriptionScreenRoute reads it.
    SelectPaymentScreen(
        connectIpsResult = connectIpsResult,
        onConnectIpsResultConsumed = {
            // Clears the consumed ConnectIPS result.
            savedStateHandle["connectIpsResult"] = null
        },
        onNavigateToConnectIps = { url ->
            navController.navigate(ConnectIpsPayment(url))
        },
        goSystemBack = { isSuccessful ->
            navController.previousBackStackEntry
                ?.savedStateHandle
                ?.set("paymentResult", isSuccessful)
            navController.popBackStack()
        },
    )
}

/*
 * Registers the home feature's navigation destinations and turns each screen's callbacks into
 * navigation calls on one shared NavController. Each route function adds a typed composable
 * destination. The private handlers below it build the target route object from the callback
 * arguments, mostly through defaultNavigate. The ConnectIps destination returns its outcome by
 * writing a string into the saved state of the screen that opened it, then popping itself, so that
 * screen must read the "connectIpsResult" key when it resumes.
 */
@Composable
private fun ConnectIpsWebViewScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // The web view loads the url exposed by the Koin-provided view model. Result and
    // cancellation both leave through the saved-state handoff.
    val viewModel = koinViewModel<ConnectIpsViewModel>()

    ConnectIpsWebViewScreen(
        url = viewModel.url,
        onResult = { result -> onConnectIpsResult(navController, result) },
        onBack = {
            // Report the cancellation to the previous screen before leaving.
            navController.previousBackStackEntry?.savedStateHandle
                ?.set("connectIpsResult", "CANCELLED")
            navController.popBackStack()
        }
    )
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

@Composable
private fun TestListScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    TestListScreen(
        onTestSelected = { onTestInstructionSelected(navController, it) },
        onAccessFullTestClicked = { onDescriptionSelected(navController, it) },
        onBackClick = { navController.popBackStack() }
    )
}

private fun onTestInstructionSelected(navController: NavController, testId: String) {
    navController.defaultNavigate(TestInstruction(testId))
}

private fun onDescriptionSelected(navController: NavController, packageId: String) {
    navController.defaultNavigate(Description(packageId))
}

// endregion
// region Test Instruction

@Composable
private fun TestInstructionScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    TestInstructionScreen(
        goChapterTestScreen = { onChapterTestStart(navController, it) },
        goLiveTestScreen = { id , shouldClear -> onLiveChapterTestStart(navController, id,shouldClear) },
        goScoreScreen = { testId,isSubmitted,topicId -> onTestScoreOpen(navController, testId,isSubmitted,topicId) },
        goSubjectiveTestScreen = { onSubjectiveTestStart(navController, it) },
        goSystemBack = { navController.popBackStack() }
    )
}

private fun onChapterTestStart(navController: NavController, testInformationData: String) {
    navController.defaultNavigate(ChapterTest(testInformationData))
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
    builder.popUpTo<TestInstruction> { builder.popUpToInclusive(this) }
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

private fun onSubjectiveTestStart(navController: NavController, testInformationData: String) {
    navController.defaultNavigate(SubjectiveTest(testInformationData))
}

// endregion
// region Test Description

@Composable
private fun FullDescriptionScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // The description text comes from DescriptionScreen's read-more action. This screen only
    // needs a way back.
    FullDescriptionScreen(
        goSystemBack = { navController.popBackStack() }
    )
}

// endregion

/*
 * Route composables that connect the home test screens to a NavController by building navigation
 * callbacks and passing them to each screen. Every callback is wrapped in remember keyed on
 * navController, so the same lambda instance survives recomposition and is rebuilt only when the
 * controller changes. Forward moves go through defaultNavigate with typed route objects, except
 * test results, which use navigate with a popUpTo rule. Back moves always call popBackStack.
 */
@Composable
private fun LiveChapterTestScreenRoute(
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
        { image: String ->
            navController.defaultNavigate(FullPhoto(image))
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
    // other than these four. The live test runs on the chapter test screen.
    ChapterTestScreen(goScoreScreen = navigateToTestScore, goExplanationScreen = navigateToExplanation, goFullScreenPhoto = navigateToFullPhoto, goSystemBack = onNavUp)
}

@Composable
private fun SubjectiveTestScreenRoute(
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
private fun ChapterTestScreenRoute(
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
        { image: String ->
            navController.defaultNavigate(FullPhoto(image))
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
        goExplanationScreen = navigateToExplanation,
        goSystemBack = onNavUp,
        goScoreScreen = navigateToTestScore,
        goFullScreenPhoto = navigateToFullPhoto
    )
}

@Composable
private fun FullPhotoScreenRoute(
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
private fun TestScoreScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The incoming string is used as the topicId of SolutionList, so the solution list is keyed by
    // topic rather than by test.
    val navigateToSolutionList = remember(navController) {
        { topicId: String ->
            navController.defaultNavigate(route = SolutionList(topicId = topicId))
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

/*
 * Registers the home feature's destinations on a navigation graph, each keyed by a type-safe route
 * class and tied to a screen composable. Screens never receive the NavController itself. They get
 * callbacks that either pop the back stack or push a new route object through defaultNavigate, so
 * every forward move here uses the same single-top and state-restoring options.
 */
/*
 * Every callback below captures this one navController, so all pops and pushes act on its back
 * stack.
 */
@Composable
private fun ExplanationScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    ExplanationScreen(
        goSystemBack = { navController.popBackStack() }
    )
}

@Composable
private fun SolutionListScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    SolutionListScreen(
        onSolutionSelected = { navController.defaultNavigate(Solution(it)) },
        onBack = navController::popBackStack
    )
}

@Composable
private fun SolutionScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    SolutionScreen(
        onExplanation = { solution, media ->
            navController.defaultNavigate(Explanation(solution, media))
        },
        onPhoto = { navController.defaultNavigate(FullPhoto(it)) },
        onBack = navController::popBackStack,
    )
}

@Composable
private fun TransactionListScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    TransactionListScreen(
        onBack = navController::popBackStack,
    )
}

@Composable
private fun NoticeScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    NoticeScreen(
        onPhoto = { navController.defaultNavigate(FullPhoto(it)) },
        onBack = navController::popBackStack,
    )
}

@Composable
private fun NoticeListScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    NoticeListScreen(
        goNoticeScreen = { title, image ->
            navController.defaultNavigate(Notice(title, image))
        },
        goSystemBack = { navController.popBackStack() },
    )
}

@Composable
private fun ZoomLiveScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    ZoomLiveScreen(
        onBack = navController::popBackStack
    )
}

@Composable
private fun DesktopLoginScreenRoute(
    navController: NavController,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    DesktopLoginScreen(
        onBack = navController::popBackStack
    )
}

