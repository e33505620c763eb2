/*
 * Extracts the entries of a zip file into a target folder, streaming each entry through a
 * 1024-byte buffer. Entries whose resolved path falls outside the folder are skipped, and folder
 * entries are created. File entries get their parent folders made before writing. It returns true
 * once all entries are read, and false after any IOException, which is logged.
 */
package zenmeto.cn.xiaohui.utils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    private static String TAG = UnzipUtil.class.getSimpleName();
    public static boolean unpackZip(String path, File file) {
        InputStream is = null;
        ZipInputStream zis = null;
        try
        {
            is = new FileInputStream(file);
            zis = new ZipInputStream(new BufferedInputStream(is));
            byte[] buffer = new byte[1024];
            ZipEntry ze;

            while((ze = zis.getNextEntry()) != null)
            {

                String filename = ze.getName();

                // Skip entries that would end up outside the target directory
                String targetPath = new File(path + File.separator + filename).getCanonicalPath();
                // The separator is appended so that a sibling such as out2 does not pass as being
                // inside out, and the target folder itself does not match.
                if (!targetPath.startsWith(new File(path).getCanonicalPath() + File.separator)) {
                    Log.e(TAG, "skip zip entry outside target directory");
                    continue;
                }

                // Need to create directories if not exists, or it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(path + File.separator + filename);
                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = null;
                try {
                    // An archive need not hold an entry for each folder, so the file's folders are
                    // created here as well.
                    new File(path + File.separator + filename).getParentFile().mkdirs();
                    // If the file cannot be opened, the error is logged and this entry is skipped
                    // without stopping the rest of the archive.
                    fout = new FileOutputStream(path + File.separator + filename);
                } catch (FileNotFoundException e) {
                    Log.e(TAG,e.getMessage(),e);
                }

                // write
                if (fout != null) {
                    try {
                        int count;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ( (count = zis.read(buffer)) != -1 )
                        {
                            fout.write(buffer, 0, count);
                        }
                    } finally {
                        fout.close();
                    }
                }

                zis.closeEntry();
            }
            zis.close();
            return true;

        } catch(IOException e)
        {
            Log.e(TAG,e.getMessage(),e);
            return false;
        } finally {
            try {
                // Closing the ZipInputStream also closes the streams it wraps, so is is closed
                // directly only when zis was never created.
                if (zis != null) {
                    zis.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage(),e);
            }
        }
    }
}
