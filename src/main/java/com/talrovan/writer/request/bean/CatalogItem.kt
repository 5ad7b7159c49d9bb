/*
 * Pairs a row type with its chapter. It is Serializable so the editor can receive the whole item
 * as the "chapter" Intent extra.
 */
package com.talrovan.writer.request.bean

import java.io.Serializable

/**
 * A row of the chapter catalogue: a chapter (CatalogAdapter.TYPE_ITEM) or the top gap.
 */
class CatalogItem : Serializable {
    @JvmField
    var itemType: Int = 1
    @JvmField
    var ownChapter: ChapterBean? = null
}
