/*
 * Downloads an article PDF through the content client and writes the body to the file path that
 * DownloadUtils derives from the ISSN and the download URL. The work runs on the io scheduler, and
 * the Single emits the written file or fails with the network error or an IOException.
 */
package com.valronor.gmr.ajom.api.content.download.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.download.DownloadArticlePdfService;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Downloads an article's PDF ("download/article/ISSN/FILE", with the license type as the "licensetype" header when
 * there is one) into the journal's folder; an empty file is an error.
 */
public class DownloadArticlePdfServiceImpl implements DownloadArticlePdfService {

    @Override
    public Single<File> process(Context context, String journalIssn, String licenseType, String downloadUrl) {
        Map<String, String> headers = ContentServiceUtils.getHeaders(context);
        if (StringUtils.isNotBlank(licenseType)) {
            headers.put("licensetype", licenseType);
        }
        // map runs once the response body arrives; an IOException thrown inside it becomes the
        // Single's error.
        return ContentServiceUtils.getClient(context).downloadFile(journalIssn, downloadUrl, headers).map(body -> {
            DownloadInfo info = new DownloadInfo();
            info.setJournalISSN(journalIssn);
            info.setFileName(downloadUrl);
            // DownloadInfo carries only the ISSN and the URL, the URL serving as the file name,
            // and DownloadUtils derives the target path from them.
            File file = DownloadUtils.getLocationFromUrl(context, info, false);
            // try-with-resources closes the body stream even when the copy fails;
            // copyInputStreamToFile creates missing parent folders and overwrites an existing
            // file.
            try (InputStream in = body.byteStream()) {
                FileUtils.copyInputStreamToFile(in, file);
            }
            // A zero-length body is deleted before failing, so no file is left behind at that
            // path.
            if (file.length() == 0) {
                FileUtils.deleteQuietly(file);
                throw new IOException("Empty file " + downloadUrl);
            }
            return file;
        }).subscribeOn(Schedulers.io());
    }
}
