/*
 * Tracks open and closed only through the menu child's visibility, with no separate flag. hideMenu
 * uses GONE, and isMenuOpen treats INVISIBLE like GONE, as closed.
 */
package com.talrovan.writer.weidgt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The home screen with its side menu: the first child is the content, the second the menu, shown
 * over the content's left side while open.
 */
class SlidingLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Looked up on each access, so at least two children must exist before any of these methods
     * runs.
     */
    private val menu: View
        get() = getChildAt(1)

    fun isMenuOpen(): Boolean = menu.visibility == View.VISIBLE

    fun showMenu() {
        menu.visibility = View.VISIBLE
    }

    fun hideMenu() {
        menu.visibility = View.GONE
    }
}
