/*
 * Binds a list of saved magazine entries into a RecyclerView. Each row is a whole-issue row or a
 * single-page row, and an empty list shows one placeholder row driven by StateLayout.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it and wires its click and checkbox listeners to the single
 * OnLocalItemClickListener. In edit mode, checked rows live in two SparseArrays keyed by adapter
 * position: one holds unit mnIds and one holds page issueIds. Their combined size is reported on
 * each change, and clearChecked joins their values into one string. updateData, removeOrSetPageNo
 * and removeUnitByMnId change the shared list in place and send the matching change notices.
 */
package com.norbetra.mzplus.view.mine.local;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.utils.RichTextUtil;
import com.norbetra.mzplus.utils.TimeUtils;
import com.norbetra.mzplus.view.search_view.SearchViewActivity;
import com.norbetra.mzplus.view.widget.StateLayout;

import java.util.LinkedList;
import java.util.List;

public class MagazineLocalAdapter extends RecyclerView.Adapter{
    private static final int ITEM_TYPE_UNIT = 1; //杂志单元成员类型
    /**
     * The list passed to the constructor is kept by reference, so clear, addAll and remove calls
     * here change the caller's list as well.
     */
    private final List<IssueCollect.ListBean> mIssueList;
    private Context mContext;
    private Typeface mTypeface;
    private String mKeyword;  //  标题中需要高亮显示的关键词
    /**
     * When true, every bound row shows its checkbox, and a row click toggles the checkbox instead
     * of calling onItemClick.
     */
    private boolean mEditable = false;
    private int mLoadingState = 3;  //空布局显示的状态
    /**
     * Keys are the adapter position at the moment a unit row was checked, and values are that
     * row's mnId, so each position holds at most one entry.
     */
    private SparseArray<String> unitMnIdList = new SparseArray<>();  //  选中的杂志单元 ID 映射
    private SparseArray<String> pageIssueIdList = new SparseArray<>();  //  选中的杂志页面对应的当期 ID 映射
    private boolean mFavorFlag;  //是否为收藏界面 true - 收藏

    /**
     * The single receiver for row clicks, checked-count changes and refresh taps; every call site
     * checks it for null first.
     */
    private OnLocalItemClickListener<IssueCollect.ListBean> onLocalItemClickListener;

    public MagazineLocalAdapter(Context context, List<IssueCollect.ListBean> favorList, boolean favorFlag) {
        this.mContext = context;
        this.mIssueList = favorList;
        this.mFavorFlag = favorFlag;
        // The font is loaded from assets once and reused for every issue number and page title
        // bound later.
        mTypeface = Typeface.createFromAsset(context.getAssets(), "DIN_Alternate_Bold.ttf");
    }

    public void setPatternKeyword(String pattern) {
        this.mKeyword = pattern;
    }

    /**
     * The count drops to the single placeholder row afterwards, and mLoadingState is left as it
     * was.
     */
    public void clear() {
        mIssueList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Never returns less than 1: a null or empty list still yields one row, the placeholder
        // that onBindViewHolder fills from StateLayout.
        return (mIssueList == null || mIssueList.size() == 0) ? 1 : mIssueList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 无数据时为空布局类型 7；收藏界面按收藏类型区分单元与页面，其余界面仅有杂志单元
        return (mIssueList == null || mIssueList.size() == 0) ? 7 : (mFavorFlag ? mIssueList.get(position).getCollectType() : ITEM_TYPE_UNIT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 gets the page layout and only type 7 the placeholder; every other type,
        // ITEM_TYPE_UNIT included, falls to the unit layout.
        switch (viewType) {
            case 2 :
                View viewPage = LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_magazine_page_collect, parent, false);
                return new MagazinePageHolder(viewPage);
            case 7 :
                View viewEmpty = LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_include_state_layout, parent, false);
                return new EmptyViewHolder(viewEmpty);
            default :
                View viewUnit = LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_magazine_unit_collect, parent, false);
                return new MagazineUnitHolder(viewUnit);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so each branch sets every text, image, checkbox state and listener
        // again instead of relying on what the view held before.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_UNIT :
                IssueCollect.ListBean itemUnit = mIssueList.get(position);
                MagazineUnitHolder magazineUnitHolder = (MagazineUnitHolder) holder;
                String name = itemUnit.getMgName();
                magazineUnitHolder.tvIssueName.setText(name);
                String issueNo = itemUnit.getIssueNo();
                String unitSuffix = mContext.getResources().getString(R.string.expressreader_magazine_unit);
                // The issue number comes first and the unit suffix string follows it, e.g. issueNo
                // "12" gives "12" plus the suffix.
                String unit = String.format("%s%s", issueNo, unitSuffix);
                magazineUnitHolder.tvIssueNo.setText(unit);
                // 期号使用 DIN 字体显示
                magazineUnitHolder.tvIssueNo.setTypeface(mTypeface);
                String title = itemUnit.getTitle();
                // A null or empty title sets empty text, so a recycled row never keeps the
                // previous row's title.
                if (!TextUtils.isEmpty(title)) {
                    if (TextUtils.isEmpty(mKeyword)) {
                        magazineUnitHolder.tvIssueTitle.setText(title);
                    } else {
                        // With a keyword set, the title goes through RichTextUtil.getColorString
                        // with the tag colour to mark matches; without one, the plain title is
                        // shown.
                        magazineUnitHolder.tvIssueTitle.setText(RichTextUtil.getColorString(title, mKeyword, mContext.getResources().getColor(R.color.expressreader_text_tag_color)));
                    }
                } else {
                    magazineUnitHolder.tvIssueTitle.setText("");
                }
                long pubDate = itemUnit.getPubDate();
                magazineUnitHolder.tvIssuePublishTime.setText(TimeUtils.getFormatTimeYY(pubDate));
                int lcId = itemUnit.getLcid();
                // Only the four lcid values listed set the region text; any other value leaves the
                // TextView unchanged.
                switch (lcId) {
                    case 1028:
                        magazineUnitHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_taiwan));
                        break;
                    case 2052:
                        magazineUnitHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_mainland));
                        break;
                    case 3076:
                        magazineUnitHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_hongkong));
                        break;
                    case 1041:
                        magazineUnitHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_japan));
                        break;
                }
                List<String> covers = itemUnit.getThumbImage();
                // Only the first thumbnail is used as the cover; Glide shows the placeholder while
                // loading and the same drawable on error.
                if (covers != null && covers.size() != 0) {
                    GlideApp.with(mContext)
                            .load(covers.get(0))
                            .error(R.drawable.expressreader_placeholder_magazine_cover)
                            .placeholder(R.drawable.expressreader_placeholder_magazine_cover)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .centerCrop()
                            .into(magazineUnitHolder.ivIssueCover);
                } else {
                    // Clearing first cancels any earlier Glide request tied to this recycled
                    // ImageView, so it cannot overwrite the placeholder set next.
                    GlideApp.with(mContext).clear(magazineUnitHolder.ivIssueCover);
                    magazineUnitHolder.ivIssueCover.setImageResource(R.drawable.expressreader_placeholder_magazine_cover);
                }

                magazineUnitHolder.cbEditable.setOnCheckedChangeListener(null);
                magazineUnitHolder.cbEditable.setVisibility(mEditable ? View.VISIBLE : View.GONE);
                //  先移除监听再恢复勾选状态，避免复用时触发回调
                String mnId = unitMnIdList.get(magazineUnitHolder.getAdapterPosition());
                // The row shows as checked only when the id stored at this position equals this
                // item's mnId, so a position now holding another item shows unchecked.
                boolean checked = TextUtils.equals(mnId, itemUnit.getMnId());
                magazineUnitHolder.cbEditable.setChecked(checked);
                magazineUnitHolder.cbEditable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // append keys the mnId by the current adapter position; an existing
                            // key at that position is replaced. Unchecking removes that key.
                            unitMnIdList.append(magazineUnitHolder.getAdapterPosition(), itemUnit.getMnId());
                        } else {
                            unitMnIdList.remove(magazineUnitHolder.getAdapterPosition());
                        }
                        // 单元和页面的选中数合计后回调
                        if (onLocalItemClickListener != null) {
                            onLocalItemClickListener.onItemChecked(unitMnIdList.size() + pageIssueIdList.size());
                        }
                    }
                });

                magazineUnitHolder.rlNormalItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEditable) {  // 可编辑状态下，点击使得 CheckBox 进行互逆选择
                            // Toggling the checkbox fires the listener set above, so selections
                            // from a row tap and from a checkbox tap both update the map and the
                            // reported count in one place.
                            magazineUnitHolder.cbEditable.setChecked(!magazineUnitHolder.cbEditable.isChecked());
                        } else {
                            if (onLocalItemClickListener != null) {
                                onLocalItemClickListener.onItemClick(itemUnit);
                            }
                        }
                    }
                });
                break;
            case 2 :
                IssueCollect.ListBean pageUnit = mIssueList.get(position);
                MagazinePageHolder magazinePageHolder = (MagazinePageHolder) holder;
                String issueName = pageUnit.getMgName() + "　" + pageUnit.getIssueNo() + "期";
                SpannableStringBuilder builder = new SpannableStringBuilder(issueName);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
                builder.setSpan(colorSpan, pageUnit.getMgName().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                magazinePageHolder.tvIssueName.setText(builder);
                // Unlike the unit row, the DIN typeface here applies to the whole title, name
                // included.
                magazinePageHolder.tvIssueName.setTypeface(mTypeface);
                long time = pageUnit.getPubDate();
                magazinePageHolder.tvIssuePublishTime.setText(TimeUtils.getFormatTimeYY(time));
                int lc = pageUnit.getLcid();
                switch (lc) {
                    case 1028:
                        magazinePageHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_taiwan));
                        break;
                    case 2052:
                        magazinePageHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_mainland));
                        break;
                    case 3076:
                        magazinePageHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_hongkong));
                        break;
                    case 1041:
                        magazinePageHolder.tvIssueArea.setText(mContext.getString(R.string.expressreader_japan));
                        break;
                }
                String webpUrl = pageUnit.getWebpPath();
                // Page rows load webpPath directly with the portrait placeholder and no
                // centerCrop, unlike unit rows, which use the first thumbnail.
                GlideApp.with(mContext)
                        .load(webpUrl)
                        .error(R.drawable.expressreader_placeholder_port)
                        .placeholder(R.drawable.expressreader_placeholder_port)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(magazinePageHolder.ivIssueCover);

                // The listener is removed before setChecked so that restoring the stored state
                // does not write into pageIssueIdList or report a count.
                magazinePageHolder.cbEditable.setOnCheckedChangeListener(null);
                magazinePageHolder.cbEditable.setVisibility(mEditable ? View.VISIBLE : View.GONE);
                String issueId = pageIssueIdList.get(magazinePageHolder.getAdapterPosition());
                // Page selection is matched by issueId at this position, in the same way as unit
                // rows use mnId.
                boolean isSelected = TextUtils.equals(issueId, pageUnit.getIssueId());
                magazinePageHolder.cbEditable.setChecked(isSelected);
                magazinePageHolder.cbEditable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Page selections are stored apart from unit selections, so
                            // clearChecked can return the two groups on either side of the "|"
                            // separator.
                            pageIssueIdList.append(magazinePageHolder.getAdapterPosition(), pageUnit.getIssueId());
                        } else {
                            pageIssueIdList.remove(magazinePageHolder.getAdapterPosition());
                        }
                        // 单元和页面的选中数合计后回调
                        if (onLocalItemClickListener != null) {
                            onLocalItemClickListener.onItemChecked(unitMnIdList.size() + pageIssueIdList.size());
                        }
                    }
                });

                magazinePageHolder.rlIssuePageRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEditable) {  // 可编辑状态下，点击使得 CheckBox 进行互逆选择
                            // In edit mode a tap flips the checkbox, whose listener then updates
                            // the selection; otherwise the bean goes to onItemClick.
                            magazinePageHolder.cbEditable.setChecked(!magazinePageHolder.cbEditable.isChecked());
                        } else {
                            if (onLocalItemClickListener != null) {
                                onLocalItemClickListener.onItemClick(pageUnit);
                            }
                        }
                    }
                });
                break;
            case 7 :
                EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
                // The search screen sets both the empty and the exception image and message to the
                // search-empty resources. Favourite and history screens set only the empty pair.
                if (mContext instanceof SearchViewActivity) {  //设置为搜索界面空数据的状态
                    viewHolder.stateLayout.setEmptyImg(R.drawable.expressreader_icon_search_empty);
                    viewHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_search_result_empty));
                    viewHolder.stateLayout.setExceptionImg(R.drawable.expressreader_icon_search_empty);
                    viewHolder.stateLayout.setExceptionMsg(mContext.getString(R.string.expressreader_search_result_empty));
                } else if (mFavorFlag) { //收藏界面空数据状态
                    viewHolder.stateLayout.setEmptyImg(R.drawable.expressreader_favorite_empty);
                    viewHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_favorite_empty));
                } else { // 历史界面空数据状态
                    viewHolder.stateLayout.setEmptyImg(R.drawable.expressreader_history_empty);
                    viewHolder.stateLayout.setEmptyMsg(mContext.getString(R.string.expressreader_history_empty));
                }
                // Whatever value updateData, setStateLayout or a removal last stored in
                // mLoadingState is handed to StateLayout here; the starting value is 3.
                viewHolder.stateLayout.setState(mLoadingState);
                viewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLocalItemClickListener != null) {
                            // A tap anywhere on the placeholder asks the listener to reload,
                            // whatever state the layout shows.
                            onLocalItemClickListener.onRefresh();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Holds the StateLayout from the placeholder layout; it is static because it reads no adapter
     * state.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private StateLayout stateLayout;
        EmptyViewHolder(View itemView) {
            super(itemView);
            stateLayout = itemView.findViewById(R.id.sl_recycler_item);
        }
    }

    /**
     * Caches the views of the unit row layout, so binding does not repeat findViewById lookups.
     */
    public class MagazineUnitHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlNormalItem;
        private CheckBox cbEditable;
        private TextView tvIssueName;
        private TextView tvIssueNo;
        private TextView tvIssueTitle;
        private TextView tvIssuePublishTime;
        private TextView tvIssueArea;
        private ImageView ivIssueCover;

        MagazineUnitHolder(View itemView) {
            super(itemView);
            rlNormalItem = itemView.findViewById(R.id.rl_issue_local_normal);
            cbEditable = itemView.findViewById(R.id.cb_issue_local_editable);
            tvIssueName = itemView.findViewById(R.id.tv_issue_local_issueName);
            tvIssueNo = itemView.findViewById(R.id.tv_issue_local_issueNo);
            tvIssueTitle = itemView.findViewById(R.id.tv_issue_local_issueTitle);
            tvIssuePublishTime = itemView.findViewById(R.id.tv_issue_unit_publishTime);
            tvIssueArea = itemView.findViewById(R.id.tv_issue_unit_area);
            ivIssueCover = itemView.findViewById(R.id.iv_issue_unit_cover);
        }
    }

    /**
     * Caches the views of the page row layout; rlIssuePageRoot takes the row taps.
     */
    public class MagazinePageHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlIssuePageRoot;
        private CheckBox cbEditable;
        private TextView tvIssueName;
        private TextView tvIssuePublishTime;
        private TextView tvIssueArea;
        private ImageView ivIssueCover;

        MagazinePageHolder(View itemView) {
            super(itemView);
            rlIssuePageRoot = itemView.findViewById(R.id.rl_issue_page_root);
            cbEditable = itemView.findViewById(R.id.cb_issue_page_checkable);
            tvIssueName = itemView.findViewById(R.id.tv_issue_page_issueName);
            tvIssuePublishTime = itemView.findViewById(R.id.tv_issue_page_publishTime);
            tvIssueArea = itemView.findViewById(R.id.tv_issue_page_area);
            ivIssueCover = itemView.findViewById(R.id.iv_issue_page_cover);
        }
    }

    /**
     *  刷新 RecyclerView 数据
     * @param data 新数据
     * @param isLoadMore true：追加到列表末尾 false：替换全部数据
     */
    public void updateData(List<IssueCollect.ListBean> data, boolean isLoadMore) {
        if (data != null) {
            if (isLoadMore == true) {  //  加载更多
                // The old size is the first new position; for example, 10 items plus 5 appended
                // inserts positions 10 to 14.
                int positionStart = mIssueList.size();
                mIssueList.addAll(data);
                // Rows appended to an empty list take the placeholder row's place.
                if (positionStart == 0) {
                    notifyDataSetChanged();
                } else {
                    // With items already shown, only the appended range is announced, so existing
                    // rows are not rebound.
                    notifyItemRangeInserted(positionStart, data.size());
                }
            } else {
                mIssueList.clear();
                if (data.size() == 0) {
                    // An empty replacement sets state 1 before the notice, so the placeholder row
                    // is bound with that state.
                    mLoadingState = 1;
                } else {
                    mIssueList.addAll(data);
                }
                notifyDataSetChanged();
            }
        } else { //  无数据或加载失败
            // Null data only changes the placeholder's state when nothing is listed; items already
            // shown are kept untouched.
            if (mIssueList != null && mIssueList.size() == 0) {
                setStateLayout(1);
            }
        }
    }


    /**
     *  清空数据、退出编辑状态并清除选中的杂志单元与页面
     */
    void clearAll() {
        // No change notice is sent, so the view keeps its old rows until the caller refreshes the
        // adapter.
        mIssueList.clear();
        mEditable = false;
        if (unitMnIdList != null) {
            unitMnIdList.clear();
        }
        pageIssueIdList.clear();
    }

    /**
     *  获取被选中项
     * @param clear  是否在获取后清除选中状态
     * @return  选中的单元 mnId 与页面 issueId，各以逗号分隔，两部分之间以 "|" 分隔
     */
    String clearChecked(boolean clear) {
        // Output format example: checked units "a" and "b" and page "x" give "a,b,|x,"; with
        // nothing checked the result is just "|".
        StringBuilder builder = new StringBuilder();
        if (unitMnIdList != null && unitMnIdList.size() != 0) {
            for (int i = 0; i < unitMnIdList.size(); i++) {
                // SparseArray keeps keys in ascending order, so ids come out in row-position
                // order.
                int key = unitMnIdList.keyAt(i);
                String value = unitMnIdList.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.append(value).append(",");
                }
            }
            // Clearing is optional, so a caller can read the selection and keep it.
            if (clear) {
                if (unitMnIdList != null) {
                    unitMnIdList.clear();
                }
            }
        }
        // The separator is always written, even when one or both groups are empty, so the caller
        // can split on it.
        builder.append("|");
        if (pageIssueIdList != null && pageIssueIdList.size() != 0) {
            for (int j = 0; j < pageIssueIdList.size(); j++) {
                int key = pageIssueIdList.keyAt(j);
                String value = pageIssueIdList.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.append(value).append(",");
                }
            }
            if (clear) {
                pageIssueIdList.clear();
            }
        }
        return builder.toString();
    }

    void setEditable(boolean editable) {
        // With nothing listed there are no rows to check, so the mode and the selections stay as
        // they are.
        if (mIssueList == null ||mIssueList.size() == 0) return;
        this.mEditable = editable;
        // Switching mode in either direction drops every selection, so a new edit session starts
        // with nothing checked.
        unitMnIdList.clear();
        pageIssueIdList.clear();
        if (onLocalItemClickListener != null) {
            // Reports zero selected after the unit and page selections are dropped.
            onLocalItemClickListener.onItemChecked(0);
        }
        // A full rebind is needed because each row's checkbox visibility and click behaviour
        // depend on mEditable.
        notifyDataSetChanged();
    }

    boolean getEditable() {
        return mEditable;
    }

    /**
     * 列表为空时，根据状态来显示相应的布局
     *
     * @param state 布局状态
     */
    public void setStateLayout(int state) {
        // Acts only while the placeholder row is shown. With items present the state is ignored and
        // mLoadingState is kept.
        if (getItemViewType(0) == 7) {
            mLoadingState = state;
            notifyDataSetChanged();
        }
    }

    /**
     *  更新或删除页面浏览记录
     * @param issueId   当期的 issueId
     * @param lastPageNo 杂志的最新阅读页码
     * @param recordFlag    true：更新阅读页码 false：删除该页面记录
     */
    void removeOrSetPageNo(String issueId, int lastPageNo, boolean recordFlag) {
        // A null or empty issueId, or an empty list, returns at once with no change.
        if (mIssueList == null || mIssueList.size() == 0 || TextUtils.isEmpty(issueId)) return;
        for (int i = 0; i < mIssueList.size(); i++) {
            IssueCollect.ListBean bean = mIssueList.get(i);
            String id = bean.getIssueId();
            int pageNo = bean.getLastPageNo();
            int type = bean.getCollectType();
            // Only page rows (collect type 2) are matched; unit rows sharing the issueId are
            // skipped.
            if (TextUtils.equals(issueId, id) && type == 2) {
                if (recordFlag == false) {
                    // Only the first matching page row is removed or updated; the method returns
                    // right after.
                    mIssueList.remove(i);
                    if (mIssueList.size() == 0) {
                        // When the last item goes, getItemCount stays at 1 for the placeholder. So
                        // position 0 is announced as changed, not removed, and is rebound as the
                        // empty state.
                        mLoadingState = 1;
                        notifyItemChanged(i);
                    } else {
                        notifyItemRemoved(i);
                    }
                    return;
                } else {
                    //  页码有变化且有效时才刷新该项
                    if (pageNo != lastPageNo && lastPageNo != 0) {
                        // A lastPageNo of 0 or equal to the stored page sends no notice; the loop
                        // then goes on to later rows with the same issueId.
                        bean.setLastPageNo(lastPageNo);
                        notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     *  从列表中移除指定 mnId 的杂志单元
     * @param mnId
     */
    void removeUnitByMnId(String mnId) {
        // A null or empty mnId, or an empty list, returns at once with no change.
        if (mIssueList == null || mIssueList.size() == 0 || TextUtils.isEmpty(mnId)) return;
        for (int i = 0; i < mIssueList.size(); i++) {
            IssueCollect.ListBean bean = mIssueList.get(i);
            // Rows of any collect type match on mnId, and only the first match is removed.
            if (TextUtils.equals(mnId, bean.getMnId())) {
                mIssueList.remove(i);
                // As in removeOrSetPageNo, the last removal turns the single row into the
                // placeholder, so it is announced as changed, not removed.
                if (mIssueList.size() == 0) {
                    mLoadingState = 1;
                    notifyItemChanged(i);
                } else {
                    notifyItemRemoved(i);
                }
                return;
            }
        }
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old; null is accepted, as each
     * call site checks for it.
     */
    public void setOnItemClickListener(OnLocalItemClickListener<IssueCollect.ListBean> onItemClickListener) {
        this.onLocalItemClickListener = onItemClickListener;
    }
}
