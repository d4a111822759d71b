package com.valronor.gmr.ajom.splash.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.LoginIpAccessController;
import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.app.AppAdsConfigModel;
import com.valronor.gmr.ajom.bean.AdDetail;
import com.valronor.gmr.ajom.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.multijournal.model.JournalSplashModel;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.ajom.onboarding.model.IntroScreenNavigationModel;
import com.valronor.gmr.ajom.onboarding.view.IntroActivity;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.splash.view.SplashActivity;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.utils.ApiUtils;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.LogUtils;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the splash screen. mContext is used both as the activity itself
 * (requestForPermission casts it to SplashActivity, and navigation starts activities from it) and
 * through getApplicationContext() for longer-lived work.
 */
public class SplashPresenter
{

	/**
	 * Passed as the delay in milliseconds for the journal data load: 5000L is 5 seconds. It is
	 * public and not final, so SplashActivity reads it, and a change applies to every later load
	 * from this instance.
	 */
	public long SPLASH_DELAY = 5000L;
	private Context mContext;

	public SplashPresenter(Context context)
	{
		mContext = context;
	}

	/*
	 * Function Name        : displayErrorMessage
	 *
	 * breif Description    : Displays an indefinite snackbar with an OK action.
	 *
	 * Return               : None
	 *
	 * Parameter            : message  => text to display
	 * Parameter            : layOutView  => view for the snackbar
	 * Parameter            : permissionObserver  => observer of the OK action
	 */
	public void displayErrorMessage(String message, final View layOutView,final SingleObserver<Boolean> permissionObserver)
	{
		// -2 : indefinite snackbar duration
		UIUtils.showSnackBarWithAction(mContext.getApplicationContext(), layOutView, message, -2, UIUtils.getHexStringColor(mContext, android.R.color.darker_gray), mContext.getString(R.string.ok), UIUtils.getHexStringColor(mContext, R.color.colorAccent), permissionObserver);
	}

	/**
	 * This method will provide control to LoginIpAccessController.
	 * LoginIpAccessController class has logic to check access on the
	 * basis of time interval.
	 */
	public void callLoginIpAccessControllerToStartTimerForAccessCheck()
	{
		LoginIpAccessController.getInstance().checkAccessOnInterval(mContext.getApplicationContext());
	}


	/*
	 * Function Name        : displayCustomPermissionDialog
	 *
	 * breif Description    : Display custom permission dialog asking for storage permission.
	 *
	 * Return               : None
	 *
	 * Parameter            : context  => context used to inflate the dialog layout
	 * Parameter            : permissionObserver  => receives true when allowed, false when denied
	 */
	public void displayCustomPermissionDialog(final Context context,final SingleObserver<Boolean> permissionObserver)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.layout_custom_splash_permission_dialog, null);

		TextView tvSplashScreenDialogText = view.findViewById(R.id.tvSplashPermissionText);
		ImageView ivSplashScreenPermissionDialog = view.findViewById(R.id.ivSplashPermissionDialog);
		Button btnPermissionMessageDisplayAccept = view.findViewById(R.id.btnPermissionAllow);
		Button btnPermissionMessageDisplayDeny = view.findViewById(R.id.btnPermissionDeny);
		// not cancelable
		builder.setCancelable(false);
		// dialog content view
		builder.setView(view);
		final AlertDialog alertDialog = builder.create();
		String appName = mContext.getString(R.string.app_name);
		String appMessage = mContext.getString(R.string.permission_request_message_external_storage, appName);
		// Only appName is lowercased, so the permission_app_name_start_the string must itself be
		// lowercase for the alternate message to be picked.
		if (appName.toLowerCase().startsWith(mContext.getString(R.string.permission_app_name_start_the)))
		{
			appMessage = mContext.getString(R.string.permission_request_message_external_storage_without_the, appName);
		}
		tvSplashScreenDialogText.setText(appMessage);
		ivSplashScreenPermissionDialog.setImageResource(R.drawable.brand_logo_phone);


		// Each button dismisses the dialog before notifying the observer. Because the dialog is
		// not cancelable, these two buttons are the only way out of it.
		btnPermissionMessageDisplayAccept.setOnClickListener(v -> {
			alertDialog.dismiss();
			Single.just(true).subscribe(permissionObserver);
		});

		btnPermissionMessageDisplayDeny.setOnClickListener(v -> {
			alertDialog.dismiss();
			Single.just(false).subscribe(permissionObserver);
		});
		alertDialog.show();
	}

	/*
	 * Function Name        : requestForPermission
	 *
	 * breif Description    : Request for permission.
	 *
	 * Return               : None
	 *
	 * Parameter            : None
	 */
	public void requestForPermission()
	{
		// Precondition: the presenter was built with a SplashActivity, otherwise this cast throws
		// ClassCastException. The result comes back to SplashActivity.onRequestPermissionsResult
		// under REQUEST_CODE_FOR_PERMISSION.
		ActivityCompat.requestPermissions((SplashActivity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SplashActivity.REQUEST_CODE_FOR_PERMISSION);
	}

	/*
	 * Function Name        : isAllPermissionGranted
	 *
	 * breif Description    : check all permission is granted or not.
	 *
	 * Return               : true if every permission is granted
	 *
	 * Parameter            : grantResults  => permission grant results
	 */
	public boolean isAllPermissionGranted(int[] grantResults)
	{
		// Starts true, so an empty array yields true and callers must check the length themselves.
		// The loop stops at the first result that is not PERMISSION_GRANTED.
		boolean isGranted = true;
		for (int grantResult : grantResults)
		{
			if (grantResult == PackageManager.PERMISSION_GRANTED)
			{
				isGranted = true;
			} else
			{
				isGranted = false;
				break;
			}
		}
		return isGranted;
	}


	/*
	 * Function Name        : handleAdData
	 *
	 * breif Description    : This method is used to save ad configuration list into shared Pref.
	 *                        and display banner ad
	 * Return               : None
	 *
	 * Parameter            :llAd  => linear layout ad container
	 * Parameter            :adsConfig  => app ad configuration
	 */
	public void handleAdData(LinearLayout llAd, AppAdsConfigModel adsConfig)

	{
		//save ad configuration list into shared Pref
		JBSMSharedPreference.INSTANCE.saveAppLevelAdsPreferenceData(mContext.getApplicationContext(),
				adsConfig.getMultiJournalFullPagePortraitAdIpad(),
				adsConfig.getMultiJournalFullPageLandscapeAdIpad(),
				adsConfig.getMultiJournalFullPagePortraitAdIphone5(),
				adsConfig.getMultiJournalFullPagePortraitAdIphone4(),
				adsConfig.getMultiJournalBannerPortraitAdIphone(),
				adsConfig.getMultiJournalBannerPortraitAdIpad(),
				adsConfig.getBannerPortraitSplashScreenAdIpad(),
				adsConfig.getBannerPortraitSplashScreenAdIphone());
		//display banner ad
		AppUtils.displaySplashAdView(mContext, llAd, AppUtils.getPublisherAdview(mContext), AdDetail.AdLevel.AD_LEVEL_APP, adsConfig.getBannerPortraitSplashScreenAdIphone(), adsConfig.getBannerPortraitSplashScreenAdIpad());

	}

	/*
	 * Function Name        : isPermissionGrantedByUser
	 *
	 * breif Description    : Check permission already granted by User or not.
	 *
	 * Return               : true if granted or not required
	 *
	 * Parameter            : None
	 */
	public boolean isPermissionGrantedByUser()
	{
		// When isVersionCodeAboveLollipop returns false, the storage check is skipped and the
		// permission counts as granted.
		return !AppUtils.isVersionCodeAboveLollipop() || (AppUtils.isPermissionGrantedForExternalStorage(mContext.getApplicationContext()));
	}

	/*
	 * Function Name        : startSavingLogsOfApplication
	 *
	 * breif Description    : Logs of application save in file.
	 *
	 * Return               : None
	 *
	 * Parameter            : None
	 */
	private void startSavingLogsOfApplication()
	{
		// Without a context, logging to file is simply not started.
		if (mContext == null)
		{
			return;
		}

		LogUtils.getInstance().saveLogsInFile(mContext.getApplicationContext());
	}

	/*
	 * Function Name        : initializeApp
	 *
	 * breif Description    : Starts saving logs, copies the notes scripts in background
	 *                        and loads the app metadata.
	 *
	 * Return               : None
	 *
	 * Parameter            : mLlLoadingView  => view for the snackbar
	 * Parameter            : mAppMetaDataObserver  => observer of the app metadata
	 * Parameter            : mJournalIssueDataObserver  => observer of the journal data
	 */
	public void initializeApp(View mLlLoadingView, SingleObserver<AppDataResponseBean> mAppMetaDataObserver,SingleObserver<JournalSplashModel> mJournalIssueDataObserver)
	{
		startSavingLogsOfApplication();
		// The notes copy is fire-and-forget: its result goes to an empty observer, and the
		// metadata step below starts without waiting for it.
		Completable.fromAction(SplashPresenter.this::copyNotesJavaScript).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
		processAppMetadataCallBasedOnNetworkAvailability(mLlLoadingView, mAppMetaDataObserver, mJournalIssueDataObserver);
	}


	/***
	 * process value when app launching.
	 * In case of API is called successfully.
	 *
	 * @param mJournalIssueDataObserver is Observer of Type JournalSplashModel.
	 * @param mAppAdsConfigObserver     is Observer of Type AppAdsConfigModel.
	 */
	public void handleAppMetadataSuccessResponse(SingleObserver<JournalSplashModel> mJournalIssueDataObserver, SingleObserver<AppAdsConfigModel> mAppAdsConfigObserver)
	{
		// Ad config and journal data are both read from the database here. The journal read is
		// given SPLASH_DELAY milliseconds as its delay.
		processSplashConfigDataFromDb(mAppAdsConfigObserver);
		processJournalAndIssueDataFromDb(SPLASH_DELAY, TimeUnit.MILLISECONDS, mJournalIssueDataObserver);
		// perform network dependent operations.
		handleNetworkOperations();
		ContentServiceFactory.getSupportService().process(mContext.getApplicationContext());
	}

	/***
	 * Check Network is present.
	 *
	 * @param mJournalIssueDataObserver is Observer of Type JournalSplashModel.
	 * @param mAppMetaDataObserver      is Observer of Type AppDataResponseBean.
	 * @param view                      is View Component of Snackbar in case of no Network is present.
	 */
	private void processAppMetadataCallBasedOnNetworkAvailability(View view, SingleObserver<AppDataResponseBean> mAppMetaDataObserver, SingleObserver<JournalSplashModel> mJournalIssueDataObserver)
	{
		// Check network connection available or not.
		boolean isNetworkConnectionAvailable = AppUtils.checkNetwork(mContext.getApplicationContext());

		//If Network present then perform network operations otherwise
		//display relevant alert messsage regarding Internet Connection.
		if (isNetworkConnectionAvailable)
		{
			// Online, the observer decides what follows. In SplashActivity, both its success and
			// its error path load ad config and journal data from the database.
			ContentServiceFactory.getAppMetadataService().process(mContext.getApplicationContext()).observeOn(AndroidSchedulers.mainThread()).subscribe(mAppMetaDataObserver);
		} else
		{
			//load theme data.
			ThemeHelper.getInstance().loadThemeData(mContext);

			// -1 : short snackbar duration
			UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, -1);
			// Offline, only journal data is loaded from the database. The ad config load, the
			// background operations and the access-check timer are not started on this path.
			processJournalAndIssueDataFromDb(SPLASH_DELAY, TimeUnit.MILLISECONDS, mJournalIssueDataObserver);
		}
	}

	/*
	 * Creates the notes folder and copies the notes_js assets when an SD card is present.
	 */
	private void copyNotesJavaScript()
	{
		// The notes path is resolved before the SD card check, but nothing is created or copied
		// when no SD card is present.
		File file = DownloadUtils.getPathFolderNotes(mContext);
		if (!AppUtils.isSDCardPresent())
		{
			return;
		}
		// The folder is created before copying so the notes_js assets have a destination.
		file.mkdirs();
		AppUtils.copyFileOrDirectory(mContext, "notes_js");
	}

	/***
	 * Performs network dependent operations and
	 * handles the journals branding images download.
	 */
	private void handleNetworkOperations()
	{
		//Perform operation accrding to Network
		AppUtils.handleNetworkOperations(mContext.getApplicationContext());
		//Handle Journals Branding Images Download
		ContentDownloadHelper.getInstance().handleJournalsBrandingImagesDownload(mContext.getApplicationContext());
	}

	/***
	 * This method is used to load journal data from DB.
	 *
	 * @param delay                 is long type of value, mention delay time.
	 * @param timeUnit              is TimeUnit type of value, the unit of the delay.
	 * @param journalSplashObserver is Observer of Type JournalSplashModel.
	 */
	public void processJournalAndIssueDataFromDb(long delay, TimeUnit timeUnit, SingleObserver<JournalSplashModel> journalSplashObserver)
	{
		Single.fromCallable(() -> (new JournalHelper()).getJournalSplashModel(mContext.getApplicationContext()))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.delaySubscription(delay, timeUnit)
				.subscribe(journalSplashObserver);
	}

	/***
	 * process splash config data from database in AppAdsConfigModel format
	 *
	 * @param dataAd is Observer of type AppAdsConfigModel
	 */
	public void processSplashConfigDataFromDb(SingleObserver<AppAdsConfigModel> dataAd)
	{
		Single.fromCallable(() -> DatabaseQueries.getAppAdsConfigModelList(mContext.getApplicationContext()))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(dataAd);
	}

	/***
	 * Navigates to the intro screen when it has to be displayed,
	 * otherwise to the multi journal or journal home screen.
	 *
	 * */
	public void navigateToHomeScreen(JournalSplashModel journalSplashModel)
	{
		//Check for Intro Screen to be displayed for
		//first time app launch.
		if (JBSMSharedPreference.INSTANCE.isDisplayIntroScreen(mContext))
		{
			// The intro screen takes precedence over both home screens whenever the preference
			// asks for it. The journal count and ISSN are handed to it.
			Intent intent = new Intent(mContext, IntroActivity.class);
			IntroScreenNavigationModel introScreenNavigationModel = new IntroScreenNavigationModel(false,
					journalSplashModel.getJournalCount(),
					new JournalNavigationModel(journalSplashModel.getJournalIssn()));
			intent.putExtra(mContext.getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL), introScreenNavigationModel);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			return;
		}
		Intent intent;
		// More than one journal goes to the multi-journal home. A count of 1 or less, including 0,
		// goes to the single journal screen with the ISSN.
		if (journalSplashModel.getJournalCount() > 1)
		{
			intent = new Intent(mContext, MultiJournalHomeScreenActivity.class);
		} else
		{
			intent = new Intent(mContext, JournalHomeScreenActivity.class);
			//Send Journal ISSN with Model Object as well
			JournalNavigationModel journalNavigationModel = new JournalNavigationModel(journalSplashModel.getJournalIssn());
			intent.putExtra(mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), journalNavigationModel);
		}
		// CLEAR_TOP is set on every branch. SplashActivity also finishes itself after this method
		// returns.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	/*
	 * Starts splash tracking on resume, pauses it otherwise.
	 *
	 **/
	public void startSplashTracking(boolean isonResume)
	{
		// true resumes tracking and tags the splash each time it is passed; false only pauses.
		if (isonResume)
		{
			AnalyticsManager.getInstance().onResume();
			AnalyticsManager.getInstance().tagSplash(mContext);
		} else
		{
			AnalyticsManager.getInstance().onPause();
		}

	}

	/**
	 * Updates the directories of previous app versions in background.
	 */
	public void updateDirectoryForPreviousVersion()
	{
		Completable.fromAction(() -> AppUtils.updateDirectoryForPreviousVersions(mContext))
				.subscribeOn(Schedulers.newThread())
				.subscribe(AppUtils.getEmptyObserver());
	}

	/**
	 * SplashActivity calls this on both the success and the error outcome of the metadata call.
	 */
	public void performBackgroundOperations()

	{
		// call the app foreground apis once if required
		if (JBSMSharedPreference.INSTANCE.isRequiredToDoForegroundApiCallAppLaunch(mContext.getApplicationContext()))
		{
			// The flag is cleared only after callAppForegroundApis returns. If that call throws,
			// the flag stays set and the calls are attempted again on the next run.
			ApiUtils.callAppForegroundApis(mContext.getApplicationContext());
			JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(mContext.getApplicationContext(), false);
		}

		// function to call the OA service
		ContentServiceFactory.getOALicenseService().process(mContext.getApplicationContext());
		// This is fire-and-forget like the notes copy. It passes mContext itself, not the
		// application context.
		Completable.fromAction(() -> ContentDownloadHelper.getInstance().startDownloadAppLevelImages(mContext)).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());

	}

}
