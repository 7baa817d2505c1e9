package com.ixneren.reader.utils;

import java.io.File;

/**
 * 导入本地书时列目录：子目录和 .txt 文件，见 FileUtils2.listTxtFiles。
 */
public class FileUtils {

    public static File[] listFiles(File dir) {
        return FileUtils2.listTxtFiles(dir);
    }
}
