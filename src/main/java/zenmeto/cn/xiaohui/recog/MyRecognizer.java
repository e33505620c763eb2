/*
 * Records microphone speech for one recognition at a time on a background thread and reports to a
 * single IRecogListener. start waits for any previous recording thread, then launches record,
 * which loops writing PCM to the outfile until stop or cancel clears running; cancelled then
 * decides between deleting the file with onAsrExit, or onAsrEnd, an empty final result and
 * onAsrFinish. The flags are volatile because the caller's thread sets them while the recording
 * thread polls them. init must set the listener before start for any callback to arrive.
 */
package zenmeto.cn.xiaohui.recog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import zenmeto.cn.xiaohui.recog.listener.IRecogListener;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * Stand-in for the Baidu speech recognition SDK the app drives through this class: it records
 * the speech from the microphone (16 kHz 16-bit mono PCM) to the "outfile" of the parameters,
 * reports readiness, volume and the end to the listener, and deletes the recording when cancelled.
 * There is no recognition engine on the device, so the text it reports is empty.
 */
public class MyRecognizer {

    private static final String TAG = "MyRecognizer";
    private static final int SAMPLE_RATE = 16000;
    private static MyRecognizer instance;

    private IRecogListener listener;
    private Thread recording;
    private volatile boolean running;
    private volatile boolean cancelled;

    public static synchronized MyRecognizer getInstance() {
        if (instance == null) {
            instance = new MyRecognizer();
        }
        return instance;
    }

    public void init(Context context, IRecogListener listener) {
        this.listener = listener;
    }

    /** Starts recording for a new recognition (an ongoing one is cancelled). */
    public void start(Map<String, Object> params) {
        if (running) {
            cancel();
        }
        Thread previous = recording;
        // Waiting for the old thread makes sure its finally block has released the microphone and
        // its outcome was reported before cancelled and running are reset for the new recording.
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                // An interrupt while waiting restores the flag and abandons the start, so no new
                // recording begins.
                Thread.currentThread().interrupt();
                return;
            }
        }
        Object outfile = params == null ? null : params.get(CommonRecogParams.OUTFILE);
        if (outfile == null) {
            fail(-1, "no outfile");
            return;
        }
        File file = new File(outfile.toString());
        cancelled = false;
        running = true;
        recording = new Thread(() -> record(file), "speech-recording");
        recording.start();
    }

    @SuppressLint("MissingPermission")
    private void record(File file) {
        // The buffer is at least 2048 bytes; getMinBufferSize returns a negative error code when
        // the format is unsupported, which this floor also covers.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
        } catch (RuntimeException e) {
            if (recorder != null) {
                recorder.release();
            }
            running = false;
            fail(-2, "microphone unavailable: " + e.getMessage());
            return;
        }
        IRecogListener l = listener;
        if (l != null) {
            l.onAsrReady();
            l.onAsrBegin();
        }
        byte[] buffer = new byte[bufferSize];
        try (OutputStream out = new FileOutputStream(file)) {
            // Reading goes on until stop or cancel clears running from another thread; reads of
            // zero bytes or negative error codes are skipped.
            while (running) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    reportVolume(buffer, read);
                }
            }
        } catch (IOException e) {
            running = false;
            fail(-1, "recording failed: " + e.getMessage());
            return;
        } finally {
            recorder.stop();
            recorder.release();
        }
        // The listener is read again because release may have cleared it while recording went on.
        l = listener;
        if (cancelled) {
            file.delete();
            if (l != null) {
                l.onAsrExit();
            }
        } else if (l != null) {
            l.onAsrEnd();
            l.onAsrFinalResult(new String[]{""});
            l.onAsrFinish();
        }
    }

    private void reportVolume(byte[] pcm, int length) {
        long sum = 0;
        // Each 16-bit little-endian sample takes two bytes, so 2048 bytes give 1024 samples.
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / (double) samples);
        // The percent is the RMS over full scale, capped at 100: an RMS of 16383 against 32767
        // gives 49.
        int percent = (int) Math.min(100, rms * 100 / Short.MAX_VALUE);
        IRecogListener l = listener;
        if (l != null) {
            l.onAsrVolume(percent, (int) rms);
        }
    }

    private void fail(int code, String message) {
        LogUtils.e(TAG, message);
        if (listener != null) {
            listener.onAsrFinishError(code, message);
        }
    }

    /** Ends the recording; the speech is kept and the recognition finishes. */
    public void stop() {
        running = false;
    }

    /** Ends the recording and throws it away. */
    public void cancel() {
        // cancelled is set before running is cleared, so the recording thread already sees it when
        // its loop ends and deletes the file.
        cancelled = true;
        running = false;
    }

    public void release() {
        cancel();
        listener = null;
    }
}
