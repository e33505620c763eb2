package zenmeto.cn.xiaohui.recog.listener;

/**
 * What a speech recognition tells as it goes: ready, speech begins and ends, partial and final
 * text, volume, and the end (with an error code when it failed).
 */
public interface IRecogListener {

    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results);

    void onAsrFinalResult(String[] results);

    void onAsrFinish();

    void onAsrFinishError(int errorCode, String errorMessage);

    void onAsrVolume(int volumePercent, int volume);

    void onAsrExit();
}
