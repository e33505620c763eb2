package zenmeto.cn.xiaohui.im;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte header of a PCM WAV file (RIFF, "fmt " and "data" chunk heads), little-endian,
 * written in front of raw PCM samples.
 */
public class WaveHeader {
    public final char[] fileID = {'R', 'I', 'F', 'F'};
    public int riffChunkSize;
    public final char[] waveID = {'W', 'A', 'V', 'E'};
    public final char[] fmtID = {'f', 'm', 't', ' '};
    public int fmtChunkSize;
    public short formatTag;
    public short channels;
    public int samplesPerSec;
    public int avgBytesPerSec;
    public short blockAlign;
    public short bitsPerSample;
    public final char[] dataID = {'d', 'a', 't', 'a'};
    public int dataChunkSize;

    public byte[] getHeader() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeChars(out, fileID);
        writeInt(out, riffChunkSize);
        writeChars(out, waveID);
        writeChars(out, fmtID);
        writeInt(out, fmtChunkSize);
        writeShort(out, formatTag);
        writeShort(out, channels);
        writeInt(out, samplesPerSec);
        writeInt(out, avgBytesPerSec);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);
        writeChars(out, dataID);
        writeInt(out, dataChunkSize);
        out.flush();
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int s) {
        out.write(s & 0xff);
        out.write((s >> 8) & 0xff);
    }

    private static void writeInt(ByteArrayOutputStream out, int n) {
        out.write(n & 0xff);
        out.write((n >> 8) & 0xff);
        out.write((n >> 16) & 0xff);
        out.write((n >> 24) & 0xff);
    }

    private static void writeChars(ByteArrayOutputStream out, char[] id) {
        for (char c : id) {
            out.write(c);
        }
    }
}
