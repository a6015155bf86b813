package norderio.videoplayer.youtube

/**
 * A command for the video player; this platform ignores them (see executeCommand).
 */
sealed interface PlayerCommand
