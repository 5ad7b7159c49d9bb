/*
 * Mirrors the nested login response: model holds the token and a user with id, pen name and phone
 * number. Model and user start non-null, while their string fields may stay null.
 */
package com.talrovan.writer.request.bean

/**
 * The platform's answer to a login: code 0 and the user's token and account, or another code and
 * a message.
 */
class LoginResp {
    var code: Int = 0
    var model: ModelBean = ModelBean()

    class ModelBean {
        var token: String? = null
        var user: UserBean = UserBean()

        class UserBean {
            var id: String? = null
            var penname: String? = null
            var mobilenumber: String? = null
        }
    }
}
