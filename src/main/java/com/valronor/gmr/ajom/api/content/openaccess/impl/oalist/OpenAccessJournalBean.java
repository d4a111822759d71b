/*
 * Holds one journal-level open-access entry that Jackson reads from JSON. It is keyed by ISSN
 * rather than by issue PII and has no license field. The annotations bind the private fields
 * directly and skip unknown properties instead of failing.
 */
package com.valronor.gmr.ajom.api.content.openaccess.impl.oalist;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
class OpenAccessJournalBean implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable only while this value is left unchanged.
	 */
	private static final long serialVersionUID = 8135169390352512487L;
	private String issn;
	private String oaDisplaySponsorName;
	/**
	 * Primitive int, so an absent JSON property reads as 0 rather than null.
	 */
	private int oaIdentifier;
	private String oaSinceDate;
	private String oaStatusArchive;
	private String oaStatusDisplay;

	public String getIssn() {
		return issn;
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

	public void setIssn(final String issn) {
		this.issn = issn;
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
