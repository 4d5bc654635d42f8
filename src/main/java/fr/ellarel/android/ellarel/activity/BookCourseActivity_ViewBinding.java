/*
 * Connects the course-booking screen's fields to the views of its layout by id, and releases them
 * again. The constructor looks up each of the twenty-one views under a root view and assigns it to
 * the matching package-visible field of BookCourseActivity. unbind sets every one of those fields
 * back to null. A binding instance serves one activity once: after unbind, any further unbind call
 * throws.
 */
package fr.ellarel.android.ellarel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

/**
 * Holds the activity whose fields it filled. It becomes null once unbind has run, which is how a
 * repeated unbind is detected.
 */
public class BookCourseActivity_ViewBinding implements Unbinder {
  private BookCourseActivity target;

  /**
   * Uses the window's decor view as the root for every lookup. The activity's content view must
   * therefore already be set, or the required lookups below fail.
   */
  @UiThread
  public BookCourseActivity_ViewBinding(BookCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is not found under source, or, for the typed lookups, if the view
   * is not of the given class. The quoted text names the field in that error. The three panels are
   * bound as plain View, so any view type is accepted for them.
   */
  @UiThread
  public BookCourseActivity_ViewBinding(BookCourseActivity target, View source) {
    this.target = target;

    target.clubView = Utils.findRequiredViewAsType(source, R.id.club, "field 'clubView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.availView = Utils.findRequiredViewAsType(source, R.id.avail, "field 'availView'", TextView.class);
    target.player1View = Utils.findRequiredViewAsType(source, R.id.player1, "field 'player1View'", TextView.class);
    target.player2View = Utils.findRequiredViewAsType(source, R.id.player2, "field 'player2View'", TextView.class);
    target.player3View = Utils.findRequiredViewAsType(source, R.id.player3, "field 'player3View'", TextView.class);
    target.player4View = Utils.findRequiredViewAsType(source, R.id.player4, "field 'player4View'", TextView.class);
    target.optionsPanel = Utils.findRequiredView(source, R.id.options, "field 'optionsPanel'");
    target.selectRoundPanel = Utils.findRequiredView(source, R.id.selectRoundOptions, "field 'selectRoundPanel'");
    target.selectRoundView = Utils.findRequiredViewAsType(source, R.id.selectRound, "field 'selectRoundView'", Spinner.class);
    target.altRoundPanel = Utils.findRequiredView(source, R.id.altRoundOptions, "field 'altRoundPanel'");
    target.altRoundTitle = Utils.findRequiredViewAsType(source, R.id.altTitle, "field 'altRoundTitle'", TextView.class);
    target.altRoundView = Utils.findRequiredViewAsType(source, R.id.altRound, "field 'altRoundView'", Switch.class);
    target.cartView = Utils.findRequiredViewAsType(source, R.id.cart, "field 'cartView'", Switch.class);
    target.friend1View = Utils.findRequiredViewAsType(source, R.id.friend1, "field 'friend1View'", TextView.class);
    target.friend2View = Utils.findRequiredViewAsType(source, R.id.friend2, "field 'friend2View'", TextView.class);
    target.friend3View = Utils.findRequiredViewAsType(source, R.id.friend3, "field 'friend3View'", TextView.class);
    target.cart1View = Utils.findRequiredViewAsType(source, R.id.cart1, "field 'cart1View'", Switch.class);
    target.cart2View = Utils.findRequiredViewAsType(source, R.id.cart2, "field 'cart2View'", Switch.class);
    target.cart3View = Utils.findRequiredViewAsType(source, R.id.cart3, "field 'cart3View'", Switch.class);
    target.bookButton = Utils.findRequiredViewAsType(source, R.id.book, "field 'bookButton'", Button.class);
  }

  /**
   * Clears the stored target before nulling the fields, so a repeated call hits the check below
   * and throws instead of clearing twice. Afterwards the activity no longer references any bound
   * view, and the views can be released with it.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubView = null;
    target.dateView = null;
    target.availView = null;
    target.player1View = null;
    target.player2View = null;
    target.player3View = null;
    target.player4View = null;
    target.optionsPanel = null;
    target.selectRoundPanel = null;
    target.selectRoundView = null;
    target.altRoundPanel = null;
    target.altRoundTitle = null;
    target.altRoundView = null;
    target.cartView = null;
    target.friend1View = null;
    target.friend2View = null;
    target.friend3View = null;
    target.cart1View = null;
    target.cart2View = null;
    target.cart3View = null;
    target.bookButton = null;
  }
}
