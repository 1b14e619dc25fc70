/*
 * Shows a list of saved news items, either favorites or history, in a RecyclerView and lets the
 * user select several of them for deletion. Each item's style type picks one of three row layouts.
 * An empty or missing list is drawn as a single state row whose look comes from mLoadingType and
 * from the context and favorite flag. Row checkboxes record selections in mCheckedList, keyed by
 * adapter position and holding the news id. setEditable, clearChecked and removeNewsById read or
 * reset that selection, and the registered listener is told about clicks, selection counts and
 * refresh taps.
 */
package com.norbetra.mzplus.view.mine.local;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.utils.RichTextUtil;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.TimeUtils;
import com.norbetra.mzplus.view.search_view.SearchViewActivity;
import com.norbetra.mzplus.view.widget.StateLayout;

import java.util.List;

/**
 * 收藏和历史记录的Adapter
 *
 */
public class NewsLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Style types returned by getStyleType pick the row layout: 1 gets one cover image, 3 gets
     * three, and 0 or any type not handled elsewhere falls back to the text-only row. The value 7
     * is kept for the state row shown when the list is empty.
     */
    private static final int NONE_PIC = 0;

    private static final int ONE_PIC = 1;

    private static final int THREE_PIC = 3;

    /**
     * This is the caller's own list object, since the constructor stores the reference. clear,
     * addAll and remove here therefore change the caller's list as well.
     */
    private final List<HotSpot.ListBean> mNewsList;

    /**
     * Used for Glide requests, string and dimension lookups, and the SearchViewActivity check that
     * picks the state row's search texts.
     */
    private Context mContext;

    /**
     * When non-empty, bound titles are passed through RichTextUtil.getColorString with this
     * keyword and a highlight colour. Setting it does not rebind rows, so it only shows on rows
     * bound afterwards.
     */
    private String mKeyword;

    /**
     * 是否允许多选删除操作
     */
    private boolean mEditable = false;

    /**
     * 是否为favorite
     */
    private boolean mFavorFlag = false;

    /**
     * May be null. Every callback site checks it before calling.
     */
    private OnLocalItemClickListener<HotSpot.ListBean> mOnLocalItemClickListener;

    /**
     * state type for empty view
     */
    private int mLoadingType = 3;

    /**
     * Maps an adapter position to the news unit id checked at that position. Its size is the
     * selection count reported through onItemChecked.
     */
    private SparseArray<String> mCheckedList = new SparseArray<>();

    /**
     * favor only affects the empty state row, where it picks the favorite texts over the history
     * ones.
     */
    public NewsLocalAdapter(Context context, List<HotSpot.ListBean> newsList, boolean favor) {
        mContext = context;
        mNewsList = newsList;
        this.mFavorFlag = favor;
    }

    /**
     * An empty or null list reports 7 for its single state row, and position 0 is the only
     * position asked for in that case. Otherwise the item's own style type is returned unchanged,
     * even if it is not one of the handled values.
     */
    @Override
    public int getItemViewType(int position) {
        if (mNewsList == null || mNewsList.size() == 0) {
            // view type of the empty view
            return 7;
        }
        return mNewsList.get(position).getStyleType();
    }

    /**
     * Returns 1, not 0, for an empty or null list, so that the state row at position 0 can be
     * drawn.
     */
    @Override
    public int getItemCount() {
        if (mNewsList == null || mNewsList.size() == 0) {
            return 1;
        }
        return mNewsList.size();
    }

    /**
     * Unknown view types reach the default branch and get the text-only layout. This matches the
     * default branch in onBindViewHolder, which casts to NoneViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case ONE_PIC:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.expressreader_recycler_item_news_one_local, parent, false);
                holder = new OneViewHolder(view);
                break;
            case THREE_PIC:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.expressreader_recycler_item_news_three_local, parent, false);
                holder = new ThreeViewHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.expressreader_include_state_layout, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            case NONE_PIC:
            default:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.expressreader_recycler_item_news_none_local, parent, false);
                holder = new NoneViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Switches on the same view type that onCreateViewHolder used, so each cast below matches the
     * holder built for that type. Every item branch follows the same steps: text fields, logo,
     * images, area label, checkbox state, then click handling.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case NONE_PIC:
            default: {
                final NoneViewHolder noneHolder = (NoneViewHolder) holder;
                // The list is non-empty here, because an empty list only ever yields type 7.
                final HotSpot.ListBean noneItem = mNewsList.get(position);
                if (noneItem != null) {
                    String title = noneItem.getNewsTitle();
                    // An empty title leaves the text view as it was. A recycled row can therefore
                    // keep the text of the item it showed before.
                    if (!TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(mKeyword)) {
                            noneHolder.mTvNewsDescription.setText(title);
                        } else {
                            noneHolder.mTvNewsDescription.setText(RichTextUtil.getColorString(title, mKeyword, Color.parseColor("#FFE64340")));
                        }
                    }
                    String newsName = noneItem.getNewsName();
                    if (!TextUtils.isEmpty(newsName)) {
                        noneHolder.mTvNewsName.setText(newsName);
                    }
                    String pubDate = noneItem.getPubDate();
                    if (!TextUtils.isEmpty(pubDate)) {
                        // pubDate must be a decimal number string, because Long.valueOf throws
                        // NumberFormatException for anything else. The parsed long is then
                        // formatted by TimeUtils.formatTime.
                        noneHolder.mTvNewsPublishTime.setText(TimeUtils.formatTime(Long.valueOf(pubDate)));
                    }
                    if (TextUtils.isEmpty(noneItem.getNewsLogoImg())) {
                        noneItem.setNewsLogoImg(noneItem.getNewsLogoImg());
                    }
                    // The same drawable serves as placeholder and error image. Loading into a view
                    // through Glide replaces any request still pending for that recycled view.
                    GlideApp.with(mContext)
                            .load(noneItem.getNewsLogoImg())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.expressreader_placeholder_news_logo)
                            .placeholder(R.drawable.expressreader_placeholder_news_logo)
                            .into(noneHolder.mIvNewsIcon);
                    int lcid = noneItem.getLcid();
                    // Only these four lcid values set an area label. Any other value leaves
                    // mTvArea untouched.
                    switch (lcid) {
                        case 1028:
                            noneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_taiwan));
                            break;
                        case 2052:
                            noneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_mainland));
                            break;
                        case 3076:
                            noneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_hongkong));
                            break;
                        case 5124:
                            noneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_macau));
                            break;
                    }
                    // The old listener is removed first because the checkbox may still carry the
                    // listener of the item this holder showed before. Without this, the setChecked
                    // calls below would fire it, write the wrong id into mCheckedList and send a
                    // false count to onItemChecked.
                    noneHolder.mCheckBox.setOnCheckedChangeListener(null);
                    noneHolder.mCheckBox.setVisibility(mEditable ? View.VISIBLE : View.GONE);
                    // 是否选中
                    String id = mCheckedList.get(noneHolder.getAdapterPosition());
                    // The row shows as checked only when the id stored for this position equals
                    // this item's id. If a different item now sits at that position, it shows
                    // unchecked even though an entry still exists for the position.
                    if (!TextUtils.isEmpty(id) && id.equals(noneItem.getNewsUnitId())) {
                        noneHolder.mCheckBox.setChecked(true);
                    } else {
                        noneHolder.mCheckBox.setChecked(false);
                    }
                    // Attached only after the checked state is restored, so it reacts to user
                    // changes and not to binding.
                    noneHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // SparseArray.append writes the pair with the position as key,
                                // overwriting any id already stored at that key, so each position
                                // holds at most one id.
                                mCheckedList.append(noneHolder.getAdapterPosition(), noneItem.getNewsUnitId());
                            } else {
                                mCheckedList.remove(noneHolder.getAdapterPosition());
                            }
                            if (mOnLocalItemClickListener != null) {
                                // Passes the number of checked positions, for example 2 after two
                                // rows are ticked.
                                mOnLocalItemClickListener.onItemChecked(mCheckedList.size());
                            }
                        }
                    });
                }
                // In edit mode a tap anywhere on the row toggles the checkbox, which runs the
                // checked-change listener. Outside edit mode the tap opens the item through
                // onItemClick.
                noneHolder.mRLNewsRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEditable) {
                            // Toggling through setChecked, rather than editing mCheckedList
                            // directly, keeps a single code path for updating the selection.
                            noneHolder.mCheckBox.setChecked(!noneHolder.mCheckBox.isChecked());
                        } else {
                            if (mOnLocalItemClickListener != null) {
                                mOnLocalItemClickListener.onItemClick(noneItem);
                            }
                        }
                    }
                });
                break;
            }
            // Rows with a single cover image follow the same binding steps as the text-only rows.
            case ONE_PIC: {
                final OneViewHolder oneHolder = (OneViewHolder) holder;
                final HotSpot.ListBean oneItem = mNewsList.get(position);
                if (oneItem != null) {
                    String title = oneItem.getNewsTitle();
                    if (!TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(mKeyword)) {
                            oneHolder.mTvNewsTitle.setText(title);
                        } else {
                            oneHolder.mTvNewsTitle.setText(RichTextUtil.getColorString(title, mKeyword, Color.parseColor("#FFE64340")));
                        }
                    }
                    String newsName = oneItem.getNewsName();
                    if (!TextUtils.isEmpty(newsName)) {
                        oneHolder.mTvNewsName.setText(newsName);
                    }
                    String pubDate = oneItem.getPubDate();
                    if (!TextUtils.isEmpty(pubDate)) {
                        // Same numeric pubDate requirement as the text-only row.
                        oneHolder.mTvNewsPublishTime.setText(TimeUtils.formatTime(Long.valueOf(pubDate)));
                    }
                    GlideApp.with(mContext)
                            .load(oneItem.getNewsLogoImg())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.expressreader_placeholder_news_logo)
                            .placeholder(R.drawable.expressreader_placeholder_news_logo)
                            .into(oneHolder.mIvNewsIcon);
                    List<String> imageList = oneItem.getNewsImages();
                    // Only the first URL is shown. A null or empty image list starts no cover
                    // request at all.
                    if (imageList != null && imageList.size() != 0) {
                        String url = imageList.get(0);
                        GlideApp.with(mContext)
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .error(R.drawable.expressreader_placeholder_news_cover)
                                .placeholder(R.drawable.expressreader_placeholder_news_cover)
                                .into(oneHolder.mIvNewsCover);
                    }
                    int lcid = oneItem.getLcid();
                    switch (lcid) {
                        case 1028:
                            oneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_taiwan));
                            break;
                        case 2052:
                            oneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_mainland));
                            break;
                        case 3076:
                            oneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_hongkong));
                            break;
                        case 5124:
                            oneHolder.mTvArea.setText(mContext.getString(R.string.expressreader_macau));
                            break;
                    }
                    // Clears the previous listener before restoring the state, for the same reason
                    // as in the text-only row.
                    oneHolder.mCheckBox.setOnCheckedChangeListener(null);
                    oneHolder.mCheckBox.setVisibility(mEditable ? View.VISIBLE : View.GONE);
                    // 是否选中
                    String id = mCheckedList.get(oneHolder.getAdapterPosition());
                    if (!TextUtils.isEmpty(id) && id.equals(oneItem.getNewsUnitId())) {
                        oneHolder.mCheckBox.setChecked(true);
                    } else {
                        oneHolder.mCheckBox.setChecked(false);
                    }
                    // Adds or removes this position and reports the new count.
                    oneHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mCheckedList.append(oneHolder.getAdapterPosition(), oneItem.getNewsUnitId());
                            } else {
                                mCheckedList.remove(oneHolder.getAdapterPosition());
                            }
                            if (mOnLocalItemClickListener != null) {
                                mOnLocalItemClickListener.onItemChecked(mCheckedList.size());
                            }
                        }
                    });
                    // In this branch the root click listener is set only for a non-null item.
                    oneHolder.mLlNewsRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mEditable) {
                                oneHolder.mCheckBox.setChecked(!oneHolder.mCheckBox.isChecked());
                            } else {
                                if (mOnLocalItemClickListener != null) {
                                    mOnLocalItemClickListener.onItemClick(oneItem);
                                }
                            }
                        }
                    });
                }
                break;
            }
            // Rows with three images show them left, centre and right under the title.
            case THREE_PIC: {
                final ThreeViewHolder threeHolder = (ThreeViewHolder) holder;
                final HotSpot.ListBean threeItem = mNewsList.get(position);
                if (threeItem != null) {
                    String title = threeItem.getNewsTitle();
                    if (!TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(mKeyword)) {
                            threeHolder.mTvNewsDescription.setText(title);
                        } else {
                            threeHolder.mTvNewsDescription.setText(RichTextUtil.getColorString(title, mKeyword, Color.parseColor("#FFE64340")));
                        }
                    }
                    String newsName = threeItem.getNewsName();
                    if (!TextUtils.isEmpty(newsName)) {
                        threeHolder.mTvNewsName.setText(newsName);
                    }
                    String pubDate = threeItem.getPubDate();
                    if (!TextUtils.isEmpty(pubDate)) {
                        threeHolder.mTvNewsPublishTime.setText(TimeUtils.formatTime(Long.valueOf(pubDate)));
                    }
                    if (TextUtils.isEmpty(threeItem.getNewsLogoImg())) {
                        threeItem.setNewsLogoImg(threeItem.getNewsLogoImg());
                    }
                    GlideApp.with(mContext)
                            .load(threeItem.getNewsLogoImg())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.expressreader_placeholder_news_logo)
                            .placeholder(R.drawable.expressreader_placeholder_news_logo)
                            .into(threeHolder.mIvNewsIcon);

                    // On a pad the three images take the height of dp_100. The same LayoutParams
                    // object is then handed to all three views.
                    if (ScreenUtils.isPad(mContext)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) threeHolder.mIvNewsCoverCenter.getLayoutParams();
                        params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_100);
                        threeHolder.mIvNewsCoverCenter.setLayoutParams(params);
                        // Sharing one params instance means all three images get that height.
                        threeHolder.mIvNewsCoverLeft.setLayoutParams(params);
                        threeHolder.mIvNewsCoverRight.setLayoutParams(params);
                    }
                    List<String> imageList = threeItem.getNewsImages();
                    // List index 0 goes left, 1 to the centre and 2 to the right. For example,
                    // ["a","b"] loads a on the left, b in the centre and null on the right. ["a"]
                    // loads only the left image and null for the other two.
                    if (imageList != null && imageList.size() != 0) {
                        // An item with fewer than three images shows the cover placeholder in the
                        // empty places.
                        String url = imageList.size() > 1 ? imageList.get(1) : null;
                        GlideApp.with(mContext)
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .error(R.drawable.expressreader_placeholder_news_cover)
                                .placeholder(R.drawable.expressreader_placeholder_news_cover)
                                .into(threeHolder.mIvNewsCoverCenter);
                        // Visibility is set back to VISIBLE on every bind, so a recycled row shows
                        // both side images again.
                        threeHolder.mIvNewsCoverLeft.setVisibility(View.VISIBLE);
                        url = imageList.get(0);
                        GlideApp.with(mContext)
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .error(R.drawable.expressreader_placeholder_news_cover)
                                .placeholder(R.drawable.expressreader_placeholder_news_cover)
                                .into(threeHolder.mIvNewsCoverLeft);
                        threeHolder.mIvNewsCoverRight.setVisibility(View.VISIBLE);
                        // With fewer than three URLs the right image gets a null model.
                        url = imageList.size() > 2 ? imageList.get(2) : null;
                        GlideApp.with(mContext)
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .error(R.drawable.expressreader_placeholder_news_cover)
                                .placeholder(R.drawable.expressreader_placeholder_news_cover)
                                .into(threeHolder.mIvNewsCoverRight);
                    }
                    int lcid = threeItem.getLcid();
                    switch (lcid) {
                        case 1028:
                            threeHolder.mTvArea.setText(mContext.getString(R.string.expressreader_taiwan));
                            break;
                        case 2052:
                            threeHolder.mTvArea.setText(mContext.getString(R.string.expressreader_mainland));
                            break;
                        case 3076:
                            threeHolder.mTvArea.setText(mContext.getString(R.string.expressreader_hongkong));
                            break;
                        case 5124:
                            threeHolder.mTvArea.setText(mContext.getString(R.string.expressreader_macau));
                            break;
                    }
                    // Same reset, restore and reattach order for the checkbox as in the other
                    // rows.
                    threeHolder.mCheckBox.setOnCheckedChangeListener(null);
                    threeHolder.mCheckBox.setVisibility(mEditable ? View.VISIBLE : View.GONE);
                    // 是否选中
                    String id = mCheckedList.get(threeHolder.getAdapterPosition());
                    // Matches the stored id against this item before ticking the box.
                    if (!TextUtils.isEmpty(id) && id.equals(threeItem.getNewsUnitId())) {
                        threeHolder.mCheckBox.setChecked(true);
                    } else {
                        threeHolder.mCheckBox.setChecked(false);
                    }
                    threeHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mCheckedList.append(threeHolder.getAdapterPosition(), threeItem.getNewsUnitId());
                            } else {
                                mCheckedList.remove(threeHolder.getAdapterPosition());
                            }
                            if (mOnLocalItemClickListener != null) {
                                mOnLocalItemClickListener.onItemChecked(mCheckedList.size());
                            }
                        }
                    });
                }
                // Toggles the selection in edit mode, otherwise opens the item.
                threeHolder.mRLNewsRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEditable) {
                            threeHolder.mCheckBox.setChecked(!threeHolder.mCheckBox.isChecked());
                        } else {
                            if (mOnLocalItemClickListener != null) {
                                mOnLocalItemClickListener.onItemClick(threeItem);
                            }
                        }
                    }
                });
                break;
            }
            // The state row, bound only when the list is empty or null.
            case 7: {
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                // Search screens get search texts and images for both the empty and the exception
                // state. Favorites and history set only their empty texts and images.
                if (mContext instanceof SearchViewActivity) {
                    emptyHolder.stateLayout.setEmptyImg(R.drawable.expressreader_icon_search_empty);
                    emptyHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_search_result_empty));
                    emptyHolder.stateLayout.setExceptionImg(R.drawable.expressreader_icon_search_empty);
                    emptyHolder.stateLayout.setExceptionMsg(mContext.getString(R.string.expressreader_search_result_empty));
                } else if (mFavorFlag) {
                    emptyHolder.stateLayout.setEmptyImg(R.drawable.expressreader_favorite_empty);
                    emptyHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_favorite_empty));
                } else {
                    emptyHolder.stateLayout.setEmptyImg(R.drawable.expressreader_history_empty);
                    emptyHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_history_empty));
                }
                // mLoadingType starts at 3 and becomes 1 whenever the list is left empty.
                // setStateLayout can set any other value.
                emptyHolder.stateLayout.setState(mLoadingType);
                // A tap on the state row asks the listener for a refresh.
                emptyHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnLocalItemClickListener != null) {
                            mOnLocalItemClickListener.onRefresh();
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Holds the views of the text-only row: the clickable root, the logo, name, time, title, area
     * label and selection checkbox.
     */
    static class NoneViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRLNewsRoot;
        private ImageView mIvNewsIcon;
        private TextView mTvNewsName;
        private TextView mTvNewsPublishTime;
        private TextView mTvNewsDescription;
        private TextView mTvArea;
        private CheckBox mCheckBox;

        NoneViewHolder(View itemView) {
            super(itemView);
            mRLNewsRoot = itemView.findViewById(R.id.rl_news_root_none_local);
            mCheckBox = itemView.findViewById(R.id.cb_news_checkable_none_local);
            mIvNewsIcon = itemView.findViewById(R.id.iv_news_icon_none_local);
            mTvNewsName = itemView.findViewById(R.id.tv_news_name_none_local);
            mTvNewsPublishTime = itemView.findViewById(R.id.tv_news_time_none_local);
            mTvNewsDescription = itemView.findViewById(R.id.tv_news_title_none_local);
            mTvArea = itemView.findViewById(R.id.tv_news_area_none_local);
        }
    }

    /**
     * Holds the one-image row. Its root is a LinearLayout, so its click listener is set on
     * mLlNewsRoot.
     */
    static class OneViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlNewsRoot;
        private ImageView mIvNewsIcon;
        private TextView mTvNewsName;
        private TextView mTvNewsPublishTime;
        private TextView mTvNewsTitle;
        private TextView mTvArea;
        private ImageView mIvNewsCover;
        private CheckBox mCheckBox;

        OneViewHolder(View view) {
            super(view);
            mLlNewsRoot = view.findViewById(R.id.ll_news_one_local_root);
            mIvNewsIcon = view.findViewById(R.id.iv_news_icon_one_local);
            mCheckBox = view.findViewById(R.id.cb_news_editable_one_local);
            mTvNewsName = view.findViewById(R.id.tv_news_name_one_local);
            mTvNewsPublishTime = view.findViewById(R.id.tv_news_time_one_local);
            mTvArea = view.findViewById(R.id.tv_news_area_one_local);
            mTvNewsTitle = view.findViewById(R.id.tv_news_title_one_local);
            mIvNewsCover = view.findViewById(R.id.iv_news_cover_one_local);
        }
    }

    /**
     * Holds the three-image row. The cover views must sit in a LinearLayout, because
     * onBindViewHolder casts their params to LinearLayout.LayoutParams on pads.
     */
    static class ThreeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRLNewsRoot;
        private ImageView mIvNewsIcon;
        private TextView mTvNewsName;
        private TextView mTvNewsPublishTime;
        private TextView mTvNewsDescription;
        private TextView mTvArea;
        private ImageView mIvNewsCoverLeft;
        private ImageView mIvNewsCoverCenter;
        private ImageView mIvNewsCoverRight;
        private CheckBox mCheckBox;

        ThreeViewHolder(View view) {
            super(view);
            mRLNewsRoot = view.findViewById(R.id.rl_news_root_three_local);
            mCheckBox = view.findViewById(R.id.cb_news_editable_three_local);
            mIvNewsIcon = view.findViewById(R.id.iv_news_icon_three);
            mTvNewsName = view.findViewById(R.id.tv_news_name_three);
            mTvNewsPublishTime = view.findViewById(R.id.tv_news_time_three);
            mTvNewsDescription = view.findViewById(R.id.tv_news_title_three_local);
            mTvArea = view.findViewById(R.id.tv_news_area_three_local);
            mIvNewsCoverLeft = view.findViewById(R.id.iv_news_cover_left);
            mIvNewsCoverCenter = view.findViewById(R.id.iv_news_cover_center);
            mIvNewsCoverRight = view.findViewById(R.id.iv_news_cover_right);
        }
    }

    /**
     * Holds only the StateLayout that draws the empty, loading or exception look of the state row.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private StateLayout stateLayout;

        EmptyViewHolder(View view) {
            super(view);
            stateLayout = view.findViewById(R.id.sl_recycler_item);
        }
    }

    /**
     * Resets the data, edit mode and selection together. It calls no notify method, so the
     * RecyclerView shows the change only on a later notify.
     */
    void clearAll() {
        mNewsList.clear();
        // 清除选项
        mEditable = false;
        if (mCheckedList != null) {
            mCheckedList.clear();
        }
    }

    /**
     * Returns the checked ids, each followed by a comma, e.g. keys {0:"a", 4:"b"} give "a,b,". It
     * returns "" when nothing is checked. Only a true clear empties the selection; otherwise it is
     * kept for a later call.
     */
    String clearChecked(boolean clear) {
        StringBuilder newsUnitIdBuilder = new StringBuilder();
        // Nothing is selected, so the result is "" and the clear flag does not matter.
        if (mCheckedList == null || mCheckedList.size() == 0) {
            return newsUnitIdBuilder.toString();
        }
        // SparseArray keeps its keys sorted, so ids come out in ascending position order. Empty
        // ids are skipped, so the result never contains ",,".
        for (int i = 0; i < mCheckedList.size(); i++) {
            int key = mCheckedList.keyAt(i);
            String newsUnitId = mCheckedList.get(key);
            if (!TextUtils.isEmpty(newsUnitId)) {
                newsUnitIdBuilder.append(newsUnitId).append(",");
            }
        }
        // The ids are collected before clearing, so a clearing call still returns the full
        // selection.
        if (clear && mCheckedList != null) {
            mCheckedList.clear();
        }
        return newsUnitIdBuilder.toString();
    }

    /**
     * append adds newList after the current items. Otherwise newList replaces the contents. A null
     * newList changes no data and only moves an empty list to state 1.
     */
    public void updateData(List<HotSpot.ListBean> newList, boolean append) {
        if (newList != null) {
            if (append) {
                // The old size is where the new rows start. For example, with 10 items and 5
                // appended, rows 10 to 14 are reported as inserted.
                int positionStart = mNewsList.size();
                mNewsList.addAll(newList);
                // Rows appended to an empty list take the state row's place.
                if (positionStart == 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(positionStart, newList.size());
                }
            } else {
                // Clearing before adding replaces the contents while keeping the same list object
                // that the caller also holds.
                mNewsList.clear();
                mNewsList.addAll(newList);
                if (mNewsList.size() == 0) {
                    // An empty replacement sets state 1 before the full refresh, so the state row
                    // is drawn with that state.
                    mLoadingType = 1;
                }
                notifyDataSetChanged();
            }
        } else {
            // Leaves a non-empty list and its state as they are.
            if (mNewsList != null && mNewsList.size() == 0) {
                setStateLayout(1);
            }
        }
    }

    /**
     * Takes effect on the next binding of each row.
     */
    public void setMatcherKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    /**
     * Empties the data and redraws. The single state row is then shown with the current
     * mLoadingType.
     */
    public void clear() {
        mNewsList.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置是否可多选
     */
    void setEditable(boolean editable) {
        // Does nothing when there are no items, so the state row never enters edit mode.
        if (mNewsList == null || mNewsList.size() == 0) {
            return;
        }
        // Every change of mode, including setting the same value again, drops the selection and
        // reports a count of 0 to the listener.
        this.mEditable = editable;
        mCheckedList.clear();
        if (mOnLocalItemClickListener != null) {
            mOnLocalItemClickListener.onItemChecked(0);
        }
        // A full rebind shows or hides every checkbox and resets every checked state to match the
        // cleared selection.
        notifyDataSetChanged();
    }

    /**
     * Reports whether rows are currently in multi-select mode.
     */
    boolean getEditable() {
        return this.mEditable;
    }

    /**
     * 设置loading状态
     *
     * @param loadingType empty view的状态类型
     */
    public void setStateLayout(int loadingType) {
        // The state only matters when the list is empty, because that is the only time the state
        // row is shown. Calls made while items are present are ignored.
        if (mNewsList == null || mNewsList.size() == 0) {
            mLoadingType = loadingType;
            notifyDataSetChanged();
        }
    }

    /**
     * 删除列表中的指定新闻项
     */
    void removeNewsById(String newsUnitId) {
        // Scans the list in order and removes only the first item whose id matches. A null list,
        // an empty list or an empty id does nothing.
        if (mNewsList != null && mNewsList.size() != 0 && !TextUtils.isEmpty(newsUnitId)) {
            for (int i = 0; i < mNewsList.size(); i++) {
                if (TextUtils.equals(newsUnitId, mNewsList.get(i).getNewsUnitId())) {
                    // Removing by index is followed by break, so the loop never goes on over the
                    // shifted indices.
                    mNewsList.remove(i);
                    if (mNewsList.size() == 0) {
                        // Removing the last item selects state type 1 for the empty row, which
                        // takes its place.
                        mLoadingType = 1;
                        // Here i is 0 and the item count is 1 both before and after, because the
                        // state row replaces the removed item. A change at position 0, not a
                        // removal, keeps RecyclerView's count in step.
                        notifyItemChanged(i);
                    } else {
                        // Other rows shift up one place, which notifyItemRemoved animates.
                        notifyItemRemoved(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns all callbacks off.
     */
    public void setOnItemClickListener(OnLocalItemClickListener<HotSpot.ListBean> onItemClickListener) {
        this.mOnLocalItemClickListener = onItemClickListener;
    }

}
