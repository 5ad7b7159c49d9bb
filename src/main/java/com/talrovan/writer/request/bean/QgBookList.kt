/*
 * Nests the platform's books as model.data, and both model and data are nullable, so a missing
 * model or list must be read as no books. Each entry's chapter starts non-null with sn 0, and the
 * tests match an entry's id against BookBean.qGuoId.
 */
package com.talrovan.writer.request.bean

/**
 * The author's books on the publishing platform, each with its newest chapter.
 */
class QgBookList {
    var code: Int = 0
    var model: ModelBean? = null

    class ModelBean {
        var data: List<DataBean>? = null

        class DataBean {
            var id: String? = null
            var name: String? = null
            var shareImageUrl: String? = null
            var chapter: LatestChapter = LatestChapter()

            /** The newest chapter: its sn is also the number of chapters to fetch. */
            class LatestChapter {
                var sn: Int = 0
            }
        }
    }
}
