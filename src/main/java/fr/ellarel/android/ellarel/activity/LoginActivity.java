/*
 * Lets the user enter their member id and name, checks them against the club's server and stores
 * them on success. onCreate fills the fields from stored preferences and picks the contact text
 * from the club's custom login text or its phone number. onSave first applies the club's user id
 * prefix rules, which may block the save with an alert or strip a prefix. It then checks the login
 * in a background task; on success it saves both values, registers the device on a separate
 * thread, queues a confirmation for the next screen and finishes.
 */
package fr.ellarel.android.ellarel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.ActivityBackgroundTask;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.GolfClub;
import fr.ellarel.android.ellarel.model.UserIdProcessingRule;
import fr.ellarel.android.ellarel.ws.Client2GT;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

public class LoginActivity extends EllarelActivity {

    @BindView(R.id.intro)
    TextView introView;

    @BindView(R.id.contact)
    TextView contactView;

    @BindView(R.id.userid)
    TextView useridView;

    @BindView(R.id.username)
    TextView usernameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        setTitle(getCurrentClub().getName());

        useridView.setText(Preferences.getUserId(this));
        usernameView.setText(Preferences.getUserName(this));

        // A club login text hides the intro and replaces the default contact text.
        if (getCurrentClub().getLoginText() != null) {
            introView.setVisibility(View.GONE);
            contactView.setText(getCurrentClub().getLoginText());
        } else {
            String phone = getCurrentClub().getPhone();
            if (phone != null && phone.length() != 0) {
                // The layout's contact text serves as a format pattern into which the phone number
                // is inserted.
                contactView.setText(String.format(contactView.getText().toString(), phone));
            } else {
                contactView.setVisibility(View.GONE);
            }
        }
    }

    public void onSave(View view) {
        String userId = useridView.getText().toString();
        final String userName = usernameView.getText().toString();

        String trimPrefix = null;

        if (getCurrentClub().getUserIdProcessingRules() != null) {
            for (UserIdProcessingRule rule : getCurrentClub().getUserIdProcessingRules()) {
                // With ignoreCase both the id and the prefix are lowercased before comparing, so
                // prefix "AB" matches input "ab123".
                String cmpUserId = rule.ignoreCase() ? userId.toLowerCase() : userId;
                String prefix = rule.ignoreCase() ? rule.getPrefix().toLowerCase() : rule.getPrefix();

                // Rules are checked in list order: the first matching ALERT stops the save, the
                // first matching TRIM ends the search, and matching rules with any other
                // processing are passed over.
                if (cmpUserId.startsWith(prefix)) {
                    if (rule.getProcessing() == UserIdProcessingRule.Processing.ALERT) {
                        DialogHelper.alertSimple(this, getCurrentClub().getName(), rule.getMessage());
                        return;
                    }
                    else if (rule.getProcessing() == UserIdProcessingRule.Processing.TRIM) {
                        // Only the prefix length is used for trimming, so with ignoreCase prefix
                        // "AB" on input "ab123" leaves "123".
                        trimPrefix = rule.getPrefix();
                        break;
                    }
                }
            }
        }

        if (trimPrefix != null) {
            userId = userId.substring(trimPrefix.length());
        }

        // Copied into a final variable so the anonymous task can use the possibly trimmed id.
        final String finalUserId = userId;
        final LoginActivity self = this;

        runTask(R.string.checking, new ActivityBackgroundTask.SimpleBackgroundTask() {
            @Override
            public TaskResult execute() {
                try {
                    GolfClub club = self.getCurrentClub();
                    Client2GT client = new Client2GT(club.getBaseUrl());
                    boolean ok = client.checkLogin(finalUserId, userName);
                    return new TaskResult(ok, null);
                } catch (Exception e) {
                    Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
                    return new TaskResult(false,
                            self.getString(R.string.access_error_text));
                }
            }

            @Override
            public void onPostExecute(TaskResult result) {
                if (result.success) {
                    Preferences.setUserId(self, finalUserId);
                    Preferences.setUserName(self, userName);

                    // Registration runs off the UI thread, and its outcome is neither awaited nor
                    // checked before the activity finishes.
                    new Thread() { // Make it asynchronous
                        @Override
                        public void run() {
                            ClientEllarel.register(self, self.getCurrentClub().getUid(), Preferences.getDeviceId(self));
                        }
                    }.start();

                    // Goes into the shared static confirmation, so the next EllarelActivity to
                    // resume shows it.
                    self.setConfirmation(getString(R.string.valid_auth_data));
                    self.finish();
                } else if (result.message == null) {
                    DialogHelper.alertSimple(self, self.getCurrentClub().getName(),
                            self.getString(R.string.invalid_auth_data));
                }
            }
        });
    }
}
