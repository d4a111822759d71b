/*
 * Unpacks a downloaded archive whose path ends in ".zip" into a folder and then deletes the
 * archive, so that only the unpacked files remain. The single static method streams the entries
 * one at a time through a ZipInputStream. It creates a folder for each directory entry and copies
 * each file entry. Every IOException becomes a log line instead of being thrown to the caller.
 */
package com.valronor.gmr.ajom.download.manager.utils;

import android.content.Context;
import android.util.Log;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a downloaded ".zip" archive into a folder; any other file is left as it is.
 */
public final class ZipExtracter {

    private static final String TAG = ZipExtracter.class.getSimpleName();

    private ZipExtracter() {
    }

    /**
     * If filePath is a ".zip" archive, extracts its entries into outputDir and deletes the archive. Any other file
     * (an image, JS, CSS, or a document such as .docx that is zip inside) is kept unchanged. Errors are logged.
     */
    public static void handleActionZipExtraction(Context context, String filePath, String fileUriString, String outputDir) {
        File archive = new File(filePath);
        try {
            // The suffix check ignores case, so "ISSUE.ZIP" is extracted too; returning here
            // happens inside the try, so nothing is logged for skipped files.
            if (!StringUtils.endsWithIgnoreCase(filePath, ".zip")) {
                return;
            }
            // Entry names resolve relative to outputDir, so an entry "img/a.png" lands at
            // outputDir/img/a.png; try-with-resources closes the stream before the delete below.
            try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File target = new File(outputDir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        // Only the current entry's bytes are copied, because a ZipInputStream
                        // reports end of stream at the end of each entry.
                        FileUtils.copyToFile(zip, target);
                    }
                }
            }
            // Reached only when every entry was read without an IOException; a failure skips this
            // line and leaves the archive in place.
            archive.delete();
        } catch (IOException e) {
            Log.e(TAG, "Zip extraction failed for " + fileUriString + ": " + e.getMessage(), e);
        }
    }
}
