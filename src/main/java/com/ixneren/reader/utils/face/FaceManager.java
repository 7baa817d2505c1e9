/*
 * Loads the face table once from assets through FileUtils and keeps it two ways: as an ordered
 * list for the picker and as a name-keyed map for lookups. getFaceList fills both on its first
 * call. parseFaceText calls getFaceList first, so the map is loaded before it is read. getFaceSpan
 * needs no table, because the caller passes the code point to draw. getInstance hands out one
 * shared instance.
 */
package com.ixneren.reader.utils.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.EditText;

import com.ixneren.reader.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论表情。表情表来自 assets/faces，每行 "名称,emoji"；文本里表情写作 "[名称]"。
 */
public class FaceManager {

    /**
     * Matches a bracket pair holding at least one character and no inner brackets; group 1 is the
     * name. In "[[a]]" only "[a]" matches, so the outer brackets stay as text.
     */
    private static final Pattern FACE_TAG = Pattern.compile("\\[([^\\[\\]]+)\\]");
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static FaceManager instance;

    private List<FaceItem> faceList;
    /**
     * Filled together with faceList. With duplicate names the later line wins here, while the list
     * keeps both entries.
     */
    private final Map<String, FaceItem> faceMap = new HashMap<>();

    private FaceManager() {
    }

    public static synchronized FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    /** 全部表情，按 assets/faces 中的顺序；首次调用时读取 */
    public synchronized List<FaceItem> getFaceList(Context context) {
        // Null only until the first load; after that the same list is returned, even if the asset
        // gave no lines.
        if (faceList == null) {
            faceList = new ArrayList<>();
            List<String> lines = FileUtils.readFacesFromAssets(context);
            if (lines != null) {
                for (String line : lines) {
                    int comma = line.indexOf(',');
                    // Skips lines with no comma (index -1), an empty name (comma at 0) or nothing
                    // after the comma. Example: "smile,X" has its comma at 5, giving id "smile"
                    // and face "X".
                    if (comma <= 0 || comma == line.length() - 1) continue;
                    // Trimming happens after the check, so a line like " , x" still passes with an
                    // empty id.
                    FaceItem item = new FaceItem(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
                    faceList.add(item);
                    faceMap.put(item.getId(), item);
                }
            }
        }
        return faceList;
    }

    /**
     * 输入框里插入的表情："[id]" 文本，显示为码点 resourceId 的 emoji。
     * 文本本身不变，所以发出去的内容和删除整个 "[...]" 都照常。
     */
    public SpannableString getFaceSpan(Context context, String id, int resourceId, EditText editText) {
        String tag = "[" + id + "]";
        SpannableString spanString = new SpannableString(tag);
        // The span covers the whole tag, so the text stays "[id]" and is only drawn as the emoji.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the span.
        spanString.setSpan(new FaceSpan(new String(Character.toChars(resourceId))), 0, tag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /** 把文本里认得的 "[名称]" 换成 emoji，认不得的原样保留 */
    public String parseFaceText(Context context, String text) {
        if (text == null) return null;
        // Makes sure faceMap is loaded before the lookups below.
        getFaceList(context);
        Matcher matcher = FACE_TAG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            FaceItem item = faceMap.get(matcher.group(1));
            String replacement = item == null ? matcher.group() : item.getFace();
            // quoteReplacement stops a dollar sign or backslash in the emoji or the kept tag from
            // being read as a group reference. Example: "hi[smile]" with smile known becomes "hi"
            // plus its emoji; "[x]" with no entry stays "[x]".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** 用 emoji 代替所覆盖的文本绘制 */
    private static class FaceSpan extends ReplacementSpan {
        private final String face;

        FaceSpan(String face) {
            this.face = face;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Copies the paint's own metrics into fm, so the line keeps normal text height around
            // the emoji.
            if (fm != null) paint.getFontMetricsInt(fm);
            // The width is that of the emoji, not of the "[id]" characters it replaces.
            return Math.round(paint.measureText(face));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // y is the baseline, so the emoji lines up with the surrounding text.
            canvas.drawText(face, x, y, paint);
        }
    }
}
