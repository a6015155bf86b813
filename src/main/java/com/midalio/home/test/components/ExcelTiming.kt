/*
 * Keeps a single monotonic time mark, shared by all callers, that reset() restarts.
 */
package com.midalio.home.test.components

import kotlin.time.TimeSource

internal object ExcelTiming {
    private var mark = TimeSource.Monotonic.markNow()
    fun reset() { mark = TimeSource.Monotonic.markNow() }
    // No-op: timing output is disabled.
    fun stamp(tag: String) {
    }
}
