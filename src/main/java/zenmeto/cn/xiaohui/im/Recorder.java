/*
 * Records microphone audio as raw 16-bit mono PCM at 8000 Hz into a file with no header.
 * startRecording creates and starts an AudioRecord, then hands writing to a pooled thread that
 * reads buffers until stopRequested is set. stopRecording sets that flag, then, under the instance
 * lock, stops, releases and nulls the recorder. The writer's last read takes the same lock and
 * checks for null, so it never reads a recorder that has already been released.
 */
package zenmeto.cn.xiaohui.im;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.utils.LogUtils;

class Recorder {
    public static final int SAMPLE_RATE_HZ = 8000; // 录音采样率(Hz)，8000目前是电话的标准，还有11025、22050、44100

    private AudioRecord audioRecord;
    /**
     * Computed once when the class loads. The AudioRecord is given twice this size, while each
     * read asks for one buffer of it.
     */
    private static int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);//缓冲区字节大小

    /**
     * Volatile, so the writer thread sees a stop requested from the caller's thread.
     */
    private volatile boolean stopRequested = false;

    private static Recorder instance;
    private boolean recording;

    private Recorder() {
    }

    public static Recorder getInstance() {
        if (instance == null) {
            instance = new Recorder();
        }
        return instance;
    }


    /**
     * 开始录音
     */
    protected void startRecording(final String targetFileName) {
        // Starting while a session is active first stops the previous session and releases its
        // recorder.
        if (isRecording() || audioRecord != null) {
            stopRecording();
        }
        // Must be cleared before the new writer is submitted, or its loop would exit at once.
        stopRequested = false;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_HZ, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);//实例化录音对象
        audioRecord.startRecording();//开始录音
        ThreadExecutorUtil.getInstance().getFixedPool().execute(() -> writeAudioToFile(targetFileName));
        recording = true;
    }

    private void writeAudioToFile(String targetFileName) {
        //输出流
        OutputStream os = null;
        try {
            File file = new File(targetFileName);
            // Any existing file is deleted and recreated, so every session overwrites the target
            // file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            byte[] byteData = new byte[bufferSize];//字节数组
            int readSize = 0;
            while (!stopRequested && audioRecord != null) {
                try {
                    // A read returning zero or a negative code writes nothing and sleeps 10 ms
                    // before retrying. Exceptions are printed and the loop keeps going until
                    // stopped.
                    readSize = audioRecord.read(byteData, 0, bufferSize);//读取字节数组长度
                    if (readSize > 0) {//读取到数据时才写入
                        os.write(byteData, 0, readSize);
                        continue;
                    }
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // One last read under the lock, after the loop has ended, picks up data still buffered
            // in the recorder.
            synchronized (this) {
                if (audioRecord != null) {
                    int read = audioRecord.read(byteData, 0, bufferSize);//再次尝试读取
                    if (read > 0) {//读取到数据时才写入
                        try {
                            os.write(byteData, 0, read);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("ComplexChatletJsObject", "event callback not found");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    LogUtils.e("ComplexChatletJsObject", "event callback not found");
                }

            }
        }
    }

    /**
     * 结束录音
     */
    protected void stopRecording() {
        // The flag is set first so the writer's loop can end; the recorder is then released under
        // the same lock the writer's final read uses.
        stopRequested = true;
        recording = false;
        synchronized (this) {
            if (null != audioRecord) {
                audioRecord.stop();//停止录音
                audioRecord.release();//释放资源
                audioRecord = null;
            }
        }
        recording = false;
    }

    protected boolean isRecording() {
        return recording;
    }

}
