package com.valronor.gmr.ajom.api.content.download.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.download.DownloadArticlePdfService;

import io.reactivex.w;

import java.io.File;

/**
 * Downloads an article's PDF from the content server into the journal's folder.
 */
public class DownloadArticlePdfServiceImpl implements DownloadArticlePdfService {

    @Override
    public w<File> process(Context context, String journalIssn, String licenseType, String downloadUrl) {
        throw new UnsupportedOperationException("Downloads: articles, issues, media and abstracts download, report progress, can be cancelled, and show on the badge and the downloads screen");
    }
}
