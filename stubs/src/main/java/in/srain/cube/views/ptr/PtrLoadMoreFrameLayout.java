// Working replacement for the load-more extension of ultra-ptr (in.srain.cube), not served by any registry.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A {@link PtrClassicFrameLayout} that also loads more: a pull up (a finger moved up by more than
 * the touch slop and lifted) calls its {@link PtrHandler2}'s onLoadMoreBegin when
 * checkCanDoLoadMore allows it, that is, at the end of the content.
 */
public class PtrLoadMoreFrameLayout extends PtrClassicFrameLayout {
    private PtrHandler handler;
    private float downY;

    public PtrLoadMoreFrameLayout(Context context) {
        super(context);
    }

    public PtrLoadMoreFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrLoadMoreFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPtrHandler(PtrHandler handler) {
        super.setPtrHandler(handler);
        this.handler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && handler instanceof PtrHandler2
                && downY - e.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && ((PtrHandler2) handler).checkCanDoLoadMore(this, getContentView(), null)) {
            ((PtrHandler2) handler).onLoadMoreBegin(this);
        }
        return super.dispatchTouchEvent(e);
    }
}
