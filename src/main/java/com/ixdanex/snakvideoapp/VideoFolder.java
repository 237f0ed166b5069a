/*
 * Returns the path of an "Indian Short Video" folder at the external storage root, first creating
 * it with mkdir when missing.
 */
package com.ixdanex.snakvideoapp;

import android.os.Environment;

import java.io.File;

class VideoFolder {
    public static String getVideoFolder() {

            File folder = new File(
                    Environment.getExternalStorageDirectory() + "/Indian Short Video");

            if (!folder.exists()) {
                folder.mkdir();
            }

        return Environment.getExternalStorageDirectory() + "/Indian Short Video";
    }
}
