/*
 * Builds one round dot per adapter page when a pager is attached. It then repaints every dot each
 * time the pager reports a newly selected page, so the row follows swipes without polling the
 * pager.
 */
package com.talrovan.writer.weidgt

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.talrovan.writer.util.DeviceUtil

/**
 * A row of dots, one for each page of a ViewPager; the current page's dot is marked.
 */
class ViewPagerIndicator(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            setIndicatorIndex(position)
        }
    }

    fun setUpWidthViewPager(pager: ViewPager) {
        // Detaches from any earlier pager first, so re-attaching leaves no old pager repainting
        // these dots.
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageListener)
        // Clears the old dots so their count matches the new adapter; a pager with no adapter gets
        // no dots.
        removeAllViews()
        val size = DeviceUtil.dpToPx(resources, 8f)
        for (i in 0 until (pager.adapter?.count ?: 0)) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        // Paints the starting page, because the page listener only hears later selections.
        setIndicatorIndex(pager.currentItem)
    }

    fun setIndicatorIndex(index: Int) {
        for (i in 0 until childCount) {
            // Every call gives each dot a fresh drawable. An index outside 0 until childCount
            // leaves all dots in the unmarked color.
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == index) 0xFF4A7BD0.toInt() else 0xFFCCCCCC.toInt())
            }
        }
    }
}
