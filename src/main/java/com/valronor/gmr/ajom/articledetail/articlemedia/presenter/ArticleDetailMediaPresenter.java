/*
 * Backs an article's media screen with data, downloads and sharing. It takes the article's
 * transfer model from the launching intent and runs media, journal and access lookups on a new
 * thread, delivering results to caller-supplied observers on the main thread. It builds chooser
 * intents that open or share downloaded files, figures and tables through one FileProvider
 * authority, each with the same HTML body. Two local broadcast receivers carry download progress
 * to caller listeners and must be registered and unregistered as a pair. Nearly every method reads
 * the transfer model, so setupData or setArticleMediaTransferModel has to run first.
 */
package com.valronor.gmr.ajom.articledetail.articlemedia.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessController;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.AnalyticsHelper;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.TableBean;
import com.valronor.gmr.ajom.bean.ImageBean;
import com.valronor.gmr.ajom.bean.MediaDetailsBean;
import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.receiver.ArticleDownloadReceiver;
import com.valronor.gmr.ajom.receiver.DownloadActionChangeReceiver;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleDetailMediaPresenter {
  /**
   * Both receivers are created once per presenter, so registerArticleSupplementDownloadReceiver
   * and unregisterArticleSupplementDownloadReceiver act on the same instances; the listeners they
   * are given decide what happens on each broadcast.
   */
  private ArticleDownloadReceiver mArticleDownloadReceiver = new ArticleDownloadReceiver();
  private DownloadActionChangeReceiver mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
  /**
   * Set by the caller, typically from the result of requestArticleDownloadWithAccessCheck; while
   * null, every download method here hands null to ContentDownloadHelper except
   * downloadSingleMediaSupplement, which does nothing.
   */
  private AccessParameters mAccessParameters;
  private ArticleMediaTransferModel mArticleMediaTransferModel;
  /**
   * The media item the caller has selected; downloadSingleMediaSupplement runs only when this is
   * set and its title is not blank.
   */
  private MediaDetailsBean mediaDetailsBean;
  private int mTotalPendingDownloadCount;
  private int selectedMediaDetailBeanPosition;

  private String getEmailBodyText() {
    String emailBody = "";
    // Both branches emit a leading break so the body starts the same way whether or not issue
    // details exist.
    if (StringUtils.isNotBlank(getTransferModel().getIssueDetails())) {
      emailBody = emailBody + "<br>" + getTransferModel().getIssueDetails() + "<br>";
    } else {
      emailBody = emailBody + "<br>";
    }
    if (StringUtils.isBlank(getTransferModel().getCitationInfo())) {
      if (StringUtils.isNotBlank(getTransferModel().getArticleTitle())) {
        emailBody = emailBody + "<br><b>Article Title: </b>" + getTransferModel().getArticleTitle() + "<br><br>";
      }
    }
    if (StringUtils.isNotBlank(getTransferModel().getCitationInfo())) {
      emailBody = emailBody + "<b>Article Citation:</b><br><br>";
      emailBody = emailBody + getTransferModel().getCitationInfo() + "<br>";
    }
    if (StringUtils.isNotBlank(getTransferModel().getDoiLink())) {
      emailBody = emailBody + "<b>DOI: </b>" + getTransferModel().getDoiLink() + "<br><br>";
    }
    if (StringUtils.isNotBlank(getTransferModel().getCopyrightInfo())) {
      emailBody = emailBody + getTransferModel().getCopyrightInfo();
    }
    return emailBody;
  }

  private String getProductInfoForAnalytics(Context context) {
    String articleType = context.getString(R.string.content_value_type_full);

    AnalyticsHelper helper = AnalyticsHelper.getInstance();
    String productInfo = helper.createProductInfoForEventAction(context, getTransferModel().getArticleInfoId(),
        context.getString(R.string.content_value_format_html), "", new String[]{"", getTransferModel().getIssuePii()},
        "", getTransferModel().getArticleTitle(), articleType);

    return productInfo;
  }

  /**
   * Opens or shares one downloaded file that lives directly in the given directory. Any exception,
   * such as FileProvider rejecting a path outside its configured roots or no app handling the
   * intent, ends in the "handler not available" alert rather than a crash.
   */
  private void handleDialogClickOfFiles(Context context, String fileName, boolean isSharing,
                                        String issueOrAipArticleDownloadPath) {
    try {
      String argFileName = fileName;
      String issueOrAipArticleDirectory = issueOrAipArticleDownloadPath;
      String filePath = issueOrAipArticleDirectory + File.separator + argFileName;
      File docFile = new File(filePath);

      // The extension is read from the file URI, so "a.pdf" gives "pdf" and a MIME type of
      // "application/pdf"; an unknown extension yields a null MIME type, which is passed on as is.
      String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(docFile).toString());
      MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
      String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);

      Intent intent;
      Uri path = null;

      // Viewing uses ACTION_VIEW with a read grant so the receiving app can open the content URI;
      // sharing uses ACTION_SEND_MULTIPLE with a one-element list, matching the other share
      // methods here.
      if (!isSharing) {
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        path = FileProvider.getUriForFile(context, "com.valronor.gmr.ajom.provider", docFile);
        intent.setDataAndType(path, mimeType);
        if (path != null) {
          intent.putExtra(Intent.EXTRA_STREAM, path);
        }
      } else {
        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        ArrayList<Uri> filesToSend = new ArrayList<>();
        filesToSend.add(FileProvider.getUriForFile(context, "com.valronor.gmr.ajom.provider", docFile));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
      }

      // The subject is the share_intent_subject format filled with the "file" type label and the
      // journal name, so a blank journal name leaves that slot empty.
      intent.putExtra(Intent.EXTRA_SUBJECT,
          String.format(context.getString(R.string.share_intent_subject),
              context.getString(R.string.share_intent_data_type_file), getTransferModel().getJournalName()));

      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));

      //noinspection ConstantConditions
      context.startActivity(Intent.createChooser(intent,
          String.format(context.getString(R.string.share_intent__title),
              isSharing ? context.getString(R.string.share_intent_share)
                  : context.getString(R.string.share_intent_open),
              context.getString(R.string.share_intent_data_type_file))));
    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.showAlert(context, context.getString(R.string.alert),
          context.getString(R.string.intent_handler_not_available));
    }
  }

  /**
   * Shows a themed dialog with view, share and cancel buttons; view and share dismiss the dialog
   * first and then hand the same file name and directory to handleDialogClickOfFiles with
   * isSharing false or true.
   */
  public void displayDocumentOptionsDialog(final Context context, final String fileName,
                                           final String issueOrAipArticleDownloadPath) {
    final Dialog dialog = new Dialog(context, R.style.AppThemeAlertDialog);
    dialog.setContentView(R.layout.d_pdf_options);

    Button btnViewFile = dialog.findViewById(R.id.d_pdf_options_button_view_pdf);
    Button btnShareFile = dialog.findViewById(R.id.d_pdf_options_button_share_pdf);
    Button btnCancel = dialog.findViewById(R.id.d_pdf_options_btn_cancel);
    TextView tvTitle = dialog.findViewById(R.id.d_pdf_options_tv_title);

    btnShareFile.setText(R.string.share_file);
    btnViewFile.setText(R.string.view_file);
    // Color.parseColor throws IllegalArgumentException on a malformed accent string, and nothing
    // here catches it, so the theme must supply a valid color such as "#1A73E8".
    btnShareFile.setBackgroundColor(Color.parseColor(getThemeModel().getColorAccent()));
    btnViewFile.setBackgroundColor(Color.parseColor(getThemeModel().getColorAccent()));
    btnCancel.setTextColor(Color.parseColor(getThemeModel().getColorAccent()));

    tvTitle.setText(R.string.title_file);

    btnCancel.setOnClickListener(view -> dialog.dismiss());

    final Dialog finalDialog = dialog;
    btnViewFile.setOnClickListener(view -> {
      finalDialog.dismiss();
      handleDialogClickOfFiles(context, fileName, false, issueOrAipArticleDownloadPath);
    });

    btnShareFile.setOnClickListener(view -> {
      finalDialog.dismiss();
      handleDialogClickOfFiles(context, fileName, true, issueOrAipArticleDownloadPath);
    });

    dialog.show();
  }

  /**
   * Starts downloading all media of an article not yet in an issue; it differs from
   * downloadIssueSupplement only by passing false for the flag.
   */
  public void downloadAipSupplement(Context context, List<String> argsCachedActiveDownloads) {
    ContentDownloadHelper.getInstance()
        .startDownloadAllMedia(context, false, argsCachedActiveDownloads, getAccessParameters());
  }

  /**
   * Same call as downloadAipSupplement with the flag set to true, for an article that belongs to
   * an issue.
   */
  public void downloadIssueSupplement(Context context, List<String> argsCachedActiveDownloads) {
    ContentDownloadHelper.getInstance()
        .startDownloadAllMedia(context, true, argsCachedActiveDownloads, getAccessParameters());
  }

  /**
   * Does nothing unless access parameters are set and a media bean with a non-blank title is
   * selected; the title actually passed to the download helper is the argument.
   */
  public void downloadSingleMediaSupplement(Context context, String argsDownloadingMediaTitle) {
    if (getAccessParameters() != null && getMediaDetailsBean() != null && !StringUtils
        .isBlank(getMediaDetailsBean().getMediaTitle())) {
      ContentDownloadHelper.getInstance()
          .startDownloadSingleMedia(context, argsDownloadingMediaTitle, getAccessParameters());
    }

  }

  /**
   * Unlike the other fetch methods, the article id and ISSN come from the transfer model, so it
   * must be set before this call. Each fetch runs the query on a fresh thread and delivers to the
   * observer on the main thread; a null result from the helper reaches onError as a
   * NullPointerException under RxJava 2.
   */
  public void fetchAudioMediaList(final Context context, SingleObserver<List<MediaDetailsBean>> onComplete) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailAudioSection(context, mArticleMediaTransferModel
        .getArticleInfoId(), getTransferModel().getJournalIssn())).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete);
  }

  /**
   * Loads figure images for the given article id; the caller's observer receives the list and owns
   * its disposal.
   */
  public void fetchFiguresMediaList(final Context context, final String articleInfoId,
                                    SingleObserver<ArrayList<ImageBean>> onComplete) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailFigureSection(context, articleInfoId)).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete);
  }

  public void fetchOtherFilesMediaList(Context context, String articleInfoId,
                                       SingleObserver<List<MediaDetailsBean>> onComplete) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailOtherFilesSection(context, articleInfoId)).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete);
  }

  public void fetchTablesMediaList(Context context, String articleInfoId,
                                   SingleObserver<List<TableBean>> onComplete) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailTableSection(context, articleInfoId)).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete);
  }

  /**
   * Needs both the article id and the journal ISSN, which are passed in rather than read from the
   * transfer model.
   */
  public void fetchVideoMediaList(Context context, String articleInfoId, String issn,
                                  SingleObserver<List<MediaDetailsBean>> onComplete) {
    Single.fromCallable(() -> new ArticleHelper().fetchMediaForArticleDetailVideoSection(context, articleInfoId, issn)).subscribeOn(Schedulers
        .newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete);
  }

  public AccessParameters getAccessParameters() {
    return mAccessParameters;
  }

  /**
   * Uses getGridLayoutManager's column count. A measured width of 1080 on a phone gives 540.
   * Before layout the measured width is 0, so the result is 0.
   */
  public int getGridItemWidth(Context context, RecyclerView recyclerView) {
    // Example: a seven-inch tablet in landscape gets 3 + 1 = 4 columns, so a measured width of
    // 1200 gives items 300 wide; a larger tablet in landscape gets 6 columns.
    boolean isPortraitMode = AppUtils.isPortrait(context);
    int columnCount = 2;
    if (AppUtils.isTablet(context)) {
      columnCount = AppUtils.isSevenInchTablet(context) ? 3 : 5;
      if (!isPortraitMode) {
        columnCount++;
      }
    }
    return recyclerView.getMeasuredWidth() / columnCount;
  }

  /**
   * Column counts: phones always 2; seven-inch tablets 3 in portrait and 4 in landscape; other
   * tablets 5 in portrait and 6 in landscape.
   */
  public GridLayoutManager getGridLayoutManager(Context context) {
    boolean isPortraitMode = AppUtils.isPortrait(context);
    int columnCount;
    if (AppUtils.isTablet(context)) {
      if (AppUtils.isSevenInchTablet(context)) {
        columnCount = 3;
        if (!isPortraitMode) {
          columnCount++;
        }
      } else {
        columnCount = 5;
        if (!isPortraitMode) {
          columnCount++;
        }
      }
    } else {
      columnCount = 2;
    }
    return new GridLayoutManager(context, columnCount);
  }

  public Fragment getLastStackedFragment(FragmentManager fragmentManager) {
    Fragment fragment;
    // Uses the last stacked entry's name when the back stack is not empty; otherwise it looks up by the
    // R.id.content container id.
    if (fragmentManager.getBackStackEntryCount() > 0) {
      fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
    } else {
      fragment = fragmentManager.findFragmentById(R.id.content);
    }
    return fragment;
  }

  public MediaDetailsBean getMediaDetailsBean() {
    return mediaDetailsBean;
  }

  public int getSelectedMediaDetailBeanPosition() {
    return selectedMediaDetailBeanPosition;
  }

  /**
   * Throws NullPointerException if no transfer model has been set, because it reads the ISSN from
   * it.
   */
  public ThemeModel getThemeModel() {
    return getThemeModel(mArticleMediaTransferModel.getJournalIssn());
  }

  /**
   * A blank ISSN falls back to the app-wide theme; otherwise the journal's own theme is looked up
   * by ISSN.
   */
  public ThemeModel getThemeModel(String journalIssn) {
    ThemeModel themeModel;
    if (StringUtils.isBlank(journalIssn)) {
      themeModel = ThemeHelper.getInstance().getAppThemeModel();
    } else {
      themeModel = ThemeHelper.getInstance().getThemeModel(journalIssn);
    }
    return themeModel;
  }

  public int getTotalPendingDownloadCount() {
    return mTotalPendingDownloadCount;
  }

  public ArticleMediaTransferModel getTransferModel() {
    return mArticleMediaTransferModel;
  }

  /**
   * Registers both receivers with LocalBroadcastManager, so only broadcasts sent within this app
   * reach them. The first receiver listens to a single action; the second listens to three
   * download actions in the default category.
   */
  public void registerArticleSupplementDownloadReceiver(Context context,
                                                        ArticleDownloadReceiver.OnDownloadStatusChangeListener downloadStatusChangeListener,
                                                        DownloadActionChangeReceiver.OnDownloadActionListener downloadActionListener) {
    IntentFilter intentFilter =
        new IntentFilter("com.valronor.gmr.ajom.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO");
    // The listener is attached before registering so that no broadcast arrives while the receiver
    // has no listener.
    mArticleDownloadReceiver.setDownloadStatusChangeListener(downloadStatusChangeListener);
    LocalBroadcastManager.getInstance(context).registerReceiver(mArticleDownloadReceiver, intentFilter);
    IntentFilter downloadIntentFilter = new IntentFilter();
    downloadIntentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER");
    downloadIntentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS");
    downloadIntentFilter.addAction("com.valronor.gmr.ajom.downloadingbroadcast");
    downloadIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    mDownloadActionChangeReceiver.setDownloadActionChangeListener(downloadActionListener);
    LocalBroadcastManager.getInstance(context).registerReceiver(mDownloadActionChangeReceiver, downloadIntentFilter);
  }

  /**
   * Checks access on a new thread and delivers the AccessParameters to the observer on the main
   * thread. With no network only a snackbar is shown and the observer is never called.
   */
  public void requestArticleDownloadWithAccessCheck(final Context context, final View contentContainer,
                                                    SingleObserver<AccessParameters> onComplete) {
    if (!AppUtils.checkNetwork(context.getApplicationContext())) {
      UIUtils.showSnackBar(context, contentContainer, R.string.error_check_your_connection, 0,
          getThemeModel().getColorPrimary());
    } else {
      // An issue PII that is blank or exactly "0" means the article is not in an issue, so the AIP
      // check is used; any other value, such as "S1234", takes the issue check. The journal id is
      // turned into text, so 42 is passed as "42".
      if (!StringUtils.isBlank(getTransferModel().getIssuePii()) && !getTransferModel().getIssuePii().equals("0")) {
        Single.fromCallable(() -> AccessController
            .checkAccessForIssueArticle(context.getApplicationContext(), Integer.toString(getTransferModel()
                    .getJournalId()),
                getTransferModel()
                    .getIssuePii(), getTransferModel().getArticleInfoId())).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onComplete);
      } else {

        Single.fromCallable(() -> AccessController
            .checkAccessForAipArticle(context
                    .getApplicationContext(),
                Integer.toString(getTransferModel()
                    .getJournalId()),
                getTransferModel()
                    .getArticleInfoId())).
            subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(onComplete);
      }
    }
  }

  /**
   * Chooses the video-play or audio-play action label and tags it with the journal ISSN, category
   * and label.
   */
  public void sendAnalyticsForContentPlay(Context context, boolean isVideo, String category, String label) {
    AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
    String audioPlay = context.getString(R.string.action_content_audio_play);
    String action = isVideo ? context.getString(R.string.action_content_video_play) : audioPlay;

    analyticsManager.tagExternalLink(context, mArticleMediaTransferModel.getJournalIssn(), category,
        label, action);
  }

  public void setAccessParameters(AccessParameters accessParameters) {
    mAccessParameters = accessParameters;
  }

  public void setArticleMediaTransferModel(ArticleMediaTransferModel articleMediaTransferModel) {
    this.mArticleMediaTransferModel = articleMediaTransferModel;
  }

  public void setMediaDetailsBean(MediaDetailsBean mediaDetailsBean) {
    this.mediaDetailsBean = mediaDetailsBean;
  }

  public void setSelectedMediaDetailBeanPosition(int selectedMediaDetailBeanPosition) {
    this.selectedMediaDetailBeanPosition = selectedMediaDetailBeanPosition;
  }

  public void setTotalPendingDownloadCount(int totalPendingDownloadCount) {
    this.mTotalPendingDownloadCount = totalPendingDownloadCount;
  }

  /**
   * Returns true only when the intent carries the transfer-model extra and it is non-null. On
   * false the model is left as it was, possibly null, and the many methods that dereference it
   * would then throw.
   */
  public boolean setupData(Intent intent) {
    boolean isReceivedIntentValid = false;
    if ((intent != null) && intent.hasExtra("arg_param_article_detail_media_transfer_model")) {
      if (intent.getParcelableExtra("arg_param_article_detail_media_transfer_model") != null) {
        mArticleMediaTransferModel = intent.getParcelableExtra
            ("arg_param_article_detail_media_transfer_model");
        isReceivedIntentValid = true;
      }
    }
    return isReceivedIntentValid;
  }

  /**
   * Shares one figure: the named file is looked up under an "image" subfolder of the download
   * path, and the file actually shared, and whose extension sets the MIME type, is the one
   * AppUtils.getLargeFilePath returns for it. Failures end in the same alert as the other share
   * methods.
   */
  public void showImageShareSheet(Context context, String fileName, String articleDownloadPath) {
    try {
      File imageFile = new File(articleDownloadPath, "image" + "/" + fileName);
      File rawImagePath = AppUtils.getLargeFilePath(imageFile);

      String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(rawImagePath).toString());
      String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
      intent.setType(mimeType);
      ArrayList<Uri> filesToSend = new ArrayList<>();
      filesToSend.add(FileProvider.getUriForFile(context, "com.valronor.gmr.ajom.provider",
          rawImagePath));
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
      intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.share_intent_subject),
          context.getString(R.string.share_intent_data_type_figure),
          getTransferModel().getJournalName()));

      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));

      //noinspection ConstantConditions
      context.startActivity(
          Intent.createChooser(intent, String.format(context.getString(R.string.share_intent__title),
              context.getString(R.string.share_intent_share),
              context.getString(R.string.share_intent_data_type_figure))));

    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.showAlert(context, context.getString(R.string.alert),
          context.getString(R.string.intent_handler_not_available));
    }
  }

  /**
   * Shares one downloaded media file whose name is the given id and which sits directly in the
   * download path; otherwise it builds the same subject, body and chooser as the file share in
   * handleDialogClickOfFiles.
   */
  public void showMediaShareSheet(Context context, String dowId, String articleDownloadPath) {
    try {
      String filePath = articleDownloadPath + File.separator + dowId;
      File docFile = new File(filePath);
      String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(docFile).toString());
      MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
      String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
      Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
      intent.setType(mimeType);
      ArrayList<Uri> filesToSend = new ArrayList<>();
      filesToSend.add(FileProvider.getUriForFile(context, "com.valronor.gmr.ajom.provider", docFile));
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
      intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.share_intent_subject),
          context.getString(R.string.share_intent_data_type_file),
          getTransferModel().getJournalName()));
      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));
      //noinspection ConstantConditions
      context.startActivity(Intent.createChooser(intent, String.format(
          context.getString(R.string.share_intent__title),
          context.getString(R.string.share_intent_share),
          context.getString(R.string.share_intent_data_type_file))));

    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.showAlert(context, context.getString(R.string.alert),
          context.getString(R.string.intent_handler_not_available));
    }
  }

  /**
   * Shares every table in the list in one intent; each file is resolved by name inside the
   * article's full-text folder, found from the transfer model's ISSN and article id.
   */
  public void showMediaShareSheet(Context context, List<TableBean> tableBeans) {
    try {
      Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
      ArrayList<Uri> filesToSend = new ArrayList<>();
      for (TableBean tableBean : tableBeans) {
        File file = new File(DownloadUtils.getPathFolderArticleFullText(context, getTransferModel()
                .getJournalIssn(),
            getTransferModel().getArticleInfoId()), tableBean.getFileName());
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        // The type is reset on every pass, so with several tables the intent carries the MIME type
        // of the last file in the list.
        intent.setType(mimeType);
        filesToSend.add(FileProvider.getUriForFile(context,
            "com.valronor.gmr.ajom.provider", file));
      }

      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
      intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.share_intent_subject),
          context.getString(R.string.share_intent_data_type_table),
          getTransferModel().getJournalName()));
      intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyText()));
      //noinspection ConstantConditions
      context.startActivity(Intent.createChooser(intent, String.format(
          context.getString(R.string.share_intent__title),
          context.getString(R.string.share_intent_share),
          context.getString(R.string.share_intent_data_type_table))));
    } catch (Exception e) {
      // Unlike the other share methods, failures here are logged through Log.e under the class
      // name as well as shown in the alert.
      AppUtils.showAlert(context, context.getString(R.string.alert),
          context.getString(R.string.intent_handler_not_available));
      Log.e(ArticleDetailMediaPresenter.class.getName(), e.getMessage(), e);
    }
  }

  /**
   * Removes both receivers registered by registerArticleSupplementDownloadReceiver from the same
   * LocalBroadcastManager.
   */
  public void unregisterArticleSupplementDownloadReceiver(Context context) {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(mArticleDownloadReceiver);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
  }

  /**
   * Fills in the journal name from the local database only when it is blank, on a new thread; the
   * name is written on the main thread, so intents built before onSuccess still carry the blank
   * name.
   */
  public void updateJournalNameIfNotAvailable(final Context context) {
    if (StringUtils.isBlank(getTransferModel().getJournalName())) {
      // A null JournalBean from the database reaches onError as a NullPointerException under
      // RxJava 2, leaving the name blank.
      Single.fromCallable(() -> {
        // Update journal name if its not configured already
        JournalBean journalBean = new JournalHelper().getJournalDataFromDb
            (context, mArticleMediaTransferModel.getJournalIssn());
        return journalBean;
      }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<JournalBean>() {
        @Override
        public void onError(Throwable throwable) {
          Log.e(ArticleDetailMediaPresenter.class.getSimpleName(), "Rx error on " +
              "updateJournalNameIfNotAvailable, " + throwable.getMessage(), throwable);
          // The observer disposes itself on both error and success, since the subscription is not
          // kept anywhere else.
          dispose();
        }

        @Override
        public void onSuccess(JournalBean journalBean) {
          // The finally block disposes the observer even if reading the title throws.
          try {
            mArticleMediaTransferModel.setJournalName(journalBean.getJournalTitle());
          } finally {
            dispose();
          }
        }
      });
    }
  }
}
