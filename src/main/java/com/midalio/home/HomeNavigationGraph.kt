/*
 * Builds the nested home navigation graph and a shared navigation helper. homeGraph registers
 * thirty-five type-safe destinations under HomeGraph. Each destination's content lambda passes the
 * same three values to its own numbered homeGraphEntry function: the NavController, the animated
 * content scope and the NavBackStackEntry for that visit. defaultNavigate navigates to a route
 * object and always runs defaultNavigateLambda on the NavOptionsBuilder, so every navigation made
 * through it gets the same options.
 */
package com.midalio.home

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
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
                homeGraphEntry0(
                    navController,
                    this,
                    entry
                )
            }
        )
        // The number in each homeGraphEntry call follows registration order: Home pairs with 0,
        // Performance with 1 and PackageList with 2, up to DesktopLogin with 34. A new destination
        // keeps this pattern by pairing its route type with its own numbered function.
        composable<Performance>(
            content = { entry ->
                homeGraphEntry1(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<PackageList>(
            content = { entry ->
                homeGraphEntry2(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Topic>(
            content = { entry ->
                homeGraphEntry3(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestTopic>(
            content = { entry ->
                homeGraphEntry4(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryFirst>(
            content = { entry ->
                homeGraphEntry5(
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
                homeGraphEntry6(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategorySecond>(
            content = { entry ->
                homeGraphEntry7(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryThird>(
            content = { entry ->
                homeGraphEntry8(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryFourth>(
            content = { entry ->
                homeGraphEntry9(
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
                homeGraphEntry10(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Policies>(
            content = { entry ->
                homeGraphEntry11(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<CategoryWiseLaws>(
            content = { entry ->
                homeGraphEntry12(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Profile>(
            content = { entry ->
                homeGraphEntry13(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Leaderboard>(
            content = { entry ->
                homeGraphEntry14(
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
                homeGraphEntry15(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Video>(
            content = { entry ->
                homeGraphEntry16(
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
                homeGraphEntry17(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<ConnectIpsPayment>(
            content = { entry ->
                homeGraphEntry18(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestList>(
            content = { entry ->
                homeGraphEntry19(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestInstruction>(
            content = { entry ->
                homeGraphEntry20(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<FullDescription>(
            content = { entry ->
                homeGraphEntry21(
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
                homeGraphEntry22(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<SubjectiveTest>(
            content = { entry ->
                homeGraphEntry23(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<ChapterTest>(
            content = { entry ->
                homeGraphEntry24(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<FullPhoto>(
            content = { entry ->
                homeGraphEntry25(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<TestScore>(
            content = { entry ->
                homeGraphEntry26(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Explanation>(
            content = { entry ->
                homeGraphEntry27(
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
                homeGraphEntry28(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Solution>(
            content = { entry ->
                homeGraphEntry29(
                    navController,
                    this,
                    entry
                )
            }
        )
        // The space before the parenthesis has no effect; this is the same composable call as the
        // others, paired with entry 30.
        composable<TransactionList> (
            content = { entry ->
                homeGraphEntry30(
                    navController,
                    this,
                    entry
                )
            }
        )
        composable<Notice>(
            content = { entry ->
                homeGraphEntry31(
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
                homeGraphEntry32(
                    navController,
                    this,
                    entry
                )
            }
        )

        composable<ZOOMLive>(
            content = { entry ->
                homeGraphEntry33(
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
                homeGraphEntry34(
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
    // defaultNavigateLambda lets that function set its options before navigate builds and applies
    // them, so each call gets a fresh set of options.
    defaultNavigateLambda(
        options = this,
    )
}
