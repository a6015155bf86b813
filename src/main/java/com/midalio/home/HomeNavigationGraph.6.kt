/*
 * Builds the route composables for the home graph's leaderboard, description, video and payment
 * screens, turning each screen's callbacks into NavController calls. A purchase result travels
 * back through saved state. The payment route writes a Boolean "paymentResult" into the previous
 * entry's SavedStateHandle and then pops. The description route reads that key from whatever entry
 * is current when it composes. The payment route also watches a "connectIpsResult" string on its
 * own entry and clears it once the screen reports it consumed.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import com.midalio.home.description.DescriptionScreen
import com.midalio.home.leaderboard.LeaderboardScreen
import com.midalio.home.payment.SelectPaymentScreen
import com.midalio.home.video.NewVideoScreen
import com.selvario.home.ConnectIpsPayment
import com.selvario.home.Description
import com.selvario.home.FullDescription
import com.selvario.home.HomeGraph
import com.selvario.home.PDF
import com.selvario.home.Policies
import com.selvario.home.SelectPayment
import com.selvario.home.Video

// Private destination builders for the leaderboard, description, video and payment screens of the
// home navigation graph; each wires its screen's callbacks to navigation.
private fun NavOptionsBuilder.popUpToHomeGraph() {
    // With inclusive set, the HomeGraph entry is removed together with everything above it, so the
    // whole home graph leaves the back stack.
    popUpTo(route = HomeGraph) {
        inclusive = true
    }
}

private fun NavController.navigatePolicies(language: Int) {
    defaultNavigate(Policies(language))
}

@Composable
private fun AnimatedContentScope.LeaderboardScreenRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavController,
) {
    LeaderboardScreen(
        onBackClick = { navController.popBackStack() }
    )
}

@Composable
private fun AnimatedContentScope.DescriptionScreenRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavController,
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
private fun AnimatedContentScope.NewVideoScreenRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavController,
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
private fun AnimatedContentScope.SelectPaymentScreenRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavController,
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
        onResultConsumed = {
            // Clears the consumed ConnectIPS result.
            savedStateHandle["connectIpsResult"] = null
        },
        onConnectIpsClick = { url ->
            navController.navigate(ConnectIpsPayment(url))
        },
        onPaymentResult = { isSuccessful ->
            navController.previousBackStackEntry
                ?.savedStateHandle
                ?.set("paymentResult", isSuccessful)
            navController.popBackStack()
        },
    )
}
