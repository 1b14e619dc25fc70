/*
 * Builds a message dialog with a confirm button and an optional cancel button. Builder edits a
 * DialogParam that starts from DialogParam.getDefault. build then creates the dialog, whose
 * constructor is private so Builder is the only way to get one, and apply copies every setting
 * onto its views. The window is resized to 65% of the screen width each time the dialog starts.
 */
package com.norbetra.mzplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.ScreenUtils;

public class ConfirmDialog extends Dialog {

	private TextView mTvMessage;
	private TextView mTvCancel;
	private TextView mTvConfirm;
	private Context mContext;
	private View mDivider;

	private ConfirmDialog(Context context) {
		super(context, R.style.ExpressReader_TranslucentGreyDialog);
		mContext = context;
		setContentView(R.layout.expressreader_dialog_confirm);
		mTvMessage = findViewById(R.id.tv_confirm_message);
		mTvCancel = findViewById(R.id.tv_confirm_cancel);
		mTvConfirm = findViewById(R.id.tv_confirm_okay);
		mDivider = findViewById(R.id.view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			// Runs on each start, so the width tracks the current screen width; a 1080px-wide
			// screen gives 702px.
			dialogWindow.setLayout((int) (ScreenUtils.getScreenWidth(mContext) * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	private void apply(ConfirmDialog.DialogParam p) {
		mTvMessage.setText(p.message);
		mTvConfirm.setText(p.confirm);
		// A null or empty cancel label hides both the cancel button and its divider, leaving a
		// single confirm button; the default label is non-empty, so cancel shows unless setCancel
		// clears it.
		if (TextUtils.isEmpty(p.cancel)) {
			mTvCancel.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
		} else {
			mTvCancel.setVisibility(View.VISIBLE);
			mDivider.setVisibility(View.VISIBLE);
			mTvCancel.setText(p.cancel);
		}
		mTvConfirm.setTextColor(p.confirmColor);
		setCancelable(p.onCancelable);
		setCanceledOnTouchOutside(p.onTouchFocusCancelable);
		// Clicks only run these listeners, which may be null; nothing here dismisses the dialog,
		// so a listener has to do it.
		mTvCancel.setOnClickListener(p.onCancelListener);
		mTvConfirm.setOnClickListener(p.onConfirmListener);
	}

	public static class Builder {
		private DialogParam P;

		/**
		 * Each Builder owns one DialogParam, and build copies its values into the views at that
		 * moment, so later setter calls do not change a dialog already built.
		 */
		public Builder() {
			P = DialogParam.getDefault();
		}

		public Builder setMessage(String message) {
			P.message = message;
			return this;
		}

		public Builder setCancel(String cancel) {
			P.cancel = cancel;
			return this;
		}

		public Builder setConfirm(String confirm) {
			P.confirm = confirm;
			return this;
		}

		public Builder setConfirmColor(@ColorInt int confirmColor) {
			P.confirmColor = confirmColor;
			return this;
		}

		public Builder setOnCancelListener(View.OnClickListener listener) {
			P.onCancelListener = listener;
			return this;
		}

		public Builder setOnConfirmListener(View.OnClickListener listener) {
			P.onConfirmListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			P.onCancelable = cancelable;
			return this;
		}

		public Builder setTouchFocusCancelable(boolean cancelable) {
			P.onTouchFocusCancelable = cancelable;
			return this;
		}

		public ConfirmDialog build(Context context) {
			ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.apply(P);
			return dialog;
		}
	}

	public static class DialogParam {
		public int style;
		public String message;
		public String cancel;
		public String confirm;
		public View.OnClickListener onCancelListener;
		public View.OnClickListener onConfirmListener;
		public boolean onCancelable;
		public boolean onTouchFocusCancelable;
		/**
		 * White applies only to a DialogParam made with new; getDefault replaces it.
		 */
		public int confirmColor = Color.WHITE;

		public static DialogParam getDefault() {
			DialogParam p = new DialogParam();
			p.style = R.style.DialogAnimation_BottomSheet;
			p.message = "";
			p.cancel = "取消";
			p.confirm = "確認";
			p.confirmColor = Color.parseColor("#E94340");
			// By default neither the back key nor a touch outside closes the dialog.
			p.onCancelable = false;
			p.onTouchFocusCancelable = false;
			return p;
		}
	}
}
