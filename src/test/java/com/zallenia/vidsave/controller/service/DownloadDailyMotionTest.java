/*
 * Checks that getRegexBack returns the first match's first group ("x7k", not "y8m") and an empty
 * string when nothing matches.
 */
package com.zallenia.vidsave.controller.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DownloadDailyMotionTest {

    @Test
    public void getRegexBackGivesGroupOneOrEmpty() {
        assertEquals("x7k", DownloadDailyMotion.getRegexBack("id: x7k, id: y8m", "id: (\\w+)"));
        assertEquals("", DownloadDailyMotion.getRegexBack("none", "id: (\\w+)"));
    }

}
