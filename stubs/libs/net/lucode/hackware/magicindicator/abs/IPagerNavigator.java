// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by Maven Central):
// the view a MagicIndicator shows and keeps on the current page.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called when the navigator is put into a MagicIndicator: build the views here. */
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
