/*
 * Holds one chapter row, with sn, word count and async kept as strings. chapterName, content, txt
 * and sn default to empty strings rather than null, so reading them needs no null check.
 */
package com.talrovan.writer.request.bean

import java.io.Serializable

/**
 * A chapter in the local chapter table.
 */
class ChapterBean : Serializable {
    var chapterId: String? = null
    var chapterName: String = ""
    var bookId: String? = null
    var userId: String? = null
    var phoneNum: String? = null
    var qGuoId: String? = ""
    var qGuoStatus: String? = ""
    var box: String? = null
    var status: String? = null
    var wordCount: String? = null
    var async: String? = null
    var content: String = ""
    var txt: String = ""
    var sn: String = ""
    var createTime: Long? = 0
    var updateTime: Long? = 0
    var syncCreateTime: Long? = 0
    var syncUpdateTime: Long? = 0
}
