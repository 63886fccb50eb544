package com.zallenia.vidsave.model;

import android.os.AsyncTask;

/**
 * A running download: its notification's id and its task.
 */
public class AsyncItem {

    private int id;
    private AsyncTask<?, ?, ?> async;

    /**
     * The id matches the download's notification, so the two can be paired in
     * MainActivity.listAsync.
     */
    public AsyncItem(int id, AsyncTask<?, ?, ?> async) {
        this.id = id;
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public AsyncTask<?, ?, ?> getAsync() {
        return async;
    }

}
