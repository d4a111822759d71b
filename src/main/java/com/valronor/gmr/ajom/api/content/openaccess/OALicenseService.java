package com.valronor.gmr.ajom.api.content.openaccess;

import android.content.Context;

/**
 * Service for the open-access licences.
 */
public interface OALicenseService {
    /**
     * Fetches the licences changed since the last run and stores them asynchronously.
     */
    void process(Context context);
}
