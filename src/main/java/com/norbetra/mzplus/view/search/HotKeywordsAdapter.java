/*
 * Shows a list of hot-keyword strings as inflated tag items in a RecyclerView. Tapping an item's
 * root layout passes that item's string to the listener set through setOnItemClickListener. The
 * list is kept by reference, so getItemCount and binding follow whatever the caller's list holds.
 */
package com.norbetra.mzplus.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnItemClickListener;

import java.util.List;

/**
 * 热门标签Adapter
 */
public class HotKeywordsAdapter extends RecyclerView.Adapter<HotKeywordsAdapter.HotTagHolder> {
    private List<String> mTags;
    private Context mContext;
    private OnItemClickListener<String> onItemClickListener;

    HotKeywordsAdapter(Context mContext, List<String> mTags) {
        this.mContext = mContext;
        this.mTags = mTags;
    }

    /**
     * Caches the root layout and the text view once per inflated item, so binding does no lookups.
     */
    static class HotTagHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlTagRoot;
        private TextView mTvTag;

        HotTagHolder(@NonNull View itemView) {
            super(itemView);
            mLlTagRoot = itemView.findViewById(R.id.ll_item_hot_tag);
            mTvTag = itemView.findViewById(R.id.tv_item_hot_tag);
        }
    }

    @NonNull
    @Override
    public HotTagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, because RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.expressreader_recycler_item_hot_tag, parent, false);
        return new HotTagHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotTagHolder holder, final int position) {
        holder.mTvTag.setText(mTags.get(position));
        // Even positions (0, 2, 4, ...) get their text width set to the root layout's width minus
        // one pixel, as read at bind time. Odd positions keep the width from the layout file.
        if(position%2 == 0){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mTvTag.getLayoutParams();
            params.width = holder.mLlTagRoot.getWidth()-1;
            holder.mTvTag.setLayoutParams(params);
        }
        // The click handler reads the position captured when this item was bound, and it does
        // nothing until a listener is set.
        holder.mLlTagRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(mTags.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTags.size();
    }

    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
