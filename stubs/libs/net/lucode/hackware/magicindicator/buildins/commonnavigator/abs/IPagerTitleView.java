// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// a title view (a View) told by CommonNavigator how selected it is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /** This title's page is now the selected one. */
    void onSelected(int index, int totalCount);

    /** Another page is now the selected one. */
    void onDeselected(int index, int totalCount);

    /** While the pager scrolls away from this title's page: 0 still selected, 1 gone. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** While the pager scrolls to this title's page: 0 not yet, 1 fully selected. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
