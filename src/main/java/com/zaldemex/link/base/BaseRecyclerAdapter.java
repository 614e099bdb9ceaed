/*
 * Adapter base class: subclasses supply a layout per view type and fill rows, while the base
 * inflates rows, sends row clicks and long clicks to listeners, and keeps the selection state.
 * Structural changes go through add, delete, clear or setNewData, each of which sends the matching
 * notify call. Single mode redraws rows through refreshItemState; multi mode toggles items in
 * selectedItems, which delete and clear prune.
 */
package com.zaldemex.link.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldemex.library.util.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list the caller may keep and change. Rows are bound by bindData, or by
 * bindMultiTypeData in multi-select mode. It tracks one selected position (-1 for none) and, in
 * multi-select mode, a list of selected items.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int SELECTED_TYPE_SINGLE = 1;
    public static final int SELECTED_TYPE_MULTI = 2;

    protected Context mContext;
    protected List<T> data;
    /**
     * Holds items, not positions, so it survives reordering; lookups and removal use equals.
     */
    protected List<T> selectedItems = new ArrayList<>();
    /**
     * Kept in step with the list by delete and clear; setNewData leaves it unchanged.
     */
    private int curSelectedPos = -1;
    private int selectedType = SELECTED_TYPE_SINGLE;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    /**
     * A null list starts an empty one.
     */
    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.data = data != null ? data : new ArrayList<T>();
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(BaseViewHolder holder, int position, T item);

    /**
     * Default falls back to bindData, so a subclass only overrides it to draw the multi-select
     * state.
     */
    protected void bindMultiTypeData(BaseViewHolder holder, int position, T item) {
        bindData(holder, position, item);
    }

    /**
     * True makes row clicks go through DebouncedClickListener.
     */
    protected boolean isDebounce() {
        return false;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row layout's own layout params
        // without adding the view twice.
        View itemView = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        if (isDebounce()) {
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    performItemClick(v, holder);
                }
            });
        } else {
            // The position is read when the click happens, not when the holder is bound, because
            // add and delete shift rows without rebinding them.
            itemView.setOnClickListener(v -> performItemClick(v, holder));
        }
        itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                // Returning false leaves the long click unconsumed, so a normal click can still
                // follow.
                return false;
            }
            onItemLongClickListener.onItemLongClick(v, position);
            return true;
        });
        return holder;
    }

    private void performItemClick(View v, BaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = data.get(position);
        if (selectedType == SELECTED_TYPE_MULTI) {
            bindMultiTypeData(holder, position, item);
        } else {
            bindData(holder, position, item);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The given list becomes the adapter's list; later changes the caller makes to it need their
     * own notify calls.
     */
    public void setNewData(List<T> newData) {
        this.data = newData != null ? newData : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void add(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void delete(int position) {
        // Example: with curSelectedPos 5, deleting row 2 makes it 4; deleting row 5 clears it to
        // -1; deleting row 7 leaves it at 5.
        T item = data.remove(position);
        selectedItems.remove(item);
        if (curSelectedPos == position) {
            curSelectedPos = -1;
        } else if (curSelectedPos > position) {
            curSelectedPos--;
        }
        notifyItemRemoved(position);
    }

    public void clear() {
        data.clear();
        selectedItems.clear();
        curSelectedPos = -1;
        notifyDataSetChanged();
    }

    public int getCurSelectedPos() {
        return curSelectedPos;
    }

    public void setCurSelectedPos(int position) {
        this.curSelectedPos = position;
    }

    /**
     * SELECTED_TYPE_SINGLE or SELECTED_TYPE_MULTI.
     */
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Single mode: makes position the selected row (-1 clears) and redraws the old and new rows.
     * Multi mode: toggles the row's item in the selection.
     */
    public void refreshItemState(int position) {
        if (selectedType == SELECTED_TYPE_MULTI) {
            toggleSelect(position);
            return;
        }
        // Example: old 3, position 3 redraws row 3 once; position -1 redraws only row 3. An old
        // value past the end after a shrink is skipped.
        int old = curSelectedPos;
        curSelectedPos = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position != old) {
            notifyItemChanged(position);
        }
    }

    public void toggleSelect(int position) {
        T item = data.get(position);
        // remove returns false when the item is absent, in which case it is added; an item added
        // twice leaves one copy after a single toggle.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        notifyItemChanged(position);
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Does not redraw rows; call notifyDataSetChanged afterwards for them to show the new state.
     */
    public void addSelectedItems(List<T> items) {
        selectedItems.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }
}
