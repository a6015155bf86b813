/*
 * Three view models for the home tabs, each handing LoadViewModel a lambda that fetches its data
 * from HomeRepository: the dashboard, the bought packages and the test home.
 */
package com.selvario.home.ui.dashboard

import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.content.LoadViewModel
import com.selvario.models.home.DashboardResponse
import com.selvario.models.home.PackageItem
import com.selvario.models.home.TestHomeResponse

class DashboardViewModel(repository: HomeRepository) : LoadViewModel<DashboardResponse>({ repository.dashboard() })

/** The packages the user has bought. */
class StudyViewModel(repository: HomeRepository) : LoadViewModel<List<PackageItem>>({ repository.study() })

class TestHomeViewModel(repository: HomeRepository) : LoadViewModel<TestHomeResponse>({ repository.testHome() })
