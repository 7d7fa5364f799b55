/*
 * Looks up rel_main and iv_anim in a view tree and assigns them to SplashActivity's fields; a view
 * that is missing or of the wrong type throws. The one-argument constructor searches the window's
 * decor view. unbind clears the fields and the kept target, so a second unbind throws.
 */
package com.lanranex.safari.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanranex.safari.R;

/**
 * Binds SplashActivity's views by id. unbind nulls these references.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.rel_main = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'rel_main'", RelativeLayout.class);
    target.iv_anim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'iv_anim'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rel_main = null;
    target.iv_anim = null;
  }
}
