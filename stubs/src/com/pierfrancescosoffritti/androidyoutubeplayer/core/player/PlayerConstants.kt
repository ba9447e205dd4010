// Stand-in for the YouTube player library's constants (android-youtube-player 10, not served
// here): the types its listener callbacks carry.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

class PlayerConstants {
    enum class PlayerState { UNKNOWN, UNSTARTED, PLAYING, PAUSED, VIDEO_CUED }
    enum class PlaybackQuality { UNKNOWN, DEFAULT }
    enum class PlayerError { UNKNOWN, VIDEO_NOT_FOUND }
    enum class PlaybackRate { UNKNOWN, RATE_1 }
}
