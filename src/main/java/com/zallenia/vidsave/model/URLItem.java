package com.zallenia.vidsave.model;

/**
 * A stored URL and its video's file name; bookmark is 1 for a bookmark, 0 for history.
 */
public class URLItem {

    private String title;
    private String url;
    private int bookmark;

    public URLItem(String title, String url, int bookmark) {
        this.title = title;
        this.url = url;
        this.bookmark = bookmark;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        // Any stored value other than 1, not only 0, reads as history.
        return bookmark == 1;
    }

}
