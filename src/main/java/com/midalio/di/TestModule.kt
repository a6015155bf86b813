/*
 * Koin view-model definitions for eight test-area screens, each built through its constructor with
 * parameters resolved from the started modules.
 */
package com.midalio.di

import com.selvario.home.ui.fullphoto.FullPhotoViewModel
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import com.selvario.home.ui.test.viewmodel.ExplanationViewModel
import com.selvario.home.ui.test.viewmodel.SolutionListViewModel
import com.selvario.home.ui.test.viewmodel.SolutionViewModel
import com.selvario.home.ui.test.viewmodel.SubjectiveTestViewModel
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import com.selvario.home.ui.test.viewmodel.TestScoreViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * Each screen gets its own instance scoped to its ViewModelStore owner, created on the first
 * koinViewModel lookup.
 */
val testModule = module {
    viewModelOf(::TestInstructionViewModel)
    viewModelOf(::ChapterTestViewModel)
    viewModelOf(::ExplanationViewModel)
    viewModelOf(::FullPhotoViewModel)
    viewModelOf(::TestScoreViewModel)
    viewModelOf(::SolutionListViewModel)
    viewModelOf(::SolutionViewModel)
    viewModelOf(::SubjectiveTestViewModel)
}
