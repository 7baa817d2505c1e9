/*
 * Two small read helpers: a probe for whether a file exists in assets, and a read of a whole file
 * into memory. Both report failure as a plain value instead of throwing.
 */
package com.justwayward.reader.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 阅读器用到的文件读取。
 */
public class FileUtils {

    /**
     * assets 中是否有该文件（如内置字体）
     */
    public static boolean isExistsInAssets(AssetManager assets, String fileName) {
        try {
            // Opening the asset is the test; the stream is closed at once, and any IOException
            // counts as absent.
            InputStream in = assets.open(fileName);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 读出文件的全部字节；文件不存在或读失败时为 null
     */
    public static byte[] readFileData(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file length only sizes the initial buffer, and reading goes on until end of
            // stream. A missing file and a read error both give null, and the stream is closed in
            // every case.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
