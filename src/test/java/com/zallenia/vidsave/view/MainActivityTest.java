/*
 * Robolectric tests that drive MainActivity through its buttons and check toasts, database rows,
 * list contents, the saved file and notifications. Each test gets a fresh activity and database
 * helper; tearDown frees any held server response, stops the local server, empties the static
 * download list and clears the helper singleton. Download tests serve bytes from a local HTTP
 * server on a free port, then poll until listAsync is empty while idling the main looper, so work
 * the tasks post to the main thread gets to run.
 */
package com.zallenia.vidsave.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.zallenia.vidsave.R;
import com.zallenia.vidsave.controller.database.HisBookHelper;
import com.zallenia.vidsave.model.URLItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String URL = "http://h/clip.mp4";

    private MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private EditText etUrl = activity.findViewById(R.id.et_url);
    private HisBookHelper db = HisBookHelper.getInstance(activity);
    /**
     * Where download() puts any URL whose last segment is clip.mp4.
     */
    private File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4");
    /**
     * Keeps a held response open until counted down.
     */
    private CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        // Counted down before stopping the server so a handler blocked on the latch can return.
        release.countDown();
        if (server != null) server.stop(0);
        MainActivity.listAsync.clear();
        // The singleton would keep this test's database for the next one.
        Field instance = HisBookHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void click(String url, int button) {
        etUrl.setText(url);
        activity.findViewById(button).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private HisBookActivity open(int button) {
        activity.findViewById(button).performClick();
        // peek leaves the started intent queued for a later getNextStartedActivity; building from
        // it passes the "bookmark" extra on.
        return Robolectric.buildActivity(HisBookActivity.class, shadowOf(activity).peekNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedBookmarkFillsTheField() {
        click(URL, R.id.btn_bookmark);
        HisBookActivity list = open(R.id.btn_bookmarks);
        // Cleared so the check below proves the URL came back through the result.
        etUrl.setText("");
        list.getListAdapter().getView(0, null, null).findViewById(R.id.ll_finish).performClick();

        // Delivers the list's result code and intent to onActivityResult together with the intent
        // it was started with, carrying request code 1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(URL, etUrl.getText().toString());
    }

    @Test
    public void deletingAHistoryRowKeepsItsBookmark() {
        // With the bookmark below, two rows share this URL, yet the history list shows only the
        // history one.
        db.insert(new URLItem("clip.mp4", URL, 0));
        click(URL, R.id.btn_bookmark);
        HisBookActivity list = open(R.id.btn_history);
        assertEquals(1, list.getListAdapter().getCount());
        View delete = list.getListAdapter().getView(0, null, null).findViewById(R.id.rl_delete);

        delete.performClick();
        assertEquals("Deleted", toast());
        assertEquals(0, list.getListAdapter().getCount());
        assertTrue(db.getHistory().isEmpty());
        assertEquals(1, db.getBookmarks().size());

        // The row view is stale after deletion, so a second delete finds nothing to remove.
        delete.performClick();
        assertEquals("Cannot delete", toast());
    }

    @Test
    public void clearHistoryKeepsBookmarks() {
        db.insert(new URLItem("clip.mp4", URL, 0));
        click(URL, R.id.btn_bookmark);
        click(URL, R.id.btn_clear_history);

        assertEquals("1 history entries removed", toast());
        assertTrue(db.getHistory().isEmpty());
        assertEquals(1, db.getBookmarks().size());
    }

    @Test
    public void bookmarkStoresAUrlOnce() {
        click(" ", R.id.btn_bookmark);
        assertEquals("Enter a URL", toast());
        click(URL, R.id.btn_bookmark);
        assertEquals("Bookmarked", toast());
        click(URL, R.id.btn_bookmark);
        assertEquals("Already bookmarked", toast());
        assertEquals(1, db.getBookmarks().size());
    }

    // A held response waits for release after its first bytes.
    private String serve(boolean hold) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A held response announces 100 bytes but sends only 5, so the client keeps reading
            // until release; otherwise 5 announced and 5 sent.
            exchange.sendResponseHeaders(200, hold ? 100 : 5);
            exchange.getResponseBody().write("video".getBytes());
            exchange.getResponseBody().flush();
            try {
                if (hold) release.await();
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        server.start();
        // Port 0 lets the system pick a free port; the path ends in clip.mp4 so the download lands
        // in file.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
    }

    private List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void awaitDownloads() throws Exception {
        // At most 400 passes of 25 ms, about 10 seconds, before giving up.
        for (int i = 0; i < 400 && !MainActivity.listAsync.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadSavesTheServedBytes() throws Exception {
        click(serve(false), R.id.btn_download);
        awaitDownloads();

        assertTrue(MainActivity.listAsync.isEmpty());
        assertEquals("video", new String(Files.readAllBytes(file.toPath())));
        assertEquals("Saved clip.mp4", toast());
        // A finished download leaves no notification behind.
        assertTrue(notifications().isEmpty());
        assertEquals("clip.mp4", db.getHistory().get(0).getTitle());
    }

    @Test
    public void cancelFromTheNotificationStopsTheDownload() throws Exception {
        click(serve(true), R.id.btn_download);
        // Waits, up to about 10 seconds, until the first bytes reach the file, so the task is
        // mid-transfer when cancelled.
        for (int i = 0; i < 400 && file.length() == 0; i++) Thread.sleep(25);

        // Fires the first action's PendingIntent; idling the looper delivers the broadcast.
        notifications().get(0).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MainActivity.listAsync.isEmpty());
        assertFalse(file.exists());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void emptyOrUnreachableUrlFails() throws Exception {
        click("", R.id.btn_download);
        assertEquals("Enter a URL", toast());
        assertTrue(MainActivity.listAsync.isEmpty() && db.getHistory().isEmpty());

        // Port 1 on loopback is expected to have no listener, so the connection fails.
        click("http://127.0.0.1:1/clip.mp4", R.id.btn_download);
        awaitDownloads();
        assertEquals("Failed clip.mp4", toast());
    }

}
