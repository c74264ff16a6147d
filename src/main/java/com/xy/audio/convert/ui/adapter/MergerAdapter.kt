/*
 * Feeds a RecyclerView with one row per ConvertPojo in list, or with a single placeholder row when
 * list is empty. getItemCount and getItemViewType agree on that case: an empty list reports one
 * item of type -1, which onCreateViewHolder turns into a NoDataHolder. onBindViewHolder binds only
 * MyHolder rows. The adapter never changes list itself; the delete button and the sort handle of
 * each row only forward to the Listener.
 */
package com.xy.audio.convert.ui.adapter

import ando.file.core.FileSizeUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xy.audio.convert.R
import com.xy.audio.convert.model.ConvertPojo
import com.xy.audio.convert.util.AppUtils

class MergerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives delete clicks and sort-handle touches; while it is null, both are ignored.
     */
    var listener: Listener? = null

    var list: ArrayList<ConvertPojo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val holder: RecyclerView.ViewHolder
        if (viewType == -1) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_no_data, parent, false)
            holder = NoDataHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_merger, parent, false)
            holder = MyHolder(view)
        }
        return holder

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyHolder) {
            val pojo = list[position]
            if (pojo != null) {
                // The title shows mimeType, which AudioTrimFragment fills with the source file
                // name. The subtitle joins the formatted size of the file at inputPath with
                // startOffset read as a duration.
                holder.titletv.text = pojo.mimeType
                holder.subtitletv.text =
                    FileSizeUtils.getFileOrDirSizeFormatted(pojo.inputPath) + " | " + AppUtils.formatDurationFromInt(
                        pojo.startOffset.toInt()
                    )

                holder.delete.setOnClickListener {
                    // The position is read when the click happens, since a drag only reports a move.
                    listener?.onDelete(holder.delete, holder.adapterPosition)
                }

                // Only ACTION_DOWN is forwarded, together with the holder, so the listener can act
                // as soon as the handle is touched. Returning false leaves the event unconsumed
                // for the views behind it.
                holder.sortiv.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        listener?.onTouchSort(view, holder)
                    }
                    return@OnTouchListener false
                })

            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list still yields one item, so that the type -1 placeholder row can be shown.
        return if (list.isEmpty()) 1 else list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (list.isEmpty()) {
            -1
        } else {
            0
        }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var delete: ImageView = itemView.findViewById(R.id.delete_btn)
        var titletv: TextView = itemView.findViewById(R.id.title_tv)
        var subtitletv: TextView = itemView.findViewById(R.id.subtitle_tv)
        var sortiv: ImageView = itemView.findViewById(R.id.sort_iv)
    }

    class NoDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtnodata: TextView = itemView.findViewById(R.id.txtnodata)
    }

    /**
     * onDelete gets the tapped view and a position; onTouchSort gets the touched view and the
     * row's holder.
     */
    interface Listener {
        fun onDelete(view: View, position: Int)
        fun onTouchSort(view: View, holder: RecyclerView.ViewHolder)
    }

}
