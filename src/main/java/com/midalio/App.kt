/*
 * Picks the start graph once from the stored session token and hosts the auth and home graphs in
 * one NavHost, so one controller can move between them; a toast overlay is drawn above both.
 */
package com.midalio

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.midalio.auth.authGraph
import com.midalio.home.homeGraph
import com.selvario.auth.AuthGraph
import com.selvario.components.toast.SToastOverlay
import com.selvario.home.HomeGraph
import com.selvario.localstorage.SLocalStoreRepository
import org.koin.compose.koinInject

/**
 * The app's screens: the home graph when a session token is stored, else the login graph.
 */
@Composable
fun App() {
    MaterialTheme {
        Surface(Modifier.fillMaxSize()) {
            // One controller for both graphs, so auth screens can navigate into the home graph and
            // back.
            val navController = rememberNavController()
            val localStore = koinInject<SLocalStoreRepository>()
            // remember without keys reads the token only on first composition; a null or empty
            // token starts at AuthGraph, and a token stored later does not change this value.
            val start: Any = remember { if (localStore.getDataSync("token").isNullOrEmpty()) AuthGraph else HomeGraph }
            NavHost(navController = navController, startDestination = start) {
                authGraph(navController)
                homeGraph(navController)
            }
            // Placed after the NavHost inside the Surface's box, so toasts draw over whichever
            // screen is showing.
            SToastOverlay()
        }
    }
}
