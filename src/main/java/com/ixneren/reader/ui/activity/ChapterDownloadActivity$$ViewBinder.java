/*
 * Binds the activity's layout views by resource id into its package-visible fields, and wires the
 * confirm button's click to the activity's download method. unbind clears the same twelve fields
 * that bind sets, so a field added to one method must also be added to the other.
 */
package com.ixneren.reader.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixneren.reader.R;

public class ChapterDownloadActivity$$ViewBinder<T extends ChapterDownloadActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView reports the description string when the id is not in the layout.
        // castView checks that the found view has the field's type. A new field therefore needs
        // both calls here and a matching null line in unbind.
        view = (View) finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
        target.tv_price = (TextView) finder.castView(view, R.id.tv_price, "field 'tv_price'");
        view = (View) finder.findRequiredView(source, R.id.tv_coupon_balance, "field 'tv_coupon_balance'");
        target.tv_coupon_balance = (TextView) finder.castView(view, R.id.tv_coupon_balance, "field 'tv_coupon_balance'");
        view = (View) finder.findRequiredView(source, R.id.tv_selected_chapter_count, "field 'tv_selected_chapter_count'");
        target.tv_selected_chapter_count = (TextView) finder.castView(view, R.id.tv_selected_chapter_count, "field 'tv_selected_chapter_count'");
        // The confirm button is looked up once and serves both the field and the click handler,
        // which is why its description names both.
        view = (View) finder.findRequiredView(source, R.id.btn_buy_confirm, "field 'btn_buy_confirm' and method 'download'");
        target.btn_buy_confirm = (Button) finder.castView(view, R.id.btn_buy_confirm, "field 'btn_buy_confirm'");
        // DebouncingOnClickListener ignores a click that arrives before its reset runs on the main
        // thread, so a fast double tap reaches download only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.download();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_please, "field 'btn_please'");
        target.btn_please = (Button) finder.castView(view, R.id.btn_please, "field 'btn_please'");
        view = (View) finder.findRequiredView(source, R.id.rl_pay_choose_bottom_price_info, "field 'rl_pay_choose_bottom_price_info'");
        // Both container views are stored as plain View, so no cast is needed.
        target.rl_pay_choose_bottom_price_info = view;
        view = (View) finder.findRequiredView(source, R.id.pb_user_balance, "field 'pb_user_balance'");
        target.pb_user_balance = (ProgressBar) finder.castView(view, R.id.pb_user_balance, "field 'pb_user_balance'");
        view = (View) finder.findRequiredView(source, R.id.tv_balance, "field 'tv_balance'");
        target.tv_balance = (TextView) finder.castView(view, R.id.tv_balance, "field 'tv_balance'");
        view = (View) finder.findRequiredView(source, R.id.chapter_choose_list, "field 'chapter_choose_list'");
        target.chapter_choose_list = (ExpandableListView) finder.castView(view, R.id.chapter_choose_list, "field 'chapter_choose_list'");
        view = (View) finder.findRequiredView(source, R.id.progress_ss, "field 'progress_ss'");
        target.progress_ss = (TextView) finder.castView(view, R.id.progress_ss, "field 'progress_ss'");
        view = (View) finder.findRequiredView(source, R.id.rl_openVip, "field 'rl_openVip'");
        target.rl_openVip = view;
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind assigned, so the activity no longer holds its views after
        // unbinding.
        target.swipeRefreshLayout = null;
        target.tv_price = null;
        target.tv_coupon_balance = null;
        target.tv_selected_chapter_count = null;
        target.btn_buy_confirm = null;
        target.btn_please = null;
        target.rl_pay_choose_bottom_price_info = null;
        target.pb_user_balance = null;
        target.tv_balance = null;
        target.chapter_choose_list = null;
        target.progress_ss = null;
        target.rl_openVip = null;
    }
}
