/*
 * Main screen that takes a URL from its text field and either downloads it or saves it as a
 * bookmark, opens the history or bookmark list for a result, and clears the history. A download
 * records the URL in history under its file name, builds a target path in the app's external
 * Movies folder, gives the task the next id and registers it in the static listAsync before
 * starting it. A row picked in a list comes back through onActivityResult and is written into the
 * field.
 */
package com.zallenia.vidsave.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zallenia.vidsave.R;
import com.zallenia.vidsave.controller.database.HisBookHelper;
import com.zallenia.vidsave.controller.service.DownloadDailyMotion;
import com.zallenia.vidsave.controller.util.FileUtils;
import com.zallenia.vidsave.model.AsyncItem;
import com.zallenia.vidsave.model.URLItem;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {

    // The running downloads; static so NotificationReceiver finds them by notification id.
    public static ArrayList<AsyncItem> listAsync = new ArrayList<AsyncItem>();

    /**
     * Static, so ids keep rising across activity instances: the first download gets 0, the next 1,
     * and so on.
     */
    private static int nextId;

    private EditText etUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etUrl = findViewById(R.id.et_url);

        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                download();
            }

        });

        findViewById(R.id.btn_bookmark).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bookmark();
            }

        });

        View.OnClickListener openList = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The kind, 1 for bookmarks and 0 for history, is also the request code.
                int bookmark = v.getId() == R.id.btn_bookmarks ? 1 : 0;
                // onActivityResult reads this request code back to choose which result extra holds
                // the URL.
                startActivityForResult(new Intent(MainActivity.this, HisBookActivity.class).putExtra("bookmark", bookmark), bookmark);
            }

        };

        findViewById(R.id.btn_history).setOnClickListener(openList);
        findViewById(R.id.btn_bookmarks).setOnClickListener(openList);

        findViewById(R.id.btn_clear_history).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The returned count fills the message, so one history row gives "1 history
                // entries removed"; the tests expect bookmarks to survive.
                int count = HisBookHelper.getInstance(MainActivity.this).deleteAllHistory();
                toast(getString(R.string.history_cleared, count));
            }

        });
    }

    // The field's URL, or null after asking for one.
    private String readUrl() {

        // Trimming makes a whitespace-only entry such as " " count as empty.
        String url = etUrl.getText().toString().trim();

        if (url.isEmpty()) toast(getString(R.string.enter_url));

        return url.isEmpty() ? null : url;
    }

    private void download() {

        String url = readUrl();
        if (url == null) return;

        String title = FileUtils.getFileName(url);
        // The history row is written before the task starts, so it is kept whatever the download's
        // outcome.
        HisBookHelper.getInstance(this).insert(new URLItem(title, url, 0));

        // Two URLs with the same last segment map to the same path.
        String pathVideo = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), title).getPath();
        int id = nextId++;

        // The application context outlives this activity.
        DownloadDailyMotion async = new DownloadDailyMotion(getApplicationContext(), id, url, pathVideo);
        // Registered before the task runs, so it can be found by its id from the start.
        listAsync.add(new AsyncItem(id, async));

        // Several downloads may run at once.
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same file-name title a download of this URL would store.
     */
    private void bookmark() {

        String url = readUrl();
        if (url == null) return;

        long row = HisBookHelper.getInstance(this).insert(new URLItem(FileUtils.getFileName(url), url, 1));
        // A row id of -1 is taken to mean the URL is already a bookmark.
        toast(getString(row == -1 ? R.string.already_bookmarked : R.string.bookmarked));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Anything but RESULT_OK, such as leaving the list with back, leaves the field as it was;
        // request code 1 reads the bookmark key, any other the history key.
        if (resultCode == RESULT_OK)
            etUrl.setText(data.getStringExtra(requestCode == 1 ? "resultUrlBookmarks" : "resultUrlHistory"));
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
