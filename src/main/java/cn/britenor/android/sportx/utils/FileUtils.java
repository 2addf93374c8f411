package cn.britenor.android.sportx.utils;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders on external storage: the cache root, camera photos, downloaded APKs and saved
 * images.
 */
public class FileUtils {
    public static String path = Environment.getExternalStorageDirectory().getPath() + "/sportx/";
    public static String photoPath = path + "photo/";
    public static String apkPath = path + "apk/";
    public static String imagePath = path + "image/";

    public static void init() {
        new File(photoPath).mkdirs();
        new File(apkPath).mkdirs();
        new File(imagePath).mkdirs();
    }

    /**
     * A new file name for a saved image.
     */
    public static File getImageFile() {
        File dir = new File(imagePath);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * The size of file, or of everything under it, in megabytes, e.g. "1.5M".
     */
    public static String getCacheSize(File file) {
        return String.format(Locale.US, "%.1fM", getSize(file) / 1024.0 / 1024.0);
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Deletes everything under filePath; the folder itself too when deleteThisPath is true.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
