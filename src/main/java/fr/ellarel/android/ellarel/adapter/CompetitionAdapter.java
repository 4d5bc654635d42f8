/*
 * Supplies two-line list rows, one per competition, showing its name above its date. Rows come
 * from the platform's two-line item layout. getView inflates a row only when no recycled row is
 * offered, keeps the two text views in a holder stored as the view tag, and refills them from the
 * competition at the given position.
 */
package fr.ellarel.android.ellarel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.Competition;

import java.util.List;

public class CompetitionAdapter extends BaseAdapter {

    public static int DUMMY_POSITION = -1;

    private List<Competition>           competitions;
    private Context                     context;
    private LayoutInflater              inflater;

    public CompetitionAdapter(Context context, List<Competition> competitions){
        this.context = context;
        this.competitions = competitions;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return competitions.size();
    }

    @Override
    public Competition getItem(int position) {
        return competitions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // Bold 18sp styling is applied once, at inflation, because recycled rows keep it.
        if (convertView == null){

            view = inflater.inflate(android.R.layout.simple_list_item_2, null);

            // configure view holder
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(android.R.id.text1);
            holder.tvDate = (TextView) view.findViewById(android.R.id.text2);

            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tvName.setTypeface(null, Typeface.BOLD);

            view.setTag(holder);
        }else{

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // fill data
        try {
            Competition competition = getItem(position);
            holder.tvName.setText(competition.getName());
            holder.tvDate.setText(competition.getDate());
        } catch (Exception e) {
            Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
        }

        return view;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvDate;
    }
}
