/*
 * Holds one book row as nullable strings and timestamps. It is Serializable so that a whole
 * BookBean can travel as an Intent extra; the tests read it back under the key "book".
 */
package com.talrovan.writer.request.bean

import java.io.Serializable

/**
 * A book in the local book table.
 */
class BookBean : Serializable {
    var bookId: String? = null
    var qGuoId: String? = null
    var qGuoStatus: String? = null
    var bookName: String? = null
    var userId: String? = null
    var phoneNum: String? = null
    var box: String? = null
    var status: String? = null
    var imageUrl: String? = null
    var wordCount: String? = null
    var async: String? = null
    var createTime: Long? = 0
    var updateTime: Long? = 0
    var syncCreateTime: Long? = 0
    var syncUpdateTime: Long? = 0
}
