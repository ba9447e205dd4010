/*
 * Tests the video screens under Robolectric against the data the tests' server answers with, with
 * the player view being the YouTubePlayerView that records calls instead of playing.
 * detailOfFirstVideo drives the home screen's videos tab to the detail screen of the first listed
 * video, and most tests start from there. They check the titles, the video id the player was given
 * and whether it was loaded or cued, the sub-video rows, and the position of the ad row. They also
 * check fullscreen entry and exit and the two-column all-videos grid. The counts, titles and ids
 * asserted are the ones the tests expect that data to hold.
 */
package com.dalviVia.myapplication

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalviVia.myapplication.Activities.AllVideosActivity.AllVideosActivity
import com.dalviVia.myapplication.Activities.DetailVideoActivity.DetailVideoActivity
import com.dalviVia.myapplication.Adapters.Rv_DetailVideoAdapter
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import kotlinx.android.synthetic.main.activity_home.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class VideoScreensTest : AppTestBase() {

    /**
     * List rows, detail sub-video rows and grid cells all carry their title in tv_VideoTitleTxt,
     * so this one helper serves all three.
     */
    private fun title(view: View) = view.findViewById<TextView>(R.id.tv_VideoTitleTxt).text.toString()

    /**
     * setup() creates, starts and resumes the activity. Idling the main looper then runs any
     * posted work, such as the player view's posted onReady, before the asserts read the player.
     */
    private fun openDetail(intent: Intent): DetailVideoActivity =
        Robolectric.buildActivity(DetailVideoActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun DetailVideoActivity.player() = findViewById<YouTubePlayerView>(R.id.detailYtPlayer)

    /** Videos tab, first video tapped: its detail screen. */
    private fun detailOfFirstVideo(): DetailVideoActivity {
        val home = startHome().get()
        home.tv_videos.performClick()
        // A lambda looks the RecyclerView up again on each call, because the list may not exist
        // right after the tab click; that is also why the wait below uses ?.
        val list = { home.findViewById<RecyclerView>(R.id.rv_showList) }
        waitUntil { list()?.adapter != null }
        val rows = rows(list())
        assertEquals(10, rows.size)
        assertEquals("Song 1", title(rows[0]))
        // The tap goes to the row's image layout rl_imgLyt, which is the view these tests click to
        // open a detail.
        rows[0].findViewById<View>(R.id.rl_imgLyt).performClick()
        // A click only records the started Intent under Robolectric, so the detail activity is
        // built here from that Intent.
        return openDetail(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun videosTabOpensTheDetailWithPlayerAndSubVideos() {
        val detail = detailOfFirstVideo()
        // The detail title is expected in lower case ("song 1"), while the list row showed "Song
        // 1".
        assertEquals("song 1", detail.findViewById<TextView>(R.id.tv_videoTitle_Txt).text.toString())
        assertEquals("vidMusic001", detail.player().player.videoId)
        // The recording player sets isPlaying only in loadVideo and clears it in cueVideo, so this
        // checks that the detail loads the video rather than cues it.
        assertTrue(detail.player().player.isPlaying)
        val rows = rows(detail.findViewById(R.id.rv_detailVideo))
        assertEquals(8, rows.size)
        assertEquals("Song 1, part 1", title(rows[0]))

        // Index 6 is the sixth part, because index 5 holds the ad row (see
        // adRowAtEveryFifthPlace).
        rows[6].findViewById<View>(R.id.rl_imgLyt).performClick()
        val reopened = shadowOf(detail).nextStartedActivity
        assertEquals("vidPart0006", reopened.getStringExtra("itSelfData"))
        // The detail screen finishes itself when it opens a sub-video, so the new detail replaces
        // it rather than stacking on top.
        assertTrue(detail.isFinishing)
        val sub = openDetail(reopened)
        assertEquals("part 6", sub.findViewById<TextView>(R.id.tv_videoTitle_Txt).text.toString())
        assertEquals("vidPart0006", sub.player().player.videoId)
    }

    @Test
    fun adRowAtEveryFifthPlace() {
        val adapter = detailOfFirstVideo().findViewById<RecyclerView>(R.id.rv_detailVideo).adapter as Rv_DetailVideoAdapter
        // There is one view_type per row: positions 0 to 4 and 6 to 7 are videos (0), and position
        // 5 is the ad (1).
        assertEquals(listOf(0, 0, 0, 0, 0, 1, 0, 0), adapter.datalist.map { it.view_type })
    }

    @Test
    fun fullScreenEnterAndExit() {
        val detail = detailOfFirstVideo()
        val titleView = detail.findViewById<View>(R.id.tv_videoTitle_Txt)
        // The button toggles the view: it is not yet fullscreen, so the click enters fullscreen
        // and calls the fullscreen listeners the activity registered.
        detail.player().playerUiController.fullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.requestedOrientation)
        assertEquals(View.GONE, titleView.visibility)
        // Kotlin's infix "and" binds tighter than !=, so this tests the FULLSCREEN bit of the
        // flags.
        assertTrue(detail.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)

        // The first back press only leaves fullscreen and restores portrait and the title; the
        // second press, at 118, finishes the activity.
        detail.onBackPressed()
        assertFalse(detail.player().isFullScreen)
        assertFalse(detail.isFinishing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.requestedOrientation)
        assertEquals(View.VISIBLE, titleView.visibility)
        detail.onBackPressed()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun allVideosGridOpensTheDetail() {
        // category_id "11" is the category whose twelve videos the grid is expected to show.
        val intent = Intent(RuntimeEnvironment.getApplication(), AllVideosActivity::class.java).putExtra("category_id", "11")
        val allVideos = Robolectric.buildActivity(AllVideosActivity::class.java, intent).setup().get()
        val grid = { allVideos.findViewById<RecyclerView>(R.id.rv_allVideoGrid) }
        waitUntil { grid().adapter != null }
        assertEquals(2, (grid().layoutManager as GridLayoutManager).spanCount)
        val cells = rows(grid())
        assertEquals(12, cells.size)
        // The last cell, index 11, holds "Song 12"; the detail opened from it shows "song 12".
        assertEquals("Song 12", title(cells[11]))

        cells[11].findViewById<View>(R.id.rl_imgLyt).performClick()
        val detail = openDetail(shadowOf(allVideos).nextStartedActivity)
        assertEquals("song 12", detail.findViewById<TextView>(R.id.tv_videoTitle_Txt).text.toString())
        assertEquals("vidMusic012", detail.player().player.videoId)
    }
}
