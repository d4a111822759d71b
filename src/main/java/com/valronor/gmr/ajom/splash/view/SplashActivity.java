/*
 * Runs the launch screen: once storage permission is settled, the presenter fetches app metadata,
 * then loads ad settings and journal data from the database, and the screen hands off to a home or
 * intro screen and finishes. Each stage reports back through a field observer that starts the next
 * presenter call, so control passes from observer to observer rather than through return values.
 * Every observer adds its subscription to one CompositeDisposable, which onDestroy disposes so
 * pending loads stop delivering. Denying the permission, or confirming the error snackbar, closes
 * the screen.
 */
package com.valronor.gmr.ajom.splash.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.AppAdsConfigModel;
import com.valronor.gmr.ajom.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.ajom.ipauth.IPAuthManager;
import com.valronor.gmr.ajom.multijournal.model.JournalSplashModel;
import com.valronor.gmr.ajom.splash.presenter.SplashPresenter;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity
{
	/**
	 * Filled by SplashActivity_ViewBinding during ButterKnife.bind in onCreate; null before that
	 * and after unbind.
	 */
	LinearLayout mLlLoadingView;
	LinearLayout mLlAdContainer;
	ProgressBar mPbContentLoadingView;
	ImageView ivBrandingImage;


	private SplashPresenter mPresenter;
	/**
	 * Matched in onRequestPermissionsResult; the presenter passes it when asking for storage
	 * permission.
	 */
	public static final int REQUEST_CODE_FOR_PERMISSION = 1;
	/**
	 * Created in onCreate before loadData, so it exists by the time any observer's onSubscribe
	 * adds to it.
	 */
	private CompositeDisposable mCompositeDisposable;


	/*
	 * Request the permission when allowed in the dialog, otherwise finish.
	 */
	private SingleObserver<Boolean> mPermissionObserver = new SingleObserver<Boolean>()
	{
		@Override
		public void onSubscribe(Disposable d)
		{
			mCompositeDisposable.add(d);
		}

		@Override
		public void onSuccess(Boolean isSuccess)
		{
			// True comes from the dialog's allow button, so the system permission prompt follows
			// and its answer arrives in onRequestPermissionsResult; false closes the launch
			// screen.
			if (isSuccess)
			{
				mPresenter.requestForPermission();
			} else
			{
				finish();
			}
		}

		@Override
		public void onError(Throwable e)
		{
			Log.e(getClass().getName(), "RxError on mPermissionObserver in " + getClass().getSimpleName() + " : " +
					e.getMessage(), e);
		}
	};

	/***
	 * Handle the app metadata response, loading the data from DB in any case.
	 */
	private SingleObserver<AppDataResponseBean> mAppMetaDataObserver = new SingleObserver<AppDataResponseBean>()
	{
		@Override
		public void onSubscribe(Disposable d)
		{
			mCompositeDisposable.add(d);
		}

		@Override
		public void onSuccess(AppDataResponseBean appsMetaDataApiResponseBean)
		{
			// Success starts the ad and journal loads plus the presenter's network-dependent work;
			// the journal load waits SPLASH_DELAY (5000 ms) before subscribing.
			mPresenter.handleAppMetadataSuccessResponse(mJournalIssueDataObserver, mAppAdsConfigObserver);
			//perform background work
			mPresenter.performBackgroundOperations();

			//Start checking if the access is allowed or not
			mPresenter.callLoginIpAccessControllerToStartTimerForAccessCheck();
		}

		@Override
		public void onError(Throwable e)
		{
			Log.e(getClass().getName(), "RxError on mAppMetaDataObserver in " + getClass().getSimpleName() + " : " +
					e.getMessage(), e);
			//performing background operations
			mPresenter.performBackgroundOperations();
			//Start checking if the access is allowed or not
			mPresenter.callLoginIpAccessControllerToStartTimerForAccessCheck();
			// Without metadata the screen still proceeds from stored data: the same two database
			// loads as on success, minus the presenter's network-dependent work and support
			// service call.
			mPresenter.processSplashConfigDataFromDb(mAppAdsConfigObserver);
			mPresenter.processJournalAndIssueDataFromDb(mPresenter.SPLASH_DELAY, TimeUnit.MILLISECONDS, mJournalIssueDataObserver);
		}
	};
	/*
	 * Navigate to the home screen once the journal data is loaded,
	 * show an error message otherwise.
	 */
	private SingleObserver<JournalSplashModel> mJournalIssueDataObserver = new SingleObserver<JournalSplashModel>()
	{
		@Override
		public void onSubscribe(Disposable d)
		{
			mCompositeDisposable.add(d);
		}

		@Override
		public void onSuccess(JournalSplashModel journalSplashModel)
		{
			// Runs before navigation; the directory update is fire-and-forget on its own thread,
			// so finish below does not wait for it.
			mPresenter.updateDirectoryForPreviousVersion();
			mPresenter.navigateToHomeScreen(journalSplashModel);
			finish();
		}

		@Override
		public void onError(Throwable e)
		{
			Log.e(getClass().getName(), "RxError on mJournalIssueDataObserver in " + getClass().getSimpleName() + " : " +
					e.getMessage(), e);
			// Leaves the user on the splash with an indefinite snackbar; its OK action reaches
			// mOnSnackBarActionClickViewObserver, which closes the screen.
			mPresenter.displayErrorMessage(getString(R.string.error_splash_something_went_wrong), mLlLoadingView, mOnSnackBarActionClickViewObserver);
		}
	};
	/***
	 * Display the ad with the loaded ad configuration.
	 *
	 */
	private SingleObserver<AppAdsConfigModel> mAppAdsConfigObserver = new SingleObserver<AppAdsConfigModel>()
	{
		@Override
		public void onSubscribe(Disposable d)
		{
			mCompositeDisposable.add(d);
		}

		@Override
		public void onSuccess(AppAdsConfigModel appAdsConfigModelList)

		{
			mPresenter.handleAdData(mLlAdContainer, appAdsConfigModelList);
		}

		@Override
		public void onError(Throwable e)
		{
			Log.e(getClass().getName(), "RxError on mAppAdsConfigObserver in " + getClass().getSimpleName() + " : " +
					e.getMessage(), e);
		}
	};

	/***
	 * This Method used when user clicks on Ok button within snackbar then call this function.
	 */
	private SingleObserver<Boolean> mOnSnackBarActionClickViewObserver = new SingleObserver<Boolean>()
	{
		@Override
		public void onSubscribe(Disposable d)
		{
			mCompositeDisposable.add(d);
		}

		@Override
		public void onSuccess(Boolean isSuccess)
		{
			// Only true finishes; false is ignored and the screen stays open.
			if (isSuccess)
			{
				finish();
			}
		}

		@Override
		public void onError(Throwable e)
		{
			Log.e(getClass().getName(), "RxError on mOnSnackBarActionClickViewObserver in " + getClass().getSimpleName() + " : " +
					e.getMessage(), e);
			finish();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before setContentView so vector drawables referenced by the layout can be inflated
		// on older platforms.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		IPAuthManager.getInstance().flushBannerSessionHash();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		AppUtils.setPortraitMode(this);
		// Fills the view fields; the animation and progress bar tint below use them, so binding
		// must come first.
		ButterKnife.bind(this);
		startBrandImageAnimation();
		mCompositeDisposable = new CompositeDisposable();
		mPresenter = new SplashPresenter(this);
		// MULTIPLY tints the indeterminate spinner with the toolbar menu item colour.
		mPbContentLoadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorToolBarMenuItem), PorterDuff.Mode.MULTIPLY);
		loadData();
	}

	/*
	 * Function Name        : loadData
	 *
	 * breif Description    : Load Splash screen setup.
	 *
	 * Return               : None
	 *
	 * Parameter            : None
	 */
	private void loadData()
	{
		// When the presenter reports the permission granted or not required, startup begins at
		// once; otherwise the custom dialog explains the request before any system prompt.
		if (mPresenter.isPermissionGrantedByUser())
		{
			mPresenter.initializeApp(mLlLoadingView, mAppMetaDataObserver, mJournalIssueDataObserver);
		} else
		{
			//Ask the user for the storage permission first
			mPresenter.displayCustomPermissionDialog(this, mPermissionObserver);
		}
	}

	/*
	 * Function Name        : startBrandImageAnimation
	 *
	 * breif Description    : Start Brand Image animation.
	 *
	 * Return               : None
	 *
	 * Parameter            : None
	 */
	private void startBrandImageAnimation()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		ivBrandingImage.startAnimation(animation);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Disposing cancels any delayed journal load still waiting, so no observer calls into the
		// presenter after it is cleared below.
		if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
		{
			mCompositeDisposable.dispose();
		}
		mPresenter = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		//start splash tracker resume
		mPresenter.startSplashTracking(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mPresenter.startSplashTracking(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] grantedPermissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, grantedPermissions, grantResults);
		if (requestCode == REQUEST_CODE_FOR_PERMISSION)
		{
			// The length check matters: isAllPermissionGranted returns true for an empty array,
			// which the system delivers when the request is interrupted, so without it an empty
			// result would start the app.
			if (grantResults.length > 0 && mPresenter.isAllPermissionGranted(grantResults))
			{
				mPresenter.initializeApp(mLlLoadingView, mAppMetaDataObserver, mJournalIssueDataObserver);
			} else
			{
				finish();
			}
		}
	}

}
