/*
 * Connects the home-section screens to one NavController. Each private composable is an extension
 * on AnimatedContentScope; it builds one screen and turns that screen's callbacks into navigation
 * calls. Forward moves pass a typed route, which carries the screen's arguments, to
 * defaultNavigate. Back actions pop the back stack. The wrappers keep no state of their own and
 * share only the navController passed in.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.midalio.home.categories.fourth.CategoryFourthScreen
import com.midalio.home.lawscategory.CategoryWiseLawsScreen
import com.midalio.home.pdf.PDFScreen
import com.midalio.home.policies.PoliciesScreen
import com.midalio.home.profile.ProfileScreen
import com.selvario.auth.AuthGraph
import com.selvario.home.Description
import com.selvario.home.DesktopLogin
import com.selvario.home.Leaderboard
import com.selvario.home.PDF
import com.selvario.home.TestInstruction
import com.selvario.home.TransactionList
import com.selvario.home.Video

// Each screen below keeps its default view model.
@Composable
private fun AnimatedContentScope.CategoryFourthRoute(navController: NavController) {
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
private fun AnimatedContentScope.PdfRoute(navController: NavController) {
    // Only the back action is wired here. Both the fourth-category and laws screens push PDF
    // routes, so popping returns to whichever of them opened it.
    PDFScreen(
        onBackClick = { navController.popBackStack() }
    )
}

@Composable
private fun AnimatedContentScope.PoliciesRoute(navController: NavController) {
    // Back pops a single entry, the same as on the PDF screen.
    PoliciesScreen(
        onBackClick = { navController.popBackStack() }
    )
}

@Composable
private fun AnimatedContentScope.LawsRoute(navController: NavController) {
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
private fun AnimatedContentScope.ProfileRoute(navController: NavController) {
    // Logout calls plain navigate to AuthGraph, not defaultNavigate, and sets its options through
    // homeGraphAuthOptions on the builder. A selected item's index goes straight to
    // homeGraphSelect.
    ProfileScreen(
        onLogoutClick = {
            navController.navigate(AuthGraph) { homeGraphAuthOptions(this) }
        },
        onItemSelected = { index -> homeGraphSelect(navController, index) },
        onDesktopLoginClick = { navController.defaultNavigate(route = DesktopLogin) },
        onTransactionListClick = { navController.defaultNavigate(route = TransactionList) },
        onLeaderboardClick = { navController.defaultNavigate(route = Leaderboard) },
        onBackClick = { navController.popBackStack() }
    )
}
