/*
 * Links each LoginActivity view field to its layout view by id, and sends taps on tv_login to
 * LoginActivity.onClick through a debouncing listener. unbind undoes this by nulling every field
 * and detaching that listener, and it can succeed only once per binding.
 */
package com.lanranex.safari.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanranex.safari.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View tvLoginView;

  /**
   * The one-argument form searches the activity window's whole decor view.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or holds a different view type, and
    // names the field in its message.
    target.cons_main = Utils.findRequiredViewAsType(source, R.id.cons_main, "field 'cons_main'", RelativeLayout.class);
    target.linear_message = Utils.findRequiredViewAsType(source, R.id.linear_message, "field 'linear_message'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'onClick'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    // Kept so that unbind can detach the click listener later.
    tvLoginView = view;
    // DebouncingOnClickListener ignores a burst of rapid repeat taps, which limits duplicate login
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_signup = Utils.findRequiredViewAsType(source, R.id.tv_signup, "field 'tv_signup'", TextView.class);
    target.et_UserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'et_UserName'", EditText.class);
    target.et_Password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_Password'", EditText.class);
    target.cb_terms = Utils.findRequiredViewAsType(source, R.id.cb_terms, "field 'cb_terms'", CheckBox.class);
    target.tv_terms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'tv_terms'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cons_main = null;
    target.linear_message = null;
    target.tv_login = null;
    target.tv_signup = null;
    target.et_UserName = null;
    target.et_Password = null;
    target.cb_terms = null;
    target.tv_terms = null;

    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
