package com.valronor.gmr.ajom.api.content.openaccess;

import android.content.Context;

/**
 * Service for the open-access list of journals and issues.
 */
public interface OAListService {
    /**
     * Fetches the open-access entries changed since the last run and stores them asynchronously.
     */
    void process(Context context);
}
