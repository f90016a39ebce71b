// Stand-in for androidx.recyclerview (its AAR needs androidx.core's resources, which Debian's aapt
// cannot compile): the number of columns that RecyclerView lays its items out in.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }
}
