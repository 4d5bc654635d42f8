/*
 * Lists the current club's competitions. Tapping one opens the registration screen and passes the
 * chosen competition as an intent extra.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.adapter.CompetitionAdapter;
import fr.ellarel.android.ellarel.model.Competition;

public class CompetitionListActivity extends EllarelActivity {

  @BindView(R.id.list)
  ListView listView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_competition_list);
    ButterKnife.bind(this);
    setTitle(R.string.competitions);

    // Shows the up arrow in the action bar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The adapter is built from the competitions held in the current club's info.
    final CompetitionAdapter adapter = new CompetitionAdapter(this, getCurrentClub().getClubInfo().getCompetitions());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // launch register activity
        final Competition competitionItem = ((CompetitionAdapter) parent.getAdapter()).getItem(position);
        final Intent intent = new Intent(CompetitionListActivity.this, CompetitionRegisterActivity.class);
        intent.putExtra(CompetitionRegisterActivity.INTENT_KEY_COMPETITION, competitionItem);
        startActivity(intent);
      }
    });
  }
}
