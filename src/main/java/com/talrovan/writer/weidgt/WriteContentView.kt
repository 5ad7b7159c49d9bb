/*
 * Wires both EditTexts to listeners once inflation finishes, and watches window visibility to
 * notice returns to the editor. The setters may run before or after inflation, since each watcher
 * reads its listener field anew on every change; a listener that was never set is simply skipped.
 */
package com.talrovan.writer.weidgt

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.talrovan.writer.R
import com.talrovan.writer.listener.ErrorListener
import com.talrovan.writer.listener.RefreshListener
import com.talrovan.writer.listener.ResultListener

/**
 * The editor's title and text fields. As the text changes it hands length and text to its
 * ResultListener's onFailure, as the title changes to its ErrorListener's onError; when the editor
 * comes back into view from another screen it calls its RefreshListener.
 */
class WriteContentView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var resultListener: ResultListener? = null
    private var errorListener: ErrorListener? = null
    private var refreshListener: RefreshListener? = null
    /**
     * Set whenever the window leaves view, so the first showing never counts as a return.
     */
    private var hidden = false

    fun setResultListener(listener: ResultListener) {
        resultListener = listener
    }

    fun setErrorListener(listener: ErrorListener) {
        errorListener = listener
    }

    fun setRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both fields are found by id, so the inflated layout must contain both; a missing id
        // throws here, before any listener is attached.
        findViewById<EditText>(R.id.write_content_input).addTextChangedListener(Watcher { resultListener?.onFailure(it.length, it) })
        // The title field reports through the error listener, with the same length-and-text
        // arguments as the content field.
        findViewById<EditText>(R.id.write_content_title_input).addTextChangedListener(Watcher { errorListener?.onError(it.length, it) })
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any state but VISIBLE, whether GONE or INVISIBLE, counts as hidden.
        if (visibility != View.VISIBLE) {
            hidden = true
        } else if (hidden) {
            hidden = false
            refreshListener?.onRefresh()
        }
    }

    /**
     * Adapts a lambda to TextWatcher, forwarding only the finished text as a String. The before
     * and during callbacks are left empty.
     */
    private class Watcher(private val changed: (String) -> Unit) : TextWatcher {
        /**
         * Runs after each edit with the whole current text. For example, typing "b" after "a"
         * passes "ab", and the listener then gets length 2.
         */
        override fun afterTextChanged(s: Editable) = changed(s.toString())

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
