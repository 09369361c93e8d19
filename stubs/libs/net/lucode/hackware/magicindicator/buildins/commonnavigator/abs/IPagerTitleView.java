// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by Maven Central):
// one title of a CommonNavigator (a View), told when its page is selected or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
