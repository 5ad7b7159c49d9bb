/*
 * Nests the page under model, which starts as an empty ModelBean holding an empty data list. An
 * empty response therefore reads as size 0 with no chapters.
 */
package com.talrovan.writer.request.bean

/**
 * One page (30 chapters, highest sn first) of a platform book's chapter list; size is the total.
 */
class QgChapterList {
    var code: Int = 0
    var model: ModelBean = ModelBean()

    class ModelBean {
        var size: Int = 0
        var data: List<DataBean> = ArrayList()

        class DataBean {
            var id: String? = null
            var sn: Int = 0
            var name: String? = null
            var checkStatus: String? = null
        }
    }
}
