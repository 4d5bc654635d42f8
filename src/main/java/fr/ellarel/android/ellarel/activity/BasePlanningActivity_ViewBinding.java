/*
 * Binds the activity's planning list from a view tree and clears that reference on unbind;
 * unbinding twice throws.
 */
package fr.ellarel.android.ellarel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

public class BasePlanningActivity_ViewBinding implements Unbinder {
  private BasePlanningActivity target;

  @UiThread
  public BasePlanningActivity_ViewBinding(BasePlanningActivity target) {
    // Without an explicit source view, the lookup runs in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePlanningActivity_ViewBinding(BasePlanningActivity target, View source) {
    this.target = target;

    // This throws an exception naming the field if the planning view is absent or is not a
    // ListView.
    target.planningView = Utils.findRequiredViewAsType(source, R.id.planning, "field 'planningView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePlanningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planningView = null;
  }
}
