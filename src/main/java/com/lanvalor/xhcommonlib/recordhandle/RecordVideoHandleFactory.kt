/*
 * Picks a handler from the detected ROM: only MIUI yields one, and every other ROM gets null.
 */
package com.lanvalor.xhcommonlib.recordhandle

object RecordVideoHandleFactory {

    fun provide(): RecordVideoHandle? {
        return when {
            RomUtils.isMiui() -> XiaoMiRecordVideoHandle()
            RomUtils.isEmui() -> null
            RomUtils.isOppo() -> null
            RomUtils.isVivo() -> null
            else -> null
        }
    }

}
