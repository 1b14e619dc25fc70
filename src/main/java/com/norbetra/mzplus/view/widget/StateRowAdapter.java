package com.norbetra.mzplus.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;

import java.util.List;

/**
 * A paged list of items (view type 9) that shows a single state row (view type 7, a StateLayout)
 * while it is empty; a tap on that row asks for a reload. Shared by the brand grids.
 */
public abstract class StateRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * The caller's list, changed in place by updateData.
     */
    protected final List<T> mList;
    /**
     * Passed to StateLayout.setState on the state row; it only changes while the list is empty.
     */
    private int mLoadingType = 3;

    protected StateRowAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, T item);

    /**
     * A tap on the state row.
     */
    protected abstract void onRefresh();

    @Override
    public int getItemViewType(int position) {
        if (mList == null || mList.size() == 0) {
            return 7;
        }
        return 9;
    }

    @Override
    public int getItemCount() {
        return (mList == null || mList.size() == 0) ? 1 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 7) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_include_state_layout, parent, false));
        }
        return onCreateItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 7) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.stateLayout.setState(mLoadingType);
            emptyViewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            return;
        }
        T item = mList.get(position);
        // A null item keeps its cell, with nothing bound.
        if (item != null) {
            onBindItem(holder, item);
        }
    }

    /**
     * type 1 appends a page; any other type, or a page appended while the state row shows,
     * replaces the list. A null or empty list keeps the current items and shows state 1 only if
     * nothing is loaded.
     */
    public void updateData(List<T> list, int type) {
        if (list == null || list.size() == 0) {
            if (mList.size() == 0) {
                setLoadingType(1);
            }
            return;
        }

        if (type == 1 && mList.size() != 0) {
            mList.addAll(list);
            notifyItemRangeInserted(mList.size() - list.size(), list.size());
        } else {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Ignored while the list has items, so an error after a successful load keeps them on screen.
     */
    public void setLoadingType(int loadingType) {
        if (mList == null || mList.size() == 0) {
            mLoadingType = loadingType;
            notifyDataSetChanged();
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private StateLayout stateLayout;

        EmptyViewHolder(View itemView) {
            super(itemView);
            stateLayout = itemView.findViewById(R.id.sl_recycler_item);
        }
    }
}
