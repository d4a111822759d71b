/*
 * Holds one issue-level open-access entry that Jackson reads from JSON, with a getter and setter
 * for each property. Because field visibility is ANY, Jackson binds the private fields directly
 * instead of depending on the accessors. Because ignoreUnknown is set, extra JSON properties are
 * skipped rather than failing the parse.
 */
package com.valronor.gmr.ajom.api.content.openaccess.impl.oalist;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
class OpenAccessIssueBean implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable only while this value is left unchanged.
	 */
	private static final long serialVersionUID = 390697888805387461L;
	private String issuePii;
	private String oaDisplayLicense;
	private String oaDisplaySponsorName;
	/**
	 * Primitive int, so an entry whose JSON lacks this property reads as 0 instead of null.
	 */
	private int oaIdentifier;
	private String oaSinceDate;
	private String oaStatusArchive;
	private String oaStatusDisplay;

	public String getIssuePii() {
		return issuePii;
	}

	public String getOaDisplayLicense() {
		return oaDisplayLicense;
	}

	public String getOaDisplaySponsorName() {
		return oaDisplaySponsorName;
	}

	public int getOaIdentifier() {
		return oaIdentifier;
	}

	public String getOaSinceDate() {
		return oaSinceDate;
	}

	public String getOaStatusArchive() {
		return oaStatusArchive;
	}

	public String getOaStatusDisplay() {
		return oaStatusDisplay;
	}

	/**
	 * Setters only store the value and apply no checks, so null or empty strings are kept as
	 * given.
	 */
	public void setIssuePii(final String issuePii) {
		this.issuePii = issuePii;
	}

	public void setOaDisplayLicense(final String oaDisplayLicense) {
		this.oaDisplayLicense = oaDisplayLicense;
	}

	public void setOaDisplaySponsorName(final String oaDisplaySponsorName) {
		this.oaDisplaySponsorName = oaDisplaySponsorName;
	}

	public void setOaIdentifier(final int oaIdentifier) {
		this.oaIdentifier = oaIdentifier;
	}

	public void setOaSinceDate(final String oaSinceDate) {
		this.oaSinceDate = oaSinceDate;
	}

	public void setOaStatusArchive(final String oaStatusArchive) {
		this.oaStatusArchive = oaStatusArchive;
	}

	public void setOaStatusDisplay(final String oaStatusDisplay) {
		this.oaStatusDisplay = oaStatusDisplay;
	}

}
