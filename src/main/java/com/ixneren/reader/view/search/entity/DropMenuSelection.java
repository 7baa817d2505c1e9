/*
 * Keeps one shared selection and reconciles its alias fields lazily. Each accessor call runs sync,
 * which finds in every group the alias that no longer matches the last synced value. It then
 * copies that value to all aliases in the group and to synced.
 */
package com.ixneren.reader.view.search.entity;

/**
 * 下拉筛选菜单当前的选择，全局一份。各处用不同的名字读写同一项：标题 selectedTitle/displayText/text/
 * positionTitle，单列选项 singleSelected/sortType，双列左右 leftSelected/category、rightSelected/subCategory，
 * 网格 gridSelected/gridSelection。每次经 getInstance/getSelection/instance 取用时，把上次以来用任一名字
 * 写入的值同步到同组的其他名字。
 */
public class DropMenuSelection {

    private static final DropMenuSelection INSTANCE = new DropMenuSelection();

    /** 菜单列序号 */
    public int position;
    public String selectedTitle, displayText, text, positionTitle;
    public String singleSelected, sortType;
    public String leftSelected, category;
    public String rightSelected, subCategory;
    public String gridSelected, gridSelection;
    /** 各组上次同步后的值 */
    private final String[] synced = new String[5];

    private DropMenuSelection() {
    }

    public static DropMenuSelection getInstance() {
        INSTANCE.sync();
        return INSTANCE;
    }

    public static DropMenuSelection getSelection() {
        return getInstance();
    }

    public static DropMenuSelection instance() {
        return getInstance();
    }

    private synchronized void sync() {
        selectedTitle = displayText = text = positionTitle = synced[0] =
                changed(synced[0], selectedTitle, displayText, text, positionTitle);
        singleSelected = sortType = synced[1] = changed(synced[1], singleSelected, sortType);
        leftSelected = category = synced[2] = changed(synced[2], leftSelected, category);
        rightSelected = subCategory = synced[3] = changed(synced[3], rightSelected, subCategory);
        gridSelected = gridSelection = synced[4] = changed(synced[4], gridSelected, gridSelection);
    }

    /** 同组里被改过（不再是上次同步值）的那个名字的值 */
    private static String changed(String last, String... names) {
        for (String value : names) {
            // Compares references, not equals, and the first changed name in argument order wins.
            // With synced "x", setting category to "y" leaves leftSelected as "x", so "y" is
            // returned and both names become "y". Writing an equal string held in a different
            // object also counts as a change.
            if (value != last) return value;
        }
        return last;
    }
}
