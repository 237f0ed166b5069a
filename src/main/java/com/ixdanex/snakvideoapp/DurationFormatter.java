/*
 * Two unrelated static helpers share the name format: one turns a millisecond count into clock
 * text, the other sorts a VideoItem list in place.
 */
package com.ixdanex.snakvideoapp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class DurationFormatter {

    /** m:ss, or h:mm:ss from an hour on: 65 000 ms gives "1:05". */
    public static String format(long ms) {
        // Integer division drops the remainder, so anything under 1000 ms shows as "0:00". For
        // example, 3 725 000 ms is 3725 s, giving h 1, m 62 % 60 = 2 and s 5, hence "1:02:05".
        long seconds = ms / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** Orders the videos newest first by lastModified. */
    public static void format(List<VideoItem> videos) {
        // Sorts the caller's own list in place. Long.compare with b before a gives descending
        // order, and equal times keep their order because Collections.sort is stable.
        Collections.sort(videos, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem a, VideoItem b) {
                return Long.compare(b.getLastModified(), a.getLastModified());
            }
        });
    }
}
