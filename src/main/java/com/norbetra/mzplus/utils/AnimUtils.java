/*
 * Loads a view Animation from an anim resource id through Android's AnimationUtils; the given
 * context resolves the resource.
 */
package com.norbetra.mzplus.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimUtils {

    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
