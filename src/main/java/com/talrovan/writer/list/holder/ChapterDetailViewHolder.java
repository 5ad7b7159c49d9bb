/*
 * Shows one ChapterBean as a detailed chapter row with a status label. The constructor looks up
 * the row's child views once and keeps them. The adapter then calls bind for each item. bind sets
 * the selection icon's visibility from the edit flag, locks rows whose QGuoId is set, turns the
 * status key into a label and color, and fills in the name, time and word count. A reused holder
 * keeps whatever bind last set on a view unless the next bind sets it again.
 */
package com.talrovan.writer.list.holder;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovan.writer.R;
import com.talrovan.writer.request.bean.ChapterBean;
import com.talrovan.writer.util.Constants;
import com.talrovan.writer.util.DeviceUtil;

public class ChapterDetailViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout itemContainer;
    public TextView sortText;
    public TextView updateTimeText;
    public TextView statusText;
    public ImageView detailInfoIcon;
    public TextView wordCountText;
    public ImageView checkBox;

    public ChapterDetailViewHolder(View itemView) {
        super(itemView);
        sortText = (TextView) itemView.findViewById(R.id.chapter_sort);
        updateTimeText = (TextView) itemView.findViewById(R.id.chapter_update_time);
        statusText = (TextView) itemView.findViewById(R.id.chapter_status);
        detailInfoIcon = (ImageView) itemView.findViewById(R.id.chapter_detail_info);
        wordCountText = (TextView) itemView.findViewById(R.id.chapter_word_count);
        checkBox = (ImageView) itemView.findViewById(R.id.check_box);
        itemContainer = (ConstraintLayout) itemView.findViewById(R.id.list_item_container);
    }

    /**
     * editFlag decides whether the selection icon takes any layout space: GONE removes it from the
     * layout, while INVISIBLE would only hide it.
     */
    public void bind(ChapterBean bean, boolean editFlag) {
        if(editFlag) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // This branch also runs when the ID is null, because "".equals(null) is false. It only
        // makes the container non-clickable and sets the unselected icon background. Nothing here
        // sets them back when the ID is empty.
        if (!"".equals(bean.getQGuoId())) {
            itemContainer.setClickable(false);
            checkBox.setBackgroundResource(R.drawable.catalog_icon_nosel);
        }

        // The status must not be null, since a switch on a null String throws
        // NullPointerException. Any value other than the three listed hides both the status text
        // and the info icon, which the three show again.
        statusText.setVisibility(View.VISIBLE);
        detailInfoIcon.setVisibility(View.VISIBLE);
        switch (bean.getQGuoStatus()) {
            case "notcheck":
                // 审核中
                statusText.setText("审核中");
                // The color comes from the resources of the Context held by Constants, not from
                // itemView's own context.
                statusText.setTextColor(Constants.getContext().getResources().getColor(R.color.color_FF81A9DD));
                break;
            case "notpass":
                // 未过审
                statusText.setText("未过审");
                statusText.setTextColor(Constants.getContext().getResources().getColor(R.color.color_FFF16768));
                break;
            case "pass":
                // 已过审
                statusText.setText("已过审");
                statusText.setTextColor(Constants.getContext().getResources().getColor(R.color.color_FF97DE9A));
                break;
            default:
                statusText.setVisibility(View.GONE);
                detailInfoIcon.setVisibility(View.GONE);
        }
        sortText.setText(bean.getChapterName());
        // An update time of 0 means no update was recorded, so the creation time is shown instead.
        // For example, updateTime 0 with createTime set shows the formatted creation time.
        if(bean.getUpdateTime() != 0) {
            updateTimeText.setText(DeviceUtil.formatDateTime(bean.getUpdateTime()));
        }else {
            updateTimeText.setText(DeviceUtil.formatDateTime(bean.getCreateTime()));
        }

        // The word count is shown with the suffix 字 appended, so 1500 becomes "1500字".
        wordCountText.setText(bean.getWordCount() + "字");
    }
}
