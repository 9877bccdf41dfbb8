package com.meltevia.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the SDK's images from the assets to storage, where the game bar loads them from.
 */
public class AssetExtractor {

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The same folder as getStoragePath; the game bar's image paths start here.
     */
    public static String getRootPath() {
        return getStoragePath();
    }

    /**
     * Unpacks the zip asset into the folder, e.g. image.zip's image/toolbar/cus_0.png to
     * toPath/image/toolbar/cus_0.png.
     */
    public static void copy(Context context, String assetName, String toPath) {
        try {
            ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName));
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(toPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                int len;
                while ((len = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
            }
            zip.close();
        } catch (IOException e) {
            LogUtils.e("copy " + assetName + " failed: " + e);
        }
    }
}
