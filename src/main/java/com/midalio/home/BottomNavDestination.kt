package com.midalio.home

import org.jetbrains.compose.resources.DrawableResource

/** One tab of the home screen's bottom bar. */
data class BottomNavDestination(
    val title: String,
    val route: Any,
    val unselectedResourceIcon: DrawableResource,
    val selectedResourceIcon: DrawableResource,
)
