/*
 * Helpers for the reader's local files: font and update paths built from AppConstants, the
 * emoticon list read from the "faces" asset, plain-text files in a folder, the cache root, and
 * writing, copying and recursively deleting files. Each method stands alone and keeps no state.
 * Most of them report failure by printing the stack trace and returning null, false or nothing,
 * instead of throwing. The exception is copyStreamToFile, which lets IOException through to the
 * caller.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    static final String[] txtExtensions = { ".txt" };

    /**
     * The name is joined to AppConstants.fontPath with no separator added. The result is null when
     * nothing exists at that path.
     */
    public static File findFontFile(String name) {
        File file = new File(getFontFilePath(name));
        if (!file.exists()) return null;
        return file;
    }

    public static String getFontFilePath(String name) {
        return AppConstants.fontPath + name;
    }

    public static String getUpdateFilePath(String name) {
        return AppConstants.updatePath + name;
    }

    /**
     * Each line of the asset becomes one list entry, decoded as UTF-8. On any Throwable the method
     * gives null, not the lines read so far. The finally block closes the reader on both paths.
     */
    public static List<String> readFacesFromAssets(Context context) {
        BufferedReader bufferedReader = null;
        List<String> facesList = null;
        try {
            facesList = new ArrayList<>();
            InputStream is = context.getResources().getAssets().open("faces");
            bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                facesList.add(line);
            }
            return facesList;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static File[] listTxtFiles(File dir) {
        // A null argument or a path that is not a directory gives null. listFiles can also give
        // null on an I/O error.
        if (dir == null || !dir.isDirectory()) return null;
        return dir.listFiles(new TxtFileFilter());
    }

    public static String createRootPath(Context context) {
        String cacheRootPath = "";
        // External storage is used only when it is mounted and getExternalCacheDir is non-null.
        // Otherwise the internal cache dir is used.
        if (isSdCardAvailable()) {
            // /sdcard/Android/data/<application package>/cache
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                cacheRootPath = context.getCacheDir().getPath();
            } else {
                cacheRootPath = externalCacheDir.getPath();
            }
        } else {
            // /data/data/<application package>/cache
            cacheRootPath = context.getCacheDir().getPath();
        }
        return cacheRootPath;
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * getBytes uses the platform default charset. With append false, an existing file is
     * truncated.
     */
    public static void writeFile(String path, String msg, boolean append) {
        try	{
            FileOutputStream fileOut = new FileOutputStream(path, append);
            try {
                // Convert string to bytes
                byte [] dataAsBytes = msg.getBytes();
                // Write to file
                fileOut.write(dataAsBytes);
            } finally {
                // Close file
                fileOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing parent folders are created and any existing file is deleted first. The data is then
     * copied in 128 KiB chunks. The input stream is closed here only after a successful copy, so
     * on an exception it is left open.
     */
    public static void copyStreamToFile(InputStream inputStream, File file) throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        final FileOutputStream fos = new FileOutputStream(file);
        try {
            final byte[] buffer = new byte[128 * 1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
        } finally {
            fos.close();
        }
        inputStream.close();
    }

    /**
     * 递归删除 文件/文件夹
     */
    public static boolean deleteFileOrDirectory(File file) throws IOException {
        // The result reflects only the delete of the file or folder passed in, not of its
        // children. A null or missing path gives false.
        boolean result = false;
        try {
            if (file != null && file.isFile()) {
                result = file.delete();
            } else if (file != null && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    result = file.delete();
                } else {
                    for (int i = 0; i < files.length; i++) {
                        // Children are removed first because File.delete fails on a non-empty
                        // folder. If any child stays, the delete that follows returns false.
                        deleteFileOrDirectory(files[i]);
                    }
                    result = file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
