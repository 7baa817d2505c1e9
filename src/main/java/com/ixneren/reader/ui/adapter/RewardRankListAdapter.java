/*
 * Builds a reward ranking list from item_fans_rank rows through BaseRecyclerAdapter. Each row's
 * rank comes from its adapter position and decides both whether the number shows and which color
 * it gets. The top three take their color from the current theme.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.RewardRankResult;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class RewardRankListAdapter extends BaseRecyclerAdapter<RewardRankResult.DataBean> {
    public RewardRankListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<RewardRankResult.DataBean>(parent, R.layout.item_fans_rank) {
            @Override
            public void setData(RewardRankResult.DataBean dataBean) {
                super.setData(dataBean);

                // Positions start at 0, so the first row is rank 1 and position 9 is rank 10.
                int index = getAdapterPosition() + 1;
                // amount is shown with the 元 suffix, and the avatar is drawn as a circle with
                // default_headicon as fallback.
                holder.setCircleImageUrl(R.id.avatar_img, dataBean.avatar, R.drawable.default_headicon).setText(R.id.tv_name, dataBean.nick_name).setText(R.id.tv_count, dataBean.amount + "元");
                // Ranks 1 to 9 show their number. From 10 on, View.INVISIBLE hides it but keeps
                // its space, so names stay aligned.
                if (index < 10) {
                    holder.setText(R.id.tv_index, index + "");
                    holder.setVisible(R.id.tv_index, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.tv_index, View.INVISIBLE);
                }

                // Ranks 4 and up use the fixed text_color_99 color, and ranks 1 to 3 take theirs
                // from the theme.
                if (index > 3) {
                    holder.setTextColorRes(R.id.tv_index, R.color.text_color_99);
                } else {
                    // resolveAttribute with resolveRefs true follows the appBg attribute to the
                    // resource it points at. resourceId then holds that resource's id for
                    // setTextColorRes.
                    TypedValue typedValue = new TypedValue();
                    mContext.getTheme().resolveAttribute(R.attr.appBg, typedValue, true);
                    holder.setTextColorRes(R.id.tv_index, typedValue.resourceId);
                }
            }
        };
    }
}
