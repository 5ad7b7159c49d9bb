/*
 * data is read-only and may be null. Inside it, update_ids starts as an empty list and update_ts
 * as 0.
 */
package com.talrovan.writer.request.bean

/**
 * The sync server's answer to an upload: the ids it took and the update time it stamped them with.
 */
class UpdateResult {
    val data: DataBean? = null

    class DataBean {
        var update_ids: List<String> = ArrayList()
        var update_ts: Long = 0
    }
}
