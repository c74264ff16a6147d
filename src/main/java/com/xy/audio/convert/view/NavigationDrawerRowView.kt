/*
 * A clickable horizontal row with an icon and a text label, read from the NavigationDrawerRowView
 * styleable attributes. The text, icon and tint setters store the value and push it to the child
 * views. The child views are only looked up in onFinishInflate, so any value set earlier is stored
 * and applied there. The tint colours both the label text and the icon background.
 */
package com.xy.audio.convert.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.xy.audio.convert.R

class NavigationDrawerRowView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Before onFinishInflate, textView is null, so the value is only stored.
     */
    var text: String? = null
        set(value) {
            field = value
            textView?.text = value
        }
    var icon: Int = 0
        set(valueId) {
            field = valueId
            configIcon()
        }
    var tint: Int? = null
        set(value) {
            field = value
            configColor()
        }
    /**
     * Filled in by onFinishInflate.
     */
    var textView: TextView? = null
    var iconView: View? = null

    init {
        // The gray default is set before inflation, so configColor has no views to colour yet. The
        // styled tint attribute may replace it below.
        tint = resources.getColor(R.color.pnx_gray1, null)
        initLayout(context)
        // The non-null assertion throws if the view is built with a null context.
        initAttributeSet(context!!, attrs)

        this.isClickable = true
        orientation = HORIZONTAL
    }

    private fun getInflater(context: Context?) : LayoutInflater {
       return context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    private fun initLayout(context: Context?) {
        getInflater(context).inflate(R.layout.navigation_drawer_row, this)
    }

    private fun initAttributeSet(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(it,
                R.styleable.NavigationDrawerRowView, 0, 0).apply {
                // recycle in finally releases the TypedArray even if reading an attribute throws.
                try {
                    text = getString(R.styleable.NavigationDrawerRowView_text)
                    icon = getResourceId(R.styleable.NavigationDrawerRowView_icon, 0)
                    tint = getColor(
                        R.styleable.NavigationDrawerRowView_tint,
                        this@NavigationDrawerRowView.resources.getColor(R.color.pnx_gray1, null))
                } finally {
                    recycle()
                }
            }
        }
    }

    /**
     * The framework calls this when the view has been inflated from XML. Only then are the child
     * views found and the stored text, icon and tint applied.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        textView = findViewById(R.id.navigation_drawer_row_text)
        iconView = findViewById(R.id.navigation_drawer_row_icon)
        textView?.text = text
        configIcon()
        configColor()
    }

    private fun configIcon() {
        // An icon of 0 means no icon, and the current background is kept.
        icon.takeIf { it != 0 }?.let {
            iconView?.background = ResourcesCompat.getDrawable(resources, it, null)
        }
    }

    private fun configColor() {
        tint?.let {
            val color = it
            textView?.setTextColor(color)

            val colorStateList = ColorStateList.valueOf(color)
            // The tint is applied to the icon through its background tint list, not through an
            // image tint.
            iconView?.backgroundTintList = colorStateList
        }
    }
}
