/*
 * Wraps the whole list in one string field, so no OwnBook is available until data is unpacked.
 */
package com.talrovan.writer.request.bean

/**
 * The sync server's books: data is CompressUtils.compressBase64 of a JSON list of OwnBook.
 */
class OwnBookList {
    var data: String? = null
}
