/*
 * Defines the fixed list of bottom navigation destinations for the home area. Each entry pairs a
 * tab title and a route with two drawables, one for the unselected state and one for the selected
 * state.
 */
package com.midalio.home

import com.selvario.home.Dashboard
import com.selvario.home.NoticeList
import com.selvario.home.Profile
import com.selvario.home.Study
import com.selvario.home.Test
import gurushikshya.composeapp.generated.resources.Res
import gurushikshya.composeapp.generated.resources.icon_home_new
import gurushikshya.composeapp.generated.resources.icon_home_solid
import gurushikshya.composeapp.generated.resources.icon_notice
import gurushikshya.composeapp.generated.resources.icon_notice_solid
import gurushikshya.composeapp.generated.resources.icon_profile
import gurushikshya.composeapp.generated.resources.icon_profile_filled
import gurushikshya.composeapp.generated.resources.icon_study
import gurushikshya.composeapp.generated.resources.icon_study_solid
import gurushikshya.composeapp.generated.resources.icon_test
import gurushikshya.composeapp.generated.resources.icon_test_solid

/**
 * The list holds five entries: Home, Study, Notice, Test and Profile. Four routes are referenced
 * directly as objects. NoticeList is built with the argument "Notice Board", so its title text
 * differs from the tab title "Notice". Adding a tab means supplying both icons. The selected
 * Profile icon uses a "filled" drawable, while the other tabs use "solid" ones.
 */
internal val bottomBarRoutes = listOf(
    BottomNavDestination(
        title = "Home",
        route = Dashboard,
        unselectedResourceIcon = Res.drawable.icon_home_new,
        selectedResourceIcon = Res.drawable.icon_home_solid,
    ),
    BottomNavDestination(
        title = "Study",
        route = Study,
        unselectedResourceIcon = Res.drawable.icon_study,
        selectedResourceIcon = Res.drawable.icon_study_solid,

    ),
    BottomNavDestination(
        title = "Notice",
        route = NoticeList("Notice Board"),
        unselectedResourceIcon = Res.drawable.icon_notice,
        selectedResourceIcon = Res.drawable.icon_notice_solid,
    ),
    BottomNavDestination(
        title = "Test",
        route = Test,
        unselectedResourceIcon = Res.drawable.icon_test,
        selectedResourceIcon = Res.drawable.icon_test_solid
    ),
    BottomNavDestination(
        title = "Profile",
        route = Profile,
        unselectedResourceIcon = Res.drawable.icon_profile,
        selectedResourceIcon = Res.drawable.icon_profile_filled
    ),
)
