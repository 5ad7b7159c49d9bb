/*
 * Lists ChapterBean entries in a RecyclerView using one row layout. It keeps an edit-mode flag and
 * a selection list that change only through explicit calls, not through taps. Row clicks and long
 * clicks go to ChapterActionListener with the row's current adapter position, and the listener
 * decides what a tap does.
 */
package com.talrovan.writer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrovan.writer.R;
import com.talrovan.writer.list.holder.ChapterSimpleViewHolder;
import com.talrovan.writer.request.bean.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context mContext;
  private List<ChapterBean> chapters;
  /**
   * Passed to every row's bind. Changing it has no visible effect until the rows are bound again.
   */
  Boolean editMode = false;
  /**
   * Keeps beans in the order they were picked. contains and remove use ChapterBean.equals.
   */
  List<ChapterBean> selected;
  private ChapterActionListener itemListener;
  private LayoutInflater inflater;

  public ChapterAdapter(Context context, List<ChapterBean> items) {
    this.mContext = context;
    this.chapters = items;
    selected = new ArrayList<>();
    inflater = LayoutInflater.from(mContext);
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    holder =
        new ChapterSimpleViewHolder(
            inflater.inflate(R.layout.catalog_bin_item, parent, false)
        );
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
    final ChapterBean bean = chapters.get(position);
    if (holder instanceof ChapterSimpleViewHolder) {
      // The checkbox background shows selection membership as of this bind.
      if (selected.contains(bean)) {
        ((ChapterSimpleViewHolder) holder).checkBox
            .setBackgroundResource(R.drawable.catalog_icon_sel);
      } else {
        ((ChapterSimpleViewHolder) holder).checkBox
            .setBackgroundResource(R.drawable.catalog_icon_unsel);
      }
      ((ChapterSimpleViewHolder) holder).bind(bean, editMode);
      ((ChapterSimpleViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // itemListener must be set before any tap. The index is read at click time, so it
            // follows later moves of the row.
            int index = holder.getAdapterPosition();
            itemListener.onItemClick(view, index);
        }
      });
      ((ChapterSimpleViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int index = holder.getAdapterPosition();
            itemListener.onItemLongClick(view, index);
          // Returning true consumes the long press, so a click does not follow it.
          return true;
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return chapters.size();
  }

  /**
   * Does not notify the view and does not clear selected, so selected may still hold beans that
   * are not in the new list.
   */
  public void setChapters(List<ChapterBean> chapters) {
    this.chapters = chapters;
  }

  public void toggleSelected(int position) {
    final ChapterBean bean = chapters.get(position);
    // A null bean is skipped. An out-of-range position throws from chapters.get.
    if (bean != null) {
      if (selected.contains(bean)) {
        selected.remove(bean);
      } else {
        selected.add(bean);
      }
    }
  }

  public int getSelectedCount() {
    return selected.size();
  }

  public void clearSelected() {
    selected.clear();
  }

  public void selectAll() {
    // A bean that is already selected is not added again.
    selected.removeAll(chapters);
    // Removing first keeps each bean once. Beans outside the current list stay first: selected [B,
    // X] with chapters [A, B] becomes [X, A, B].
    selected.addAll(chapters);
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  public boolean isEditMode() {
    return editMode;
  }

  public List<ChapterBean> getSelected() {
    // Returns the adapter's own list, so any change the caller makes also changes the adapter's
    // selection.
    return selected;
  }

  public String getSelectedIds() {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < selected.size(); i++) {
      // Each id is followed by a comma, e.g. "3,8,". An empty selection gives an empty string.
      builder.append(selected.get(i).getChapterId() + ",");
    }
    return builder.toString();
  }

  public void setItemListener(
      ChapterActionListener itemListener) {
    this.itemListener = itemListener;
  }

  public interface ChapterActionListener {
    void onItemClick(View view, int location);

    void onItemLongClick(View view, int location);
  }
}
