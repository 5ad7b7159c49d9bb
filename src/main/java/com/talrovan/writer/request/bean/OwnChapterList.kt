/*
 * data is a val that stays null unless the parsed response fills it, so callers must check it
 * before reading chapterInfo.
 */
package com.talrovan.writer.request.bean

/**
 * One page of the sync server's chapters: chapterInfo is CompressUtils.compressBase64 of a JSON
 * list of OwnChapter.
 */
class OwnChapterList {
    val data: DataBean? = null

    class DataBean {
        var chapterInfo: String? = null
        var all_page_num: Int = 0
    }
}
