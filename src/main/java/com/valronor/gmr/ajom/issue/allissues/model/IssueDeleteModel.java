package com.valronor.gmr.ajom.issue.allissues.model;

/**
 * Outcome of deleting an issue's downloaded content: deleteStatus 1 deleted, 2 failed. The section
 * and row positions and the issue locate it in a list; the latest issue preview leaves them 0, 0
 * and null.
 */
public class IssueDeleteModel {
    private final int sectionPosition;
    private final int position;
    private final int deleteStatus;
    private final IssueInfo issueInfo;

    public IssueDeleteModel(int sectionPosition, int position, int deleteStatus, IssueInfo issueInfo) {
        this.sectionPosition = sectionPosition;
        this.position = position;
        this.deleteStatus = deleteStatus;
        this.issueInfo = issueInfo;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public IssueInfo getIssueInfo() {
        return issueInfo;
    }

    public int getPosition() {
        return position;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }
}
