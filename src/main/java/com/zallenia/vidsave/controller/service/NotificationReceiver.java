/*
 * Handles the Cancel action of a download notification: it finds the task in
 * MainActivity.listAsync whose id matches the broadcast's, cancels and removes it, deletes its
 * partial file and clears the notification.
 */
package com.zallenia.vidsave.controller.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallenia.vidsave.controller.util.FileUtils;
import com.zallenia.vidsave.view.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = intent.getExtras().getInt("id");

        String pathVideo = intent.getExtras().getString("pathVideo");

        // Removal happens here because a cancelled AsyncTask skips onPostExecute; if no entry
        // matches, as when the task already finished and removed itself, nothing is done.
        for (int i = 0; i < MainActivity.listAsync.size(); i++) {

            if (MainActivity.listAsync.get(i).getId() == id) {
                MainActivity.listAsync.get(i).getAsync().cancel(true);
                MainActivity.listAsync.remove(i);
                FileUtils.deleteFile(pathVideo);
                nm.cancel(id);
                break;
            }

        }

    }

}
