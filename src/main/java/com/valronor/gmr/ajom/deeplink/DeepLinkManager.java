/*
 * Turns deep links and notification payloads into a DeepLinkInfoModel and starts the matching
 * screen. parseDeepLink reads the ids and screen from a URI, and the Bundle form pulls the URI
 * string out first. setScreen then fixes the screen id and the list of screens whose content
 * DeepLinkContentService fetches. navigateToDestination later picks an activity from what was
 * parsed and what is stored locally. Reference links are split by ReferenceLinkFactory into a page
 * and an optional article and opened in ViewInAppViewActivity. The manager keeps no state, so its
 * single instance is shared freely.
 */
package com.valronor.gmr.ajom.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.articleinpress.view.AipActivity;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.deeplink.api.DeepLinkContentService;
import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.ajom.deeplink.bean.ReferenceLink;
import com.valronor.gmr.ajom.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.ajom.deeplink.ui.ViewInAppViewActivity;
import com.valronor.gmr.ajom.deeplink.utils.ReferenceLinkFactory;
import com.valronor.gmr.ajom.deeplink.utils.ReferenceLinkFactory.ReferenceLinkType;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Parses deep links (scheme://host/&lt;screen id&gt;?journal_issn=..&amp;issue_pii=..&amp;article_pii=..&amp;download=true,
 * the screen id in lower case) and notification bundles (the link under "deep_link"), fetches their
 * content through DeepLinkContentService and navigates to them; opens reference links in the in-app view.
 */
public class DeepLinkManager {

    private static final String KEY_DEEP_LINK = "deep_link";
    private static final String PARAM_JOURNAL_ISSN = "journal_issn";
    private static final String PARAM_ISSUE_PII = "issue_pii";
    private static final String PARAM_ARTICLE_PII = "article_pii";
    private static final String PARAM_DOWNLOAD = "download";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DeepLinkManager sInstance;

    private DeepLinkManager() {
    }

    public static synchronized DeepLinkManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeepLinkManager();
        }
        return sInstance;
    }

    /**
     * The journal, issue and article a reference link names, on the given screen.
     */
    public DeepLinkInfoModel fetchInfo(ReferenceLink referenceLink, DeepLinkScreenId screenId) {
        DeepLinkInfoModel deepLinkInfoModel = new DeepLinkInfoModel();
        deepLinkInfoModel.setJournalIssn(referenceLink.getJournalIssn());
        deepLinkInfoModel.setIssuePii(referenceLink.getIssuePii());
        // The article PII goes into the article-info-id field, as parseDeepLink does with
        // article_pii.
        deepLinkInfoModel.setArticleInfoId(referenceLink.getArticlePii());
        setScreen(deepLinkInfoModel, screenId);
        return deepLinkInfoModel;
    }

    public void handleDeepLinkWsCall(Context context, DeepLinkInfoModel deepLinkInfoModel, IDeepLinkNotificationCallBack iDeepLinkNotificationCallBack) {
        DeepLinkContentService.startDeepLinkContentService(context, deepLinkInfoModel, iDeepLinkNotificationCallBack);
    }

    public boolean isDeepLink(DeepLinkInfoModel deepLinkInfoModel) {
        // A model counts as a link only once setScreen has given it a screen id.
        return deepLinkInfoModel != null && deepLinkInfoModel.getDeepLinkScreenId() != null;
    }

    /**
     * Opens the link's screen as the app's screens open it: articles in press, a stored article's media screen,
     * or else the journal home (with its latest issue, and an issue link's table of contents); the multi-journal home
     * when the link names no journal.
     */
    public void navigateToDestination(Context context, DeepLinkInfoModel deepLinkInfoModel) {
        if (!isDeepLink(deepLinkInfoModel)) {
            return;
        }
        String issn = deepLinkInfoModel.getJournalIssn();
        // A missing article id becomes "", so the stored-article lookup gets a non-null key.
        String articleInfoId = StringUtils.defaultString(deepLinkInfoModel.getArticleInfoId());
        DeepLinkScreenId screenId = deepLinkInfoModel.getDeepLinkScreenId();
        // Only ISSUE_ARTICLE and AIP_ARTICLE query the stored article; other screens skip the
        // database.
        ArticleInfo article = screenId != DeepLinkScreenId.ISSUE_ARTICLE && screenId != DeepLinkScreenId.AIP_ARTICLE ? null
                : new ArticleHelper().getStoredArticle(context, articleInfoId);
        Intent intent;
        // A blank ISSN wins over every screen id, including AIP and the article screens.
        if (StringUtils.isBlank(issn)) {
            intent = new Intent(context, MultiJournalHomeScreenActivity.class);
        } else if (screenId == DeepLinkScreenId.AIP) {
            JournalHelper journalHelper = new JournalHelper();
            // The AIP screen needs the journal id and name, both looked up from the ISSN.
            intent = new Intent(context, AipActivity.class).putExtra(context.getString(R.string.EXTRA_AIP_NAVIGATION_MODEL),
                    new AipNavigationModel(journalHelper.getJournalId(context, issn), issn,
                            journalHelper.getJournalNameFromIssn(context, issn), context.getString(R.string.title_aip)));
        } else if (article != null) {
            // Reached only for an article screen whose article is stored.
            intent = new Intent(context, ArticleDetailMediaActivity.class)
                    .putExtra("arg_param_article_detail_media_transfer_model", new ArticleMediaTransferModel(article));
        } else {
            // Also an article that is not stored (offline): its journal.
            intent = new Intent(context, JournalHomeScreenActivity.class);
            intent.putExtra(context.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(issn));
            // Only ISSUE_TOC passes the issue PII; other screens open the journal home without
            // one.
            if (screenId == DeepLinkScreenId.ISSUE_TOC) {
                intent.putExtra(JournalHomeScreenActivity.EXTRA_ISSUE_PII, deepLinkInfoModel.getIssuePii());
            }
        }
        // The context may be the application's (a notification), which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With CLEAR_TOP set, an existing instance of the target in the task has the activities
        // above it closed.
        context.startActivity(intent);
    }

    /**
     * Opens a reference link in the in-app view: its page rebuilt under the content server, titled with its kind, and,
     * when the link also names a journal and an article (journal_issn, issue_pii, article_pii), that article.
     */
    public void navigateToReferenceLink(Context context, Uri referenceLinkUri) {
        // The same URI is parsed twice: once as the external page and once for an article it may
        // name.
        ReferenceLink page = parseReferenceLink(context, referenceLinkUri, ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED);
        ReferenceLink article = parseReferenceLink(context, referenceLinkUri, ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE);
        Intent intent = new Intent(context, ViewInAppViewActivity.class)
                .putExtra(ViewInAppViewActivity.EXTRA_VIEW_IN_APP_URL, page.getReferenceLinkUrl())
                .putExtra(ViewInAppViewActivity.EXTRA_VIEW_IN_APP_TITLE, page.getTitle());
        // Both ISSN and article PII must be non-blank; otherwise the view opens without a
        // deep-link model.
        if (StringUtils.isNoneBlank(article.getJournalIssn(), article.getArticlePii())) {
            // A blank issue PII means an article in press: journal_issn and article_pii with no
            // issue_pii give AIP_ARTICLE.
            intent.putExtra(ViewInAppViewActivity.EXTRA_DEEP_LINK_INFO_MODEL, fetchInfo(article,
                    StringUtils.isBlank(article.getIssuePii()) ? DeepLinkScreenId.AIP_ARTICLE : DeepLinkScreenId.ISSUE_ARTICLE));
        }
        context.startActivity(intent);
    }

    public DeepLinkInfoModel getDeepLinkInfoForUsage(String usageUriString) {
        // A blank string becomes a null URI, and so a model with no screen id.
        return parseDeepLink(StringUtils.isBlank(usageUriString) ? null : Uri.parse(usageUriString));
    }

    /**
     * An unknown or missing screen id gives a model that isDeepLink rejects.
     */
    public DeepLinkInfoModel parseDeepLink(Uri uri) {
        DeepLinkInfoModel deepLinkInfoModel = new DeepLinkInfoModel();
        // Opaque URIs such as mailto: have no query to read, and Uri.getQueryParameter throws on
        // them.
        if (uri == null || !uri.isHierarchical()) {
            return deepLinkInfoModel;
        }
        deepLinkInfoModel.setJournalIssn(uri.getQueryParameter(PARAM_JOURNAL_ISSN));
        deepLinkInfoModel.setIssuePii(uri.getQueryParameter(PARAM_ISSUE_PII));
        deepLinkInfoModel.setArticleInfoId(uri.getQueryParameter(PARAM_ARTICLE_PII));
        // Absent, "false" or "0" give false; any other value gives true.
        deepLinkInfoModel.setDownload(uri.getBooleanQueryParameter(PARAM_DOWNLOAD, false));
        String screen = StringUtils.defaultIfBlank(uri.getLastPathSegment(), uri.getHost());
        // Upper-cased with Locale.US so the match does not depend on the device language;
        // EnumUtils.getEnum returns null for an unknown or null name.
        DeepLinkScreenId screenId = EnumUtils.getEnum(DeepLinkScreenId.class, StringUtils.upperCase(screen, Locale.US));
        setScreen(deepLinkInfoModel, screenId);
        return deepLinkInfoModel;
    }

    public DeepLinkInfoModel parseDeepLink(Bundle bundle) {
        // A null bundle or a missing key ends in the empty model.
        String link = bundle == null ? null : bundle.getString(KEY_DEEP_LINK);
        return parseDeepLink(StringUtils.isBlank(link) ? null : Uri.parse(link));
    }

    public ReferenceLink parseReferenceLink(Context context, Uri referenceLinkUri, ReferenceLinkFactory.ReferenceLinkType referenceLinkType) {
        return ReferenceLinkFactory.createReferenceLink(context, referenceLinkUri, referenceLinkType);
    }

    /**
     * The journal is fetched first, so the entries after it get its id. A null screen id sets
     * nothing.
     */
    private void setScreen(DeepLinkInfoModel deepLinkInfoModel, DeepLinkScreenId screenId) {
        if (screenId == null) {
            return;
        }
        deepLinkInfoModel.setDeepLinkScreenId(screenId);
        List<DeepLinkScreenId> screenIdList = new ArrayList<>();
        // ISSUE_TOC, for example, gives [JOURNAL, ISSUE_TOC], while JOURNAL alone gives [JOURNAL],
        // so the journal is never listed twice.
        if (screenId != DeepLinkScreenId.JOURNAL) {
            screenIdList.add(DeepLinkScreenId.JOURNAL);
        }
        screenIdList.add(screenId);
        deepLinkInfoModel.setScreenIdList(screenIdList);
    }
}
