// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// the mark (a View) that CommonNavigator draws over its row of titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

public interface IPagerIndicator {

    /** The pager shows position, moved by positionOffset (0..1) toward the next; titles holds the title views. */
    void onPageScrolled(LinearLayout titles, int position, float positionOffset);
}
