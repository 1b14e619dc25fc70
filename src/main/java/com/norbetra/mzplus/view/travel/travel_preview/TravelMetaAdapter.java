/*
 * Drives a two-level expandable catalogue whose groups are headings and whose children are their
 * subheadings, each row showing a title and a page number. addData stores the groups and copies
 * their page numbers into mGroupPageNo, which setSelectPageNo(int) searches to turn a reader's
 * page into a group and child index. The selection in mGroupPosition, mChildPosition and
 * mIsGroupSelected decides which single title getGroupView or getChildView tints with the primary
 * colour. Indicator taps are reported through OnGroupCollapsedListener instead of toggling the
 * group here.
 */
package com.norbetra.mzplus.view.travel.travel_preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.TravelMeta;
import com.norbetra.mzplus.utils.MathUtils;

import java.util.List;

/*******************************************************
 目录列表适配器，继承自BaseExpandableListAdapter
 mGroupPosition 记录当前页码在第一级目录的位置
 mChildPosition 记录当前页码在第二级或第三级目录的位置，默认为-1
 根据规则：
 1、当前页码就是一级目录的页码时，mChildPosition为-1
 2、当前页码大于第一级目录页码，第一级目录更新为页码对应第一级目录列表项下标
 （1）没有子目录，mChildPosition为-1
 （2）有子目录：
 1>当前页码小于子目录里第一条，mChildPosition为-1
 2>当前页码不大于子目录最后一条，mChildPosition为对应的子目录项下标
 3>当前页码大于子目录最后一条，mChildPosition为最后一条子目录项下标
 注：mChildPosition为当前第一级目录下+1层的子标题下标
 ********************************************************/

public class TravelMetaAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the group index when its expand indicator is tapped; the listener decides whether
     * to expand or collapse it.
     */
    public interface OnGroupCollapsedListener {
        void onCollapsed(int position);
    }

    private Context mContext;
    private List<TravelMeta.ListBean> mListBeans;
    private OnGroupCollapsedListener onGroupCollapsedListener;
    /**
     * Padding unit for child titles; their top and bottom padding is twice this value.
     */
    private int padding;
    /**
     * Base left indent for child titles, scaled by the child's level in getChildView.
     */
    private int textWidth;
    private int mGroupPosition = -1; // 选中的第一级目录下标，-1 是默认值
    private int mChildPosition = -1; // 选中的第二级目录下标，-1 是默认值
    /**
     * Page number of each group in list order, rebuilt by addData; setSelectPageNo(int) treats it
     * as sorted for its binary search and does nothing while it is null or empty.
     */
    private int[] mGroupPageNo;
    /**
     * True when the group itself is selected, false when mChildPosition names the selected child;
     * both view methods test it so only one title is tinted.
     */
    private boolean mIsGroupSelected = false;

    TravelMetaAdapter(Context context, List<TravelMeta.ListBean> listBeans) {
        mContext = context;
        mListBeans = listBeans;
        padding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        textWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_52);
    }

    void addData(List<TravelMeta.ListBean> data) {
        // Stored by reference, and must be non-null here because its size sizes mGroupPageNo.
        mListBeans = data;
        mGroupPageNo = new int[mListBeans.size()];
        for (int i = 0; i < data.size(); i++) {
            TravelMeta.ListBean bean = data.get(i);
            mGroupPageNo[i] = bean.getPageNo();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mListBeans == null ? 0 : mListBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or a group without a child list reports no children.
        TravelMeta.ListBean group = mListBeans.get(groupPosition);
        if (group != null) {
            List<TravelMeta.ListBean> children = group.getChildnode();
            if (children != null) {
                return children.size();
            }
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mListBeans.get(groupPosition).getChildnode().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their page numbers.
        return mListBeans.get(groupPosition).getPageNo();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mListBeans.get(groupPosition).getChildnode().get(childPosition).getPageNo();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentNodeView parentView;
        // Rows are recycled: a new view stores its holder as the tag, and a reused view reads it
        // back instead of looking its views up again.
        if (convertView == null) {
            parentView = new ParentNodeView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_recycler_item_travel_meta_parent, null);
            parentView.ivIndicator = convertView.findViewById(R.id.iv_travel_meta_indicator);
            parentView.tvNodeTitle = convertView.findViewById(R.id.tv_travel_meta_parent_title);
            parentView.tvNodePosition = convertView.findViewById(R.id.tv_travel_meta_parent_position);
            convertView.setTag(parentView);
        } else {
            parentView = (ParentNodeView) convertView.getTag();
        }

        TravelMeta.ListBean dataBean = mListBeans.get(groupPosition);
        if (dataBean != null) {
            int pageNo = dataBean.getPageNo();
            parentView.tvNodeTitle.setText(dataBean.getHeadingName());
            parentView.tvNodePosition.setText(String.valueOf(pageNo));
            // A group is tinted only when it is the selected group and the selection is the group
            // itself, not one of its children.
            if (groupPosition == mGroupPosition && mIsGroupSelected) {
                parentView.tvNodeTitle.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
            } else {
                parentView.tvNodeTitle.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_option));
            }
            List<TravelMeta.ListBean> childnode = dataBean.getChildnode();
            // The indicator shows only for groups with children; INVISIBLE rather than GONE keeps
            // its space in the row.
            if (childnode != null && childnode.size() != 0) {
                parentView.ivIndicator.setVisibility(View.VISIBLE);
                // Set on each bind and capturing this group's position, so a recycled view reports
                // the group it currently shows.
                parentView.ivIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onGroupCollapsedListener != null) {
                            onGroupCollapsedListener.onCollapsed(groupPosition);
                        }
                    }
                });
                // Picks the expanded or collapsed icon from isExpanded, each given a dp_17 square
                // bound.
                if (isExpanded) {
                    Drawable expressreaderPip = mContext.getResources().getDrawable(R.drawable.expressreader_icon_travel_meta_expand);
                    expressreaderPip.setBounds(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_17), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_17));
                    parentView.ivIndicator.setImageDrawable(expressreaderPip);
                } else {
                    Drawable expressreaderPip = mContext.getResources().getDrawable(R.drawable.expressreader_icon_travel_meta_collapsed);
                    expressreaderPip.setBounds(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_17), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_17));
                    parentView.ivIndicator.setImageDrawable(expressreaderPip);
                }
            } else {
                parentView.ivIndicator.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildNodeView childView;
        if (convertView == null) {
            childView = new ChildNodeView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_recycler_item_travel_meta_child, null);
            childView.tvNodeTitle = convertView.findViewById(R.id.tv_travel_meta_parent_title);
            childView.tvNodePosition = convertView.findViewById(R.id.tv_travel_meta_parent_position);
            convertView.setTag(childView);
        } else {
            childView = (ChildNodeView) convertView.getTag();
        }
        // Child rows are filled only when the group's child list is non-empty; otherwise the view
        // is returned as it was.
        List<TravelMeta.ListBean> childnode = mListBeans.get(groupPosition).getChildnode();
        if (childnode != null && childnode.size() != 0) {
            TravelMeta.ListBean childBean = childnode.get(childPosition);
            childView.tvNodeTitle.setText(childBean.getHeadingName());
            int level = childBean.getLevel();
            int pageNo = childBean.getPageNo();
            // 当前页码在该子标题下时高亮显示
            if (groupPosition == mGroupPosition && childPosition == mChildPosition && !mIsGroupSelected) {
                childView.tvNodeTitle.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
            } else {
                childView.tvNodeTitle.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_option));
            }
            // Indent grows with level: if dp_52 resolves to 156px, level 2 gets a left padding of
            // (int) (1.1 * 156) = 171, level 3 gets 234, and any other level 156 + 60 = 216.
            if (level == 2) {
                childView.tvNodeTitle.setPadding((int) (1.1 * textWidth), padding * 2, padding, padding * 2);
            } else if (level == 3) {
                childView.tvNodeTitle.setPadding((int) (1.5 * textWidth), padding * 2, padding, padding * 2);
            } else {
                childView.tvNodeTitle.setPadding(textWidth + 60, padding * 2, padding, padding * 2);
            }
            childView.tvNodePosition.setText(String.valueOf(pageNo));
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Empty exactly when there are no groups, matching getGroupCount's null handling.
        return getGroupCount() == 0;
    }

    void setGroupCollapseListener(OnGroupCollapsedListener listener) {
        this.onGroupCollapsedListener = listener;
    }

    /**
     * Sets the selection directly and redraws; mChildPosition only counts for highlighting when
     * isGroupSelect is false.
     */
    public void setSelectPageNo(int groupPosition, int childPosition, boolean isGroupSelect) {
        this.mGroupPosition = groupPosition;
        this.mChildPosition = childPosition;
        this.mIsGroupSelected = isGroupSelect;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 until a selection is made.
     */
    int getCurrentGroupPosition() {
        return mGroupPosition;
    }

    int getCurrentChildPosition() {
        return mChildPosition;
    }

    static class ParentNodeView {
        ImageView ivIndicator;
        TextView tvNodeTitle;
        TextView tvNodePosition;
    }

    static class ChildNodeView {
        TextView tvNodeTitle;
        TextView tvNodePosition;
    }

    /**
     * Maps a page number to a selection by the rules in the class comment, then redraws; with no
     * group page numbers the previous selection stays but the list still refreshes.
     */
    void setSelectPageNo(int pageNo) {
        Log.d("Page", "setSelectPageNo: pageNo >>> " + pageNo);
        int index;
        if (mGroupPageNo != null && mGroupPageNo.length != 0) {
            // 使用二分查找方式，数组已排序
            index = MathUtils.binarySearchTargetNum(mGroupPageNo, pageNo);
            Log.d("Page", "父节点匹配最接近的值: >>> " + index);
            // The searched index is used directly on mListBeans, which relies on mGroupPageNo
            // having the same order and size, as addData builds them.
            TravelMeta.ListBean firstLevelMeta = mListBeans.get(index);
            // 1、当前页码就是一级目录的页码
            if (firstLevelMeta.getPageNo() == pageNo) {
                mGroupPosition = index;
                mChildPosition = -1;
                mIsGroupSelected = true;
            } else {
                // Past the group's own page, the children decide whether the group or one of them
                // is selected.
                List<TravelMeta.ListBean> secondLevelMetaList = firstLevelMeta.getChildnode();
                // 属于第一级目录的情况：
                // 1、没有子目录
                // 2、当前页码大于第一级但是没有子目录
                if (secondLevelMetaList == null || secondLevelMetaList.size() == 0) {
                    mGroupPosition = index;
                    mChildPosition = -1;
                    mIsGroupSelected = true;
                } else {
                    // 遍历二级目录查找下标
                    for (int i = 0; i < secondLevelMetaList.size(); i++) {
                        // Children are scanned in order, so their page numbers are taken as
                        // ascending. With child pages 12, 18 and 25, page 18 selects child 1 on
                        // equality, page 20 stops at 25 and selects child 1, page 11 stops at the
                        // first child and selects the group, and page 27 reaches the last child
                        // and selects child 2.
                        TravelMeta.ListBean secondLevelMeta = secondLevelMetaList.get(i);
                        int secondLevelPageNo = secondLevelMeta.getPageNo();
                        // 1>当前页码等于子目录项的页码，刚好匹配
                        if (secondLevelPageNo == pageNo) {
                            mGroupPosition = index;
                            mChildPosition = i;
                            mIsGroupSelected = false;
                            break;
                        }
                        // Tested after equality and before the last-child test, so a last child
                        // whose page lies beyond pageNo selects the child before it rather than
                        // itself.
                        if (secondLevelPageNo > pageNo) {
                            // 2>当前页码小于当前二级目录的第一条，则显示的是父页码
                            if (i == 0) {
                                mGroupPosition = index;
                                mChildPosition = -1;
                                mIsGroupSelected = true;
                                break;
                            } else {
                                // 3>当前页码小于下一父节点，大于二级目录的第一条，则显示的是上一条子目录
                                mGroupPosition = index;
                                mChildPosition = i - 1;
                                mIsGroupSelected = false;
                                break;
                            }
                        }
                        // 4>当前页码大于当前二级目录的最后一条（最后一个大的页码值），则显示的是该条最后一条
                        if (i == secondLevelMetaList.size() - 1) {
                            mGroupPosition = index;
                            mChildPosition = i;
                            mIsGroupSelected = false;
                            break;
                        }
                    }
                }
            }
        }
        // Runs on every call, whether or not the selection changed, so the highlight is redrawn.
        notifyDataSetChanged();
    }
}
