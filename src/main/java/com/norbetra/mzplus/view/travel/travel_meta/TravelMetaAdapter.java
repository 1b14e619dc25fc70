/*
 * Feeds a RecyclerView with a travel cover header followed by one row per catalogue entry, or a
 * single state row when there are no entries and no cover URL. getItemCount and getItemViewType
 * share a one-row header offset, so entry rows map to list index position - 1. addData appends or
 * replaces entries, and setLoadingType changes the empty row's state only while the list is empty.
 * Clicks on the cover, on entries and on the state row are routed to an OnBookMetaListener, which
 * is checked for null before each call.
 */
package com.norbetra.mzplus.view.travel.travel_meta;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.TravelMetaData;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.view.widget.StateLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TravelMetaAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Cover image URL for the header row; when it is empty and there are no entries, the state row
     * takes the header's place.
     */
    private String mCoverUrl;
    private int mCoverWidth;
    private int mCoverHeight;

    /**
     * Held by reference: addData clears and appends to this same object, so the caller's list
     * changes too, and addData needs it to be non-null when data arrives.
     */
    private List<TravelMetaData.ListBean> mMetaDataList;

    /**
     * Minimum gap in milliseconds between two handled cover clicks; a click sooner than this after
     * the last handled one is dropped.
     */
    private static final int TIME_INTERVAL = 1000;
    private long mLastClickTime = 0;

    /**
     * State code handed to StateLayout.setState when the state row is bound; it changes only
     * through setLoadingType.
     */
    private int mLoadingType = 3;

    private OnBookMetaListener onBookMetaListener;

    TravelMetaAdapter(@NonNull Context context, String bookCoverUrl, List<TravelMetaData.ListBean> itemList) {
        this.mContext = context;
        this.mCoverUrl = bookCoverUrl;
        this.mMetaDataList = itemList;
        // 封面宽度减去两边的边距
        mCoverWidth = ScreenUtils.getScreenWidth(context) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20) * 2;
        // The header keeps a 2:3 width-to-height ratio: if the screen is 1080px wide and dp_20
        // resolves to 60px, the width is 1080 - 120 = 960 and the height 1440.
        mCoverHeight = (int) (1.5f * mCoverWidth);
    }

    @Override
    public int getItemCount() {
        // One row for the header or state view is always counted: a null or empty list gives 1,
        // and 20 entries give 21.
        return mMetaDataList == null || mMetaDataList.size() == 0 ? 1 : mMetaDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no entries the single row is the state view (7) when there is no cover URL, or a
        // lone header (8) when there is one; otherwise position 0 is the header and every later
        // position an entry row (9).
        if (mMetaDataList == null || mMetaDataList.size() == 0) {
            if (TextUtils.isEmpty(mCoverUrl)) {
                return 7;
            }
            return 8;
        }
        return position == 0 ? 8 : 9;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Unknown view types share the default label with 9 and get the entry layout.
        switch (viewType) {
            case 8:
                View headerView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_recycler_item_travel_meta_header, parent, false);
                return new TravelMetaAdapter.HeaderViewHolder(headerView);
            case 9:
            default:
                View metaDataView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_recycler_item_travel_meta, parent, false);
                return new TravelMetaAdapter.TravelMetaHolder(metaDataView);
            case 7:
                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_include_state_layout, parent, false);
                return new TravelMetaAdapter.EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 8:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // 动态设置封面图尺寸
                ViewGroup.LayoutParams lp = headerHolder.mFlHeaderRoot.getLayoutParams();
                // Applies the height worked out in the constructor, so the cover frame follows the
                // 2:3 ratio whatever height the layout declares.
                lp.height = mCoverHeight;
                headerHolder.mFlHeaderRoot.setLayoutParams(lp);
                // 加载旅行封面图
                GlideApp.with(mContext)
                        .load(mCoverUrl)
                        .error(R.drawable.expressreader_placeholder_port)
                        .placeholder(R.drawable.expressreader_placeholder_port)
                        .into(headerHolder.mIvBookCover);
                // 旅行封面添加点击事件
                headerHolder.mIvBookCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is handled only if at least TIME_INTERVAL ms have passed since
                        // the last handled click; mLastClickTime is updated only for handled
                        // clicks, so rapid taps do not extend the wait.
                        if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
                            // Users at level 1 open the whole-travel preview; any other level gets
                            // alertCTM instead.
                            int userLevel = UserManger.builder().getLevel();
                            if (userLevel == 1) {
                                if (onBookMetaListener != null) {
                                    onBookMetaListener.startTravelPreview();
                                }
                            } else {
                                if (onBookMetaListener != null) {
                                    onBookMetaListener.alertCTM();
                                }
                            }
                            mLastClickTime = System.currentTimeMillis();
                        }
                    }
                });
                break;
            case 9:
                TravelMetaHolder metaDataHolder = (TravelMetaHolder) holder;
                // Entry rows sit one position below their list index because of the header at
                // position 0.
                TravelMetaData.ListBean metaData = mMetaDataList.get(position - 1);
                if (metaData != null) {
                    metaDataHolder.mTvMetaTitle.setText(metaData.getHeadingName());
                    // 加载目录项封面图
                    GlideApp.with(mContext)
                            .load(metaData.getThumbImage())
                            .error(R.drawable.expressreader_placeholder_news_cover)
                            .placeholder(R.drawable.expressreader_placeholder_news_cover)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(metaDataHolder.mIvMetaCover);

                    // Unlike the cover, entry clicks are not debounced; the same level check
                    // chooses between the entry preview and alertCTM.
                    metaDataHolder.mFlMetaData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int userLevel = UserManger.builder().getLevel();
                            if (userLevel == 1) {
                                if (onBookMetaListener != null) {
                                    onBookMetaListener.startTravelMetaPreview(metaData);
                                }
                            } else {
                                if (onBookMetaListener != null) {
                                    onBookMetaListener.alertCTM();
                                }
                            }
                        }
                    });
                }
                break;
            case 7:
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                // The state row always shows the empty image and message, while mLoadingType
                // decides which StateLayout state is displayed.
                emptyHolder.stateLayout.setEmptyImg(R.drawable.expressreader_history_empty);
                emptyHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_data_empty));
                emptyHolder.stateLayout.setState(mLoadingType);
                // Tapping the state row asks the listener to reload.
                emptyHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBookMetaListener != null) {
                            onBookMetaListener.onRefresh();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Appends when isLoadMore is true and replaces otherwise; a null result leaves the entries
     * untouched and, if there are none, switches the state row to state 1.
     */
    void addData(@Nullable List<TravelMetaData.ListBean> data, boolean isLoadMore) {
        if (data != null) {
            if (isLoadMore) {
                // Read before addAll: it equals the old entry count plus the header, which is the
                // adapter position of the first new entry. With 20 entries it is 21, so 10 new
                // entries fill positions 21 to 30.
                int positionStart = getItemCount();
                mMetaDataList.addAll(data);
                notifyItemRangeInserted(positionStart, data.size());
            } else {
                mMetaDataList.clear();
                mMetaDataList.addAll(data);
                notifyDataSetChanged();
            }
        } else {
            if (mMetaDataList == null || mMetaDataList.size() == 0) {
                setLoadingType(1);
            }
        }
    }

    public void setLoadingType(int loadingType) {
        // 列表无数据才更新加载状态
        if (mMetaDataList == null || mMetaDataList.size() == 0) {
            mLoadingType = loadingType;
            // Rebinds the single row so the StateLayout picks up the new state.
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the URL without notifying, so the header shows the new cover on its next bind, such
     * as after addData or setLoadingType.
     */
    public void setBookCover(String bookCoverUrl) {
        mCoverUrl = bookCoverUrl;
    }

    public void setOnBookMetaListener(OnBookMetaListener listener) {
        this.onBookMetaListener = listener;
    }

    //头部封面
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root frame whose height onBindViewHolder sets from mCoverHeight.
         */
        private FrameLayout mFlHeaderRoot;
        private RoundedImageView mIvBookCover;
        private FrameLayout mFlBookPreview;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mFlHeaderRoot = itemView.findViewById(R.id.fl_travel_meta_header);
            mIvBookCover = itemView.findViewById(R.id.iv_travel_meta_cover);
            mFlBookPreview = itemView.findViewById(R.id.fl_travel_meta_preview);
        }
    }

    // 数据为空 ViewHolder
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private StateLayout stateLayout;

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            stateLayout = itemView.findViewById(R.id.sl_recycler_item);
        }
    }


    //目录项
    public static class TravelMetaHolder extends RecyclerView.ViewHolder {
        /**
         * Clickable frame of the row; its listener is replaced on each bind so it refers to the
         * entry currently shown.
         */
        private FrameLayout mFlMetaData;
        private TextView mTvMetaTitle;
        private ImageView mIvMetaCover;

        TravelMetaHolder(@NonNull View itemView) {
            super(itemView);
            mFlMetaData = itemView.findViewById(R.id.fl_travel_meta);
            mTvMetaTitle = itemView.findViewById(R.id.tv_travel_meta_title);
            mIvMetaCover = itemView.findViewById(R.id.iv_travel_meta_cover);
        }
    }

    /**
     * Callbacks the hosting screen supplies for the two previews, reload requests and the alertCTM
     * prompt given to users not at level 1.
     */
    public interface OnBookMetaListener {
        void startTravelMetaPreview(TravelMetaData.ListBean metaData);

        void startTravelPreview();

        void onRefresh();

        void alertCTM();
    }
}
