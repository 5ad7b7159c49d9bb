package com.talrovan.writer.weidgt

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The login screen's input fields.
 */
class HWEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
