/*
 * Mirrors one sync-server chapter. Unlike ChapterBean, sn and wordscount are Ints and the
 * timestamps are non-null Longs. The tests read _id, name, txt and status, and a binned chapter
 * shows status "del".
 */
package com.talrovan.writer.request.bean

/**
 * A chapter as the sync server keeps it.
 */
class OwnChapter {
    var _id: String? = null
    var name: String = ""
    var accountId: String? = null
    var phonenumber: String? = null
    var updatets: Long = 0
    var createts: Long = 0
    var screatets: Long = 0
    var supdatets: Long = 0
    var status: String? = null
    var wordscount: Int = 0
    var qingguoid: String? = null
    var qingguostatus: String? = null
    var box: String? = null
    var bookid: String? = null
    var content: String = ""
    var txt: String = ""
    var sn: Int = 0
}
