/*
 * Binds the six view fields of BookLessonActivity to their layout ids and clears them again on
 * unbind. After one unbind, the instance throws on any further call.
 */
package fr.ellarel.android.ellarel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

public class BookLessonActivity_ViewBinding implements Unbinder {
  private BookLessonActivity target;

  /**
   * Looks the views up under the window's decor view. It is therefore valid only after the
   * activity's content view is set.
   */
  @UiThread
  public BookLessonActivity_ViewBinding(BookLessonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or if the view has another class. The error message
   * names the field.
   */
  @UiThread
  public BookLessonActivity_ViewBinding(BookLessonActivity target, View source) {
    this.target = target;

    target.typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.availableView = Utils.findRequiredViewAsType(source, R.id.avail, "field 'availableView'", TextView.class);
    target.siteView = Utils.findRequiredViewAsType(source, R.id.site, "field 'siteView'", TextView.class);
    target.teacherView = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'teacherView'", TextView.class);
    target.bookButton = Utils.findRequiredViewAsType(source, R.id.book, "field 'bookButton'", Button.class);
  }

  /**
   * Nulls the target first, so a second call fails the check and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookLessonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeView = null;
    target.dateView = null;
    target.availableView = null;
    target.siteView = null;
    target.teacherView = null;
    target.bookButton = null;
  }
}
