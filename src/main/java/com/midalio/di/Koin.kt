/*
 * Defines the app-wide singletons and starts Koin with all five modules.
 */
package com.midalio.di

import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.teacher.viewmodel.TeacherViewModel
import com.selvario.home.repository.HomeRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.payment.viewmodel.ConnectIpsViewModel
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.client.createHttpClient
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val appModule = module {
    // The one store instance, which App reads the session token from.
    single { SLocalStoreRepository() }
    // get() resolves createHttpClient's argument by type from this graph; single keeps one client
    // for the app's lifetime.
    single { createHttpClient(get()) }
    singleOf(::AuthRepository)
    singleOf(::HomeRepository)
    singleOf(::StoreRepository)
    viewModelOf(::TeacherViewModel)
    viewModelOf(::SelectPaymentViewModel)
    viewModelOf(::ConnectIpsViewModel)
}

/**
 * Starts Koin with every repository and view model of the app.
 */
fun initKoin() {
    // Must run before any koinInject or koinViewModel call; a second startKoin call throws.
    startKoin { modules(appModule, authModule, contentModule, testModule, accountModule) }
}
