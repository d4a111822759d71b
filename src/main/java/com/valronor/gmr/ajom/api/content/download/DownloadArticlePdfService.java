/*
 * Declares an article PDF download by journal ISSN, license type and URL, yielding a File.
 */
package com.valronor.gmr.ajom.api.content.download;

import android.content.Context;

import io.reactivex.Single;

import java.io.File;

public interface DownloadArticlePdfService {
    Single<File> process(Context context, String journalIssn, String licenseType, String downloadUrl);
}
