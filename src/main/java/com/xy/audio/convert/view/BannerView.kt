/*
 * A FrameLayout that wraps a ViewPager2 for a banner carousel. setData installs an adapter that
 * inflates item_banner_image for each page and hands it to a caller-supplied bind function.
 * setAutoplay starts or stops a self-reposting runnable that advances one page every three seconds
 * and wraps back to the first page. The dp extensions convert dp to pixels using the system
 * display metrics.
 */
package com.xy.audio.convert.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.xy.audio.convert.R

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Captured once, when the file's class is first loaded.
 */
val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

/**
 * For example, with a density of 2.75, 16.dp yields 44f pixels.
 */
val Float.dp get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, this, displayMetrics
)

val Int.dp get() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), displayMetrics
)

/**
 * 首页轮播：ViewPager2 的每页是一个 item_banner_image，由 setData 的 bind 填充
 */
class BannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val viewPager = ViewPager2(context).also { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
    private val autoplayInterval = 3000L
    private val next = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.itemCount ?: 0
            // The index wraps around: with three pages, item 2 goes to 0. With one page or none,
            // nothing moves, but the runnable still reposts itself.
            if (count > 1) viewPager.currentItem = (viewPager.currentItem + 1) % count
            postDelayed(this, autoplayInterval)
        }
    }

    fun <T> setData(data: List<T>, titles: List<String>, bind: (View, T) -> Unit) {
        viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_banner_image, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // titles may be shorter than data; getOrNull then leaves the description null.
                holder.itemView.contentDescription = titles.getOrNull(position)
                bind(holder.itemView, data[position])
            }

            override fun getItemCount() = data.size
        }
    }

    fun setPageTransformer(transformer: ViewPager2.PageTransformer) = viewPager.setPageTransformer(transformer)

    fun setAutoplay(autoplay: Boolean) {
        // Removing first prevents two reposting chains from running at once when autoplay is
        // turned on again.
        removeCallbacks(next)
        if (autoplay) postDelayed(next, autoplayInterval)
    }
}
