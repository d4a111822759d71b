/*
 * Maps a download to a place on disk. getRootFolder picks the base, the private journal helper
 * adds the ISSN folder, and getLocationFromUrl combines these with the article id, an optional
 * image folder and a file name taken from the DownloadInfo or its URL. Only
 * isJournalFolderExistInFileSystem creates anything; the other methods just build File paths.
 */
package com.valronor.gmr.ajom.download.manager.utils;

import android.content.Context;
import android.net.Uri;

import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

/**
 * Where downloaded content lives: the app's files folder, then one folder per journal ISSN, one per article inside it,
 * "image" folders for images, and the "notes" folder.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /**
     * The app's external files folder (shared through the FileProvider), or its internal one when there is none.
     */
    public static File getRootFolder(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback still
        // gives a folder, but files then land in a different place than on runs where storage is
        // present.
        return root != null ? root : context.getFilesDir();
    }

    private static File getPathFolderJournal(Context context, String journalIssn) {
        // The ISSN is not checked here; File(File, String) throws NullPointerException when the
        // child is null.
        return new File(getRootFolder(context), journalIssn);
    }

    /**
     * True when the journal's folder exists or could be created; false for a blank ISSN.
     */
    public static boolean isJournalFolderExistInFileSystem(Context context, String journalIssn) {
        if (StringUtils.isBlank(journalIssn)) {
            return false;
        }
        File folder = getPathFolderJournal(context, journalIssn);
        // Checked after mkdirs: two downloads creating the folder at once must both see it.
        folder.mkdirs();
        return folder.isDirectory();
    }

    public static File getPathFolderArticleFullText(Context context, String journalIssn, String articleInfoId) {
        return new File(getPathFolderJournal(context, journalIssn), articleInfoId);
    }

    public static File getPathFolderNotes(Context context) {
        return new File(getRootFolder(context), "notes");
    }

    /**
     * The file a download is written to: the article's folder, or the journal's when it has no article; images go to
     * an "image" subfolder there. The name is the file name, else the last
     * segment of the URL; null when there is neither.
     */
    public static File getLocationFromUrl(Context context, DownloadInfo downloadInfo, boolean isImage) {
        String fileName = downloadInfo.getFileName();
        // Example: no file name and a URL whose path ends in /a/b.pdf, followed by a query, gives
        // b.pdf, because the last path segment leaves out the query.
        if (StringUtils.isBlank(fileName) && StringUtils.isNotBlank(downloadInfo.getDownloadUrl())) {
            fileName = Uri.parse(downloadInfo.getDownloadUrl()).getLastPathSegment();
        }
        if (StringUtils.isBlank(fileName)) {
            return null;
        }
        // A blank article id puts the file straight in the journal folder, so two such downloads
        // with the same name get the same path.
        File folder = StringUtils.isBlank(downloadInfo.getArticleInfoId())
                ? getPathFolderJournal(context, downloadInfo.getJournalISSN())
                : getPathFolderArticleFullText(context, downloadInfo.getJournalISSN(), downloadInfo.getArticleInfoId());
        // The isImage argument decides this, not downloadInfo.isImage(), so the caller picks which
        // flag applies.
        if (isImage) {
            folder = new File(folder, "image");
        }
        return new File(folder, fileName);
    }
}
