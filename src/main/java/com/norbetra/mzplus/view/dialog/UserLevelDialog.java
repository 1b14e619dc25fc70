/*
 * A non-cancelable dialog fragment that shows the level type text of a LevelInfo passed in through
 * its arguments. newInstance puts the info in the arguments bundle, onCreate reads it back only
 * when it really is a LevelInfo, and onCreateView inflates the layout and fills the text view. The
 * confirm button and the close icon both dismiss the dialog, but only the close icon also calls
 * the optional dismiss listener.
 */
package com.norbetra.mzplus.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.LevelInfo;

import java.io.Serializable;

public class UserLevelDialog extends DialogFragment implements View.OnClickListener {

    private TextView mTvLevelInfo;

    private OnDismissListener onDismissListener;
    private LevelInfo mLevelInfo;

    /**
     * The info goes into the arguments bundle, not a field, so the fragment framework can restore
     * it when it recreates the dialog. The key written here must match the one read in onCreate.
     */
    public static UserLevelDialog newInstance(LevelInfo info) {
        UserLevelDialog telecomInfoDialog = new UserLevelDialog();
        Bundle args = new Bundle();
        args.putSerializable("telecomInfo",info);
        telecomInfoDialog.setArguments(args);
        return telecomInfoDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable set to false, the back key and outside touches do not close the dialog,
        // so the user has to tap one of its two controls.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.ExpressReader_TranslucentGreyDialog);
        Bundle args = getArguments();
        if (args != null) {
            Serializable telecomInfo = args.getSerializable("telecomInfo");
            // The instanceof test also covers a missing key, because getSerializable then returns
            // null and mLevelInfo stays null.
            if (telecomInfo instanceof LevelInfo) {
                this.mLevelInfo = (LevelInfo) telecomInfo;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expressreader_dialog_telecom_info, container);
        initView(view);
        // This must run after initView, because initView is what assigns mTvLevelInfo.
        initTelecomInfo();
        return view;
    }

    private void initView(View view) {
        mTvLevelInfo = view.findViewById(R.id.tv_level_info);


        Button btnTelecomConfirm = view.findViewById(R.id.btn_level_confirm);
        btnTelecomConfirm.setOnClickListener(this);

        ImageView ivClose = view.findViewById(R.id.iv_level_close);
        ivClose.setOnClickListener(this);

    }

    private void initTelecomInfo() {
        // When no info was passed, the text view keeps whatever text the layout gives it.
        if (this.mLevelInfo != null) {
            String levelType = mLevelInfo.getLevelType();
            mTvLevelInfo.setText(levelType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_level_confirm:
                dismiss();
                break;
            // The listener is called only on this path, so dismissing through the confirm button
            // never notifies it.
            case R.id.iv_level_close:
                dismiss();
                if (this.onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
                break;
        }
    }

    /**
     * Returns this so that a caller can chain it straight after newInstance.
     */
    UserLevelDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }


    public interface OnDismissListener {
        void onDismiss();
    }
}
