package com.ixneren.reader.utils.face;

/**
 * 一个表情：名称 id（文本里写作 "[id]"）和它显示的 emoji 字符。
 */
public class FaceItem {

    private final String id;
    private final String face;

    public FaceItem(String id, String face) {
        this.id = id;
        this.face = face;
    }

    public String getId() {
        return id;
    }

    /** 显示用的 emoji 字符 */
    public String getFace() {
        return face;
    }

    /** emoji 的 Unicode 码点，FaceManager.getFaceSpan 按它画出表情 */
    public int getResourceId() {
        return face.codePointAt(0);
    }
}
