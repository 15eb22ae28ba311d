// Working replacement for the load-more extension of ultra-ptr (in.srain.cube), not served by any registry.
package in.srain.cube.views.ptr;

import android.view.View;

/** A {@link PtrHandler} that also loads more when the content is pulled up at its end. */
public interface PtrHandler2 extends PtrHandler {
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
