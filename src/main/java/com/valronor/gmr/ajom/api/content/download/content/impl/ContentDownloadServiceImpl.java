/*
 * Downloads content files over HTTP, writes each to a location derived from its DownloadInfo, then
 * runs zip extraction on it. Both public methods fetch the body with shared headers, pass it to
 * downloadFileFromResponse and emit the model they were given. Errors are folded into that model
 * instead of failing the Single. downloadFileFromResponse checks availability, the journal folder
 * and the target path. It then either copies the stream directly or hands off to
 * processDownloadWithProgress, which also records progress on the DownloadInfo and sends
 * broadcasts.
 */
package com.valronor.gmr.ajom.api.content.download.content.impl;

import android.content.Context;
import android.net.Uri;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.download.content.ContentDownloadService;
import com.valronor.gmr.ajom.download.ContentDownloadUtility;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.download.manager.utils.ZipExtracter;
import com.valronor.gmr.ajom.download.model.ContentDownloadProcessModel;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class ContentDownloadServiceImpl implements ContentDownloadService {


    @Override
    public Single<ContentDownloadProcessModel> processDownloadFile(Context context, final ContentDownloadProcessModel model, String downloadUrl) {
        return ContentServiceUtils.getClient(context)
                .downloadFile(downloadUrl, ContentServiceUtils.getHeaders(context))
                .flatMap((ResponseBody responseBody) -> {
                    downloadFileFromResponse(context, model, responseBody, model.isRequestForImage(), model.isMarkProgress());
                    return Single.just(model);
                })
                .onErrorReturn(new Function() {
                    @Override
                    public Object apply(Object throwable) throws Exception {
                        model.setThrowable((Throwable) throwable);
                        return model;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<ContentDownloadProcessModel> processDownloadJsCssFile(Context context, final ContentDownloadProcessModel model, String downloadUrl) {

        Map<String, String> map = ContentServiceUtils.getHeaders(context);
        // Same as processDownloadFile except the header map gets an extra devicetype entry from a
        // string resource before the request is made.
        map.put("devicetype",context.getString(R.string.ae_device_header));

        return ContentServiceUtils.getClient(context)
                .downloadFile(downloadUrl, map)
                .flatMap((ResponseBody responseBody) -> {
                    downloadFileFromResponse(context, model, responseBody, model.isRequestForImage(), model.isMarkProgress());
                    return Single.just(model);
                })
                .onErrorReturn(new Function() {
                    @Override
                    public Object apply(Object throwable) throws Exception {
                        model.setThrowable((Throwable) throwable);
                        return model;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * isImage is passed to getLocationFromUrl to pick the output path; isMarkProgress selects the
     * progress-tracking copy.
     */
    private void downloadFileFromResponse(Context context, ContentDownloadProcessModel contentDownloadProcessModel, ResponseBody body, boolean isImage, boolean isMarkProgress) throws Exception {
        // An unavailable download is marked with status 41 and nothing is written.
        if (!contentDownloadProcessModel.isDownloadAvailable()) {
            contentDownloadProcessModel.getDownloadInfo().setDownloadStatus(41);
            return;
        }

        DownloadInfo downloadInfo = contentDownloadProcessModel.getDownloadInfo();

        // If the journal's folder is missing, this returns without touching the status or writing
        // any file.
        if (!DownloadUtils.isJournalFolderExistInFileSystem(context, downloadInfo.getJournalISSN())) {
            return;
        }

        File outPutFile = DownloadUtils.getLocationFromUrl(context, contentDownloadProcessModel.getDownloadInfo(), isImage);
        if (outPutFile == null) {
            contentDownloadProcessModel.getDownloadInfo().setDownloadStatus(41);
            return;
        }

        File outPutDir = outPutFile.getParentFile();

        // The parent directory must exist before the file can be opened for writing. Another
        // download into the same directory may have created it since the check.
        if (!outPutDir.exists()) {
            if (!outPutDir.mkdirs() && !outPutDir.isDirectory()) {
                contentDownloadProcessModel.getDownloadInfo().setDownloadStatus(41);
                return;
            }
        }

        if (isMarkProgress) {
            processDownloadWithProgress(context, contentDownloadProcessModel.getDownloadInfo(), body, outPutFile);
            // processDownloadWithProgress sets status 41 when the written file is missing or
            // empty; that result also clears the model's availability flag.
            if (contentDownloadProcessModel.getDownloadInfo().getDownloadStatus() == 41) {
                contentDownloadProcessModel.setDownloadAvailable(false);
            }
        } else {
            // Both streams are closed by try-with-resources; any exception while opening, reading
            // or writing becomes status 41 instead of propagating.
            try (InputStream inputStream = body.byteStream(); FileOutputStream outputStream = new FileOutputStream(outPutFile)) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                int read;
                byte[] bytes = new byte[1024];

                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }

                bufferedInputStream.close();
            } catch (Exception e) {
                contentDownloadProcessModel.getDownloadInfo().setDownloadStatus(41);
                return;
            }

            // A missing or zero-length file gets status 41 and has availability cleared, and no
            // extraction is attempted.
            if (!outPutFile.exists() || outPutFile.length() <= 0) {
                contentDownloadProcessModel.getDownloadInfo().setDownloadStatus(41);
                contentDownloadProcessModel.setDownloadAvailable(false);
                return;
            }

            // Extraction goes into the file's own directory; unlike the progress path, this branch
            // sets no final status and sends no broadcast.
            ZipExtracter.handleActionZipExtraction(context, outPutFile.getPath(), Uri.fromFile(outPutFile).toString(), outPutDir.getPath());
        }
    }


    /**
     * Copies the body in 8192-byte chunks and updates totals and remaining time on downloadInfo
     * after every chunk, but sends a progress broadcast only when enough time has passed since the
     * last one.
     */
    private void processDownloadWithProgress(Context context, DownloadInfo downloadInfo, ResponseBody body, File outPutFile) throws IOException {
        int count;
        byte data[] = new byte[8192];
        int total = 0;
        long lastSendTime;
        long fileSize = body.contentLength();
        try (InputStream bis = new BufferedInputStream(body.byteStream(), 8192); OutputStream output = new FileOutputStream(outPutFile)) {

            long startTime = System.currentTimeMillis();
            lastSendTime = System.currentTimeMillis();

            downloadInfo.setDownloadStartTime(startTime);


            while ((count = bis.read(data)) != -1) {
                total += count;
                // estimate the remaining time from the average rate so far
                long mills = System.currentTimeMillis() - startTime;
                // total is positive here because read on a non-empty buffer returns at least one
                // byte or -1; e.g. 2000 ms elapsed with 2500 of 10000 bytes read gives
                // 2000*10000/2500 - 2000 = 6000 ms left.
                long remainingTime = (mills * fileSize) / total - mills;

                downloadInfo.setTotalData(fileSize);
                downloadInfo.setDataDownloaded(total);
                downloadInfo.setRemainingTime(remainingTime);

                long diffInSent = System.currentTimeMillis() - lastSendTime;
                // convert truncates, so 1999 ms becomes 1 second and fails the check; a broadcast
                // needs at least 2000 ms since the last one.
                long timeInSec = TimeUnit.SECONDS.convert(diffInSent, TimeUnit.MILLISECONDS);
                if (timeInSec > 1) {
                    lastSendTime = System.currentTimeMillis();
                    ContentDownloadUtility.getInstance().sendDownloadProgressBroadcast(context, downloadInfo);
                }
                output.write(data, 0, count);
            }

            output.flush();
        }

        // Checked after the streams are closed, so the length reflects everything written; a
        // missing or empty file sets status 41 with no extraction or broadcast.
        if (!outPutFile.exists() || outPutFile.length() <= 0) {
            downloadInfo.setDownloadStatus(41);
            return;
        }

        ZipExtracter.handleActionZipExtraction(context, outPutFile.getPath(), Uri.fromFile(outPutFile).toString(), outPutFile.getParentFile().getPath());

        // Status 44 and the completion broadcast come only after extraction returns.
        downloadInfo.setDownloadStatus(44);
        ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfo);
    }
}
