/*
 * RecyclerView adapter over a list the caller owns. Subclasses register each view type with
 * addItemType; the adapter then maps each position's item to a type through getViewType, inflates
 * that type's layout, builds the holder class by reflection and hands the item and position to
 * holder.bind. Stable ids come from hashing getItemKey, so RecyclerView can match rows across a
 * data change.
 */
package com.zaldemex.library.widget.recyclerview.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldemex.library.widget.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * Adapter whose rows take one of several view types. Each type is registered with its layout and
 * holder class; the holder is built through its (View) constructor and binds its own item. Item
 * keys give stable ids.
 */
public abstract class MultiTypeAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView recyclerView;
    /**
     * The list is kept by reference, not copied, so the caller changes it and must notify the
     * adapter.
     */
    private final List<T> data;
    private final SparseIntArray layouts = new SparseIntArray();
    private final SparseArray<Class<? extends VH>> holderClasses = new SparseArray<>();

    public MultiTypeAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.data = data;
        // RecyclerView accepts this only before an observer is attached, so it is set in the
        // constructor.
        setHasStableIds(true);
    }

    /**
     * Every type that getViewType can return must be registered before rows are created; an
     * unregistered type finds layout 0 in the SparseIntArray, and inflation fails.
     */
    protected void addItemType(int viewType, @LayoutRes int layoutId, Class<? extends VH> holderClass) {
        layouts.put(viewType, layoutId);
        holderClasses.put(viewType, holderClass);
    }

    protected abstract int getViewType(T data);

    protected abstract String getItemKey(T data);

    @Override
    public int getItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @Override
    public long getItemId(int position) {
        // getItemKey must not return null. The id is the key's 32-bit String.hashCode widened to
        // long, so equal keys always give equal ids.
        return getItemKey(data.get(position)).hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks the other methods about a
        // position.
        return data == null ? 0 : data.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with the RecyclerView's context and attachToRoot set to false:
        // parent supplies the layout params, and RecyclerView adds the view itself.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(layouts.get(viewType), parent, false);
        try {
            // The holder class needs a public constructor that takes exactly one View, since
            // getConstructor finds only public ones. Any lookup or construction failure is
            // rethrown unchecked, with the class named in the message.
            return holderClasses.get(viewType).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No (View) constructor in " + holderClasses.get(viewType), e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(data.get(position), position);
    }
}
