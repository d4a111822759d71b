/*
 * Fetches support, FAQ and terms content from the content API and writes it as HTML files into a
 * local directory. process reads the saved run date, or a default, and issues the request on the
 * io scheduler. It hands the result to an observer that runs on the computation scheduler. On
 * success the observer stores the returned run date in shared preferences, so the next request
 * sends that date. It then writes each non-blank section and copies a logo image from the assets.
 * Failures are logged and swallowed, and the caller gets nothing back.
 */
package com.valronor.gmr.ajom.api.content.support.impl;

import android.content.Context;
import android.util.Log;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentClient;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.support.SupportService;
import com.valronor.gmr.ajom.bean.model.SupportInfoBean;
import com.valronor.gmr.ajom.bean.model.response.SupportInfoResponseBean;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of the support service
 */
public class SupportServiceImpl implements SupportService{

    /**
     * Used when no run date has been saved yet, so every request carries a date.
     */
    private static final String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";

    /**
     * Method to copy file from asset folder to local folder
     * @param context Context
     * @param sourceFile String Path of source file
     * @param targetFile File of target file
     */
    private void copyFileFromAsset(Context context, String sourceFile, File targetFile){
        // Try-with-resources closes the asset stream whether or not the copy succeeds, and a
        // missing asset or a write error is only logged.
        try (InputStream inputStream = new BufferedInputStream(context.getAssets().open(sourceFile))) {
            FileUtils.copyInputStreamToFile(inputStream, targetFile);
        }catch (IOException e) {
            Log.e("copyFileFromAsset",Log.getStackTraceString(e));
        }
    }

    /**
     * Builds a one-shot observer that captures the context for the file writes, and each path
     * disposes it once the single result or error is handled.
     */
    private DisposableSingleObserver<SupportInfoResponseBean> observer(Context context) {
        return new DisposableSingleObserver<SupportInfoResponseBean>() {
            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(),"RxError on Support service Call: " + e.getMessage(), e);
                dispose();
            }

            @Override
            public void onSuccess(SupportInfoResponseBean responseBean) {
                try{
                    Log.d("SKS","SupportInfoResponseBean:" + responseBean);
                    // A non-success status stops here without saving the date or writing files,
                    // and the finally block still disposes.
                    if(!ErrorHelper.isSuccess(responseBean.getStatusCode()))return;
                    final String lastRunDate = responseBean.getLastRunDate();
                    // A blank date leaves the stored one as it is, so the next request repeats the
                    // old date.
                    if(StringUtils.isNotBlank(lastRunDate)){ //Only if last run date is returned
                        JBSMSharedPreference.INSTANCE.saveFaqApiDate(context,lastRunDate);
                    }
                    SupportInfoBean supportInfo = responseBean.getSupportInfo();
                    // The date is saved before this check, so a response with a date but no
                    // content still advances the stored date.
                    if(supportInfo == null){
                       return; 
                    }
                    persistSupportInfoToDisk(context, supportInfo);
                }finally {
                    dispose();
                }
            }
		};
	}

    private void persistFaq(Context context, SupportInfoBean supportInfo, File htmlDirectory) {
        // A blank FAQ leaves any previously written file untouched instead of emptying it.
        if(StringUtils.isNotBlank(supportInfo.getfaq())){
            writeToFile(supportInfo.getfaq(), new File(htmlDirectory, context.getString(R.string.file_name_faq)));
        }
    }

    private void persistSupport(Context context, SupportInfoBean supportInfo, File htmlDirectory) {
        String buildTimastamp = context.getString(R.string.build_timestamp);
        if(StringUtils.isNotBlank(supportInfo.getSupport())){
            // The support text and the build timestamp fill the format resource in that order, so
            // its placeholders must take these two arguments.
            StringBuilder sb = new StringBuilder(String.format(context.getString(R.string.support_html_content),supportInfo.getSupport(),buildTimastamp));
            writeToFile(sb.toString(), new File(htmlDirectory, context.getString(R.string.file_name_support)));
        }
    }

    private void persistSupportInfoToDisk(Context context, SupportInfoBean supportInfo) {
        File htmlDirectory = AppUtils.getSupTncFaqHtmlDirectory(context);
        if(!htmlDirectory.exists()){
            htmlDirectory.mkdirs();
        }
        // Each section is written on its own, so one failed write does not stop the others, and
        // the logo is copied on every successful response.
        persistSupport(context, supportInfo, htmlDirectory);
        persistFaq(context, supportInfo, htmlDirectory);
        persistTerms(context, supportInfo, htmlDirectory);
        copyFileFromAsset(context, context.getString(R.string.file_name_html_els_logo_jpg),
                new File(htmlDirectory,context.getString(R.string.file_name_els_logo_jpg)));
    }

    private void persistTerms(Context context, SupportInfoBean supportInfo, File htmlDirectory) {
        if(StringUtils.isNotBlank(supportInfo.getTerms())){
            writeToFile(supportInfo.getTerms(), new File(htmlDirectory, context.getString(R.string.file_name_term)));
        }
    }

    /**
     * Method to persist response info in local
     * @param fileContent String In memory file content
     * @param file File physical file to persist disk
     */
    private void writeToFile(String fileContent, File file){
        try {
            // The charset is UTF-8 regardless of the platform default, and any existing file
            // content is replaced.
            FileUtils.writeStringToFile(file,fileContent,Charset.forName("UTF-8"));
        } catch (IOException e) {
            Log.e("writeToFile", Log.getStackTraceString(e));
        }
    }

    @Override
    public void process(Context context){
        // The society name is sent as the token argument of the request.
        String token = AppUtils.getSocietyName(context);
        String lastRunDate = JBSMSharedPreference.INSTANCE.getFaqApiDate(context);
        if(StringUtils.isBlank(lastRunDate)){
            lastRunDate = DEFAULT_LAST_RUN_DATE;
        }
        ContentClient client = ContentServiceUtils.getClient(context);
        // Subscribing starts the request asynchronously, so process returns at once and only the
        // observer handles the outcome.
        client.getSupportInfo(token,lastRunDate, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(observer(context));
    }
}
