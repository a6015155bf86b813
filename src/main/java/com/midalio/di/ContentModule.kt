/*
 * Koin view-model definitions for the home tabs and the content screens, each built by constructor
 * reference.
 */
package com.midalio.di

import com.selvario.home.ui.content.ContentViewModel
import com.selvario.home.ui.content.LawsViewModel
import com.selvario.home.ui.content.PackageListViewModel
import com.selvario.home.ui.content.PdfViewModel
import com.selvario.home.ui.content.TestListViewModel
import com.selvario.home.ui.dashboard.DashboardViewModel
import com.selvario.home.ui.dashboard.StudyViewModel
import com.selvario.home.ui.dashboard.TestHomeViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * The first three back HomeScreen's Dashboard, Study and Test tabs; ContentViewModel backs every
 * category screen.
 */
val contentModule = module {
    viewModelOf(::DashboardViewModel)
    viewModelOf(::StudyViewModel)
    viewModelOf(::TestHomeViewModel)
    viewModelOf(::ContentViewModel)
    viewModelOf(::PackageListViewModel)
    viewModelOf(::TestListViewModel)
    viewModelOf(::LawsViewModel)
    viewModelOf(::PdfViewModel)
}
