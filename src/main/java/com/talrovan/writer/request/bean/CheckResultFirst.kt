/*
 * Nests the new id under model. Model starts as an empty ModelBean, so reading model.id needs no
 * null check.
 */
package com.talrovan.writer.request.bean

/**
 * The platform's answer to a first publish: the id of the new chapter.
 */
class CheckResultFirst {
    var code: Int = 0
    var message: String? = null
    var model: ModelBean = ModelBean()

    class ModelBean {
        var id: String = ""
    }
}
