/*
 * Drives SMMediaPlayerService's PLAY, PAUSE and STOP actions on one service instance. After each
 * action it checks the shadow state of the service's media player.
 */
package com.melvarel.sdk

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SMMediaPlayerServiceTest {
    @Test
    fun playsPausesAndStopsOnItsActions() {
        val track = "https://media.example/jingle.mp3"
        // Registers the track with a 30-second duration and no preparation delay, so the shadow
        // player can prepare the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), ShadowMediaPlayer.MediaInfo(30_000, 0))
        val service = Robolectric.buildService(SMMediaPlayerService::class.java).create().get()
        // Each action goes to the same service, then the main looper is drained so queued player
        // callbacks run before the state is read.
        fun send(action: String): State {
            service.onStartCommand(Intent(action).putExtra("id", "m1").putExtra("mediaUrl", track), 0, 1)
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(service.mediaPlayer).state
        }

        assertEquals(State.STARTED, send(SMMediaPlayerService.PLAY))
        assertEquals(State.PAUSED, send(SMMediaPlayerService.PAUSE))
        assertEquals(State.IDLE, send(SMMediaPlayerService.STOP))
    }
}
