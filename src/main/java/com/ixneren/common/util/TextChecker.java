/*
 * Decides whether comment text carries no letter or digit once bracketed emoticon tags are
 * removed.
 */
package com.ixneren.common.util;

/**
 * 评论内容检查。
 */
public class TextChecker {

    /**
     * 去掉表情标记 "[名称]"、空白和标点符号后什么都不剩，即为无效内容（只发表情或符号）。
     */
    public static boolean isInvalidText(String text) {
        if (text == null) {
            return true;
        }
        // Removes each non-nested "[...]" tag, so "[smile]ok" leaves "ok" and is valid.
        String rest = text.replaceAll("\\[[^\\[\\]]+\\]", "");
        for (int i = 0; i < rest.length(); i++) {
            if (Character.isLetterOrDigit(rest.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
