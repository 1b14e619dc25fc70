package com.norbetra.mzplus.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetra.mzplus.R;

public class ToastUtils {

    public static void showS(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showS(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showL(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * A centred toast with an icon above the text: short for favourite feedback (isShort true),
     * long for the purchase result. Returned so the screen can cancel it.
     */
    public static Toast showPurchaseToast(Context context, int textRes, int iconRes, boolean isShort) {
        Toast toast = Toast.makeText(context, textRes, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setView(createToastView(context, iconRes, context.getString(textRes)));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    /**
     * The newest/last issue hint, near the top, yOffset pixels below it (under the title bar).
     */
    public static Toast showLastToast(Context context, int textRes, int yOffset) {
        Toast toast = Toast.makeText(context, textRes, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
        return toast;
    }

    /**
     * The page-turn direction hint of an issue: turnType 1 turns to the left (arrow right), 2 to
     * the right (arrow left). Offsets are from the centre, in pixels.
     */
    public static Toast showIndicatorToast(Context context, int turnType, int xOffset, int yOffset) {
        int iconRes = turnType == 2 ? R.drawable.expressreader_icon_turn_left : R.drawable.expressreader_icon_turn_right;
        Toast toast = new Toast(context);
        toast.setView(createToastView(context, iconRes, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.show();
        return toast;
    }

    private static View createToastView(Context context, int iconRes, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.expressreader_widget_toast, null);
        ((ImageView) view.findViewById(R.id.iv_widget_toast_icon)).setImageResource(iconRes);
        TextView tvText = view.findViewById(R.id.tv_widget_toast_text);
        if (text == null) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setText(text);
        }
        return view;
    }
}
