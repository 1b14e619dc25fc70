/*
 * Bottom-anchored, full-width dialog for picking one of three reading font sizes. Picking a size
 * saves it under the font_option_setting key through SpUtil, tells the optional
 * OnFontOptionListener and dismisses; cancel only dismisses. On show, the saved size is
 * highlighted, or FONT_NORMAL if nothing is saved. Dismissing greys all options again, so the next
 * show starts clean.
 */
package com.norbetra.mzplus.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnFontOptionListener;
import com.norbetra.mzplus.utils.SpUtil;

/**
 * 字体大小设置底部弹窗
 */
public class FontSettingDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnShowListener
		, DialogInterface.OnDismissListener {
	/**
	 * These are the values stored and passed to the listener; setFontOptionChecked recognises only
	 * these three.
	 */
	public static final int FONT_LARGE = 120;
	public static final int FONT_NORMAL = 100;
	public static final int FONT_SMALL = 80;
	private Context mContext;
	private TextView tvFontLarge, tvFontNormal, tvFontSmall, tvFontCancel;
	private OnFontOptionListener onFontOptionListener;

	public FontSettingDialog(Context context) {
		this(context, R.style.actionSheetDialogStyle);
	}

	private FontSettingDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		// Views, listeners and window layout are set up in the constructor, so they are ready
		// before the dialog is first shown.
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.expressreader_dialog_font_options, null);
		tvFontLarge = view.findViewById(R.id.tv_font_option_large);
		tvFontNormal = view.findViewById(R.id.tv_font_option_normal);
		tvFontSmall = view.findViewById(R.id.tv_font_option_small);
		tvFontCancel = view.findViewById(R.id.tv_font_option_cancel);

		tvFontLarge.setOnClickListener(this);
		tvFontNormal.setOnClickListener(this);
		tvFontSmall.setOnClickListener(this);
		tvFontCancel.setOnClickListener(this);

		setView(view);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置为底部
			// Clearing the decor view padding lets the full-width layout reach the screen edges.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		setOnShowListener(this);
		setOnDismissListener(this);
	}

	private void setFontOptionChecked(Integer value) {
		// Any other stored value matches no case and leaves every option grey.
		switch (value) {
			case FONT_SMALL:
				tvFontSmall.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
				break;
			case FONT_NORMAL:
				tvFontNormal.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
				break;
			case FONT_LARGE:
				tvFontLarge.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
				break;
		}
	}

	private void setFontOptionUnChecked() {
		// Every option is reset because onShow highlights only one, and a previous highlight would
		// otherwise remain.
		tvFontLarge.setTextColor(Color.parseColor("#FFB2B2B2"));
		tvFontNormal.setTextColor(Color.parseColor("#FFB2B2B2"));
		tvFontSmall.setTextColor(Color.parseColor("#FFB2B2B2"));
	}

	@Override
	public void onClick(View v) {
		if (v == tvFontLarge) {
			// The choice is saved even when no listener is set.
			SpUtil.setInt(mContext, "font_option_setting", FONT_LARGE);
			if (onFontOptionListener != null) {
				onFontOptionListener.onFontSelected(FONT_LARGE);
			}
			dismiss();
		} else if (v == tvFontNormal) {
			SpUtil.setInt(mContext, "font_option_setting", FONT_NORMAL);
			if (onFontOptionListener != null) {
				onFontOptionListener.onFontSelected(FONT_NORMAL);
			}
			dismiss();
		} else if (v == tvFontSmall) {
			SpUtil.setInt(mContext, "font_option_setting", FONT_SMALL);
			if (onFontOptionListener != null) {
				onFontOptionListener.onFontSelected(FONT_SMALL);
			}
			dismiss();
		} else if (v == tvFontCancel) {
			// Cancel leaves the saved size untouched.
			dismiss();
		}

	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Read on every show, so a value saved elsewhere is reflected the next time the dialog
		// opens.
		int selectedFont = SpUtil.getInt(mContext, "font_option_setting", FONT_NORMAL);
		setFontOptionChecked(selectedFont);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		setFontOptionUnChecked();
	}


	/**
	 * Optional; with no listener set, a pick is still saved and the dialog still closes.
	 */
	public void setOnFontOptionListener(OnFontOptionListener listener) {
		this.onFontOptionListener = listener;
	}
}
