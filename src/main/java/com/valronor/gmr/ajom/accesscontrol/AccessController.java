/*
 * Works out, from the stored journal, issue, article and authorization rows, the download state of
 * some content and whether the user must log in before it is fetched. The four public entry points
 * differ only in the issue PII and the list of article ids they pass to check. check loads the
 * stored articles first, takes the journal ISSN from the journal row or else from the first stored
 * article, and then combines the journal, issue and article open-access flags with the user and IP
 * authorization tables. Every single-value lookup goes through getString, and each call returns a
 * new AccessParameters.
 */
package com.valronor.gmr.ajom.accesscontrol;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.IssueHelper;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalUserTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.utils.OaUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Access checks before a download, from the database (callers run them off the main thread): the download state, and
 * whether login is needed; it is not for a free or open-access journal or issue, open-access articles, or a journal
 * the user or the device's IP address is authorized for.
 */
public class AccessController {

    /**
     * Journal access type that counts as open; it is compared ignoring case, so "Free" and "FREE"
     * also match.
     */
    private static final String FREE = "free";

    /**
     * Articles in press are checked under the fixed AIP issue PII, so no issue open-access lookup
     * or issue download status is read for them.
     */
    public static AccessParameters checkAccessForAipArticle(Context context, String journalId, String articleInfoId) {
        return check(context, journalId, ArticleTable.AIP_ISSUE_PII, Collections.singletonList(articleInfoId));
    }

    /** articleInfoId holds the ids joined by ",", articleDownloadStatus their common status (else 0). */
    public static AccessParameters checkAccessForAipArticle(Context context, String journalId, List<String> articleInfoIds) {
        return check(context, journalId, ArticleTable.AIP_ISSUE_PII, articleInfoIds);
    }

    public static AccessParameters checkAccessForIssueArticle(Context context, String journalId, String issuePii, String articleInfoId) {
        return check(context, journalId, issuePii, Collections.singletonList(articleInfoId));
    }

    /**
     * An empty id list makes articlesOpen false and leaves articleDownloadStatus at 0, so only the
     * journal, issue and authorization rows decide whether login is needed.
     */
    public static AccessParameters checkAccessForIssue(Context context, String journalId, String issuePii) {
        return check(context, journalId, issuePii, Collections.emptyList());
    }

    private static AccessParameters check(Context context, String journalId, String issuePii, List<String> articleInfoIds) {
        // Loaded first so the ISSN can fall back to a stored article when the journal id has no
        // row; ids that are not stored are simply absent from the map.
        Map<String, ArticleInfo> articles = new ArticleHelper()
                .getArticlesDownloadStatusNotesAndBookmarkCountUpdates(context, articleInfoIds);
        AccessParameters parameters = new AccessParameters();
        parameters.journalId = journalId;
        parameters.issuePii = issuePii;
        // For the ids a and b this gives "a,b"; for an empty list it gives the empty string.
        parameters.articleInfoId = StringUtils.join(articleInfoIds, ',');
        String journalIssn = getString(context, JournalsTable.CONTENT_URI, JournalsTable.JOURNAL_ID, journalId,
                JournalsTable.JOURNAL_ISSN);
        // The fallback reads only the first stored article, and the map keeps the order of the id
        // list.
        if (journalIssn == null && !articles.isEmpty()) {
            journalIssn = articles.values().iterator().next().getJournalIssn();
        }
        JournalBean journal = new JournalHelper().getJournalDataFromDb(context, journalIssn);
        // When the journal row is found by ISSN, its stored id replaces the journalId the caller
        // passed.
        if (journal != null) {
            parameters.journalId = String.valueOf(journal.getJournalId());
        }
        parameters.journalISSN = journalIssn;
        // && binds tighter than ||, so the journal's "free" type or open-access flag applies only
        // with a journal row, while an OA identifier above 0 for the ISSN makes the content open
        // even without one.
        boolean openAccess = journal != null && (FREE.equalsIgnoreCase(journal.getJournalAccessType()) || journal.isOpenAccess())
                || OaUtils.getOaInfoWithDefault(context, journalIssn).getOaIdentifier() > 0;
        // The issue's OA info and download status are read only for a real issue; for articles in
        // press issueDownloadStatus stays 0.
        if (!ArticleTable.AIP_ISSUE_PII.equals(issuePii)) {
            openAccess |= OaUtils.getOaInfoWithDefault(context, issuePii).getOaIdentifier() > 0;
            parameters.issueDownloadStatus = new IssueHelper().getIssueDataFromDb(context, 0, journalIssn, issuePii)
                    .getDownloadStatus();
        }
        // Starts true only for a non-empty list; each id must then be stored and open access, so
        // one missing or closed article makes it false.
        boolean articlesOpen = !articleInfoIds.isEmpty();
        Set<Integer> statuses = new HashSet<>();
        for (String articleInfoId : articleInfoIds) {
            ArticleInfo article = articles.get(articleInfoId);
            articlesOpen &= article != null && article.isOpenAccess();
            statuses.add(article == null ? 0 : article.getDownloadStatus());
        }
        // Gives one code only when all ids share it: the statuses {44} give 44, while {44, 0} give
        // 0.
        parameters.articleDownloadStatus = statuses.size() == 1 ? statuses.iterator().next() : 0;
        // The && chain short-circuits, so the user row is queried only for closed content and the
        // IP row only when no user row exists; login is needed only if both are missing.
        parameters.isLoginNeeded = !openAccess && !articlesOpen
                && getString(context, JournalUserTable.CONTENT_URI, JournalUserTable.JOURNAL_ISSN, journalIssn, JournalUserTable.USER_ID) == null
                && getString(context, JournalUserTable.IP_CONTENT_URI, JournalUserTable.JOURNAL_ISSN, journalIssn, JournalUserTable.JOURNAL_ISSN) == null;
        return parameters;
    }

    /** The column of the first row whose key column has the value, or null. */
    private static String getString(Context context, Uri uri, String keyColumn, String value, String column) {
        // The value is bound as a selection argument, and try-with-resources closes the cursor on
        // both return paths.
        try (Cursor cursor = DatabaseQueries.query(context, uri, keyColumn + " = ?", new String[]{String.valueOf(value)}, null)) {
            return cursor.moveToFirst() ? DatabaseQueries.getString(cursor, column) : null;
        }
    }
}
