/*
 * Presents a non-cancelable privacy prompt in which two key phrases of the tips text become blue,
 * larger, clickable links that open web pages. initView finds both phrases in the tips string,
 * styles and links them, and looks up the agree and exit buttons. Builder then hands its listeners
 * to apply, which attaches them to those buttons. The dialog does not close itself on either
 * button, so the caller's listeners decide what happens next.
 */
package com.norbetra.mzplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.UIHelper;

public class PrivacyDialog extends Dialog {

    private Context mContext;
    private Button mBtnAgree;
    private Button mBtnExit;

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.ExpressReader_PrivayDialog);
        mContext = context;
        setContentView(R.layout.expressreader_dialog_privacy);
        // With back press and outside touches disabled, the two buttons are the only way out of
        // the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView tv_privacy_tips = findViewById(R.id.tv_privacy_tips);
        String text = mContext.getResources().getString(R.string.expressreader_privacy_tips);
        String memberKey = mContext.getResources().getString(R.string.expressreader__tips_member);
        String privacyKey = mContext.getResources().getString(R.string.expressreader__tips_privacy);
        // Only the first occurrence of each phrase is styled. Both phrases must appear in the tips
        // string, because indexOf returns -1 otherwise and setSpan rejects a negative start with
        // an exception.
        int memberStart = text.indexOf(memberKey);
        int privacyStart = text.indexOf(privacyKey);

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.expressreader_blue)), memberStart, memberStart + memberKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.expressreader_blue)), privacyStart, privacyStart + privacyKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 18 a size in density-independent pixels rather than raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), memberStart, memberStart + memberKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), privacyStart, privacyStart + privacyKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan memberSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The member phrase opens web page 0 and the privacy phrase opens page 2, as
                // passed to UIHelper.startWebPage.
                UIHelper.startWebPage(mContext, 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Skipping the super call keeps the colour from the ForegroundColorSpan instead of
                // the link colour and drops the default underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UIHelper.startWebPage(mContext, 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(memberSpan, memberStart, memberStart + memberKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStart, privacyStart + privacyKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the press background that would otherwise be drawn over a tapped link.
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableString);
        mBtnAgree = findViewById(R.id.btn_enter);
        mBtnExit = findViewById(R.id.btn_exit);
    }

    private void apply(final DialogParam param) {
        // The default params leave both listeners null, and a button without a listener does
        // nothing when tapped.
        mBtnAgree.setOnClickListener(param.onAgreeListener);
        mBtnExit.setOnClickListener(param.onExitListener);
    }

    public static class DialogParam {
        public View.OnClickListener onAgreeListener;
        public View.OnClickListener onExitListener;

        public static DialogParam getDefault() {
            return new DialogParam();
        }
    }

    public static class Builder {
        private DialogParam param = DialogParam.getDefault();

        public Builder setOnExitListener(final View.OnClickListener listener) {
            param.onExitListener = listener;
            return this;
        }

        public Builder setOnAgreeListener(View.OnClickListener listener) {
            param.onAgreeListener = listener;
            return this;
        }

        public PrivacyDialog build(final Context context) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.apply(param);
            return dialog;
        }
    }
}
