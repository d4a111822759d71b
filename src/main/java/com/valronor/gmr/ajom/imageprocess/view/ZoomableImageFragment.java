/*
 * Shows one image in a black, clickable ImageView that fills its container. onCreateView takes the
 * path from the fragment arguments, decodes the bitmap on an io thread and sets it on the main
 * thread. onDestroyView disposes that load, so a result arriving after the view is gone is
 * dropped.
 */
package com.valronor.gmr.ajom.imageprocess.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows one image full screen: a local file, or a URL (relative ones on the content server).
 */
public class ZoomableImageFragment extends Fragment {

    private static final String ARG_MODEL = "arg_zoomable_image_navigation_model";

    private Disposable mImageDisposable;

    public static ZoomableImageFragment newInstance(ZoomableImageNavigationModel model) {
        // onCreateView reads the model back from the arguments under ARG_MODEL, so instances are
        // meant to come from this factory.
        return UIUtils.withArgument(new ZoomableImageFragment(), ARG_MODEL, model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(requireContext());
        imageView.setBackgroundColor(Color.BLACK);
        // A clickable view consumes touches, so taps on the image do not fall through to the
        // screen it is shown over.
        imageView.setClickable(true);
        String path = requireArguments().<ZoomableImageNavigationModel>getParcelable(ARG_MODEL).getImagePath();
        String baseUrl = ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(requireContext());
        mImageDisposable = Single.fromCallable(() -> {
            // An existing local file wins. Any other path is resolved against the content server
            // base URL: an absolute URL replaces the base, and a relative one such as "img/a.jpg"
            // is resolved against the base's directory.
            if (new File(path).isFile()) {
                return BitmapFactory.decodeFile(path);
            }
            try (InputStream stream = new URL(new URL(baseUrl), path).openStream()) {
                // Data that is not an image decodes to null; RxJava rejects null results, so that
                // case reaches the error handler and is logged.
                return BitmapFactory.decodeStream(stream);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageView::setImageBitmap, throwable -> Log.e(getClass().getName(),
                        "RxError on image " + path + " : " + throwable.getMessage(), throwable));
        return imageView;
    }

    @Override
    public void onDestroyView() {
        // Disposing here drops a decode still in flight, so it never calls setImageBitmap on a
        // view that has been torn down.
        mImageDisposable.dispose();
        super.onDestroyView();
    }
}
