/*
 * JNA interface exposing the Win32 SetEnvironmentVariableW call with wide-string arguments.
 */
package com.midalio

import com.sun.jna.Library
import com.sun.jna.WString

interface Kernel32Env: Library {
    fun SetEnvironmentVariableW(name: WString, value: WString): Boolean
}
