/*
 * Only PLAY and PAUSE exist, so the page is only ever told to play or to pause.
 */
package video

/**
 * A command for the web video player: WebVideoActivity sends it to the page as
 * commandPlayer('<name in lower case>') when the media session asks to play or pause.
 */
enum class PlayerCommand {
    PLAY,
    PAUSE,
}
