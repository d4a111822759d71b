package com.valronor.gmr.ajom.articledetail.articlemedia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.gmr.ajom.bean.ArticleInfo;

/**
 * What the article media screen needs of its article; travels in the Intent extra
 * "arg_param_article_detail_media_transfer_model". A blank issue PII or "0" means an article in press.
 */
public class ArticleMediaTransferModel implements Parcelable {
    /**
     * Android finds this CREATOR field by name when it unparcels the model; newArray backs array
     * extras.
     */
    public static final Creator<ArticleMediaTransferModel> CREATOR = new Creator<ArticleMediaTransferModel>() {
        @Override
        public ArticleMediaTransferModel createFromParcel(Parcel in) {
            return new ArticleMediaTransferModel(in);
        }

        @Override
        public ArticleMediaTransferModel[] newArray(int size) {
            return new ArticleMediaTransferModel[size];
        }
    };

    /**
     * Compared with DownloadInfo article ids to decide whether a download event belongs to this
     * screen.
     */
    private String articleInfoId;
    private String articleTitle;
    private String issuePii;
    private String issueDetails;
    private String citationInfo;
    private String doiLink;
    private String copyrightInfo;
    /**
     * Not copied from ArticleInfo; it is filled later through setJournalName.
     */
    private String journalName;
    /**
     * Together with articleInfoId, this names the folder the article's media are stored in.
     */
    private String journalIssn;
    /**
     * A primitive, so an unset id is 0.
     */
    private int journalId;

    /**
     * Leaves every string null and journalId 0.
     */
    public ArticleMediaTransferModel() {
    }

    /**
     * The model of a stored article: its id, title, issue, citation, DOI, copyright and journal.
     */
    public ArticleMediaTransferModel(ArticleInfo article) {
        articleInfoId = article.getArticleInfoId();
        articleTitle = article.getTitle();
        issuePii = article.getIssuePii();
        citationInfo = article.getCitation();
        doiLink = article.getDoi();
        copyrightInfo = article.getCopyright();
        journalIssn = article.getJournalIssn();
        journalId = article.getJournalId();
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or later values are read into the wrong fields.
     */
    protected ArticleMediaTransferModel(Parcel in) {
        articleInfoId = in.readString();
        articleTitle = in.readString();
        issuePii = in.readString();
        issueDetails = in.readString();
        citationInfo = in.readString();
        doiLink = in.readString();
        copyrightInfo = in.readString();
        journalName = in.readString();
        journalIssn = in.readString();
        // journalId is read last, as an int, after the nine strings.
        journalId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleInfoId);
        dest.writeString(articleTitle);
        dest.writeString(issuePii);
        dest.writeString(issueDetails);
        dest.writeString(citationInfo);
        dest.writeString(doiLink);
        dest.writeString(copyrightInfo);
        dest.writeString(journalName);
        dest.writeString(journalIssn);
        dest.writeInt(journalId);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getIssueDetails() {
        return issueDetails;
    }

    public void setIssueDetails(String issueDetails) {
        this.issueDetails = issueDetails;
    }

    public String getCitationInfo() {
        return citationInfo;
    }

    public String getDoiLink() {
        return doiLink;
    }

    public String getCopyrightInfo() {
        return copyrightInfo;
    }

    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }
}
