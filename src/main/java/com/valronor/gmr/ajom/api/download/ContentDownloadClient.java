package com.valronor.gmr.ajom.api.download;

/**
 * Interface mainly to define download api for JBSM
 */
public interface ContentDownloadClient {

}
