/*
 * Every level of this nested response is nullable, so model, data and image must each be checked
 * in turn.
 */
package com.talrovan.writer.request.bean

/**
 * The path of the user's head image on the platform.
 */
class UserHeadBean {
    var model: ModelBean? = null

    class ModelBean {
        var data: DataBean? = null

        class DataBean {
            var image: String? = null
        }
    }
}
