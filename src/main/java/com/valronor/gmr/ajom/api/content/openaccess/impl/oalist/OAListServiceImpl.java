/*
 * Keeps the open_access table in step with the server, reading the raw response body as a JSON
 * tree. process sends the society name and the saved last-run date, and the response reaches the
 * observer on the computation scheduler. processNetworkResponse turns each journal and each issue
 * into an insert operation, applies them all as one batch and then saves the new date. Journals
 * and issues fill the same columns: the OA key holds the ISSN for a journal and the PII for an
 * issue, and a journal row never carries a display licence.
 */
package com.valronor.gmr.ajom.api.content.openaccess.impl.oalist;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.openaccess.OAListService;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.OpenAccessTable;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * Fetches the open-access list changed since the last run ({"lastRunDate", "journals": [...], "issues": [...]})
 * and stores each journal (by ISSN) and issue (by PII) in the open_access table.
 */
public class OAListServiceImpl implements OAListService {

    /**
     * Used until a first successful run saves the server's date.
     */
    private static final String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";
    private static final String KEY_LAST_RUN_DATE = "oa_list_last_run_date";

    /**
     * Separate mapper that ignores unknown properties, so treeToValue accepts journal and issue
     * nodes that carry extra fields.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Builds one insert with every column set; a null argument, such as a journal's display
     * licence, is written as a null value.
     */
    private static ContentProviderOperation operation(String key, int oaIdentifier, String statusDisplay, String statusArchive,
                                                      String displayLicense, String sponsorName, String sinceDate) {
        return ContentProviderOperation.newInsert(OpenAccessTable.CONTENT_URI)
                .withValue(OpenAccessTable.OA_KEY, key)
                .withValue(OpenAccessTable.OA_IDENTIFIER, oaIdentifier)
                .withValue(OpenAccessTable.OA_STATUS_DISPLAY, statusDisplay)
                .withValue(OpenAccessTable.OA_STATUS_ARCHIVE, statusArchive)
                .withValue(OpenAccessTable.OA_DISPLAY_LICENSE, displayLicense)
                .withValue(OpenAccessTable.OA_DISPLAY_SPONSOR_NAME, sponsorName)
                .withValue(OpenAccessTable.OA_SINCE_DATE, sinceDate)
                .build();
    }

    /**
     * Rows replace the stored ones with the same key; entries without a key are dropped.
     */
    private void processNetworkResponse(Context context, Response<ResponseBody> response) {
        // An HTTP error or an empty body returns without writing anything or saving the date, so
        // the next run asks for the same window.
        if (!response.isSuccessful() || response.body() == null) return;

        // try-with-resources closes both the stream and the body on every path, including a parse
        // failure.
        try (ResponseBody body = response.body(); InputStream inputStream = body.byteStream()) {
            // The whole body is read into a tree. root.path gives a missing node for an absent
            // array, and iterating it yields nothing, so a response without journals or issues
            // adds no operations.
            JsonNode root = MAPPER.readTree(inputStream);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (JsonNode node : root.path("journals")) {
                OpenAccessJournalBean journal = MAPPER.treeToValue(node, OpenAccessJournalBean.class);
                // Blank ISSNs are skipped; for example, a journal with issn "" adds no operation.
                if (StringUtils.isNotBlank(journal.getIssn())) {
                    operations.add(operation(journal.getIssn(), journal.getOaIdentifier(), journal.getOaStatusDisplay(),
                            journal.getOaStatusArchive(), null, journal.getOaDisplaySponsorName(), journal.getOaSinceDate()));
                }
            }
            for (JsonNode node : root.path("issues")) {
                OpenAccessIssueBean issue = MAPPER.treeToValue(node, OpenAccessIssueBean.class);
                // Issues are keyed by PII and are the only entries that carry a display licence.
                if (StringUtils.isNotBlank(issue.getIssuePii())) {
                    operations.add(operation(issue.getIssuePii(), issue.getOaIdentifier(), issue.getOaStatusDisplay(),
                            issue.getOaStatusArchive(), issue.getOaDisplayLicense(), issue.getOaDisplaySponsorName(), issue.getOaSinceDate()));
                }
            }
            // All inserts go through one call, journals before issues.
            DatabaseQueries.performRelevantDbOperations(context, operations);

            // asText("") gives an empty string for a missing field, and the blank check below then
            // rejects it.
            String lastRunDate = root.path("lastRunDate").asText("");
            if (StringUtils.isNotBlank(lastRunDate)) {
                JBSMSharedPreference.INSTANCE.saveServiceDate(context, KEY_LAST_RUN_DATE, lastRunDate);
            }
        } catch (IOException e) {
            // An IOException from reading or mapping the body ends the method before the batch is
            // applied and before the date is saved.
            Log.e(getClass().getName(), "OA list not read: " + e.getMessage(), e);
        }
    }

    private DisposableSingleObserver<Response<ResponseBody>> observer(Context context) {
        return new DisposableSingleObserver<Response<ResponseBody>>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                // finally disposes the observer even if processing throws an unchecked exception.
                try {
                    processNetworkResponse(context, response);
                } finally {
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the stored date is unchanged, so the next call retries
                // the same window.
                Log.e(getClass().getName(), "RxError on OA List Call: " + e.getMessage(), e);
                dispose();
            }
        };
    }

    @Override
    public void process(Context context) {
        String lastRunDate = JBSMSharedPreference.INSTANCE.getServiceDate(context, KEY_LAST_RUN_DATE, DEFAULT_LAST_RUN_DATE);
        // The body comes back unconverted as a ResponseBody, which processNetworkResponse must
        // close.
        ContentServiceUtils.getClient(context)
                .getOAListResponse(AppUtils.getSocietyName(context), lastRunDate, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(observer(context));
    }
}
