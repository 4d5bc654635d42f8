/*
 * Connects LoginActivity's four text fields to their views by id and clears them again on unbind.
 * The one-argument constructor searches the activity's whole window. Each lookup fails with an
 * error naming the field if the view is missing or has the wrong type.
 */
package fr.ellarel.android.ellarel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.introView = Utils.findRequiredViewAsType(source, R.id.intro, "field 'introView'", TextView.class);
    target.contactView = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contactView'", TextView.class);
    target.useridView = Utils.findRequiredViewAsType(source, R.id.userid, "field 'useridView'", TextView.class);
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws rather than being ignored, and target is cleared before the fields so
    // the state is already marked unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introView = null;
    target.contactView = null;
    target.useridView = null;
    target.usernameView = null;
  }
}
