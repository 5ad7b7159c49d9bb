package com.talrovan.writer.weidgt

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Crops the user's head image to a circle (Glide's own circle crop).
 */
class CircleCropTransformation(context: Context) : CircleCrop()
