// Working replacement for the load-more extension of ultra-ptr (in.srain.cube), not served by any registry.
package in.srain.cube.views.ptr;

import android.view.View;

/** A {@link PtrHandler2} that refreshes at the top and loads more at the bottom of the content. */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    /** Whether the view can still scroll towards its end. */
    public static boolean canChildScrollDown(View view) {
        return view.canScrollVertically(1);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !canChildScrollDown(content);
    }
}
