/*
 * Registers the user for one competition received from the launching intent. onCreate shows its
 * name and date, and offers a slot spinner only when the competition has slots. It also pre-fills
 * the contact fields from saved preferences. onRegister trims and checks the fields, asks for
 * confirmation, stores the entered values back into preferences, and sends the registration
 * through runTask. Only an HTTP 200 response counts as success, which shows a confirmation and
 * closes the screen.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.model.Competition;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import retrofit.client.Response;

public class CompetitionRegisterActivity extends EllarelActivity {

  public static String INTENT_KEY_COMPETITION = "competition";

  @BindView(R.id.name)
  TextView competitionName;
  @BindView(R.id.date)
  TextView competitionDate;

  @BindView(R.id.slotHeader)
  View slotHeader;
  @BindView(R.id.slotOptions)
  View slotOptions;
  @BindView(R.id.selectSlot)
  Spinner slot;

  @BindView(R.id.fullname)
  EditText fullName;
  @BindView(R.id.phone)
  EditText phone;
  @BindView(R.id.email)
  EditText email;
  @BindView(R.id.licence)
  EditText licence;
  @BindView(R.id.index)
  EditText index;

  private Competition competition;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_competition_register);
    ButterKnife.bind(this);
    setTitle(R.string.register);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Keeps the keyboard hidden when the screen opens, even though the form starts with editable
    // fields.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // get competition
    competition = getIntent().getParcelableExtra(INTENT_KEY_COMPETITION);
    // With no competition to register for, the screen closes. The return skips every later use of
    // the null field.
    if (competition == null) {
      finish();
      return;
    }
    competitionName.setText(competition.getName());
    competitionDate.setText(competition.getDate());

    // Header and spinner row are hidden together. onRegister relies on the row's visibility to
    // decide whether a slot was chosen.
    if (competition.getSlots() == null || competition.getSlots().isEmpty()) {
      slotHeader.setVisibility(View.GONE);
      slotOptions.setVisibility(View.GONE);
    } else {
      // Uses right-aligned layouts for both the item and the drop-down. The spinner lists the slot
      // strings as they are.
      final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_right, competition.getSlots());
      adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_right);
      slot.setAdapter(adapter);
    }

    // recall saved prefs
    fullName.setText(Preferences.getFullName(this));
    phone.setText(Preferences.getPhone(this));
    email.setText(Preferences.getEmail(this));
    licence.setText(Preferences.getLicence(this));
    index.setText(Preferences.getIndex(this));
  }

  public void onRegister(final View view) {

    final CompetitionRegisterActivity self = this;

    // get values
    final String regFullName = fullName.getText().toString().trim();
    final String regPhone = phone.getText().toString().trim();
    final String regEmail = email.getText().toString().trim();
    final String regLicence = licence.getText().toString().trim();
    final String regIndex = index.getText().toString().trim();
    // When the slot row is hidden, the slot is sent as an empty string. Otherwise the spinner has
    // a selection, because its adapter is non-empty.
    final String regSlot = (slotOptions.getVisibility() == View.VISIBLE) ? slot.getSelectedItem().toString() : "";

    // verify values
    if (regFullName.isEmpty() || regPhone.isEmpty() || regEmail.isEmpty() || regLicence.isEmpty() || regIndex.isEmpty()) {
      DialogHelper.alertSimple(self, competition.getName(), getString(R.string.all_fields_required));
      return;
    }

    // confirm
    DialogHelper.alertConfirm(this, competition.getName(), getString(R.string.register_confirm), DialogHelper.ConfirmButtonNames.ConfirmCancel, new DialogHelper.ButtonCallback() {
      @Override
      public void onPositive(final DialogInterface dialog) {

        // save prefs
        Preferences.setFullName(self, regFullName);
        Preferences.setPhone(self, regPhone);
        Preferences.setEmail(self, regEmail);
        Preferences.setLicence(self, regLicence);
        Preferences.setIndex(self, regIndex);

        // register
        CompetitionRegisterActivity.this.runTask(R.string.loading, new ActivityBackgroundTask.SimpleBackgroundTask() {
          @Override
          public TaskResult execute() {
            try {
              // The raw HTTP response is carried in the result object so that onPostExecute can
              // inspect it.
              return new TaskResult(true, ClientEllarel.registerCompetition(getCurrentClub().getUid(), competition.getName(), competition.getDate(),
                  regFullName, regPhone, regEmail, regLicence, regIndex, regSlot));
            } catch (Exception e) {
              // Any exception becomes a failure with no object, which onPostExecute turns into the
              // registration error.
              return new TaskResult(false, null);
            }
          }

          @Override
          public void onPostExecute(final TaskResult result) {
            // Any status other than 200 fails, for example a 201 or a 500 response. A missing
            // object or a failed task also fails.
            final boolean success = result.success && result.object != null && ((Response) result.object).getStatus() == 200;
            if (!success) {
              DialogHelper.alertSimple(self, getCurrentClub().getName(), getString(R.string.registration_error));
            }
            else {
              setConfirmation(getString(R.string.registration_confirmed));
              finish();
            }
          }
        });
      }
    });
  }
}
