/*
 * Wires the home destination's navigation by turning each user action on HomeScreen into a
 * callback that builds a typed route object and pushes it with the controller. Every callback is
 * created inside remember keyed on the NavController, so it keeps the same identity across
 * recompositions and is rebuilt only when a different controller arrives. Values that may hold
 * reserved characters, such as the PDF preview's URL and title, are percent-encoded before they
 * enter a route. The auth callback alone skips defaultNavigate, because it must also clear the
 * home entry from the back stack.
 */
package com.midalio.home

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.selvario.auth.AuthGraph
import com.selvario.home.DesktopLogin
import com.selvario.home.Leaderboard
import com.selvario.home.Profile
import com.selvario.home.TransactionList

// Home destination: remembers one navigation callback per screen action and hands them to HomeScreen.
@Composable
private fun homeGraphEntry(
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
    // Both url and title go through Uri.encode, so "a/b c.pdf" becomes "a%2Fb%20c.pdf" and slashes
    // and spaces stay inside one route argument.
    val onNavigateToFreePdf = remember(navController) {
        { url: String, title: String, isPosMode: Boolean ->
            val encodedUrl = Uri.encode(url)
            val encodedTitle = Uri.encode(title)
            navController.defaultNavigate(FreePdfPreview(encodedUrl, encodedTitle, isPosMode))
        }
    }
    // Only the url is encoded here, while updateId and billId are passed on unchanged.
    val onNavigateToLegislationViewer = remember(navController) {
        { updateId: String, billId: String, url: String ->
            val encodedUrl = Uri.encode(url)
            navController.defaultNavigate(LegislationViewer(updateId, billId, encodedUrl))
        }
    }
    val onNavigateToLegislationList = remember(navController) {
        { filterType: String, filterValue: String ->
            navController.defaultNavigate(LegislationList(filterType, filterValue))
        }
    }
    val onNavigateToJudicialList = remember(navController) {
        { filterType: String, filterValue: String ->
            navController.defaultNavigate(JudicialList(filterType, filterValue))
        }
    }
    val onNavigateToNewsViewer = remember(navController) {
        { docId: String, category: String ->
            navController.defaultNavigate(NewsViewer(docId, category))
        }
    }
    // The Int slug is turned into text, so 42 becomes "42", because PersonViewer takes a String
    // and also receives plain names from onNavigateToPersonViewerByName.
    val onNavigateToPersonViewer = remember(navController) {
        { slug: Int ->
            navController.defaultNavigate(PersonViewer(slug.toString()))
        }
    }
    val onNavigateToOrgViewer = remember(navController) {
        { slug: String ->
            navController.defaultNavigate(OrganizationViewer(slug))
        }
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
    // Only topic is set by name, so the other LawList parameters take the defaults the route class
    // declares.
    val onNavigateToLawList = remember(navController) {
        { topic: String ->
            navController.defaultNavigate(LawList(topic = topic))
        }
    }
    val onNavigateToOrgList = remember(navController) {
        { filterType: String ->
            navController.defaultNavigate(OrganizationList(filterType = filterType))
        }
    }
    // The article's full content and source travel inside the route itself rather than as an id
    // looked up later.
    val onNavigateToInfoViewer = remember(navController) {
        { articleId: String, title: String, content: String, source: String ->
            navController.defaultNavigate(InfoViewer(articleId, title, content, source))
        }
    }
    // Reuses the LegislationViewer route with named arguments, setting slug to the search text and
    // title to the display text instead of the update and bill ids used above.
    val onNavigateToLegislationViewerByTitle = remember(navController) {
        { searchTitle: String, displayTitle: String ->
            navController.defaultNavigate(LegislationViewer(slug = searchTitle, title = displayTitle))
        }
    }
    // Maps the seven callback arguments onto named JudicialList fields: actType becomes
    // overrideFilterType, title becomes actTitle and ref becomes profilesRef, while the rest keep
    // their names.
    val onNavigateToJudicialListByType = remember(navController) {
        { actType: String, title: String, profileId: String, profileName: String, backTarget: String, ref: String, isJudictionOnly: Boolean ->
            navController.defaultNavigate(JudicialList(
                overrideFilterType = actType,
                actTitle = title,
                profileId = profileId,
                profileName = profileName,
                backTarget = backTarget,
                profilesRef = ref,
                isJudictionOnly = isJudictionOnly
            ))
        }
    }
    val onNavigateToLawViewerByTitle = remember(navController) {
        { lawId: String, title: String ->
            navController.defaultNavigate(LawViewer(lawId, title))
        }
    }
    val onNavigateToPersonViewerByName = remember(navController) {
        { searchName: String ->
            navController.defaultNavigate(PersonViewer(searchName))
        }
    }
    val onNavigateToOrgViewerByName = remember(navController) {
        { searchName: String ->
            navController.defaultNavigate(OrganizationViewer(searchName))
        }
    }
    // Takes only a name and builds the same OrganizationViewer route as
    // onNavigateToOrgViewerByName, so the same input opens the same screen through either
    // callback.
    val onNavigateToOrgViewerByNameAndFilter = remember(navController) {
        { searchName: String ->
            navController.defaultNavigate(OrganizationViewer(searchName))
        }
    }
    // HomeScreen only invokes these callbacks, and all route building and back-stack handling
    // stays in this function.
    HomeScreen(
        onNavigateToAuth = onNavigateToAuth,
        onNavigateToProfile = onNavigateToProfile,
        onNavigateToFreePdf = onNavigateToFreePdf,
        onNavigateToLegislationViewer = onNavigateToLegislationViewer,
        onNavigateToLegislationList = onNavigateToLegislationList,
        onNavigateToJudicialList = onNavigateToJudicialList,
        onNavigateToNewsViewer = onNavigateToNewsViewer,
        onNavigateToPersonViewer = onNavigateToPersonViewer,
        onNavigateToOrgViewer = onNavigateToOrgViewer,
        onNavigateToDesktopLogin = onNavigateToDesktopLogin,
        onNavigateToTransactions = onNavigateToTransactions,
        onNavigateToLeaderboard = onNavigateToLeaderboard,
        onNavigateToLawList = onNavigateToLawList,
        onNavigateToOrgList = onNavigateToOrgList,
        onNavigateToInfoViewer = onNavigateToInfoViewer,
        onNavigateToLegislationViewerByTitle = onNavigateToLegislationViewerByTitle,
        onNavigateToJudicialListByType = onNavigateToJudicialListByType,
        onNavigateToLawViewerByTitle = onNavigateToLawViewerByTitle,
        onNavigateToPersonViewerByName = onNavigateToPersonViewerByName,
        onNavigateToOrgViewerByName = onNavigateToOrgViewerByName,
        onNavigateToOrgViewerByNameAndFilter = onNavigateToOrgViewerByNameAndFilter,
    )
}
