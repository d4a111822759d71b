/*
 * Defines the callbacks an article list row sends to its host: download, delete with the row
 * position, open an article, and the view-all footer click.
 */
package com.valronor.gmr.ajom.articleinpress.callback;

import android.view.View;

import com.valronor.gmr.ajom.bean.ArticleInfo;

public interface IAipItemInteractionListener {
    void onArticleDownloadRequested(ArticleInfo articleInfo);

    void onArticleDeleteRequested(ArticleInfo articleInfo, int articlePosition);

    void onArticleSelected(int position, View v, ArticleInfo articleInfo);

    void onViewAllFooterItemClick(View v);
}
