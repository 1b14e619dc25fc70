/*
 * Shows a fixed, non-cancelable picker of API hosts and applies the choice. init inflates the
 * layout and sends every option's clicks to onClick. onClick maps each view id to a host string
 * and passes it to hostConfig, which updates the shared ErConstant.HOST, saves it under "hostUrl"
 * through SpUtil, logs the user out and clears the stored product fields. onShow colours the
 * option matching the current ErConstant.HOST with the primary colour. onDismiss sets the three
 * host options back to the normal colour, so the next show starts with no highlight.
 */
package com.norbetra.mzplus.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.SpUtil;

public class HostConfigDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private TextView tvHostMainland;
    private TextView tvHostMacau;
    private TextView tvHostDebug;
    private TextView tvHostAuto;
    private TextView tvHostCancel;
    private Context mContext;

    /**
     * Public entry point that always uses the translucent grey dialog style; the whole view is
     * built in the constructor rather than in onCreate.
     */
    public HostConfigDialog(Context context) {
        this(context, R.style.ExpressReader_TranslucentGreyDialog);
    }

    private HostConfigDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Runs on every start and replaces the MATCH_PARENT width set in init with 65% of the
            // screen width, e.g. a 1080 px screen gives (int) 702.0 = 702 px; the height stays
            // wrap-content.
            window.setLayout((int)(ScreenUtils.getScreenWidth(mContext) * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expressreader_dialog_host_config, null);
        tvHostMainland = view.findViewById(R.id.tv_host_mainland);
        tvHostMacau = view.findViewById(R.id.tv_host_macau);
        tvHostDebug = view.findViewById(R.id.tv_host_debug);
        tvHostAuto = view.findViewById(R.id.tv_host_auto);
        tvHostCancel = view.findViewById(R.id.tv_host_cancel);

        tvHostMainland.setOnClickListener(this);
        tvHostMacau.setOnClickListener(this);
        tvHostDebug.setOnClickListener(this);
        tvHostAuto.setOnClickListener(this);
        tvHostCancel.setOnClickListener(this);

        // The inflated layout is set as the dialog content here, before the dialog is ever shown.
        setView(view);

        // Back press and outside touches are both ignored, so the dialog only closes through one
        // of the option views.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // The dialog registers itself for show and dismiss, so the highlight is worked out again
        // from ErConstant.HOST each time it opens.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_host_mainland:
                hostConfig("https://mainland.api.example/");
                break;
            case R.id.tv_host_macau:
                hostConfig("https://macau.api.example/");
                break;
            case R.id.tv_host_debug:
                hostConfig("http://uat.api.example/");
                break;
            case R.id.tv_host_auto:
                // The auto option passes an empty host, which hostConfig treats as clearing the
                // saved "hostUrl" entry.
                hostConfig("");
                break;
            case R.id.tv_host_cancel:
                this.dismiss();
                break;
        }
    }

    private void hostConfig(String host) {
        // An empty host only blanks the stored "hostUrl"; ErConstant.HOST keeps its current value
        // and the user is not logged out.
        if (TextUtils.isEmpty(host)) {
            SpUtil.setString(mContext, "hostUrl", "");
        } else {
            // A non-empty host changes the in-memory host first, saves it, then logs out and
            // blanks the three stored product strings.
            ErConstant.HOST = host;
            SpUtil.setString(mContext, "hostUrl", host);
            UserManger.builder().logout();
            SpUtil.setString(mContext, "productPrice", "");
            SpUtil.setString(mContext, "productionId", "");
            SpUtil.setString(mContext, "productDesc", "");
        }
        // Both paths close the dialog, which triggers onDismiss and resets the option colours.
        this.dismiss();
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onShow(DialogInterface dialog) {
        // Matches the exact string, trailing slash included. A host that matches none of the three
        // leaves all colours untouched, so nothing is highlighted, and the auto option is never
        // recoloured here.
        switch(ErConstant.HOST) {
            case "https://mainland.api.example/":
                tvHostMainland.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
                tvHostDebug.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                tvHostMacau.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                break;
            case "https://macau.api.example/":
                tvHostMainland.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                tvHostDebug.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                tvHostMacau.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
                break;
            case "http://uat.api.example/":
                tvHostMainland.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                tvHostMacau.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                tvHostDebug.setTextColor(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
                break;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the three host options are reset; auto and cancel keep whatever colour the layout
        // gave them.
        tvHostMainland.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
        tvHostMacau.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
        tvHostDebug.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
    }
}
