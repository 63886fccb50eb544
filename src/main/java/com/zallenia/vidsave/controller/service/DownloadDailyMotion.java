/*
 * Downloads one video URL to a local file as an AsyncTask, showing an ongoing notification with a
 * Cancel action. onPreExecute posts the notification under the task's id, and doInBackground
 * copies the stream into pathVideo. onPostExecute removes this task from MainActivity.listAsync,
 * clears the notification and toasts the outcome. The same id links the notification, the cancel
 * broadcast and the listAsync entry, and NotificationReceiver uses it to find the task to stop.
 */
package com.zallenia.vidsave.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zallenia.vidsave.R;
import com.zallenia.vidsave.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Streams a video URL into a file while a notification with a Cancel action shows.
 */
public class DownloadDailyMotion extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private NotificationManager nm;
    private int id;
    private String url;
    private String pathVideo;

    public DownloadDailyMotion(Context context, int id, String url, String pathVideo) {
        this.context = context;
        this.nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.id = id;
        this.url = url;
        this.pathVideo = pathVideo;
    }

    @Override
    protected void onPreExecute() {

        // Recreating a channel with an existing id does not add a second channel, so calling this
        // for every download is harmless.
        nm.createNotificationChannel(new NotificationChannel("downloads", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

        Intent intent = new Intent(context, NotificationReceiver.class).putExtra("id", id).putExtra("pathVideo", pathVideo);

        // The id is the request code, so each download's Cancel keeps its own extras.
        PendingIntent cancel = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        nm.notify(id, new Notification.Builder(context, "downloads")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(new File(pathVideo).getName())
                .setOngoing(true)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.cancel), cancel)
                .build());
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // try-with-resources closes both streams whether the copy succeeds, fails or is cancelled.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(pathVideo)) {

            byte[] buffer = new byte[8192];
            int count;

            // A blocking read ignores the interrupt of cancel(true), so the loop checks it itself.
            while (!isCancelled() && (count = in.read(buffer)) != -1) out.write(buffer, 0, count);

            // Also reached when the loop stops on cancellation; AsyncTask then calls onCancelled
            // instead of onPostExecute, so that result is never shown.
            return true;

        } catch (IOException e) {
            // Any network or file error ends the task with false, which onPostExecute turns into
            // the failed toast.
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean saved) {

        // Compares by reference, so only the entry holding this task is removed.
        MainActivity.listAsync.removeIf(item -> item.getAsync() == this);
        nm.cancel(id);

        String name = new File(pathVideo).getName();
        // The file name is passed as the format argument of the saved or failed string.
        Toast.makeText(context, context.getString(saved ? R.string.saved : R.string.failed, name), Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns the first capture group of the first match, or an empty string when nothing matches;
     * for example content "id=42" with regex "id=(\\d+)" gives "42". The regex needs at least one
     * group, or group(1) throws.
     */
    public static String getRegexBack(String content, String regexResult) {
        Pattern pattern = Pattern.compile(regexResult);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
}
