/*
 * Wires the planning activity's view fields to views found in a source view tree, and clears them
 * again on unbind. It extends the base planning binding, so the superclass handles the inherited
 * fields. The one-argument constructor uses the activity window's decor view as the source. Each
 * lookup is required: ButterKnife's findRequiredView calls throw if the id is absent or the view
 * has another type.
 */
package fr.ellarel.android.ellarel.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

public class CoursePlanningActivity_ViewBinding extends BasePlanningActivity_ViewBinding {
  private CoursePlanningActivity target;

  @UiThread
  public CoursePlanningActivity_ViewBinding(CoursePlanningActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoursePlanningActivity_ViewBinding(CoursePlanningActivity target, View source) {
    // The superclass binds its own fields before this class assigns the planning-specific ones.
    super(target, source);

    this.target = target;

    target.dayView = Utils.findRequiredViewAsType(source, R.id.day, "field 'dayView'", TextView.class);
    target.prevButton = Utils.findRequiredViewAsType(source, R.id.prev, "field 'prevButton'", ImageButton.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", ImageButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.weatherPanel = Utils.findRequiredView(source, R.id.weatherPanel, "field 'weatherPanel'");
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weatherIcon, "field 'weatherIcon'", ImageView.class);
    target.weatherCondition = Utils.findRequiredViewAsType(source, R.id.weatherCondition, "field 'weatherCondition'", TextView.class);
    target.weatherDescription = Utils.findRequiredViewAsType(source, R.id.weatherDesc, "field 'weatherDescription'", TextView.class);
  }

  @Override public void unbind() {
    CoursePlanningActivity target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayView = null;
    target.prevButton = null;
    target.nextButton = null;
    target.swipeRefreshLayout = null;
    target.weatherPanel = null;
    target.weatherIcon = null;
    target.weatherCondition = null;
    target.weatherDescription = null;

    // The superclass unbind runs last, after this class's fields are cleared.
    super.unbind();
  }
}
