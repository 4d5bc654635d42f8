/*
 * Wires the seven view fields of a weather forecast row holder to the views in its layout, and
 * clears them again. The constructor looks up each id in the source view and casts the view to the
 * field's type, failing if a view is missing. unbind nulls every field and may be called only
 * once.
 */
package fr.ellarel.android.ellarel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

public class WeatherForecastAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WeatherForecastAdapter.ViewHolder target;

  @UiThread
  public WeatherForecastAdapter$ViewHolder_ViewBinding(WeatherForecastAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.condition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'condition'", TextView.class);
    target.desc1 = Utils.findRequiredViewAsType(source, R.id.desc1, "field 'desc1'", TextView.class);
    target.desc2 = Utils.findRequiredViewAsType(source, R.id.desc2, "field 'desc2'", TextView.class);
    target.desc3 = Utils.findRequiredViewAsType(source, R.id.desc3, "field 'desc3'", TextView.class);
    target.desc4 = Utils.findRequiredViewAsType(source, R.id.desc4, "field 'desc4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherForecastAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.icon = null;
    target.condition = null;
    target.desc1 = null;
    target.desc2 = null;
    target.desc3 = null;
    target.desc4 = null;
  }
}
