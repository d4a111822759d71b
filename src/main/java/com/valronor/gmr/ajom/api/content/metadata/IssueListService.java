/*
 * Declares the issue-list fetch in two forms, one returning a Single and one returning nothing.
 */
package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

import com.valronor.gmr.ajom.issue.allissues.model.IssueInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Service for a journal's issue list.
 */
public interface IssueListService {
    Single<List<IssueInfo>> process(Context context, int journalId, String journalIssn, String journalAccessType);

    /**
     * Deprecated; the other overload also takes an access type and returns the list as a Single.
     */
    @Deprecated
    void process(Context context, int journalId, String journalIssn);
}
