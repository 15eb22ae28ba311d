// Working replacement for FancyCoverFlow (at.technikum.mti), not served by any registry.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery that shows its items as a cover flow: the item in the centre at full size, its
 * neighbours smaller and faded by their distance from the centre. Items keep
 * {@code FancyCoverFlow.LayoutParams} (the Gallery's).
 */
public class FancyCoverFlow extends Gallery {
    private static final float SIDE_SCALE = 0.7f;
    private static final float SIDE_ALPHA = 0.5f;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = Math.max(child.getWidth(), 1);
        float distance = Math.abs(child.getLeft() + width / 2f - getWidth() / 2f) / width;
        float away = Math.min(1f, distance);
        float scale = 1f - (1f - SIDE_SCALE) * away;
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - SIDE_ALPHA) * away);
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, width / 2f, child.getHeight() / 2f);
        return true;
    }
}
