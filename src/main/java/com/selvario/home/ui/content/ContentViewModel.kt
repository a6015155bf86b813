/*
 * View models for the content screens, each loading one server call built from its navigation
 * route. LoadViewModel runs its source on creation and on every load(). collectInto feeds the
 * call's states into commonUiState, and each success's data goes to data. The subclasses pass only
 * a lambda that reads the route from SavedStateHandle and calls HomeRepository. The lambda runs on
 * each load, so a reload sends a fresh request with the same route arguments.
 */
package com.selvario.home.ui.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.handler.uistate.collectInto
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.PDF
import com.selvario.home.PackageList
import com.selvario.home.TestList
import com.selvario.home.repository.HomeRepository
import com.selvario.models.home.ContentItem
import com.selvario.models.home.ContentResponse
import com.selvario.models.home.PackageItem
import com.selvario.models.test.TestInformationData
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads one server call into [data] on creation; [load] runs it again.
 */
abstract class LoadViewModel<T>(private val source: () -> Flow<ResponseStatus<T>>) : ViewModel() {
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()
    private val _data = MutableStateFlow<T?>(null)
    val data: StateFlow<T?> = _data.asStateFlow()

    /**
     * This runs in the base constructor, before a subclass's own properties are set, so source may
     * use only what its lambda captured, as each lambda here does.
     */
    init {
        load()
    }

    fun load() {
        viewModelScope.launch { source().collectInto(_commonUiState) { _data.value = it } }
    }

    fun clearError() = _commonUiState.update { it.copy(error = null) }

    /** Reloads each time [flag] turns true, and resets it. */
    suspend fun reloadOn(flag: MutableState<Boolean>) = snapshotFlow { flag.value }.filter { it }.collect {
        // The flag is reset first because snapshotFlow emits only changed values, so a flag left
        // true would never trigger again.
        flag.value = false
        load()
    }
}

/**
 * The entries under the route's chapter, subject, sub-course or course (the Video route's parent id).
 * The raw keys are read so that one class serves every content route.
 */
class ContentViewModel(handle: SavedStateHandle, repository: HomeRepository) : LoadViewModel<ContentResponse>({
    /**
     * The first key present wins: when chapterId and subjectId are both set, chapterId is used. If
     * none is set, firstNotNullOf throws inside source().
     */
    repository.content(listOf("chapterId", "subjectId", "subCourseId", "courseId", "id").firstNotNullOf { handle.get<String>(it) })
}) {
    // When the route lacks the key, this is empty and the read does not fail.
    val courseId: String = handle["courseId"] ?: ""
    val subCourseId: String = handle["subCourseId"] ?: ""
    val subjectId: String = handle["subjectId"] ?: ""
    val video: String = handle["video"] ?: ""
}

class PackageListViewModel(handle: SavedStateHandle, repository: HomeRepository) :
    LoadViewModel<List<PackageItem>>({ repository.packages(handle.toRoute<PackageList>().courseId) })

class TestListViewModel(handle: SavedStateHandle, repository: HomeRepository) :
    LoadViewModel<List<TestInformationData>>({ repository.tests(handle.toRoute<TestList>().subCourseId) }) {
    val title = handle.toRoute<TestList>().subCourseName
}

class LawsViewModel(handle: SavedStateHandle, repository: HomeRepository) :
    LoadViewModel<List<ContentItem>>({ repository.laws(handle.toRoute<CategoryWiseLaws>().lawCategoryId) }) {
    val title = handle.toRoute<CategoryWiseLaws>().lawCategoryTitle
}

/** The PDF file's bytes; the screen renders them. */
class PdfViewModel(handle: SavedStateHandle, repository: HomeRepository) :
    LoadViewModel<ByteArray>({ repository.download(handle.toRoute<PDF>().pdfUrl) }) {
    val title = handle.toRoute<PDF>().pdfName
}
