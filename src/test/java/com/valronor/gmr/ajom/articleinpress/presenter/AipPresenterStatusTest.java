/*
 * Checks how AipPresenter reduces a list of articles to one overall download status plus a
 * downloaded count and a total. It builds ArticleInfo items with chosen statuses and reads the
 * model the presenter emits.
 */
package com.valronor.gmr.ajom.articleinpress.presenter;

import static org.junit.Assert.assertEquals;

import com.valronor.gmr.ajom.articleinpress.model.AipDownloadStatusModel;
import com.valronor.gmr.ajom.bean.ArticleInfo;

import com.valronor.gmr.ajom.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AipPresenterStatusTest extends AppTestCase {

    /**
     * Ids come from list position (A0, A1, …). The presenter's single is awaited with blockingGet,
     * so the result is ready synchronously. The string joins overall status, downloaded count and
     * total, e.g. "42 2/3".
     */
    private String summary(int... statuses) {
        List<ArticleInfo> articles = new ArrayList<>();
        for (int status : statuses) {
            ArticleInfo articleInfo = new ArticleInfo("A" + articles.size());
            articleInfo.setDownloadStatus(status);
            articles.add(articleInfo);
        }
        AipDownloadStatusModel model = new AipPresenter(RuntimeEnvironment.getApplication())
                .getAllAipArticlesDownloadStatus(articles).blockingGet();
        return model.getAllArticlesDownloadStatus() + " " + model.getDownloadedArticles() + "/" + model.getTotalArticles();
    }

    @Test
    public void summarisesTheListAsItsCommentSays() {
        assertEquals("42 2/3", summary(44, 44, 42));
        assertEquals("44 2/2", summary(44, 44));
        // One 41 beside a 44 gives overall 0 but still counts the 44 as downloaded. An empty list
        // yields "0 0/0" rather than failing.
        assertEquals("0 1/2", summary(44, 41));
        assertEquals("0 0/0", summary());
    }
}
