/*
 * Checks the news section of the home screen. Tapping the news tab must show three category tabs,
 * and the politics tab's RecyclerView must list three rows, each laid out by kind. Tapping a row
 * must open DetailNewsActivity with that item as JSON. politicsRows does the navigation and the
 * waiting, then returns the list's row views in adapter order, which the tests take as image,
 * video and text rows. The detail screen is built from the very intent the row started, so what it
 * shows can only come from that extra.
 */
package com.dalviVia.myapplication

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalviVia.myapplication.Activities.DetailNewsActivity.DetailNewsActivity
import com.dalviVia.myapplication.Fragments.InnerFragments.PoliticsFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.dalviVia.myapplication.Model.PoliticalData

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_home.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NewsFragmentTest : AppTestBase() {

    private fun politicsRows(): List<View> {
        val home = startHome().get()
        home.tv_news.performClick()
        // These lambdas look the views up again on every check, because the TabLayout and the list
        // may not exist yet when the wait starts. The safe call covers a TabLayout that is still
        // missing.
        val tabs = { home.findViewById<TabLayout>(R.id.tabs) }
        waitUntil { tabs()?.tabCount == 3 }
        assertEquals(listOf("politics", "sports", "world"), (0 until 3).map { tabs().getTabAt(it)!!.text.toString() })
        // The match needs both the PoliticsFragment type and a "politics" title argument, so a
        // fragment of the same type with another title is skipped.
        val politics = home.supportFragmentManager.findFragmentById(R.id.main_frameLyt)!!.childFragmentManager.fragments
            .first { it is PoliticsFragment && it.arguments!!.getString("title") == "politics" }
        val list = { politics.requireView().findViewById<RecyclerView>(R.id.rv_Pol_newses) }
        // The list counts as loaded once it has an adapter.
        waitUntil { list().adapter != null }
        return rows(list())
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun newsTabsListTheCategorysNewsAndOpenTheDetail() {
        val rows = politicsRows()
        assertEquals(3, rows.size)
        assertEquals("Assembly passes the water bill", rows[0].text(R.id.tv_vdoDescImg))
        assertEquals("Ludhiana", rows[0].text(R.id.tv_locationImg))
        // Dates appear as day, short month name and two-digit year, e.g. 15-Dec-26.
        assertEquals("15-Dec-26", rows[0].text(R.id.tv_timeImg))

        rows[1].performClick()
        val detailIntent = shadowOf(rows[1].context as android.app.Activity).nextStartedActivity
        assertEquals(DetailNewsActivity::class.java.name, detailIntent.component!!.className)
        // The row passes its item serialized with Gson under "data", and the second row's id is
        // 102.
        assertEquals("102", Gson().fromJson(detailIntent.getStringExtra("data"), PoliticalData::class.java).id)

        val detail = Robolectric.buildActivity(DetailNewsActivity::class.java, detailIntent).setup().get()
        assertEquals("Minister answers questions", detail.findViewById<TextView>(R.id.tv_vdoDescImg).text.toString())
        assertEquals("The minister answered questions from the press.", detail.findViewById<TextView>(R.id.tv_vdosub_DescImg).text.toString())
        assertEquals("Amritsar", detail.findViewById<TextView>(R.id.tv_locationImg).text.toString())
        assertEquals("14-Dec-26", detail.findViewById<TextView>(R.id.tv_timeImg).text.toString())
        // news_date's hours are 24-hour ones
        assertEquals("12:30", SimpleDateFormat("HH:mm").format(detail.convertStringToDate("2026-12-14 12:30:00")))
        detail.findViewById<View>(R.id.backBtn).performClick()
        assertEquals(true, detail.isFinishing)
    }

    @Test
    fun imageVideoAndTextLooks() {
        // Destructuring needs at least three rows, taken in the order image, video, text.
        val (image, video, text) = politicsRows()
        // Image and video rows show the picture with a faded overlay, hide the subtitle and draw
        // the headline in 0xFFFFFFFF, which is opaque white.
        for (row in listOf(image, video)) {
            assertEquals(View.VISIBLE, row.findViewById<ImageView>(R.id.iv_newsImg).visibility)
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.v_faded_view).visibility)
            assertEquals(View.GONE, row.findViewById<View>(R.id.tv_vdosub_DescImg).visibility)
            assertEquals(0xFFFFFFFF.toInt(), row.findViewById<TextView>(R.id.tv_vdoDescImg).currentTextColor)
        }
        // A text-only row drops the picture and the overlay, shows the subtitle body and uses an
        // opaque black headline.
        assertEquals(View.GONE, text.findViewById<ImageView>(R.id.iv_newsImg).visibility)
        assertEquals(View.GONE, text.findViewById<View>(R.id.v_faded_view).visibility)
        assertEquals(View.VISIBLE, text.findViewById<View>(R.id.tv_vdosub_DescImg).visibility)
        assertEquals("The city council meets on Monday to set the budget.", text.text(R.id.tv_vdosub_DescImg))
        assertEquals(0xFF000000.toInt(), text.findViewById<TextView>(R.id.tv_vdoDescImg).currentTextColor)
    }
}
