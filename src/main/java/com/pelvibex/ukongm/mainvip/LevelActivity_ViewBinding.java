/*
 * Butter Knife binding for LevelActivity: the constructor looks up the five annotated views in
 * source and wires iv_back to onClick through a debouncing listener, and unbind reverses all of
 * it.
 */
package com.pelvibex.ukongm.mainvip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvibex.ukongm.R;

public class LevelActivity_ViewBinding<T extends LevelActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public LevelActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.ivLvCurrent = Utils.findRequiredViewAsType(source, R.id.iv_lv_current, "field 'ivLvCurrent'", ImageView.class);
    target.tvDifference = Utils.findRequiredViewAsType(source, R.id.tv_difference, "field 'tvDifference'", TextView.class);
    target.ivPress = Utils.findRequiredViewAsType(source, R.id.iv_press, "field 'ivPress'", ImageView.class);
    target.ivPressBg = Utils.findRequiredViewAsType(source, R.id.iv_press_bg, "field 'ivPressBg'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The debouncing listener ignores rapid repeat clicks before forwarding to the activity's
    // onClick.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLvCurrent = null;
    target.tvDifference = null;
    target.ivPress = null;
    target.ivPressBg = null;
    target.tvText = null;

    // Removing the listener drops its reference to target, so backView no longer keeps the
    // activity reachable.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
