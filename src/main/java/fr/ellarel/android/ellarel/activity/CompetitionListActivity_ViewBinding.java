/*
 * Binds the activity's listView field to the ListView with id list and clears it again on unbind.
 * The one-argument constructor searches the activity window's decor view, so it only works once
 * the content view is set.
 */
package fr.ellarel.android.ellarel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

public class CompetitionListActivity_ViewBinding implements Unbinder {
  private CompetitionListActivity target;

  @UiThread
  public CompetitionListActivity_ViewBinding(CompetitionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompetitionListActivity_ViewBinding(CompetitionListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when nothing under source has id list or the view is not a
    // ListView, so a layout change surfaces here.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompetitionListActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
