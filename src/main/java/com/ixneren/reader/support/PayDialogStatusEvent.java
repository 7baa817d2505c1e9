package com.ixneren.reader.support;

/**
 * 支付结果框关闭；按 type 重新打开对应的支付对话框
 */
public class PayDialogStatusEvent {
    private int type;
    public String activityName;

    public PayDialogStatusEvent(int type, String activityName) {
        this.type = type;
        this.activityName = activityName;
    }

    public int getType() {
        return type;
    }
}
