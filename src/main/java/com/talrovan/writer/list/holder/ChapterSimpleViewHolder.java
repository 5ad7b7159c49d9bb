/*
 * Shows one ChapterBean as a simpler chapter row with name, update time and word count. The
 * constructor finds the views once. The adapter calls bind for each item, and the edit flag shows
 * or removes the selection icon.
 */
package com.talrovan.writer.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovan.writer.R;
import com.talrovan.writer.request.bean.ChapterBean;
import com.talrovan.writer.util.DeviceUtil;

public class ChapterSimpleViewHolder extends RecyclerView.ViewHolder {

    public TextView sortText;
    public TextView updateTimeText;
    public TextView wordCountText;
    public ImageView checkBox;

    public ChapterSimpleViewHolder(View itemView) {
        super(itemView);
        sortText = (TextView) itemView.findViewById(R.id.bin_chapter_sort);
        updateTimeText = (TextView) itemView.findViewById(R.id.bin_chapter_update_time);
        wordCountText = (TextView) itemView.findViewById(R.id.bin_chapter_word_count);
        checkBox = (ImageView) itemView.findViewById(R.id.bin_check_box);
    }

    /**
     * Unlike the detailed chapter row, this has no status label and no locking by ID. Every row
     * stays as the layout defines it, apart from the icon's visibility.
     */
    public void bind(ChapterBean bean, boolean editFlag) {
        if(editFlag) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        sortText.setText(bean.getChapterName());
        // The update time is formatted as it is, with no fallback to the creation time. A value of
        // 0 is passed straight to formatDateTime.
        updateTimeText.setText(DeviceUtil.formatDateTime(bean.getUpdateTime()));
        wordCountText.setText(bean.getWordCount() + "字");
    }
}
