/*
 * Declares a serializable singleton with no properties to encode.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

/**
 * Being an object, it serializes as an empty structure.
 */
@Serializable
object TeacherRoute
