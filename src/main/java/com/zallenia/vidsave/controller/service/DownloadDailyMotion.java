package com.zallenia.vidsave.controller.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadDailyMotion {
    /**
     * Returns capture group 1 of the first match, or an empty string when nothing matches; the
     * pattern must define at least one group.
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
