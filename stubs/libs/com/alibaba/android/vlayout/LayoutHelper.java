// Stand-in for vlayout (com.alibaba.android.vlayout; the served 1.3.0 is built on the old support
// RecyclerView, not androidx): how a DelegateAdapter.Adapter's items are placed.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
