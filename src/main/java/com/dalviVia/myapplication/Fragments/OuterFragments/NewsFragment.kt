/*
 * Builds a tabbed news screen from a list of news categories fetched from the server. onCreateView
 * inflates the layout, keeps the ViewPager and TabLayout, stops BackgroundSoundService and
 * requests "news-category". When getResponse gets a reply with status "true", it parses it into
 * NewsModel and calls setupViewPager, which adds one tab per category and links the tabs with the
 * pager. TabAdapter builds one PoliticsFragment per category from the same list, so tab order and
 * page order match. mViewPager and tabs must already be set in onCreateView when the response
 * arrives.
 */
package com.dalviVia.myapplication.Fragments.OuterFragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.Utils.PreferencesService
import com.dalviVia.myapplication.Fragments.BaseFragment
import com.dalviVia.myapplication.Fragments.InnerFragments.PoliticsFragment
import com.dalviVia.myapplication.R
import com.dalviVia.myapplication.Services.BackgroundSoundService

class NewsFragment() : BaseFragment() {

    lateinit var mView: View
    var tabs: TabLayout? = null
    var newDataList: ArrayList<NewsData> = ArrayList()
    /**
     * Replaced by the parsed category list; the same list is handed to TabAdapter.
     */
    var dataList: ArrayList<NewsData> = ArrayList()
    lateinit var adapter: TabAdapter
    // Getter renamed so it does not clash with Fragment.getId()
    @get:JvmName("getId_2")
    lateinit var id: String
    lateinit var mViewPager:ViewPager




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.fragment_news, container, false)

         // Stored in a field because getResponse passes it to setupViewPager later.
         mViewPager = mView.findViewById(R.id.view_pager)

        val intent = Intent(context, BackgroundSoundService::class.java)
        // Stops BackgroundSoundService, if it is running, whenever this view is created.
        context.stopService(intent);


        tabs = mView.findViewById(R.id.tabs)

        // getResponse only acts when apiType equals "news-category", ignoring case.
        hitGetApiWithoutToken(
            "news-category",
            true,
            "news-category"
        )

        PreferencesService.init(context)

        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {

        if (apiType.equals("news-category", ignoreCase = true)) {
            val status = respopnse["status"]
            // Any status other than the string "true" leaves the screen with no tabs or pages.
            if (status.asString == "true") {
                val data = Gson().fromJson(respopnse, NewsModel::class.java)
                dataList = data.data
                setupViewPager(
                    mViewPager
                )
            }
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {



        // Adds one tab per category in list order; the "" + prefix turns a null category_name into
        // the text "null".
        for (i in 0 until dataList.size) {


            tabs!!.addTab(tabs!!.newTab().setText("" + dataList[i].category_name))


        }

        // The page count comes from tabCount, so it equals the category count when the TabLayout
        // started empty; e.g. 4 categories give 4 tabs and 4 pages.
        adapter = TabAdapter(
            childFragmentManager,
            tabs!!.tabCount,
            dataList
        )

        viewPager.adapter = adapter
        // These two listeners keep both views in step: swiping selects the matching tab, and
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        if (tabs != null) {
            tabs!!.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        }


    }


    class TabAdapter(
        fm: FragmentManager?,
        var mNumOfTabs: Int, var dataList: ArrayList<NewsData>
    ) :
        FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
             // Position indexes dataList directly, so page i shows the category of tab i.
             return PoliticsFragment.addfrag(dataList[position].id,dataList[position].category_name)


        }

        override fun getCount(): Int {
            return mNumOfTabs
        }


    }
}
