/*
 * Update info that is Parcelable, so it can pass between Android components; UpdateService also
 * parses it from preferences with Gson to read md5, so field names must match the stored JSON
 * keys.
 */
package com.ixneren.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新信息：code 大于本机版本号时提示更新；font 为字体下载地址
 */
public class UpdateInfoResult extends BaseBean implements Parcelable {
    public int code;
    public String target_url;
    public String md5;
    public String instruction;
    public String is_force;
    public String font;

    public UpdateInfoResult() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding or reordering a field on
     * one side only scrambles every later value.
     */
    protected UpdateInfoResult(Parcel in) {
        code = in.readInt();
        target_url = in.readString();
        md5 = in.readString();
        instruction = in.readString();
        is_force = in.readString();
        font = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(target_url);
        dest.writeString(md5);
        dest.writeString(instruction);
        dest.writeString(is_force);
        dest.writeString(font);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<UpdateInfoResult> CREATOR = new Creator<UpdateInfoResult>() {
        @Override
        public UpdateInfoResult createFromParcel(Parcel in) {
            return new UpdateInfoResult(in);
        }

        @Override
        public UpdateInfoResult[] newArray(int size) {
            return new UpdateInfoResult[size];
        }
    };
}
