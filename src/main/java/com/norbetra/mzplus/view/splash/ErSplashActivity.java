package com.norbetra.mzplus.view.splash;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.dialog.PrivacyDialog;

/**
 * The launcher. On first run the privacy consent must be agreed to before the home screen opens;
 * later starts go straight to home.
 */
public class ErSplashActivity extends AppCompatActivity {

    /** Set once the user agreed to the privacy consent. */
    private static final String PRIVACY_AGREED = "privacy_agreed";

    private PrivacyDialog mPrivacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expressreader_activity_splash);
        if (SpUtil.getBoolean(this, PRIVACY_AGREED)) {
            startHome();
            return;
        }
        // The dialog can't be cancelled, and neither button closes it: both listeners dismiss it.
        mPrivacyDialog = new PrivacyDialog.Builder()
                .setOnAgreeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpUtil.setBoolean(ErSplashActivity.this, PRIVACY_AGREED, true);
                        mPrivacyDialog.dismiss();
                        startHome();
                    }
                })
                .setOnExitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPrivacyDialog.dismiss();
                        finish();
                    }
                })
                .build(this);
        mPrivacyDialog.show();
    }

    private void startHome() {
        UIHelper.startHomeActivity(this);
        finish();
    }
}
