/*
 * Supplies a RecyclerView with rows inflated from notifi_list_item. The count is fixed at ten and
 * binding sets no data, so each row shows the layout as inflated.
 */
package com.dalviVia.myapplication.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalviVia.myapplication.R

class NotificationAdapter (var context: Context): RecyclerView.Adapter<NotificationAdapter.Viewholder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(LayoutInflater.from(context).inflate(R.layout.notifi_list_item,parent,false))
    }

    override fun getItemCount() = 10

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
    }

    class Viewholder(itemView: View):RecyclerView.ViewHolder(itemView) {

    }
}
