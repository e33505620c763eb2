/*
 * Bundles access to the meeting's four services, so a caller holding one binder can reach each of
 * them: audio management, meeting operations, media capture and material sharing.
 */
package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager;

public interface IMeetingBinder {
    /**
     * 音频管理类
     */
    AudioModuleManager getAudioModuleManager();
    /**
     * 会议操作接口
     */
    IMeetingOperator getMeetingOperatorService();
    /**
     * 获取媒体采集接口(包括音频)
     */
    IMediaCapture getMediaCaptureService();
    /**共享接口
     */
    IShareMaterial getShareMaterialService();
}
