/*
 * Shows one book from a QgBookList response as a download row. The constructor finds the cover,
 * name, state, button and progress views. bind loads the cover image and sets the name and the
 * starting state text. The state text, button and progress bar are public and are not touched by
 * bind beyond the state text.
 */
package com.talrovan.writer.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrovan.writer.R;
import com.talrovan.writer.request.bean.QgBookList;
import com.talrovan.writer.util.Constants;

public class DownloadViewHolder extends RecyclerView.ViewHolder {

    private ImageView coverImage;
    private TextView bookNameText;
    public TextView bookStateText;
    public ImageView downloadButton;
    public ProgressBar progressBar;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        coverImage = (ImageView) itemView.findViewById(R.id.download_cover_img);
        bookNameText = (TextView) itemView.findViewById(R.id.download_book_name);
        bookStateText = (TextView) itemView.findViewById(R.id.download_book_state);
        downloadButton = (ImageView) itemView.findViewById(R.id.download_btn);
        progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
    }

    public void bind(QgBookList.ModelBean.DataBean bean) {
        // Glide loads the share image URL into the cover without blocking. Because it is given the
        // application Context from Constants, the request follows the application's lifecycle, not
        // an Activity's.
        Glide.with(Constants.getContext())
                .load(bean.getShareImageUrl())
                .into(coverImage);
        bookNameText.setText(bean.getName());
        // Every bind resets the state label to the same fixed text, whatever download progress the
        // reused row showed before.
        bookStateText.setText("未缓存");
    }
}
