/*
 * Builds intents for the update dialog and the month payment screen, and chooses between login and
 * recharge. The two create methods return intents for the caller to start. openRechargeOrLogin
 * starts an activity itself, choosing login or recharge from the stored user's uid.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MonthPaymentActivity;
import com.ixneren.reader.ui.activity.OverallDialogActivity;
import com.ixneren.reader.ui.activity.RechargeActivity;

public class IntentFactory {

    public static Intent createUpdateIntent(Context context, UpdateInfoResult info, String path) {

        Intent intent = new Intent(context, OverallDialogActivity.class);
        // Without FLAG_ACTIVITY_NEW_TASK, starting this intent from a non-Activity context, such
        // as a service, throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity that receives this intent must read the same key strings, "UpdateInfo" and
        // "UpdatePath".
        intent.putExtra("UpdateInfo", info);
        intent.putExtra("UpdatePath", path);
        return intent;
    }

    public static void openRechargeOrLogin(Context context) {
        // A uid of zero or less is treated as not logged in. getUserLoginModel() and its data must be
        // non-null here, or this throws.
        if (UserManager.getInstance().getUserLoginModel().data.uid <= 0) {
            LoginActivity.startActivity(context);
        }
        else {
            RechargeActivity.startActivity(context);
        }
    }

    /**
     * Unlike openRechargeOrLogin, this only builds the intent. The caller decides when to start
     * it.
     */
    public static Intent createMonthPaymentIntent(Context context) {
        Intent intent = new Intent(context, MonthPaymentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
