package com.lanranex.safari.ui.utils;

import android.content.Context;

import java.io.File;

public class Base64Encode_Decode {

    /**
     * The folder that holds the downloaded books and the cached listing, ending in a separator.
     */
    public static String GetPath(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "Books");
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }
}
