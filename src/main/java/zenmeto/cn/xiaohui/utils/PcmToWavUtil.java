/*
 * Turns a headerless PCM file into a playable WAV file by writing a 44-byte RIFF header and then
 * copying the samples unchanged. The header's length fields come from the input file's size, and
 * its format fields come from the fixed constants, so the input must really be 16 kHz mono 16-bit.
 * On an I/O failure the error is only logged and the partial output is deleted, so callers must
 * check that the output file exists.
 */
package zenmeto.cn.xiaohui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wraps raw PCM recordings (16 kHz, mono, 16-bit, as the speech recorder writes them) in a WAV
 * header.
 */
public class PcmToWavUtil {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    private static final PcmToWavUtil INSTANCE = new PcmToWavUtil();

    public static PcmToWavUtil getInstance() {
        return INSTANCE;
    }

    public void pcmToWav(String inFilename, String outFilename) {
        try (FileInputStream in = new FileInputStream(inFilename);
             FileOutputStream out = new FileOutputStream(outFilename)) {
            // The size is read before anything is written, because the header, which must state
            // the data length, goes first; 32000 bytes is one second of this audio.
            long audioLength = in.getChannel().size();
            writeWaveFileHeader(out, audioLength);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.e("PcmToWavUtil", "pcmToWav failed: " + e.getMessage());
            new File(outFilename).delete();
        }
    }

    private void writeWaveFileHeader(FileOutputStream out, long audioLength) throws IOException {
        // 16000 samples/s × 1 channel × 16 bits / 8 = 32000 bytes per second.
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        long totalDataLen = audioLength + 36;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putLE(header, 4, totalDataLen, 4);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        // 16 is the length of the fmt chunk, and the 1 at offset 20 is the PCM format code.
        putLE(header, 16, 16, 4);
        putLE(header, 20, 1, 2);
        putLE(header, 22, CHANNELS, 2);
        putLE(header, 24, SAMPLE_RATE, 4);
        putLE(header, 28, byteRate, 4);
        // Block align: 1 channel × 16 bits / 8 = 2 bytes per sample frame.
        putLE(header, 32, CHANNELS * BITS_PER_SAMPLE / 8, 2);
        putLE(header, 34, BITS_PER_SAMPLE, 2);
        putAscii(header, 36, "data");
        putLE(header, 40, audioLength, 4);
        out.write(header, 0, 44);
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the value little-endian, low byte first; for example, 32000 (0x7D00) becomes 00 7D 00
     * 00.
     */
    private static void putLE(byte[] b, int at, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }
}
