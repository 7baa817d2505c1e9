package com.ixneren.reader.support;

/**
 * 第三方（微信）支付结束，由发起支付的界面弹出结果框
 */
public class OtherPayTypeDialogEvent {
    private String activity_name;
    private int otherPayType;
    private int dialogType;

    public OtherPayTypeDialogEvent(String activity_name, int otherPayType, int dialogType) {
        this.activity_name = activity_name;
        this.otherPayType = otherPayType;
        this.dialogType = dialogType;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public int getOtherPayType() {
        return otherPayType;
    }

    public int getDialogType() {
        return dialogType;
    }
}
