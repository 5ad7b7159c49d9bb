/*
 * Shows catalog rows in a RecyclerView and picks a layout from each item's own itemType. It keeps
 * an edit-mode flag and a list of selected items that callers toggle, fill, read and clear. Row
 * clicks and long clicks go to CatalogActionListener with the row's current adapter position, and
 * detail-icon taps go to ChapterIdClickListener. setItems and setItemsWithoutTopGap keep the
 * caller's list and change it in place, adding or stripping a leading gap entry and trimming its
 * end.
 */
package com.talrovan.writer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrovan.writer.R;
import com.talrovan.writer.list.holder.BlankViewHolder;
import com.talrovan.writer.list.holder.ChapterDetailViewHolder;
import com.talrovan.writer.request.bean.CatalogItem;
import com.talrovan.writer.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * These match the cases in onCreateViewHolder. Any other itemType gets the default blank
   * layout.
   */
  public static final int TYPE_GAP = 0;
  public static final int TYPE_ITEM = 1;
  private Context mContext;
  private List<CatalogItem> items;
  private CatalogActionListener actionListener;
  /**
   * Receives detail-icon clicks. It must be set through setChapterIdClickListener before the icon is
   * tapped.
   */
  public ChapterIdClickListener chapterIdClickListener;
  /**
   * A boxed flag that starts false. It changes how rows bind, whether position 0 is bound, whether
   * clicks reach the listener, and whether setItems adds a gap.
   */
  Boolean editMode = false;
  /**
   * Holds item references in the order they were picked. Membership tests use CatalogItem.equals.
   */
  List<CatalogItem> selected;
  private LayoutInflater inflater;

  public CatalogAdapter(Context context, List<CatalogItem> items) {
    this.mContext = context;
    this.items = items;
    selected = new ArrayList<>();
    inflater = LayoutInflater.from(mContext);
  }

  @Override
  public int getItemViewType(int position) {
    // The item's own itemType drives the switch in onCreateViewHolder, so a gap item gets the
    // top-gap layout.
    return items.get(position).itemType;
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;

    switch (viewType) {
      case TYPE_GAP:
        holder =
            new BlankViewHolder(
                inflater.inflate(R.layout.catalog_recyler_top_gap, parent, false)
            );
        break;
      case TYPE_ITEM:
        holder =
            new ChapterDetailViewHolder(
                inflater.inflate(R.layout.catalog_list_item, parent, false)
            );
        break;
      default:
        holder =
            new BlankViewHolder(
                inflater.inflate(R.layout.catalog_default_item, parent, false)
            );
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(
      @NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);

    // With a payload, the holder is cast to ChapterDetailViewHolder. Only the first payload is
    // used, cast to CatalogItem, and its chapter is rebound with edit mode off.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    } else {
      ((ChapterDetailViewHolder) holder)
          .bind(((CatalogItem) payloads.get(0)).ownChapter, false);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // the top gap at position 0 is only bound in edit mode
    if (position == 0 && !editMode) {
      return;
    }
    final CatalogItem item = items.get(position);
    if (holder instanceof ChapterDetailViewHolder) {
      // The holder stays out of the recycle pool, so every chapter row keeps its own holder and
      // listeners.
      holder.setIsRecyclable(false);
      // The checkbox background follows whether this item is in selected, so a toggle shows only
      // after the row is bound again.
      if (selected.contains(item)) {
        ((ChapterDetailViewHolder) holder).checkBox
            .setBackgroundResource(R.drawable.catalog_icon_sel);
      } else {
        ((ChapterDetailViewHolder) holder).checkBox
            .setBackgroundResource(R.drawable.catalog_icon_unsel);
      }
      ((ChapterDetailViewHolder) holder).detailInfoIcon
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Sends the chapter's QGuoId to chapterIdClickListener. That listener must be set
              // beforehand, or the tap throws NullPointerException.
              chapterIdClickListener
                  .onChapterIdClick(view, item.ownChapter.getQGuoId());
            }
          });
      ((ChapterDetailViewHolder) holder).bind(item.ownChapter, editMode);
      ((ChapterDetailViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // In edit mode, a chapter with a non-empty QGuoId only shows a toast, and the click
          // never reaches actionListener. Outside edit mode every click goes through.
          if (!"".equals(item.ownChapter.getQGuoId())
              && isEditMode()) {
            ToastHelper.INSTANCE.showToast("已发布章节无法删除");
          } else {
            // The position is read when the click happens, not when the row was bound, so it stays
            // right after rows are inserted or removed above.
            int index = holder.getAdapterPosition();
            actionListener.onItemClick(holder.itemView, index);
          }
        }
      });
      ((ChapterDetailViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int index = holder.getAdapterPosition();
            actionListener.onItemLongClick(holder.itemView, index);
          // Returning true consumes the long press, so a plain click does not also fire.
          return true;
        }
      });
    }
  }

  public void setChapterIdClickListener(ChapterIdClickListener chapterIdClickListener) {
    this.chapterIdClickListener = chapterIdClickListener;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  public boolean isEditMode() {
    return editMode;
  }

  /**
   * An out-of-range position throws from items.get. A null item is ignored. Otherwise the item is
   * added if absent and removed if present.
   */
  public void toggleSelected(int position) {
    final CatalogItem item = items.get(position);
    if (item != null) {
      if (selected.contains(item)) {
        selected.remove(item);
      } else {
        selected.add(item);
      }
    }
  }

  public int getSelectedCount() {
    return selected.size();
  }

  /**
   * Every id is followed by a comma, so chapters 7 and 9 give "7,9," and an empty selection gives
   * an empty string.
   */
  public String getSelectedIds() {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < selected.size(); i++) {
      builder.append(selected.get(i).ownChapter.getChapterId() + ",");
    }
    return builder.toString();
  }

  public void clearSelected() {
    selected.clear();
  }

  public void selectAll() {
    // only chapters that have not been published can be selected
    for(int i=0;i<items.size();i++){
      // Already-selected items are not added again.
      if(items.get(i).ownChapter.getQGuoId().equals("") && !selected.contains(items.get(i))){selected.add(items.get(i));}
    }
  }

  public List<String> getSelectedChapterIds() {
    List<String> ids = new ArrayList<>();
    for (CatalogItem item : selected) {
      ids.add(item.ownChapter.getChapterId());
    }
    return ids;
  }

  public void setItems(List<CatalogItem> items) {
    this.items = items;
    // adds a top gap outside edit mode and drops a trailing non-chapter item
    if (this.items.size() != 0) {
      // The gap is added only outside edit mode and only when index 0 is not already a gap. It is
      // inserted into the caller's own list.
      if (this.items.get(0).itemType != TYPE_GAP && !editMode) {
        this.items.add(0, createGapItem());
      }
      // Only one trailing element is removed. For example, [item, gap, gap] becomes [gap, item,
      // gap] after the insert, and then [gap, item].
      if (this.items.get(this.items.size() - 1).itemType != TYPE_ITEM) {
        this.items.remove(this.items.size() - 1);
      }
    }
  }

  /**
   * Neither method calls notifyDataSetChanged, so callers must refresh the view themselves.
   */
  public void setItemsWithoutTopGap(List<CatalogItem> items) {
    this.items = items;
    // Only a gap at index 0 is removed, from the caller's list.
    if (this.items.size() != 0 && this.items.get(0).itemType == TYPE_GAP) {
      this.items.remove(0);
    }
  }

  private CatalogItem createGapItem() {
    // The gap item carries no chapter. It is safe to bind only because a BlankViewHolder fails the
    // instanceof test, or because position 0 is skipped outside edit mode.
    CatalogItem gap = new CatalogItem();
    gap.itemType = TYPE_GAP;
    return gap;
  }

  @Override
  public int getItemCount() {
      return items.size();
  }

  public void setActionListener(
      CatalogActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public interface CatalogActionListener {
    void onItemClick(View view, int location);

    void onItemLongClick(View view, int location);
  }

  public interface ChapterIdClickListener {
    void onChapterIdClick(View view, String detailId);
  }
}
