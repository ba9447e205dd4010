// Stand-in for JcPlayer's playback status (com.example.jean.jcplayer, not served here): only the
// members the live TV screen reads.
package com.example.jean.jcplayer.general

class JcStatus(val jcPlayerManager: JcPlayerManager, val duration: Long, val currentPosition: Long) {

    class JcPlayerManager(val currentAudio: JcAudio?)

    class JcAudio(val path: String)
}
