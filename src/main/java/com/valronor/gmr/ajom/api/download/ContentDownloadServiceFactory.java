package com.valronor.gmr.ajom.api.download;

/**
 * Service factory class for all JBSM download services
 */
public abstract class ContentDownloadServiceFactory {
}
