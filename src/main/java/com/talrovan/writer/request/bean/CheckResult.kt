/*
 * Keeps only the numeric code, which defaults to 0.
 */
package com.talrovan.writer.request.bean

/**
 * The platform's answer to a republish.
 */
class CheckResult {
    var code: Int = 0
}
