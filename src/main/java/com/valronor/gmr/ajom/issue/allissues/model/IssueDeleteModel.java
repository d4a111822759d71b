/*
 * Wraps only the delete status. The constructor accepts positions and an issue but keeps none of
 * them, so getDeleteStatus is the only value a reader gets back.
 */
package com.valronor.gmr.ajom.issue.allissues.model;

/**
 * Outcome of deleting an issue's downloaded content: deleteStatus 1 deleted, 2 failed. The section
 * and row positions and the issue would locate it in a list; the latest issue preview leaves them 0, 0
 * and null, and no screen reads them.
 */
public class IssueDeleteModel {
    private final int deleteStatus;

    public IssueDeleteModel(int sectionPosition, int position, int deleteStatus, IssueInfo issueInfo) {
        this.deleteStatus = deleteStatus;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }
}
