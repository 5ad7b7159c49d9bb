/*
 * Nests one chapter under a read-only model. name and checkStatus default to empty strings, while
 * content, status and checkMessage may be null. The times and word count default to 0.
 */
package com.talrovan.writer.request.bean

/**
 * One platform chapter with its content and review state; model is null when the platform has no
 * such chapter.
 */
class QgChapterContent {
    val model: ModelBean? = null

    class ModelBean {
        var id: String? = null
        var name: String = ""
        var sn: Int = 0
        var content: String? = null
        var status: String? = null
        var checkStatus: String = ""
        var checkMessage: String? = null
        var update_time: Long = 0
        var create_time: Long = 0
        var word_count: Int = 0
    }
}
