/*
 * Checks a file's first bytes for a GIF signature, and rewrites a GIF at a new size. resizeGif
 * reads the whole stream into memory and parses the header. It then decodes the frames one after
 * another with the Glide decoder, scales each to width x height, and hands its pixels and delay to
 * the encoder. The decoder draws its bitmaps and buffers from BitmapProvider, which allocates
 * fresh ones and recycles only bitmaps.
 */
package zenmeto.cn.xiaohui.giftool;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * GIF checks and resizing: frames are decoded with Glide's GIF decoder, scaled, and written again
 * with their delays as a looping GIF (Square's gifencoder).
 */
public class GifUtil {

    /** Whether the file starts with a GIF signature. */
    public static boolean isGif(String path) {
        // A null path answers false instead of failing in FileInputStream.
        if (path == null) {
            return false;
        }
        byte[] head = new byte[6];
        try (FileInputStream in = new FileInputStream(path)) {
            // A file shorter than six bytes is not a GIF; GIF87a and GIF89a both start with GIF8.
            return in.read(head) == 6 && new String(head, "US-ASCII").startsWith("GIF8");
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the GIF read from in to out, every frame scaled to width x height. */
    public static void resizeGif(InputStream in, OutputStream out, int width, int height) throws IOException {
        byte[] data = readAll(in);
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        // No frames or a bad parse status throws before anything is written to out.
        if (header.getNumFrames() <= 0 || header.getStatus() != GifDecoder.STATUS_OK) {
            throw new IOException("not a readable GIF");
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider());
        decoder.setData(header, ByteBuffer.wrap(data));
        // The last argument is the loop count, and 0 means the GIF loops forever.
        GifEncoder encoder = new GifEncoder(out, width, height, 0);
        // One pixel buffer serves every frame: 100 x 50 takes 5000 ints.
        int[] pixels = new int[width * height];
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance selects the next frame (frame 0 on the first call) before its delay and
            // bitmap are read.
            decoder.advance();
            int delay = decoder.getNextDelay();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                continue;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            // Delays under 20 ms are raised to 20: 0 becomes 20, while 100 stays 100.
            encoder.addImage(pixels, width, new ImageOptions().setDelay(Math.max(delay, 20), TimeUnit.MILLISECONDS));
            // createScaledBitmap can return the source itself when the size already matches, and
            // that bitmap belongs to the decoder.
            if (scaled != frame) {
                scaled.recycle();
            }
        }
        encoder.finishEncoding();
        // clear hands the decoder's bitmaps back through BitmapProvider.release, which recycles
        // them.
        decoder.clear();
    }

    /**
     * Reads to the end in 16 KiB chunks; the stream is not closed here.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[16 * 1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** Plain allocation for the decoder's frames and buffers. */
    private static class BitmapProvider implements GifDecoder.BitmapProvider {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
            bitmap.recycle();
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        /**
         * Byte and int arrays handed back are left to the garbage collector.
         */
        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
