/*
 * Gives clients of the meeting service a binder that forwards each service lookup to the
 * MeetingServiceImpl passed in at construction, so media capture, material sharing, meeting
 * operations, audio and listener registration all come from that one instance.
 */
package zenmeto.cn.xiaohui.videomeeting.base.binder;

import android.os.Binder;

import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial;
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager;

public final class MeetingBinder extends Binder implements IMeetingBinder {

    /**
     * Set once in the constructor; the getters dereference it without a null check, while
     * addMeetingListener checks it first.
     */
    private MeetingServiceImpl meetingService;

    public MeetingBinder(MeetingServiceImpl meetingService) {
        this.meetingService = meetingService;
    }

    @Override
    public IMediaCapture getMediaCaptureService() {
        return meetingService.getMediaCaptureImpl();
    }

    @Override
    public IShareMaterial getShareMaterialService() {
        return meetingService.getShareMaterialImpl();
    }

    @Override
    public IMeetingOperator getMeetingOperatorService() {
        return meetingService.getMeetingOperatorImpl();
    }

    public void addMeetingListener(IMeetingListener listener) {
        // A null listener or a null service is ignored rather than raising an exception.
        if(meetingService != null && listener != null)
            meetingService.addMeetingListener(listener);

    }

    @Override
    public AudioModuleManager getAudioModuleManager() {
        return meetingService.getAudioModuleManager();
    }

    /**
     * Returns the binder itself, typed as IMeetingBinder.
     */
    public IMeetingBinder getService() {
        return this;
    }
}
