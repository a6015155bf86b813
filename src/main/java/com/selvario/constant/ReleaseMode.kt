package com.selvario.constant

enum class ReleaseState { DEVELOPMENT, PRODUCTION }

/**
 * The build's release state, from the release.mode setting; anything but "production" is
 * development.
 */
object ReleaseMode {
    val mode: ReleaseState =
        if (System.getProperty("release.mode").equals("production", true)) ReleaseState.PRODUCTION
        else ReleaseState.DEVELOPMENT
}
