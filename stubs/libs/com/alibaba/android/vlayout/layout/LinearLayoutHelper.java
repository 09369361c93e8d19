// Stand-in for vlayout (com.alibaba.android.vlayout; the served 1.3.0 is built on the old support
// RecyclerView, not androidx): the items flow with the list, one per row.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
}
