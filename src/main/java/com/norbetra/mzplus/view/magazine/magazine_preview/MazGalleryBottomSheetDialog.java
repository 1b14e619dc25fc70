/*
 * Shows a bottom sheet with a horizontal, snapping gallery of page thumbnails. The constructor
 * builds the content through init and onCreate sizes the window. Tapping a thumbnail passes its
 * position to the host listener and closes the sheet. The host moves the gallery with
 * scrollToPosition and reads whether the sheet is open with getState, which the dialog's own show
 * and dismiss callbacks keep current.
 */
package com.norbetra.mzplus.view.magazine.magazine_preview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnItemClickListener;
import com.norbetra.mzplus.utils.ScreenUtils;

public class MazGalleryBottomSheetDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private Context mContext;
    private RecyclerView mRvPreviewGallery;
    private LinearLayoutManager mLinearGalleryManager;
    private MagazineGalleryAdapter mMazGalleryAdapter;
    private String urlPrefix;
    private int totalPage;
    /**
     * A value of 2 reverses the gallery order; any other value keeps it left to right.
     */
    private int turnType;

    /**
     * A spacer in the sheet's content: tapping it closes the sheet, and setPadding sets its
     * height.
     */
    private View viewPadding;
    /**
     * Starts closed; onShow sets it to showing and onDismiss sets it back to closed.
     */
    private int mState = STATE_CLOSE;

    public static final int STATE_CLOSE = 1;
    public static final int STATE_SHOWING = 2;

    private OnBottomSheetDialogListener onBottomSheetDialogListener;

    public MazGalleryBottomSheetDialog(Context context, String urlPrefix, int totalPage, int turnType) {
        super(context, R.style.ExpressReader_PreviewLightDialog);
        this.mContext = context;
        this.urlPrefix = urlPrefix;
        this.totalPage = totalPage;
        this.turnType = turnType;
        // init runs inside the constructor, so the views, layout manager and adapter exist before
        // any setter, scrollToPosition or setPadding can be called.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        int dialogHeight = screenHeight - statusBarHeight;

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The sheet takes the screen below the status bar. For example, a 1920 screen with a
            // 60 status bar gives a window height of 1860; a height of zero fills the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight == 0 ?
                    ViewGroup.LayoutParams.MATCH_PARENT : dialogHeight);
        }
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expressreader_dialog_magazine_preview, null);
        mRvPreviewGallery = view.findViewById(R.id.rv_magazine_gallery);
        setContentView(view);

        viewPadding = view.findViewById(R.id.view_magazine_preview);
        viewPadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mRvPreviewGallery.setHasFixedSize(true);
        // Each thumbnail gets a left inset of the dp_11 dimension and no right inset, which spaces
        // the items apart.
        final int offset = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_11);
        mRvPreviewGallery.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = offset;
            }
        });

        // After a scroll or fling, the snap helper settles the gallery so that one thumbnail is
        // centred.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvPreviewGallery);

        // 翻页方式为2时画廊反向排列
        if (turnType == 2) {
            // With reverseLayout true, position 0 sits at the right end and later pages run
            // leftwards.
            mLinearGalleryManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
        } else {
            mLinearGalleryManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        }

        mRvPreviewGallery.setLayoutManager(mLinearGalleryManager);
        mMazGalleryAdapter = new MagazineGalleryAdapter(mContext, urlPrefix, totalPage);
        mRvPreviewGallery.setAdapter(mMazGalleryAdapter);

        // The sheet closes on back or on an outside touch; every close path reaches onDismiss,
        // which updates mState.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    public void setOnBottomSheetDialogListener(OnBottomSheetDialogListener listener) {
        this.onBottomSheetDialogListener = listener;

        // The gallery's item click handler is attached only here. A click dismisses the sheet even
        // if the listener is null.
        mMazGalleryAdapter.setOnItemClickListener(new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer data) {
                if (onBottomSheetDialogListener != null) {
                    onBottomSheetDialogListener.onScrollToPosition(data);
                }

                dismiss();
            }

            @Override
            public void onRefresh() {
            }
        });
    }

    public interface OnBottomSheetDialogListener {
        void onScrollToPosition(int position);

        void onDismiss();

        void onShowing();
    }

    /**
     * Gives the adapter the current position, then scrolls that item to 6 px from the layout's
     * starting edge, which is the right edge when the gallery is reversed.
     */
    public void scrollToPosition(int position) {
        if (mLinearGalleryManager != null) {
            mMazGalleryAdapter.setCurrentPosition(position);
            mLinearGalleryManager.scrollToPositionWithOffset(position, 6);
        }
    }

    /**
     * Registered on itself in init, so mState changes before the host's onDismiss runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mState = STATE_CLOSE;
        if (onBottomSheetDialogListener != null) {
            onBottomSheetDialogListener.onDismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mState = STATE_SHOWING;
        if (onBottomSheetDialogListener != null) {
            onBottomSheetDialogListener.onShowing();
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * The spacer height is half of shadowHeight, truncated to an int. For example, 301.0 gives 150.
     */
    public void setPadding(float shadowHeight) {
        // The cast requires the spacer's layout params to be LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPadding.getLayoutParams();
        layoutParams.height = (int) (shadowHeight / 2);
        viewPadding.setLayoutParams(layoutParams);
    }

}
