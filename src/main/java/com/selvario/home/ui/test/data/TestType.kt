/*
 * The two kinds of test, which kotlinx.serialization encodes and decodes by name.
 */
package com.selvario.home.ui.test.data

import kotlinx.serialization.Serializable

@Serializable
enum class TestType { OBJECTIVE, SUBJECTIVE }
