/*
 * Builds a simple message dialog with a title, an HTML-formatted message, a confirm button and a
 * close icon. Callers fill a Builder, whose single DialogParam starts from getDefault. build
 * creates the dialog through the private constructor, and apply copies the texts and cancel flags
 * into the views and wires both click handlers to the param's listeners. Neither handler dismisses
 * the dialog itself, so closing it on confirm or close is left to the supplied listeners.
 */
package com.norbetra.mzplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.ScreenUtils;

public class InfoDialog extends Dialog {

    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnConfirm;

    /**
     * Private, so instances come only from Builder.build; the layout is set and the views are
     * looked up before apply runs.
     */
    private InfoDialog(@NonNull Context context) {
        super(context, R.style.ExpressReader_TranslucentGreyDialog);
        mContext = context;
        setContentView(R.layout.expressreader_dialog_info);
        mIvClose = findViewById(R.id.iv_dialog_info_close);
        mTvTitle = findViewById(R.id.iv_dialog_info_title);
        mTvMessage = findViewById(R.id.iv_dialog_info_message);
        mBtnConfirm = findViewById(R.id.btn_dialog_info_confirm);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Sized on every start to 70% of the screen width, e.g. 1080 px gives (int) 756.0 =
            // 756 px, with wrap-content height.
            window.setLayout((int)(ScreenUtils.getScreenWidth(mContext) * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void apply(final DialogParam param) {
        mTvTitle.setText(param.title);
        // The message is parsed as HTML, so tags in it are rendered as formatting rather than
        // shown as text.
        mTvMessage.setText(Html.fromHtml(param.message));
        mBtnConfirm.setText(param.confirm);
        this.setCancelable(param.onCancelable);
        this.setCanceledOnTouchOutside(param.onTouchFocusCancelable);

        // The handlers read param at click time. A listener set on the same Builder after build
        // still changes what this dialog calls, and a null listener makes the click do nothing.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != param.onConfirmListener) {
                    param.onConfirmListener.onClick(InfoDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != param.onCancelListener) {
                    // The close icon uses the OnDismissListener signature and passes this dialog;
                    // the dialog stays open unless that listener closes it.
                    param.onCancelListener.onDismiss(InfoDialog.this);
                }
            }
        });
    }

    public static class DialogParam {
        public String title;
        public String message;
        public String confirm;
        public DialogInterface.OnDismissListener onCancelListener;
        public DialogInterface.OnClickListener onConfirmListener;
        public boolean onCancelable;
        public boolean onTouchFocusCancelable;

        /**
         * Defaults to no cancel by back press or outside touch, an empty message and no listeners.
         */
        public static DialogParam getDefault() {
            DialogParam param = new DialogParam();
            param.title = "溫馨提示";
            param.message = "";
            param.confirm = "我知道了";
            param.onCancelable = false;
            param.onTouchFocusCancelable = false;
            return param;
        }
    }

    @SuppressWarnings("unused")
    public static class Builder {

        /**
         * One DialogParam per Builder; every build call hands this same object to the new dialog.
         */
        private DialogParam param = DialogParam.getDefault();

        public Builder setTitle(final String title) {
            param.title = title;
            return this;
        }

        public Builder setMessage(final String message) {
            param.message = message;
            return this;
        }

        public Builder setConfirm(final String confirm) {
            param.confirm = confirm;
            return this;
        }

        public Builder setOnCancelListener(final DialogInterface.OnDismissListener listener) {
            param.onCancelListener = listener;
            return this;
        }

        public Builder setOnConfirmListener(final DialogInterface.OnClickListener listener) {
            param.onConfirmListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            param.onCancelable = cancelable;
            return this;
        }

        public Builder setTouchFocusCancelable(boolean cancelable) {
            param.onTouchFocusCancelable = cancelable;
            return this;
        }

        public InfoDialog build(final Context context) {
            InfoDialog dialog = new InfoDialog(context);
            dialog.apply(param);
            return dialog;
        }
    }
}
