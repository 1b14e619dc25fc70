/*
 * Fills one issue's grid of page cells, each with a title, a tag, a cover sized by the page's
 * uType, and a tap handler. It keeps the list it was given rather than a copy, so the reordering
 * done by MagazineUnitAdapter decides which page sits where. For users whose level is not 1, the
 * first two cells are tagged free and open on tap, a cover page at index 2 also opens, and every
 * other cell goes to onPurchase; level 1 opens every cell. Pages with uType 2 take the full width
 * and a cover tag.
 */
package com.norbetra.mzplus.view.magazine.magazine_unit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnIssueUnitClickListener;
import com.norbetra.mzplus.model.bean.IssueLite;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 杂志期刊：正常期刊  封面 广告
 */
public class MagazineUnitTypeAdapter extends RecyclerView.Adapter<MagazineUnitTypeAdapter.IssueNormalHolder> {
    private Context mContext;
    private final List<IssueLite.PageListBean> mIssueBeans; // 正常期刊
    private OnIssueUnitClickListener mOnIssueItemClickListener;


    MagazineUnitTypeAdapter(Context context, List<IssueLite.PageListBean> pageListBeans) {
        mContext = context;
        this.mIssueBeans = pageListBeans;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no cells.
        if (mIssueBeans == null || mIssueBeans.size() == 0) {
            return 0;
        } else {
            return mIssueBeans.size();
        }
    }

    @Override
    public IssueNormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_recycler_item_magazine_unit, parent, false);
        return new IssueNormalHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IssueNormalHolder normalHolder, int position) {
        IssueLite.PageListBean normalIssue = mIssueBeans.get(position);
        int uType = normalIssue.getUType();
        String title = normalIssue.getTitle();
        // An empty or null title clears the text, so a recycled cell drops its old title.
        if (!TextUtils.isEmpty(title)) {
            normalHolder.mTvIssueTitle.setText(title);
        } else {
            normalHolder.mTvIssueTitle.setText("");
        }

        // 设置标签
        if (UserManger.builder().getLevel() == 1) {
            normalHolder.mTvIssueFree.setVisibility(View.GONE);
        } else {
            if (position == 0 || position == 1) {
                normalHolder.mTvIssueFree.setVisibility(View.VISIBLE);
                normalHolder.mTvIssueFree.setBackground(mContext.getResources().getDrawable(R.drawable.expressreader_magazine_tag_hot_bg));
                normalHolder.mTvIssueFree.setText(R.string.expressreader_magazine_free);
            } else {
                normalHolder.mTvIssueFree.setVisibility(View.GONE);
            }
        }

        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) normalHolder.mIvIssueNormalCover.getLayoutParams();
        int coverHeight;
        // A cover page spans the screen minus two dp_15 margins at a 1.6 ratio; e.g. a 1080 px
        // screen with dp_15 = 45 px gives 990 / 1.6, which truncates to 618 px.
        if (uType == 2) {
            int itemCoverWidth = ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2;
            coverHeight = (int) (itemCoverWidth / 1.6f);

            // This runs after the free-tag step, so a cover page shows the cover tag at any level
            // and replaces a free tag at positions 0 and 1.
            normalHolder.mTvIssueFree.setVisibility(View.VISIBLE);
            normalHolder.mTvIssueFree.setBackground(mContext.getResources().getDrawable(R.drawable.expressreader_magazine_tag_cover_bg));
            normalHolder.mTvIssueFree.setText(R.string.expressreader_magazine_label_cover);
        } else {
            // Other pages take half the width left after three dp_15 gaps; e.g. (1080 − 135) / 2 =
            // 472, and 472 / 1.6 truncates to 295 px.
            int itemCoverWidth = (ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15) * 3) / 2;
            coverHeight = (int) (itemCoverWidth / 1.6f);
        }
        coverParams.height = coverHeight;
        normalHolder.mIvIssueNormalCover.setLayoutParams(coverParams);

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) normalHolder.mTvIssueTitle.getLayoutParams();
        // The title's top margin equals the cover height, so inside the FrameLayout it starts just
        // below the cover.
        titleParams.topMargin = coverHeight;
        normalHolder.mTvIssueTitle.setLayoutParams(titleParams);


        List<String> thumbWebpImg = normalIssue.getThumbWebpImg();
        // Only the first thumbnail is loaded. With none, no load is started and the placeholder
        // replaces the cover a recycled cell showed.
        if (thumbWebpImg != null && thumbWebpImg.size() != 0) {
            GlideApp.with(mContext)
                    .load(thumbWebpImg.get(0))
                    .error(R.drawable.expressreader_placeholder_magazine_cover)
                    .placeholder(R.drawable.expressreader_placeholder_magazine_cover)
                    .into(normalHolder.mIvIssueNormalCover);
        } else {
            GlideApp.with(mContext).clear(normalHolder.mIvIssueNormalCover);
            normalHolder.mIvIssueNormalCover.setImageResource(R.drawable.expressreader_placeholder_magazine_cover);
        }

        // The page and its uType are captured at bind time, while the level and position are read
        // at tap time.
        normalHolder.mFlMagazineUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManger.builder().getLevel() == 1) {
                    if (mOnIssueItemClickListener != null) {
                        mOnIssueItemClickListener.startMazDetailPage(normalIssue);
                    }
                } else {  // 前两项及第三项的封面期刊可直接进入，其余需购买
                    // This is the current position, not the one bound; if the row has none,
                    // RecyclerView returns -1, and the tap falls through to onPurchase.
                    int adapterPosition = normalHolder.getAdapterPosition();
                    if (adapterPosition == 0 || adapterPosition == 1 || (adapterPosition == 2 && uType == 2)) {
                        if (mOnIssueItemClickListener != null) {
                            mOnIssueItemClickListener.startMazDetailPage(normalIssue);
                        }
                    } else {
                        if (mOnIssueItemClickListener != null) {
                            mOnIssueItemClickListener.onPurchase();
                        }
                    }
                }
            }
        });
    }

    /**
     * Read at tap time, so it must be set before cells are tapped.
     */
    void setOnIssueItemClickListener(OnIssueUnitClickListener onIssueItemClickListener) {
        this.mOnIssueItemClickListener = onIssueItemClickListener;
    }

    /**
     * 正常期刊 封面期刊 广告
     */
    class IssueNormalHolder extends RecyclerView.ViewHolder {
        private FrameLayout mFlMagazineUnit;
        private RoundedImageView mIvIssueNormalCover; //正常期刊 封面期刊 封面
        private TextView mTvIssueTitle; // 期刊标题
        private TextView mTvIssueFree;  // 是否免费

        IssueNormalHolder(View itemView) {
            super(itemView);
            mFlMagazineUnit = itemView.findViewById(R.id.fl_issue_unit_item);
            mTvIssueTitle = itemView.findViewById(R.id.tv_issue_unit_item_title);
            mIvIssueNormalCover = itemView.findViewById(R.id.iv_issue_unit_item_cover);
            mTvIssueFree = itemView.findViewById(R.id.tv_issue_unit_item_free);
        }
    }
}
