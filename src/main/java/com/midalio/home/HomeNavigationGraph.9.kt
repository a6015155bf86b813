/*
 * Registers the home feature's destinations on a navigation graph, each keyed by a type-safe route
 * class and tied to a screen composable. Screens never receive the NavController itself. They get
 * callbacks that either pop the back stack or push a new route object through defaultNavigate, so
 * every forward move here uses the same single-top and state-restoring options. Only the purchase,
 * product-list and test screens are handed a Hilt view model here.
 */
package com.midalio.home

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.midalio.home.desktoplogin.DesktopLoginScreen
import com.midalio.home.notice.NoticeScreen
import com.midalio.home.noticelist.NoticeListScreen
import com.midalio.home.solution.SolutionScreen
import com.midalio.home.solutionlist.SolutionListScreen
import com.midalio.home.test.explanation.ExplanationScreen
import com.midalio.home.transaction.TransactionListScreen
import com.midalio.home.zoom.ZoomLiveScreen
import com.selvario.home.Explanation
import com.selvario.home.FullPhoto
import com.selvario.home.Notice
import com.selvario.home.Solution

/**
 * Every callback below captures this one navController, so all pops and pushes act on its back
 * stack.
 */
fun NavGraphBuilder.homeGraph(
    navController: NavController
) {
    composable<PurchaseRequiringRoute> { backStackEntry ->
        val route: PurchaseRequiringRoute = backStackEntry.toRoute()
        // In this assisted-injection form, Hilt passes the factory to the lambda, which creates
        // the view model with the route's uniqueId. The view model is scoped to this back stack
        // entry.
        val viewModel = hiltViewModel<PurchaseRequiringViewModel, PurchaseRequiringViewModel.Factory> {
            it.create(route.uniqueId)
        }
        PurchaseRequiringScreen(
            viewModel = viewModel,
            onBack = navController::popBackStack
        )
    }



    composable<ProductListRoute> {
        val viewModel = hiltViewModel<ProductListViewModel>()
        ProductListScreen(
            viewModel = viewModel,
            onProductSelected = { navController.defaultNavigate(ProductRoute(it)) },
            onBack = navController::popBackStack
        )
    }
    composable<LatestTestRoute> {
        val viewModel = hiltViewModel<LatestTestViewModel>()
        LatestTestScreen(
            viewModel = viewModel,
            onNavigateBack = navController::popBackStack
        )
    }
    composable<MockTestRoute> {
        val viewModel = hiltViewModel<MockTestViewModel>()
        MockTestScreen(
            viewModel = viewModel,
            onNavigateBack = navController::popBackStack
        )
    }
    composable<PracticeTestRoute> {
        val viewModel = hiltViewModel<PracticeViewModel>()
        PracticeScreen(
            viewModel = viewModel,
            onNavigateBack = navController::popBackStack
        )
    }
    composable<ExplanationRoute> {
        ExplanationScreen(
            onBack = navController::popBackStack
        )
    }
    composable<SolutionListRoute> {
        SolutionListScreen(
            onSolutionSelected = { navController.defaultNavigate(Solution(it)) },
            onBack = navController::popBackStack
        )
    }
    composable<SolutionRoute> {
        SolutionScreen(
            onExplanation = { solution, media ->
                navController.defaultNavigate(Explanation(solution, media))
            },
            onPhoto = { navController.defaultNavigate(FullPhoto(it)) },
            onBack = navController::popBackStack,
        )
    }
    composable<TransactionListRoute> {
        TransactionListScreen(
            onBack = navController::popBackStack,
        )
    }
    composable<NoticeRoute> {
        NoticeScreen(
            onPhoto = { navController.defaultNavigate(FullPhoto(it)) },
            onBack = navController::popBackStack,
        )
    }
    composable<NoticeListRoute> {
        NoticeListScreen(
            onNotice = { title, image ->
                navController.defaultNavigate(Notice(title, image))
            },
            onBack = navController::popBackStack,
        )
    }
    composable<ZoomLiveRoute> {
        ZoomLiveScreen(
            onBack = navController::popBackStack
        )
    }
    composable<DesktopLoginRoute> {
        DesktopLoginScreen(
            onBack = navController::popBackStack
        )
    }
}

// Navigates as single top and restores any saved state of the destination.
fun <T : Any> NavController.defaultNavigate(route: T) {
    this.navigate(route) {
        // If the same destination is already on top, it is reused instead of a second copy being
        // stacked.
        launchSingleTop = true
        // This only has an effect when that destination's state was saved while it was being
        // popped.
        restoreState = true
    }
}
