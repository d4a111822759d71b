package com.valronor.gmr.ajom.accesscontrol;

import android.content.Context;

import java.util.List;

/**
 * Access checks before a download: whether the content is already downloaded and whether login is needed.
 * The methods block (database and network), so callers run them off the main thread.
 */
public class AccessController {

    public static AccessParameters checkAccessForAipArticle(Context context, String journalId, String articleInfoId) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }

    public static AccessParameters checkAccessForAipArticle(Context context, String journalId, List<String> articleInfoIds) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }

    public static AccessParameters checkAccessForIssueArticle(Context context, String journalId, String issuePii, String articleInfoId) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }

    public static AccessParameters checkAccessForIssue(Context context, String journalId, String issuePii) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }
}
