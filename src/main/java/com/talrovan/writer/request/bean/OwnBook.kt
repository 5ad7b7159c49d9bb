/*
 * Mirrors one book record of the sync server. Its timestamps are non-null Longs defaulting to 0,
 * unlike BookBean's nullable ones. In the tests, _id carries the same value as BookBean.bookId.
 */
package com.talrovan.writer.request.bean

/**
 * A book as the sync server keeps it.
 */
class OwnBook {
    var _id: String? = null
    var accountId: String? = null
    var name: String? = null
    var box: String? = null
    var phonenumber: String? = null
    var updatets: Long = 0
    var createts: Long = 0
    var screatets: Long = 0
    var supdatets: Long = 0
    var status: String? = null
    var qingguoid: String? = null
    var qingguostatus: String? = null
}
