/*
 * Adds files and folder trees to a ZipOutputStream that the caller owns and must finish and close.
 * zipFiles builds the prefix, and zipFile walks each file recursively. Each regular file becomes
 * one entry named by its path below the listed file's parent. Folders get no entry of their own,
 * so empty folders do not appear in the archive.
 */
package com.lanvalor.xhcommonlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具。
 */
public class ZipUtils {

    /**
     * Writes each file (folders with their content) into the zip under folderName/; the stream is
     * left open.
     */
    public static void zipFiles(ZipOutputStream out, List<File> files, String folderName) throws IOException {
        // For example, "logs" gives the prefix "logs/", and a listed a.txt becomes "logs/a.txt".
        String base = folderName == null || folderName.isEmpty() ? "" : folderName + "/";
        for (File file : files) {
            zipFile(out, file, base);
        }
    }

    private static void zipFile(ZipOutputStream out, File file, String base) throws IOException {
        if (file.isDirectory()) {
            // An unreadable folder gives null and is skipped without an error.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // A child x.log of folder d under the prefix "logs/" becomes "logs/d/x.log".
                    zipFile(out, child, base + file.getName() + "/");
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(base + file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        // Each entry must be closed before the next putNextEntry.
        out.closeEntry();
    }
}
