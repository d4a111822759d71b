/*
 * Static factory that hands out the content-service implementations behind their interfaces.
 * Callers depend only on the interface types returned here. Changing which class backs a service
 * means editing only the matching method. Every method constructs a new instance on each call and
 * keeps nothing, so the factory holds no state.
 */
package com.valronor.gmr.ajom.api.content;

import com.valronor.gmr.ajom.api.content.announcement.AnnouncementService;
import com.valronor.gmr.ajom.api.content.announcement.impl.AnnouncementServiceImpl;
import com.valronor.gmr.ajom.api.content.download.DownloadArticlePdfService;
import com.valronor.gmr.ajom.api.content.download.content.ContentDownloadService;
import com.valronor.gmr.ajom.api.content.download.content.impl.ContentDownloadServiceImpl;
import com.valronor.gmr.ajom.api.content.download.impl.DownloadArticlePdfServiceImpl;
import com.valronor.gmr.ajom.api.content.feed.FeedAppService;
import com.valronor.gmr.ajom.api.content.feed.FeedEntriesService;
import com.valronor.gmr.ajom.api.content.feed.FeedJournalService;
import com.valronor.gmr.ajom.api.content.feed.impl.FeedAppServiceImpl;
import com.valronor.gmr.ajom.api.content.feed.impl.FeedEntriesServiceImpl;
import com.valronor.gmr.ajom.api.content.feed.impl.FeedJournalServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.AIPArticleListService;
import com.valronor.gmr.ajom.api.content.metadata.AIPArticleService;
import com.valronor.gmr.ajom.api.content.metadata.AppService;
import com.valronor.gmr.ajom.api.content.metadata.IssueArticleListService;
import com.valronor.gmr.ajom.api.content.metadata.IssueArticleService;
import com.valronor.gmr.ajom.api.content.metadata.IssueListService;
import com.valronor.gmr.ajom.api.content.metadata.JournalService;
import com.valronor.gmr.ajom.api.content.metadata.TopArticlesService;
import com.valronor.gmr.ajom.api.content.metadata.impl.AIPArticleListServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.impl.AIPArticleServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.impl.IssueArticleListServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.impl.IssueArticleServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.impl.IssueListServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.impl.JournalServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.impl.TopArticlesServiceImpl;
import com.valronor.gmr.ajom.api.content.metadata.impl.app.AppServiceImpl;
import com.valronor.gmr.ajom.api.content.openaccess.OALicenseService;
import com.valronor.gmr.ajom.api.content.openaccess.OAListService;
import com.valronor.gmr.ajom.api.content.openaccess.impl.oalicense.OALicenseServiceImpl;
import com.valronor.gmr.ajom.api.content.openaccess.impl.oalist.OAListServiceImpl;
import com.valronor.gmr.ajom.api.content.support.SupportService;
import com.valronor.gmr.ajom.api.content.support.impl.SupportServiceImpl;

/**
 * Being abstract stops direct instantiation with new, while every method is static and reached
 * through the class name.
 */
public abstract class ContentServiceFactory {

    // metadata service start
    public static AppService getAppMetadataService() {
        // A fresh AppServiceImpl is built per call. Two callers never share an instance, and any
        // state it holds lasts only as long as the caller keeps it.
        return new AppServiceImpl();
    }

    public static AIPArticleService getAIPArticleService() {
        // Single AIP-article lookups and AIP-article lists come from separate methods and separate
        // implementation classes, each built anew here.
        return new AIPArticleServiceImpl();
    }

    public static AIPArticleListService getAIPArticleListService() {
        return new AIPArticleListServiceImpl();
    }

    public static IssueListService getIssueListService() {
        // Issue listing has its own service, separate from the per-issue article services below.
        return new IssueListServiceImpl();
    }

    public static IssueArticleService getIssueArticleService() {
        return new IssueArticleServiceImpl();
    }

    public static IssueArticleListService getIssueArticleListService() {
        // Like every getter here, this takes no arguments; anything a service needs, such as a
        // Context, must be passed to its own methods.
        return new IssueArticleListServiceImpl();
    }

    public static TopArticlesService getTopArticlesService() {
        return new TopArticlesServiceImpl();
    }

    public static JournalService getJournalService() {
        // Returned as the JournalService interface, so callers cannot reach
        // JournalServiceImpl-specific members without a cast.
        return new JournalServiceImpl();
    }
    // metadata service ended


    // Download services

    public static DownloadArticlePdfService getDownloadArticlePdfService() {
        // PDF downloads and general content downloads are separate services with separate
        // implementations.
        return new DownloadArticlePdfServiceImpl();
    }

    public static ContentDownloadService getContentDownloadService() {
        return new ContentDownloadServiceImpl();
    }
    // Download service end

    // Feed services
    public static FeedAppService getFeedAppService() {
        // The three feed services (app, journal, entries) are created independently and share no
        // instance.
        return new FeedAppServiceImpl();
    }

    public static FeedJournalService getFeedJournalService() {
        return new FeedJournalServiceImpl();
    }

    public static FeedEntriesService getFeedEntriesService() {
        return new FeedEntriesServiceImpl();
    }

    // Feed service end

    // OA Services
    public static OAListService getOAListService() {
        // Open-access list and license services are separate objects, each new per call.
        return new OAListServiceImpl();
    }

    public static OALicenseService getOALicenseService() {
        return new OALicenseServiceImpl();
    }
    // OA Services end


    //Announcement Service
    public static AnnouncementService getAnnouncementService() {
        // A new AnnouncementServiceImpl on every call, as with the other getters.
        return new AnnouncementServiceImpl();
    }

    //Support Info service
    public static SupportService getSupportService() {
        // The support service is created the same way, with no caching or arguments.
        return new SupportServiceImpl();
    }
}
