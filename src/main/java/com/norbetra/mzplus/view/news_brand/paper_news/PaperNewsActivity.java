/*
 * Reads a PaperCover from the launching intent under the key "paperCover" and fills the header.
 * Glide loads its logo URL, with a logo placeholder while loading and on error, and the two text
 * views get its name and description. The screen runs a plain BasePresenter, as it fetches nothing
 * itself.
 */
package com.norbetra.mzplus.view.news_brand.paper_news;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.PaperCover;

/**
 * One newspaper: its logo, name (PaperDescription) and description (Bewrite).
 */
public class PaperNewsActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {

    private PaperCover mPaperCover;

    @Override
    protected void getExtraFromBundle(Intent intent) {
        // The caller must put a Serializable PaperCover under this key; initView reads it without
        // a null check.
        mPaperCover = (PaperCover) intent.getSerializableExtra("paperCover");
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_paper_news;
    }

    @Override
    protected BasePresenter<BaseView> initPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_paper_news_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the system back button.
                onBackPressed();
            }
        });
        GlideApp.with(this).load(mPaperCover.getPaperLogoImgUrl())
                .placeholder(R.drawable.expressreader_placeholder_news_logo)
                .error(R.drawable.expressreader_placeholder_news_logo)
                .into((ImageView) findViewById(R.id.iv_paper_news_logo));
        ((TextView) findViewById(R.id.tv_paper_news_name)).setText(mPaperCover.getPaperDescription());
        ((TextView) findViewById(R.id.tv_paper_news_desc)).setText(mPaperCover.getBewrite());
    }
}
