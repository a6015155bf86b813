/*
 * Supplies Dispatchers.IO, the dispatcher apiCall's flows run on through flowOn.
 */
package com.selvario.status.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
