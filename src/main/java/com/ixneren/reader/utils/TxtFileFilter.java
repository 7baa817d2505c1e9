/*
 * Accepts every directory. It also accepts any file whose lowercased name ends with one of
 * FileUtils.txtExtensions, so only lowercase extensions can ever match. Entries that are neither a
 * directory nor a file are rejected.
 */
package com.ixneren.reader.utils;

import java.io.File;
import java.io.FileFilter;

final class TxtFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        if (pathname.isDirectory()) return true;
        if (!pathname.isFile()) return false;
        String fileName = pathname.getName().toLowerCase();
        boolean flag = false;
        for (String ext : FileUtils.txtExtensions) {
            if (fileName.endsWith(ext)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
