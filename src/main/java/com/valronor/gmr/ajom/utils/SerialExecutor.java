/*
 * Hands out one shared single-thread executor, so tasks given to it run one at a time in the order
 * submitted.
 */
package com.valronor.gmr.ajom.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One single-thread executor shared by every issue, article and journal write, so those writes run one after another.
 */
public final class SerialExecutor {

    private static final Executor ARTICLE_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "article-writes");
        // A daemon thread, so pending writes never keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private SerialExecutor() {
    }

    public static Executor getSingleExecutorServiceForArticle() {
        return ARTICLE_EXECUTOR;
    }
}
