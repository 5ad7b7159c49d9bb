/*
 * Popup card showing a chapter's word count, update time, shelf state and review state. The
 * constructor sizes the window, inflates the layout and looks up its views through initViews, so
 * bindChapter can be called right after construction. Tapping the close area dismisses the popup.
 * Each bindChapter call writes text, colours and icons into those views from the chapter's model.
 */
package com.talrovan.writer.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrovan.writer.R;
import com.talrovan.writer.util.DeviceUtil;
import com.talrovan.writer.request.bean.QgChapterContent;

public class ChapterDetailPopup extends PopupWindow {

    private final View contentView;
    private Context mContext;

    private ImageView checkStatusImage;
    private View closeArea;

    private TextView checkStatusView;
    private TextView checkResultView;
    private TextView chapterCountView;
    private TextView upshelfStatusView;
    private TextView updateTimeView;

    public ChapterDetailPopup(Context context) {
        super(context);
        mContext = context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed width of 280 dp converted to pixels with rounding, so at density 2.0 this gives
        // 560 px, while the height follows the content.
        setWidth(DeviceUtil.dpToPx(mContext.getResources(), 280));
        // With outside touch, focus and a background drawable all set, a tap outside the window or
        // the back key can dismiss it; the transparent drawable lets the layout draw its own
        // shape.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_chapter_detail, null, false);
        setContentView(contentView);
        initViews();
    }

    /**
     * Public, but the constructor already calls it; calling it again looks up the same views and
     * attaches the close listener again.
     */
    public void initViews() {
        checkStatusView = (TextView) contentView.findViewById(R.id.check_status);
        checkResultView = (TextView) contentView.findViewById(R.id.check_result);
        chapterCountView = (TextView) contentView.findViewById(R.id.chapter_count);
        upshelfStatusView = (TextView) contentView.findViewById(R.id.upshelf_status);
        updateTimeView = (TextView) contentView.findViewById(R.id.update_time);
        checkStatusImage = (ImageView) contentView.findViewById(R.id.check_status_image);
        closeArea = contentView.findViewById(R.id.close_area);

        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void bindChapter(QgChapterContent content) {

        // An update time of 0 skips all binding and leaves whatever the views held before, such as
        // the layout defaults or an earlier chapter's values.
        if (content.getModel().getUpdate_time() != 0) {
            chapterCountView.setText("章节字数：" + content.getModel().getWord_count() + "字");
            updateTimeView.setText("更新时间：" + DeviceUtil.formatDateTime(content.getModel().getUpdate_time()));

            // Status values other than disable and enable match no case and leave the shelf text
            // unchanged.
            switch (content.getModel().getStatus()) {
                case "disable":
                    upshelfStatusView.setText("上架状态：已下架");
                    break;
                case "enable":
                    upshelfStatusView.setText("上架状态：已上架");
                    break;
            }

            // Only notpass shows the model's check message, while pass and notcheck show a
            // placeholder result; any other value leaves the text, colour and icon as they were.
            switch (content.getModel().getCheckStatus()) {
                case "notpass":
                    checkStatusView.setText("未过审");
                    checkStatusView.setTextColor(mContext.getResources().getColor(R.color.color_FFF16768));
                    checkStatusImage.setBackgroundResource(R.drawable.catalog_icon_audit_failure);
                    checkResultView.setText("审核结果：" + content.getModel().getCheckMessage());
                    break;
                case "pass":
                    checkStatusView.setText("已过审");
                    checkStatusView.setTextColor(mContext.getResources().getColor(R.color.color_FF97DE9A));
                    checkStatusImage.setBackgroundResource(R.drawable.catalog_icon_success);
                    checkResultView.setText("审核结果：-/-");
                    break;
                case "notcheck":
                    checkStatusView.setText("审核中");
                    checkStatusView.setTextColor(mContext.getResources().getColor(R.color.color_FF81A9DD));
                    checkStatusImage.setBackgroundResource(R.drawable.catalog_icon_in_review);
                    checkResultView.setText("审核结果：-/-");
                    break;
            }
        }
    }
}
