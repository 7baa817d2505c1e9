/*
 * Tests the payment screens against the test server: the recharge screen, the recharge dialog
 * opened from chapter buying, the monthly membership dialog and the dialogs shown for a payment
 * result. Each test resets the app, logs in its own user through login(), taps through
 * AccountTest's helpers, and reads orders and balances back from the server with blocking API
 * calls. Results that a finished payment would deliver are injected by sending a payResult()
 * message to an activity's handler. The orders checked here are expected to be recorded as unpaid,
 * with the balance left at 0.
 */
package com.ixneren.reader;

import static com.ixneren.reader.AccountTest.click;
import static com.ixneren.reader.AccountTest.dialogText;
import static com.ixneren.reader.AccountTest.expireToken;
import static com.ixneren.reader.AccountTest.nextTap;
import static com.ixneren.reader.AccountTest.tab;
import static com.ixneren.reader.AccountTest.text;
import static com.ixneren.reader.AccountTest.type;
import static com.ixneren.reader.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixneren.reader.base.rxlife.RxAppCompatActivity;
import com.ixneren.reader.model.OrderRecordResult;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.ui.activity.ChapterDownloadActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.RechargeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Money jobs: the recharge centre (J53), the recharge dialog (J54), monthly VIP (J55), the payment
 * result dialogs (J56). Orders are created on the server and stay unpaid: WeChat is not installed
 * and Alipay's SDK answers without paying.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void j53_rechargeCentreOrdersUnpaidAndShowsTheFailure() throws Exception {
        MainActivity main = userCenter(10911);
        click(main, R.id.profile_charge);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
        // The 30 preset is selected at first. A typed custom amount overrides it, and once the
        // field is cleared a tapped preset (rb_charge4, 100) sets the price again.
        assertEquals("立即支付：30元", text(a, R.id.tv_recharge));
        type(a, R.id.et_custom_recharge, "25");
        assertEquals("立即支付：25元", text(a, R.id.tv_recharge));
        type(a, R.id.et_custom_recharge, "");
        click(a, R.id.rb_charge4);
        assertEquals("立即支付：100元", text(a, R.id.tv_recharge));
        click(a, R.id.tv_recharge);
        // With the default payment method selected, the app only shows a toast. orders() lists the
        // newest first, so get(0) below is the order made after switching method.
        assertEquals("无法支付，请安装微信！", ShadowToast.getTextOfLatestToast());

        click(a, R.id.rb_alipay);
        nextTap();
        click(a, R.id.tv_recharge);
        waitFor(() -> dialogText().contains("充值失败"));
        assertTrue(dialogText().contains("充值失败 , 请稍后重试"));
        // 100 yuan is recorded as 10000 K-coins (100 per yuan) and marked unpaid, and the balance
        // query confirms nothing was credited.
        assertEquals("充值100.00元（10000K币）（未支付）", orders().get(0).description);
        assertEquals(0, TestApp.api().getAcountInfo(10911).toBlocking().first().data.account.balance);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        assertFalse(a.getDialog().isShowing());

        // an order the server refuses (the login has run out) leaves no loading dialog behind
        nextTap();
        // After the token expires the order request is refused and the user is logged out. Waiting
        // for isLogined to turn false means the loading dialog is checked only after that failure
        // has been handled.
        expireToken();
        click(a, R.id.tv_recharge);
        waitFor(() -> !ReaderApplication.getInstance().isLogined());
        assertFalse(a.getDialog().isShowing());
    }

    @Test
    public void j53_leavingWhileAnOrderIsPendingDropsItsAnswer() throws Exception {
        login(10915);
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        click(c.get(), R.id.rb_alipay);
        c.get().findViewById(R.id.tv_recharge).performClick();
        c.pause().stop().destroy();
        TestApp.idle(1500);
        assertFalse(ShadowToast.showedToast("未知错误"));
    }

    @Test
    public void j54_notEnoughBalanceOpensTheRechargeDialog() throws Exception {
        login(10912);
        Intent intent = new Intent().putExtra(ChapterDownloadActivity.INTENT_ID, "1002");
        ChapterDownloadActivity a = Robolectric.buildActivity(ChapterDownloadActivity.class, intent).setup().get();
        ExpandableListView chapters = (ExpandableListView) a.findViewById(R.id.chapter_choose_list);
        // Waits for both the 0K币 balance and the volume list, which arrive from the server
        // separately.
        waitFor(() -> "0K币".equals(text(a, R.id.tv_balance)) && chapters.getExpandableListAdapter().getGroupCount() > 0);
        // the second volume's first chapter (VIP)
        chapters.expandGroup(1);
        TestApp.idle(200);
        // With the first volume collapsed, flat position 2 is the first chapter of volume two: 0
        // is volume one's header and 1 is volume two's.
        chapters.performItemClick(chapters.getChildAt(2), 2, 0);
        assertEquals("余额不足，请充值", text(a, R.id.btn_buy_confirm));
        click(a, R.id.btn_buy_confirm);
        waitFor(() -> dialogText().contains("赠送150代金券"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's first amount row is 3000 K-coins for 30 yuan with a 150 voucher bonus, the
        // same 100 K-coins per yuan.
        assertTrue(dialogText().contains("3000\n¥30\n赠送150代金券"));

        ListView amounts = (ListView) dialog.findViewById(R.id.listView);
        // Tapping a preset row with the default method again only toasts. After switching method,
        // the custom field creates the order: 25 yuan as 2500 K-coins.
        amounts.performItemClick(null, 1, 0);
        assertEquals("无法支付，请安装微信！", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.rb_alipay).performClick();
        amount(dialog, "25");
        dialog.findViewById(R.id.tv_btn_coustom).performClick();
        waitFor(() -> dialogText().contains("充值失败"));
        assertEquals("充值25.00元（2500K币）（未支付）", orders().get(0).description);
    }

    @Test
    public void j55_monthlyVipNeedsALoginOrdersUnpaidAndBlocksOldMembers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 3);
        click(main, R.id.profile_openvip);
        // A guest who taps the VIP button is sent to the login screen instead of getting the
        // dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login(10913);
        nextTap();
        click(main, R.id.profile_openvip);
        View vip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        vip.findViewById(R.id.rb_alipay).performClick();
        vip.findViewById(R.id.tv_three_month).performClick();
        waitFor(() -> dialogText().contains("包月失败"));
        // The three-month option creates an order priced 4000 whose description marks it unpaid.
        assertEquals("开通包月3个月（未支付）", orders().get(0).description);
        assertEquals(4000, orders().get(0).price);
        // closing the result brings the VIP choice back
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        TestApp.idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText().contains("3个月"));

        // an old whole-site member with time left: the client blocks, and so does the server
        TestApp.serverData("{\"users\":[{\"uid\":10913,\"old_member\":1,\"vip_end\":"
                + (System.currentTimeMillis() + 86400000L) + "}]}");
        vip.findViewById(R.id.tv_one_month).performClick();
        waitFor(() -> dialogText().contains("暂时不能开通新包月特权"));
        assertTrue(dialogText().contains("到期时间"));
        // The wait below ends only once the account info is present again after this event.
        EventBus.getDefault().post(new RefreshUserInfoEvent());
        waitFor(() -> ReaderApplication.getInstance().getAccountInfo() != null);
        click(main, R.id.profile_openvip);
        waitFor(() -> dialogText().contains("全站包月到期时间"));
        assertTrue(dialogText().contains("暂时不能开通新包月特权"));
    }

    @Test
    public void j56_paymentResultDialogs() throws Exception {
        MainActivity main = userCenter(10914);
        // what Alipay would answer after paying: only a test sends it
        main.getHandler().sendMessage(payResult(main, "9000", 1));
        TestApp.idle(100);
        // Status 9000 with kind 1 gives the recharge success dialog and account info again; 6001
        // with kind 3 gives the failure text for 打赏.
        assertTrue(dialogText().contains("恭喜您,充值成功"));
        waitFor(() -> ReaderApplication.getInstance().getAccountInfo() != null);
        assertTrue(ReaderApplication.getInstance().getAccountInfo() != null);

        main.getHandler().sendMessage(payResult(main, "6001", 3));
        TestApp.idle(100);
        assertTrue(dialogText().contains("打赏失败 , 请稍后重试"));
    }

    @Test
    public void j56_aClosedResultKeepsNoDestroyedScreen() throws Exception {
        login(10915);
        ActivityController<RechargeActivity> screen = Robolectric.buildActivity(RechargeActivity.class).setup();
        WeakReference<RechargeActivity> gone = new WeakReference<>(screen.get());
        screen.get().getHandler().sendMessage(payResult(screen.get(), "6001", 1));
        TestApp.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        screen.pause().stop().destroy();
        screen = null;
        ShadowDialog.reset();
        TestApp.idle(300);
        System.gc();
        assertNull(gone.get());
    }

    /**
     * Builds the message the handler reads: what is 1, obj is a map holding resultStatus, and arg1
     * picks the kind of payment whose result is shown (1 recharge and 3 打赏 in these tests). It is
     * obtained from the same handler it is sent to.
     */
    private static Message payResult(RxAppCompatActivity main, String status, int kind) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        Message m = main.getHandler().obtainMessage(1, result);
        m.arg1 = kind;
        return m;
    }

    /** A user of this test with no K-coins, logged in through the app's API. */
    private static void login(int uid) {
        // The user name is pay followed by the uid, with a fixed password; no balance is given.
        TestApp.serverData("{\"users\":[{\"uid\":" + uid + ",\"username\":\"pay" + uid + "\",\"password\":\"pay123456\"}]}");
        TestApp.login("pay" + uid, "pay123456");
    }

    private static MainActivity userCenter(int uid) throws Exception {
        login(uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 3);
        return main;
    }

    private static void amount(View dialog, String amount) {
        ((EditText) dialog.findViewById(R.id.et_bookMoney)).setText(amount);
    }

    /** The caller's orders of this year, newest first, as the server recorded them. */
    private static List<OrderRecordResult.DataBean> orders() {
        // Asks for page 1 of the current calendar year's orders for the logged-in token.
        return TestApp.api().getOrderRecord(ReaderApplication.getInstance().getToken(), 1,
                Calendar.getInstance().get(Calendar.YEAR)).toBlocking().first().data;
    }
}
