// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// what CommonNavigator shows: one title view per item and an optional indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** @return the indicator drawn under the titles, or null for none */
    public abstract IPagerIndicator getIndicator(Context context);
}
