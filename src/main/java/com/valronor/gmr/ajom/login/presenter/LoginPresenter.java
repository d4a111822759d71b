/*
 * Presenter logic for a login screen: it holds the selected journal's navigation model and theme,
 * loads and filters partner lists, and runs a two-step sign-in. handleLogin sends the credentials
 * to the login service. The caller then passes the resulting LoginModel to
 * handleUserAuthorization, which stores its analytics map and timestamp in fields and requests
 * journal authorization. handleOnSuccessLoginAndUserAuthorization later reads those same fields,
 * so it must run after handleUserAuthorization. Service results reach caller-supplied observers on
 * the Android main thread, and tapped links are routed to a browser, mail app or dialer.
 */
package com.valronor.gmr.ajom.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.api.PartnerListHelper;
import com.valronor.gmr.ajom.api.ae.AEServiceFactory;
import com.valronor.gmr.ajom.authorization.model.UserAutzModel;
import com.valronor.gmr.ajom.login.model.LoginAuthorizationModel;
import com.valronor.gmr.ajom.login.model.LoginModel;
import com.valronor.gmr.ajom.login.model.LoginNavigationModel;
import com.valronor.gmr.ajom.partnerlist.model.PartnerModel;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.LoginUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginPresenter {
    private Context mContext;
    /**
     * Copied from the LoginModel in handleUserAuthorization and saved with the analytics info
     * after authorization; it stays 0 until then.
     */
    private long mLoginUpdatedTimestamp;
    /**
     * Holds a default ThemeModel until setLoginNavigationModel replaces it with the one
     * ThemeHelper returns for the journal ISSN.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Starts empty and is replaced in handleUserAuthorization; if the success handler runs first,
     * it saves the string form of this empty map.
     */
    private Map<String, String> analyticsInfoMap = new HashMap<>();
    private LoginNavigationModel mLoginNavigationModel = new LoginNavigationModel();

    public LoginPresenter(Context mContext) {
        this.mContext = mContext;
    }

    private Map<String, String> getAnalyticsInfoMap() {
        return analyticsInfoMap;
    }

    private void setAnalyticsInfoMap(Map<String, String> analyticsInfoMap) {
        this.analyticsInfoMap = analyticsInfoMap;
    }

    private void setThemeModel(String journalIssn) {
        mThemeModel = ThemeHelper.getInstance().getThemeModel(journalIssn);
    }

    /**
     * The callable reads the navigation model's ISSN when it runs, not when this method is called.
     * Filtering runs on a new thread, and with no observeOn the subscriber is also called on that
     * thread.
     */
    public Single<List<PartnerModel>> getFilteredPartnerList(List<PartnerModel> partnerModels) {
        return Single.fromCallable(() ->
                new PartnerListHelper()
                        .getFilteredPartnerList(partnerModels, mLoginNavigationModel.getJournalIssn()))
                .subscribeOn(Schedulers.newThread());
    }

    public LoginNavigationModel getLoginNavigationModel() {
        return mLoginNavigationModel;
    }

    /**
     * Also swaps the theme for the new model's journal, so the two fields stay in step; a null
     * model throws when its ISSN is read.
     */
    public void setLoginNavigationModel(LoginNavigationModel mLoginNavigationModel) {
        this.mLoginNavigationModel = mLoginNavigationModel;
        setThemeModel(mLoginNavigationModel.getJournalIssn());
    }

    public long getLoginUpdatedTimestamp() {
        return mLoginUpdatedTimestamp;
    }

    public void setLoginUpdatedTimestamp(long mLoginUpdatedTimestamp) {
        this.mLoginUpdatedTimestamp = mLoginUpdatedTimestamp;
    }

    /**
     * Offline, this returns without subscribing, so the observer never gets onSubscribe, onSuccess
     * or onError; callers must handle the no-network case themselves.
     */
    public void getPartnerList(SingleObserver<List<PartnerModel>> observer) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            return;
        }
        AEServiceFactory
                .getPartnerListService()
                .processPartnerList(mContext.getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void handleLogin(String mUsername,
                            String mPassword,
                            PartnerModel mPartnerModel,
                            SingleObserver<LoginModel> observer) {
        // The username is trimmed but the password is sent as typed; the partner model must be
        // non-null for its id and name.
        AEServiceFactory.getLoginService()
                .processLogin(
                        mContext.getApplicationContext(),
                        mUsername.trim(),
                        mPassword,
                        mPartnerModel.getPartnerId(),
                        mPartnerModel.getPartnerName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Marks the user as logged in before saving analytics, using the map and timestamp stored by
     * handleUserAuthorization.
     */
    public void handleOnSuccessLoginAndUserAuthorization(List<UserAutzModel> userAutzModels) {
        JBSMSharedPreference.INSTANCE.saveLoginStatus(mContext, true);

        new LoginUtils().saveHashMapForLoginAnalyticsInfo(userAutzModels,
                AppUtils.transformMapToString(getAnalyticsInfoMap()), getLoginUpdatedTimestamp());
        AnalyticsManager.getInstance().tagLoginAction(mContext);
    }

    public boolean handleUrl(String url) {
        try {
            if (url.contains("http")) {
                AppUtils.openBrowser(mContext, url);
                return true;
            } else if (url.contains("@") && url.startsWith("mailto:")) {
                // replace strips every occurrence of "mailto:", not only the prefix.
                String email = url.replace("mailto:", "").trim();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                // This MIME type limits the send intent to apps that handle email messages.
                intent.setType("message/rfc822");
                mContext.startActivity(intent);
                return true;
            } else {
                if (url.toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void handleUserAuthorization(String mUsername,
                                        String mPassword,
                                        LoginModel loginModel,
                                        PartnerModel partnerModel,
                                        SingleObserver<List<UserAutzModel>> observer) {
        // Stored before the request so the later success handler can read them.
        setAnalyticsInfoMap(loginModel.getAnalyticsMap());
        setLoginUpdatedTimestamp(loginModel.getLoginUpdatedTimestamp());

        // The journal ISSN comes from the partner model here, not from the navigation model. The
        // analytics map is passed in its toString form, while the success handler saves it with
        // AppUtils.transformMapToString.
        LoginAuthorizationModel authorizationModel =
                new LoginAuthorizationModel(partnerModel.getJournalIssn(),
                        partnerModel.getPartnerId(),
                        loginModel.getSession(),
                        loginModel.getIdp(),
                        mUsername.trim(),
                        mPassword,
                        partnerModel.getJournalAccessType(),
                        loginModel.getUserId(),
                        partnerModel.getPartnerName(),
                        loginModel.getAnalyticsMap().toString());

        AEServiceFactory.getUserAutzService()
                .processJournalAutz(mContext.getApplicationContext(), authorizationModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns silently if the input service is unavailable; flag 0 asks for the keyboard to be
     * hidden with no extra conditions.
     */
    public void hideKeyboard(View mInputPasswordEditText) {
        InputMethodManager imm = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mInputPasswordEditText.getWindowToken(), 0);
    }

    public void sendAnalytics(boolean sendOnResume) {
        // True forwards a resume event to analytics; false forwards a pause.
        if (sendOnResume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void sendAnalyticsForAccountSelected(Context applicationContext) {
        // Tags the journal from the current navigation model, so call it after
        // setLoginNavigationModel.
        AnalyticsManager.getInstance()
                .tagLoginAccountSelected(applicationContext, mLoginNavigationModel.getJournalIssn());
    }

    public void sendAnalyticsForScreen(Context applicationContext) {
        AnalyticsManager.getInstance().tagLoginScreen(applicationContext);
    }

    public void setBrandingImageDescription(final Context context,
                                            final String selectedJournalIssn,
                                            final ImageView mBrandingImageView) {
        // The name lookup runs on a new thread and the view is updated on the main thread. The
        // subscription is not kept, so it cannot be cancelled if the screen goes away.
        Single.fromCallable(() -> new JournalHelper().getJournalNameFromIssn(context, selectedJournalIssn))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are only logged; the image keeps its previous content
                        // description.
                        Log.e(getClass().getName(),
                                "RxError on setBrandingImageDescription in "
                                        + getClass().getSimpleName()
                                        + " : "
                                        + throwable.getMessage(),
                                throwable);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) { }

                    @Override
                    public void onSuccess(String journalName) {
                        // A null or empty journal name leaves the existing description unchanged.
                        if (StringUtils.isEmpty(journalName)) return;
                        mBrandingImageView.setContentDescription(journalName);
                    }
                });
    }
}
