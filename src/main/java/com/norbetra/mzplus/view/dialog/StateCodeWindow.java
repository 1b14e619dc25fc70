/*
 * Shows a small popup listing four telephone dialing codes and reports the one tapped. The owner
 * registers a StateCodeSelectedListener and calls setStateText with the current selection's label,
 * which hides that entry and a divider. onClick maps the tapped view to its code digits and passes
 * them, with the entry's visible text, to the listener, then dismisses the popup. Without a
 * listener, taps do nothing and the popup stays open.
 */
package com.norbetra.mzplus.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.StateCodeSelectedListener;

public class StateCodeWindow extends PopupWindow implements View.OnClickListener {

    private TextView mTvZhCode;
    private TextView mTvHkCode;
    private TextView mTvMcCode;
    private TextView mTvTwCode;
    private View view1;
    private View view2;
    private View view3;
    private Context context;
    private StateCodeSelectedListener stateCodeSelectedListener;

    public StateCodeWindow(Context context) {
        this(context, null);
    }

    public StateCodeWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both public constructors end here with a zero default style attribute before the content is
     * built.
     */
    private StateCodeWindow(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.expressreader_window_tel_code, null);
        mTvZhCode = view.findViewById(R.id.tv_tel_code_zh);
        view1 = view.findViewById(R.id.view1);
        mTvZhCode.setOnClickListener(this);
        mTvHkCode = view.findViewById(R.id.tv_tel_code_hk);
        view2 = view.findViewById(R.id.view2);
        mTvHkCode.setOnClickListener(this);
        mTvMcCode = view.findViewById(R.id.tv_tel_code_mc);
        view3 = view.findViewById(R.id.view3);
        mTvMcCode.setOnClickListener(this);
        mTvTwCode = view.findViewById(R.id.tv_tel_code_tw);
        mTvTwCode.setOnClickListener(this);
        setContentView(view);
        //设置宽高
        setHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp_160));
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.dp_130));
        //点击外屏是否消失
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setStateCodeSelectedListener(StateCodeSelectedListener stateCodeSelectedListener) {
        this.stateCodeSelectedListener = stateCodeSelectedListener;
    }

    public void setStateText(String text) {
        // Labels must match these exact strings, and any other text hides nothing. Entries are
        // only hidden here and never made visible again, so a reused window keeps earlier entries
        // hidden. The last two cases both hide view3.
        switch (text) {
            case "大陸 +86":
                mTvZhCode.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                break;
            case "香港 +852":
                mTvHkCode.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                break;
            case "澳門 +853":
                mTvMcCode.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                break;
            case "台灣 +886":
                mTvTwCode.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvHkCode) {
            if (stateCodeSelectedListener != null) {
                // The code is passed without the plus sign; for example, tapping this entry sends
                // "852" together with the view's label text.
                stateCodeSelectedListener.onTelCode("852", mTvHkCode.getText().toString());
                dismiss();
            }
        } else if (v == mTvMcCode) {
            if (stateCodeSelectedListener != null) {
                stateCodeSelectedListener.onTelCode("853", mTvMcCode.getText().toString());
                dismiss();
            }
        } else if (v == mTvTwCode) {
            if (stateCodeSelectedListener != null) {
                stateCodeSelectedListener.onTelCode("886", mTvTwCode.getText().toString());
                dismiss();
            }
        } else if (v == mTvZhCode) {
            if (stateCodeSelectedListener != null) {
                stateCodeSelectedListener.onTelCode("86", mTvZhCode.getText().toString());
                dismiss();
            }
        }
    }

}
