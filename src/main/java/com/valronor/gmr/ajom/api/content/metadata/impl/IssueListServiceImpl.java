/*
 * Downloads a journal's issue list, sending the last stored service call date with the request,
 * and writes the issues to the local database in chunks while streaming the JSON body. process
 * reads that date, requests the list, and hands the raw response to processNetworkResponse, which
 * opens the body and passes the stream to processIssueListResponse. The parser reads the top-level
 * lastModified string and the issues array. It collects issues with a non-blank PII into a list
 * shared with applyIssueInsertOrUpdateInChunk, which writes and empties that list. lastModified is
 * stored only after all issues are handled.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.gmr.ajom.api.IssueHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.IssueListService;
import com.valronor.gmr.ajom.bean.LastServiceDate;
import com.valronor.gmr.ajom.bean.model.IssueBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.issue.allissues.model.IssueInfo;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class IssueListServiceImpl implements IssueListService {

    private final IssueHelper mIssueHelper = new IssueHelper();

    /**
     * Writes and clears the caller's list. With isCountBigger true, it waits until the list holds
     * more than 100 issues, so they are written in chunks of 101; with false, it writes whatever
     * is left. For example, 250 issues are written at 101 and 202 during parsing, then the last 48
     * in the final flush.
     */
    private void applyIssueInsertOrUpdateInChunk(final Context context, final List<IssueBean> list, final int journalId, boolean isCountBigger) {
        if (isCountBigger&&list.size()<=100) return;

        mIssueHelper.insertOrUpdateIssues(context, journalId, list);

        list.clear();
    }

    /**
     * Streams the body with Jackson instead of binding it whole, reading each element of issues as
     * a tree and converting it to IssueBean one at a time. If the top-level value is not an
     * object, the method ends with nothing written.
     */
    private void processIssueListResponse(final Context context, final InputStream inputStream, final int journalId) {
        ObjectMapper mapper = new ObjectMapper();
        JsonFactory jfactory = mapper.getFactory();

        final List<IssueBean> list = new LinkedList<>();
        try (JsonParser jp = jfactory.createParser(inputStream)){
            JsonToken current;
            current = jp.nextToken();
            if (current != JsonToken.START_OBJECT) {
                return;
            }

            String lastModified = "";
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                // An object or array under any other field is skipped whole.
                jp.skipChildren();

                // Only a string value is kept; any other token after lastModified leaves the
                // earlier value, which starts empty.
                if ("lastModified".equalsIgnoreCase(fieldName)) {
                    current = jp.nextToken();
                    if (current == JsonToken.VALUE_STRING) {
                        lastModified = jp.getText();
                    }
                }

                if ("issues".equalsIgnoreCase(fieldName)) {
                    current = jp.nextToken();
                    if (current == JsonToken.START_ARRAY) {
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            JsonNode node = jp.readValueAsTree();
                            // If an element does not fit IssueBean, treeToValue throws a
                            // JsonProcessingException, which is an IOException. That ends parsing
                            // in the catch: chunks already written are kept, but pending issues
                            // and the lastModified update are dropped.
                            IssueBean issue = mapper.treeToValue(node, IssueBean.class);
                            if (issue != null && !StringUtils.isBlank(issue.getIssuePII())) {
                                list.add(issue);
                                applyIssueInsertOrUpdateInChunk(context, list, journalId, true);
                            }
                        }
                    } else {
                        jp.skipChildren(); // invalid "issues" definition
                    }
                }
            }

            if (list.size() > 0) {
                applyIssueInsertOrUpdateInChunk(context, list, journalId, false);
            }

            // The date is stored only after every chunk is written, so a parse failure leaves the
            // previous date in place.
            if (StringUtils.isNotBlank(lastModified)) {
                ContentValues values = new ContentValues();
                values.put("journal_id", journalId);
                values.put("issue_date", lastModified);

                DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, values);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed or empty response writes nothing. try-with-resources closes the stream, and the
     * finally block closes the body as well.
     */
    private void processNetworkResponse(final Context context, final Response<ResponseBody> issueListResponse, final int journalId, final String code) {
        if (!issueListResponse.isSuccessful() || issueListResponse.body() == null) return;

        try (InputStream inputStream = issueListResponse.body().byteStream()) {
            if (inputStream != null) {
                processIssueListResponse(context, inputStream, journalId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            issueListResponse.body().close();
        }
    }

    /**
     * The database is read after the write attempt whatever the HTTP status, so an unsuccessful
     * response still emits the issues already stored rather than an error. Only a failure of the
     * network call itself reaches onError. The list arrives on a computation thread.
     */
    @Override
    public Single<List<IssueInfo>> process(final Context context, final int journalId, final String journalIssn, final String journalAccessType) {
        final LastServiceDate date = new LastServiceDate(journalId, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_ISSUE);
        final String lastServiceCallDate = DatabaseQueries.getLastServiceCallDate(context, date);

        return ContentServiceUtils.getClient(context)
                .getIssueList(journalIssn, lastServiceCallDate, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<Response<ResponseBody>, SingleSource<List<IssueInfo>>>() {
                    @Override
                    public SingleSource<List<IssueInfo>> apply(Response<ResponseBody> issueResponseBeanList) throws Exception {
                        processNetworkResponse(context, issueResponseBeanList, journalId, journalIssn);

                        IssueHelper helper = new IssueHelper();
                        return Single.just(helper.getAllIssuesData(context, journalIssn, journalId, journalAccessType));
                    }
                });
    }

    /**
     * This fire-and-forget variant subscribes itself, writes the response, and emits nothing;
     * errors go to AppUtils.getEmptyObserver.
     */
    @Override
    @Deprecated
    public void process(final Context context, final int journalId, final String journalIssn) {
        final LastServiceDate date = new LastServiceDate(journalId, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_ISSUE);
        final String lastServiceCallDate = DatabaseQueries.getLastServiceCallDate(context, date);

        ContentServiceUtils.getClient(context).getIssueList(journalIssn, lastServiceCallDate, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapCompletable(new Function<Response<ResponseBody>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(final Response<ResponseBody> issueListResponse) throws Exception {
                        return Completable.fromAction(() -> processNetworkResponse(context, issueListResponse, journalId, journalIssn));
                    }
                }).subscribe(AppUtils.getEmptyObserver());
    }
}
