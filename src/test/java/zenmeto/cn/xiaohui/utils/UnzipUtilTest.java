/*
 * Writes a zip whose only entry is a file two folders deep, with no entries for those folders. It
 * then extracts the zip into an empty target folder and reads the file back. unpackZip must return
 * true, and the file must hold exactly the bytes written.
 */
package zenmeto.cn.xiaohui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A file whose folder has no entry of its own in the archive is extracted into that folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnzipUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aFileInAFolderWithoutItsOwnEntryIsExtracted() throws Exception {
        File zip = temp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("www/js/app.js"));
            out.write("ok".getBytes("UTF-8"));
            out.closeEntry();
        }
        File target = temp.newFolder("target");
        // The www and js folders do not exist in the target beforehand, so extraction has to
        // create them.
        assertTrue(UnzipUtil.unpackZip(target.getPath(), zip));
        assertEquals("ok", new String(Files.readAllBytes(new File(target, "www/js/app.js").toPath()), "UTF-8"));
    }
}
