/*
 * Ignores the JPush alias and tag result, including any error code.
 */
package com.ixneren.reader.utils;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

final class EmptyTagAliasCallback implements TagAliasCallback {
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {}
}
