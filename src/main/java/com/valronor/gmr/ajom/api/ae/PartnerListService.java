/*
 * Declares one method that returns the partner list as an RxJava Single, which emits the whole
 * list once or fails with an error.
 */
package com.valronor.gmr.ajom.api.ae;

import android.content.Context;

import com.valronor.gmr.ajom.partnerlist.model.PartnerModel;

import io.reactivex.Single;

import java.util.List;

/**
 * Sign-in (AE) service for the list of login partners (institutions and societies).
 */
public interface PartnerListService {
    Single<List<PartnerModel>> processPartnerList(Context context);
}
