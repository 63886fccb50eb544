/*
 * Shows stored URLs as a list, reading the int extra "bookmark" (missing counts as 0) and filling
 * the adapter from the shared database helper's bookmarks when it is 1, otherwise from its
 * history.
 */
package com.zallenia.vidsave.view;

import android.app.ListActivity;
import android.os.Bundle;

import com.zallenia.vidsave.controller.adapter.ListViewHisBookAdapter;
import com.zallenia.vidsave.controller.database.HisBookHelper;

/**
 * Lists the history, or the bookmarks when the extra "bookmark" is 1.
 */
public class HisBookActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HisBookHelper helper = HisBookHelper.getInstance(this);
        boolean bookmarks = getIntent().getIntExtra("bookmark", 0) == 1;

        setListAdapter(new ListViewHisBookAdapter(this, bookmarks ? helper.getBookmarks() : helper.getHistory()));
    }

}
