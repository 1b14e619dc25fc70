/*
 * Binds a list of HotSpot.ListBean news items to a RecyclerView and picks one of three row layouts
 * for each item from its style type. When the list is empty or null it shows a single state row
 * instead. getItemViewType and getItemCount both treat an empty list as one row of type 7.
 * onBindViewHolder re-reads getItemViewType so each branch casts to the holder that
 * onCreateViewHolder built for that type. updateData replaces or appends items in the list given
 * to the constructor, editing it in place, while setLoadingType changes what the state row shows.
 * Rows call back into the OnItemClickListener for item taps and for taps on the state row.
 */
package com.norbetra.mzplus.view.news.news_type;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnItemClickListener;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.utils.RichTextUtil;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.TimeUtils;
import com.norbetra.mzplus.view.search.SearchViewActivity;
import com.norbetra.mzplus.view.widget.StateLayout;

import java.util.List;

public class NewsTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared against HotSpot.ListBean.getStyleType(). Any other style type gets the no-picture
     * layout, inflated in onCreateViewHolder and bound in onBindViewHolder.
     */
    private static final int NONE_PIC = 0, ONE_PIC = 1, THREE_PIC = 3;

    /**
     * The same list object the caller passed in, not a copy. updateData clears and fills it in
     * place, so the caller's reference sees every change.
     */
    private final List<HotSpot.ListBean> mNewsList;
    /**
     * Used for Glide requests and resources. It is also checked with instanceof SearchViewActivity
     * to hide the top tag and to pick the search-specific empty image and message.
     */
    private Context mContext;
    /**
     * When non-empty, titles are shown through RichTextUtil.getColorString with this keyword.
     * setMatcherKeyword does not notify, so rows already bound keep their text until they are
     * rebound.
     */
    private String mKeyword;
    /**
     * May be null, and every click handler checks it before calling.
     */
    private OnItemClickListener<HotSpot.ListBean> mOnItemClickListener;
    /**
     * Passed to StateLayout.setState when the state row binds. It only changes while the list is
     * empty; see setLoadingType.
     */
    private int mLoadingType = 3;

    public NewsTypeAdapter(Context context, List<HotSpot.ListBean> newsList) {
        this.mContext = context;
        this.mNewsList = newsList;
    }

    @Override
    public int getItemViewType(int position) {
        // 7 is the view type of the empty/state page
        if (mNewsList == null || mNewsList.size() == 0) {
            return 7;
        }
        // The item's own style type becomes the view type. Values other than 1, 3 and 7 fall to
        // the default branches and use the no-picture row.
        return mNewsList.get(position).getStyleType();
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so the state page can be shown. For example,
        // 0 items gives 1 row and 20 items gives 20 rows.
        return (mNewsList == null || mNewsList.size() == 0) ? 1 : mNewsList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each layout is inflated with attachToRoot false, because RecyclerView attaches the row
        // itself.
        switch (viewType) {
            case ONE_PIC:
                return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_news_one, parent, false));

            case THREE_PIC:
                return new ThreeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_news_three, parent, false));

            case 7:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_include_state_layout, parent, false));

            default:
                return new NoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_news_none, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Recomputing the type here keeps each cast below consistent with the holder that
        // onCreateViewHolder built for this position.
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case ONE_PIC:

                final OneViewHolder oneViewHolder = (OneViewHolder) holder;

                final HotSpot.ListBean oneItem = mNewsList.get(position);

                // A null item leaves the row's views and click listener as they were.
                if (oneItem == null) break;


                String newsTitleOne = oneItem.getNewsTitle();
                if (!TextUtils.isEmpty(newsTitleOne)) {
                    // With no keyword the plain title is shown. Otherwise
                    // RichTextUtil.getColorString receives the title, the keyword and a fixed ARGB
                    // colour, and its result is displayed.
                    if (TextUtils.isEmpty(mKeyword)) {
                        oneViewHolder.mTvNewsTitle.setText(newsTitleOne);
                    } else {
                        oneViewHolder.mTvNewsTitle.setText(RichTextUtil.getColorString(newsTitleOne, mKeyword, Color.parseColor("#FFE64340")));
                    }
                }

                String newsNameOne = oneItem.getNewsName();
                if (!TextUtils.isEmpty(newsNameOne)) {
                    oneViewHolder.mTvNewsName.setText(newsNameOne);
                }

                // In the search screen the top tag is always hidden. Elsewhere it shows only when
                // getTagInfo() returns 1001.
                if (mContext instanceof SearchViewActivity) {
                    oneViewHolder.mTvNewsTopTag.setVisibility(View.GONE);
                } else if (oneItem.getTagInfo() == 1001) {
                    oneViewHolder.mTvNewsTopTag.setVisibility(View.VISIBLE);
                } else {
                    oneViewHolder.mTvNewsTopTag.setVisibility(View.GONE);
                }

                String newsTime = oneItem.getPubDate();
                if (!TextUtils.isEmpty(newsTime)) {
                    // pubDate must hold a whole number, because Long.valueOf throws
                    // NumberFormatException otherwise. The parsed value is what
                    // TimeUtils.formatTime formats.
                    oneViewHolder.mTvNewsPublishTime.setText(TimeUtils.formatTime(Long.valueOf(newsTime)));
                }

                // Glide shows the logo placeholder while loading and if the load fails, then
                // cross-fades to the loaded image.
                GlideApp.with(mContext).load(oneItem.getNewsLogoImg())
                        .error(R.drawable.expressreader_placeholder_news_logo)
                        .placeholder(R.drawable.expressreader_placeholder_news_logo)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(oneViewHolder.mIvNewsIcon);


                List<String> images = oneItem.getNewsImages();
                // Only the first image is used as the cover. With no images, no cover request is
                // made.
                if (images != null && images.size() != 0) {

                    String newsCover = images.get(0);
                    GlideApp.with(mContext).load(newsCover)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.expressreader_placeholder_news_cover)
                            .placeholder(R.drawable.expressreader_placeholder_news_cover)
                            .into(oneViewHolder.mIvNewsCover);

                }

                // The listener captures this row's item, so a click reports the item bound now
                // rather than whatever sits at the position later.
                oneViewHolder.mLlNewsRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(oneItem);
                        }
                    }
                });
                break;


            case THREE_PIC:

                final HotSpot.ListBean hotSpot = mNewsList.get(position);
                final ThreeViewHolder threeViewHolder = (ThreeViewHolder) holder;

                if (hotSpot != null) {

                    String newsTitle = hotSpot.getNewsTitle();
                    if (!TextUtils.isEmpty(newsTitle)) {
                        if (TextUtils.isEmpty(mKeyword)) {
                            threeViewHolder.mTvNewsTitle.setText(newsTitle);
                        } else {
                            threeViewHolder.mTvNewsTitle.setText(RichTextUtil.getColorString(newsTitle, mKeyword, Color.parseColor("#FFE64340")));
                        }
                    }

                    String newsName = hotSpot.getNewsName();
                    if (!TextUtils.isEmpty(newsName)) {
                        threeViewHolder.mTvNewsName.setText(newsName);
                    }

                    if (mContext instanceof SearchViewActivity) {
                        threeViewHolder.mTvNewsTopTag.setVisibility(View.GONE);
                    } else if (hotSpot.getTagInfo() == 1001) {
                        threeViewHolder.mTvNewsTopTag.setVisibility(View.VISIBLE);
                    } else {
                        threeViewHolder.mTvNewsTopTag.setVisibility(View.GONE);
                    }

                    String newsTimeThree = hotSpot.getPubDate();
                    if (!TextUtils.isEmpty(newsTimeThree)) {
                        threeViewHolder.mTvNewsPublishTime.setText(TimeUtils.formatTime(Long.valueOf(newsTimeThree)));
                    }

                    GlideApp.with(mContext).load(hotSpot.getNewsLogoImg())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.expressreader_placeholder_news_logo)
                            .placeholder(R.drawable.expressreader_placeholder_news_logo)
                            .into(threeViewHolder.mIvNewsIcon);

                    // On tablets the centre view's LayoutParams get the dp_90 height, and that
                    // same instance is set on all three covers, so they share one object and one
                    // height. The cast requires the covers' parent to be a LinearLayout.
                    if (ScreenUtils.isPad(mContext)) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) threeViewHolder.mIvNewsCoverCenter.getLayoutParams();
                        lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_90);
                        threeViewHolder.mIvNewsCoverCenter.setLayoutParams(lp);
                        threeViewHolder.mIvNewsCoverLeft.setLayoutParams(lp);
                        threeViewHolder.mIvNewsCoverRight.setLayoutParams(lp);
                    }

                    List<String> images_three = hotSpot.getNewsImages();
                    // With no images, none of the three covers is loaded.
                    if (images_three != null && images_three.size() != 0) {
                        // The centre view takes index 1, left takes index 0 and right takes index
                        // 2, matching the on-screen order. A missing image shows the placeholder.
                        String newsCover = images_three.size() > 1 ? images_three.get(1) : null;
                        GlideApp.with(mContext).load(newsCover)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .error(R.drawable.expressreader_placeholder_news_cover)
                                .placeholder(R.drawable.expressreader_placeholder_news_cover)
                                .into(threeViewHolder.mIvNewsCoverCenter);

                        threeViewHolder.mIvNewsCoverLeft.setVisibility(View.VISIBLE);
                        String newsCoverLeft = images_three.get(0);
                        GlideApp.with(mContext).load(newsCoverLeft)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .error(R.drawable.expressreader_placeholder_news_cover)
                                .placeholder(R.drawable.expressreader_placeholder_news_cover)
                                .into(threeViewHolder.mIvNewsCoverLeft);

                        threeViewHolder.mIvNewsCoverRight.setVisibility(View.VISIBLE);
                        // For example, a two-image list loads index 0 on the left, index 1 in the
                        // centre and a null model on the right.
                        String newsCoverRight = images_three.size() > 2 ? images_three.get(2) : null;
                        GlideApp.with(mContext).load(newsCoverRight)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .error(R.drawable.expressreader_placeholder_news_cover)
                                .placeholder(R.drawable.expressreader_placeholder_news_cover)
                                .into(threeViewHolder.mIvNewsCoverRight);
                    }
                }

                // This listener is set even when hotSpot is null, in which case the click passes
                // null to onItemClick.
                threeViewHolder.mRLNewsRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(hotSpot);
                        }
                    }
                });
                break;

            // NONE_PIC and every unlisted style type share this branch, matching the default
            // branch of onCreateViewHolder.
            case NONE_PIC:
            default:

                final HotSpot.ListBean noneItem = mNewsList.get(position);
                final NoneViewHolder noneViewHolder = (NoneViewHolder) holder;

                // As in the one-picture branch, a null item leaves the row untouched.
                if (noneItem == null) break;


                String newsTitleNone = noneItem.getNewsTitle();
                if (!TextUtils.isEmpty(newsTitleNone)) {
                    if (TextUtils.isEmpty(mKeyword)) {
                        noneViewHolder.mTvNewsTitle.setText(newsTitleNone);
                    } else {
                        noneViewHolder.mTvNewsTitle.setText(RichTextUtil.getColorString(newsTitleNone, mKeyword, Color.parseColor("#FFE64340")));
                    }
                }
                String newsNameNone = noneItem.getNewsName();
                if (!TextUtils.isEmpty(newsNameNone)) {
                    noneViewHolder.mTvNewsName.setText(newsNameNone);
                }

                if (mContext instanceof SearchViewActivity) {
                    noneViewHolder.mTvNewsTopTag.setVisibility(View.GONE);
                } else if (noneItem.getTagInfo() == 1001) {
                    noneViewHolder.mTvNewsTopTag.setVisibility(View.VISIBLE);
                } else {
                    noneViewHolder.mTvNewsTopTag.setVisibility(View.GONE);
                }

                String newsTimeNone = noneItem.getPubDate();
                if (!TextUtils.isEmpty(newsTimeNone)) {
                    noneViewHolder.mTvNewsPublishTime.setText(TimeUtils.formatTime(Long.valueOf(newsTimeNone)));
                }

                GlideApp.with(mContext).load(noneItem.getNewsLogoImg())
                        .error(R.drawable.expressreader_placeholder_news_logo)
                        .placeholder(R.drawable.expressreader_placeholder_news_logo)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(noneViewHolder.mIvNewsIcon);


                noneViewHolder.mRlNewsRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(noneItem);
                        }
                    }
                });
                break;

            // getItemViewType returns 7 for an empty list, and this branch never reads mNewsList.
            case 7:

                final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

                // The search screen gets its own empty image and message. Other screens get a
                // different image and the expressreader_data_retry string.
                if (mContext instanceof SearchViewActivity) {
                    emptyViewHolder.stateLayout.setEmptyImg(R.drawable.expressreader_icon_search_empty);
                    emptyViewHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_search_result_empty));
                } else {
                    emptyViewHolder.stateLayout.setEmptyImg(R.drawable.expressreader_history_empty);
                    emptyViewHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_data_retry));
                }
                // mLoadingType starts at 3 and is replaced only through setLoadingType.
                emptyViewHolder.stateLayout.setState(mLoadingType);
                // Tapping the state row calls onRefresh rather than onItemClick, since there is no
                // item to report.
                emptyViewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onRefresh();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Outside search, an empty or null result leaves existing rows alone, and only an
     * already-empty list switches to loading type 1. In the search screen an empty result clears
     * the list first, so the state row replaces old results.
     */
    public void updateData(List<HotSpot.ListBean> list, boolean isLoadMore) {

        if (list == null || list.size() == 0) {
            if (mContext instanceof SearchViewActivity) {
                mNewsList.clear();
                setLoadingType(1);
            } else if (mNewsList == null || mNewsList.size() == 0) {
                setLoadingType(1);
            }
            return;
        }

        // Load-more appends and announces only the new range. For example, 20 rows plus 20 new
        // ones makes size 40 and inserts 20 items from position 20. A refresh replaces the whole
        // list and redraws everything.
        if (isLoadMore) {
            mNewsList.addAll(list);
            notifyItemRangeInserted(mNewsList.size() - list.size(), list.size());
        } else {
            mNewsList.clear();
            mNewsList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setMatcherKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public void setOnItemClickListener(OnItemClickListener<HotSpot.ListBean> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Ignored while the list has items, so a failed load-more keeps the rows on screen. When the
     * list is empty it stores the value and redraws, so the state row rebinds with it.
     */
    public void setLoadingType(int loadingType) {
        if (mNewsList == null || mNewsList.size() == 0) {
            mLoadingType = loadingType;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the one-picture row's views. findViewById casts to each field's type, so the layout's
     * views must be of these classes.
     */
    static class OneViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvNewsCover;
        private TextView mTvNewsTitle;
        private TextView mTvNewsName;
        private TextView mTvNewsPublishTime;
        private ImageView mIvNewsIcon;
        private TextView mTvNewsTopTag;
        private LinearLayout mLlNewsRoot;

        OneViewHolder(View itemView) {
            super(itemView);
            mLlNewsRoot = itemView.findViewById(R.id.ll_news_one_root);
            mIvNewsIcon = itemView.findViewById(R.id.iv_news_icon_one);
            mTvNewsName = itemView.findViewById(R.id.tv_news_name_one);
            mTvNewsPublishTime = itemView.findViewById(R.id.tv_news_time_one);
            mTvNewsTopTag = itemView.findViewById(R.id.tv_news_top_one);
            mTvNewsTitle = itemView.findViewById(R.id.tv_news_title_one);
            mIvNewsCover = itemView.findViewById(R.id.iv_news_cover_one);
        }
    }

    /**
     * Holds the no-picture row's views, which have no cover image, only the logo icon.
     */
    static class NoneViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvNewsTitle;
        private TextView mTvNewsName;
        private TextView mTvNewsPublishTime;
        private ImageView mIvNewsIcon;
        private TextView mTvNewsTopTag;
        private RelativeLayout mRlNewsRoot;

        NoneViewHolder(View itemView) {
            super(itemView);
            mRlNewsRoot = itemView.findViewById(R.id.rl_news_root_none);
            mTvNewsTitle = itemView.findViewById(R.id.tv_news_title_none);
            mIvNewsIcon = itemView.findViewById(R.id.iv_news_icon_none);
            mTvNewsName = itemView.findViewById(R.id.tv_news_name_none);
            mTvNewsPublishTime = itemView.findViewById(R.id.tv_news_time_none);
            mTvNewsTopTag = itemView.findViewById(R.id.tv_news_top_none);
        }
    }

    /**
     * Holds the three-picture row's views, with left, centre and right covers.
     */
    static class ThreeViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvNewsTitle;
        private TextView mTvNewsName;
        private ImageView mIvNewsIcon;
        private ImageView mIvNewsCoverLeft;
        private ImageView mIvNewsCoverCenter;
        private ImageView mIvNewsCoverRight;
        private TextView mTvNewsPublishTime;
        private TextView mTvNewsTopTag;
        private RelativeLayout mRLNewsRoot;

        ThreeViewHolder(View itemView) {
            super(itemView);
            mRLNewsRoot = itemView.findViewById(R.id.rl_news_root_three);
            mIvNewsIcon = itemView.findViewById(R.id.iv_news_icon_three);
            mTvNewsName = itemView.findViewById(R.id.tv_news_name_three);
            mTvNewsPublishTime = itemView.findViewById(R.id.tv_news_time_three);
            mTvNewsTopTag = itemView.findViewById(R.id.tv_news_top_three);
            mTvNewsTitle = itemView.findViewById(R.id.tv_news_title_three);
            mIvNewsCoverLeft = itemView.findViewById(R.id.iv_news_cover_left);
            mIvNewsCoverCenter = itemView.findViewById(R.id.iv_news_cover_center);
            mIvNewsCoverRight = itemView.findViewById(R.id.iv_news_cover_right);
        }
    }

    /**
     * Wraps the StateLayout found in the state row's layout.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private StateLayout stateLayout;

        EmptyViewHolder(View itemView) {
            super(itemView);
            stateLayout = itemView.findViewById(R.id.sl_recycler_item);
        }
    }

}
