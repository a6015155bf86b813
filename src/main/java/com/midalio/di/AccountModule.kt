/*
 * Koin view-model definitions for eleven home-area screens, each built by constructor reference so
 * Koin resolves every constructor parameter from the modules started in initKoin.
 */
package com.midalio.di

import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import com.selvario.home.ui.description.viewmodel.FullDescriptionViewModel
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import com.selvario.home.ui.notice.NoticeViewModel
import com.selvario.home.ui.noticelist.NoticeListViewModel
import com.selvario.home.ui.performance.PerformanceViewModel
import com.selvario.home.ui.policies.PoliciesViewModel
import com.selvario.home.ui.profile.ProfileViewModel
import com.selvario.home.ui.transaction.TransactionListViewModel
import com.selvario.home.ui.zoom.ZoomLiveViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * viewModelOf registers a view-model factory, so each koinViewModel call site gets the instance
 * kept by its ViewModelStore owner, not one app-wide copy.
 */
val accountModule = module {
    viewModelOf(::DescriptionViewModel)
    viewModelOf(::FullDescriptionViewModel)
    viewModelOf(::NoticeListViewModel)
    viewModelOf(::NoticeViewModel)
    viewModelOf(::PoliciesViewModel)
    viewModelOf(::ProfileViewModel)
    viewModelOf(::DesktopLoginViewModel)
    viewModelOf(::TransactionListViewModel)
    viewModelOf(::LeaderboardViewModel)
    viewModelOf(::PerformanceViewModel)
    viewModelOf(::ZoomLiveViewModel)
}
