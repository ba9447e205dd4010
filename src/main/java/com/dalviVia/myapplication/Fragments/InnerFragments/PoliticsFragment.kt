/*
 * Shows the news list for one category. addfrag stores the category id and title in the fragment
 * arguments. onCreateView reads them and, unless a request is already pending, posts the id as
 * category_id through the BaseFragment helper under the type "category-wise-news". getResponse,
 * overridden from BaseFragment, handles the reply with that type: on a "true" status it maps the
 * JSON to PoliticalModel and binds its data to the RecyclerView through News_AdapterList. hitAPI
 * sets isApiCall and getResponse clears it, so a new request goes out only when none is
 * outstanding.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Adapters.News_AdapterList
import com.dalviVia.myapplication.Fragments.BaseFragment
import com.dalviVia.myapplication.Fragments.OuterFragments.NewsData
import com.dalviVia.myapplication.Model.PoliticalModel
import com.dalviVia.myapplication.R

class PoliticsFragment : BaseFragment() {
    lateinit var list: ArrayList<NewsData>
    lateinit var adapter: News_AdapterList
    /**
     * True from sending the request until its reply reaches getResponse.
     */
    var isApiCall: Boolean = false

    companion object {
        /**
         * The "someInt" key carries the category id string that hitAPI sends.
         */
        fun addfrag(s: String,title:String): PoliticsFragment {
            var fragment = PoliticsFragment()
            var b = Bundle()
            b.putString("someInt", s)
            b.putString("title", title)
            fragment.arguments = b
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_politics, container, false)
        // The arguments must come from addfrag, otherwise the !! throws.
        var id = arguments!!.getString("someInt", null)
        var title = arguments!!.getString("title", null)
        Log.d("title", title)
        if (!isApiCall) {
            // The !! throws if no category id was stored.
            hitAPI(id!!)
        }
        return view
    }

    private fun hitAPI(id: String) {
        isApiCall = true
        var hashMap = HashMap<String, String>()
        hashMap.put("category_id", id)
        hitPostApiWithOutTokenJSONParams(
            "category-wise-news",
            true,
            "category-wise-news",
            hashMap
        )
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {
        // Any exception during parsing or view lookup is printed and ends handling, leaving the
        // list as it was.
        try {
            if (apiType.equals("category-wise-news", ignoreCase = true)) {
                isApiCall = false
                // Only a status of "true" is parsed; any other reply logs its message and leaves
                // the list unchanged.
                if (respopnse.get("status").asString == "true") {
                    val response =
                        Gson().fromJson<PoliticalModel>(
                            respopnse,
                            PoliticalModel::class.java
                        )
                    view!!.findViewById<RecyclerView>(R.id.rv_Pol_newses)?.layoutManager = LinearLayoutManager(context)
                    adapter = News_AdapterList(context!!, response.data)
                    view!!.findViewById<RecyclerView>(R.id.rv_Pol_newses).adapter = adapter
                } else {
                    Log.d("AlexResponse", respopnse.get("message").asString)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Both branches log the same text, so visibility changes do not trigger loading.
        if (isVisibleToUser) {
            Log.d("alexValue", "morgan")
        } else {
            Log.d("alexValue", "morgan")
        }
    }

}
