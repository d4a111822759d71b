/*
 * Plain serializable holder that AccessController fills field by field and callers read directly;
 * the fixed serialVersionUID keeps a serialized instance readable as long as the fields stay the
 * same.
 */
package com.valronor.gmr.ajom.accesscontrol;

import java.io.Serializable;

/**
 * Result of an access check, read through its public fields. The download statuses use the app's
 * codes (0 none, 41 failed, 42 downloading, 43 queued, 44 downloaded, 45 cancelled); when
 * isLoginNeeded is true the content may not be downloaded until the user logs in.
 */
public class AccessParameters implements Serializable {
    private static final long serialVersionUID = 1L;
    public String journalId;
    public String journalISSN;
    public String issuePii;
    public String articleInfoId;
    public int articleDownloadStatus;
    public int issueDownloadStatus;
    public boolean isLoginNeeded;
}
