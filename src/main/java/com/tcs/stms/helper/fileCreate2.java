package com.tcs.stms.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The annexure PDF file in the public Downloads folder: capture makes the (empty) file that the
 * caller then fills with the downloaded bytes, file names it for the viewer.
 */
public class fileCreate2 {

    public void capture(Context context, String name) {
        File file = file(name);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File file(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }
}
