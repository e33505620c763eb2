/*
 * Contract for a device-specific handler that takes a Context and returns a Boolean outcome.
 */
package com.lanvalor.xhcommonlib.recordhandle

import android.content.Context

interface RecordVideoHandle {

    /**
     * 执行录屏
     */
    fun execRecordVideo(context: Context): Boolean

}
