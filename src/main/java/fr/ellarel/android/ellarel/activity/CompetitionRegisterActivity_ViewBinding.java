/*
 * Binds the ten display and form fields of CompetitionRegisterActivity to their layout ids, and
 * sets them back to null on unbind. The two-argument constructor performs every lookup, and the
 * one-argument form roots them at the window's decor view. An instance can be unbound only once.
 */
package fr.ellarel.android.ellarel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.ellarel.android.ellarel.R;

public class CompetitionRegisterActivity_ViewBinding implements Unbinder {
  private CompetitionRegisterActivity target;

  /**
   * The decor view holds the content view only after setContentView, so this form must be called
   * after it.
   */
  @UiThread
  public CompetitionRegisterActivity_ViewBinding(CompetitionRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of another class makes the lookup throw, with the field named in the
   * message. slotHeader and slotOptions accept any view type.
   */
  @UiThread
  public CompetitionRegisterActivity_ViewBinding(CompetitionRegisterActivity target, View source) {
    this.target = target;

    target.competitionName = Utils.findRequiredViewAsType(source, R.id.name, "field 'competitionName'", TextView.class);
    target.competitionDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'competitionDate'", TextView.class);
    target.slotHeader = Utils.findRequiredView(source, R.id.slotHeader, "field 'slotHeader'");
    target.slotOptions = Utils.findRequiredView(source, R.id.slotOptions, "field 'slotOptions'");
    target.slot = Utils.findRequiredViewAsType(source, R.id.selectSlot, "field 'slot'", Spinner.class);
    target.fullName = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullName'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.licence = Utils.findRequiredViewAsType(source, R.id.licence, "field 'licence'", EditText.class);
    target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", EditText.class);
  }

  /**
   * Clearing the target first makes a repeated call fail the null check, instead of clearing the
   * fields a second time.
   */
  @Override
  @CallSuper
  public void unbind() {
    CompetitionRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.competitionName = null;
    target.competitionDate = null;
    target.slotHeader = null;
    target.slotOptions = null;
    target.slot = null;
    target.fullName = null;
    target.phone = null;
    target.email = null;
    target.licence = null;
    target.index = null;
  }
}
