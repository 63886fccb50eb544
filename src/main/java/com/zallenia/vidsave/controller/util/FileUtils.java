package com.zallenia.vidsave.controller.util;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    /**
     * The file name a URL's video is saved under, also its stored title: the last path segment,
     * with .mp4 added when it has no extension.
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) name = "video";
        return name.contains(".") ? name : name + ".mp4";
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

}
