/*
 * Sets the title's text colour and scale from the swipe fractions it receives. onEnter and onLeave
 * blend linearly between the two stored colours and between MIN_SCALE and 1, and onSelected and
 * onDeselected jump straight to the end states. setNormalColor applies its colour at once, but the
 * selected colour is only stored until the title is entered or selected. The constructor starts
 * the title at the unselected scale.
 */
package com.norbetra.mzplus.view.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.norbetra.mzplus.utils.ScreenUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title of a MagicIndicator: it turns from the normal to the selected colour and grows from
 * 0.75 to full size as its page is entered, and back as the page is left.
 */
public class ScaleTransitionIndicator extends AppCompatTextView implements IPagerTitleView {

    private static final float MIN_SCALE = 0.75f;
    private static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();

    private int mNormalColor;
    private int mSelectedColor;

    public ScaleTransitionIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = ScreenUtils.dip2Px(context, 10);
        setPadding(padding, 0, padding, 0);
        setScale(MIN_SCALE);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setScale(MIN_SCALE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // ArgbEvaluator blends each colour channel separately and returns an Object, hence the
        // cast to Integer.
        setTextColor((Integer) ARGB_EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
        // At leavePercent 0.5 the scale is 1 + (0.75 - 1) * 0.5 = 0.875.
        setScale(1f + (MIN_SCALE - 1f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) ARGB_EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
        // At enterPercent 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875, the same value the leaving
        // title has at that point.
        setScale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent);
    }

    /**
     * Both axes are scaled by the same amount around the view's pivot, so the text keeps its
     * proportions.
     */
    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
