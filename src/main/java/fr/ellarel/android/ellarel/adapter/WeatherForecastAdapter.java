/*
 * Supplies one row per weather forecast, showing its date, its condition, min and max
 * temperatures, wind speed, an optional rain chance and an icon loaded over the network. Butter
 * Knife finds the views when a row is first inflated, and they are kept in a holder stored as the
 * view tag. Each later call to getView only refills those views from the forecast at the given
 * position.
 */
package fr.ellarel.android.ellarel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.WeatherForecast;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.util.List;

public class WeatherForecastAdapter extends BaseAdapter {

    private Context                     context;
    private List<WeatherForecast>       forecasts;
    private LayoutInflater              inflater;

    public WeatherForecastAdapter(Context context, List<WeatherForecast> forecasts){
        this.context = context;
        this.forecasts = forecasts;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return forecasts.size();
    }

    @Override
    public WeatherForecast getItem(int position) {
        return forecasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        if (convertView == null){

            // A holder is built only for a fresh row; recycled rows reuse the one in their tag.
            view = inflater.inflate(R.layout.item_weather_forecast, null);

            holder = new ViewHolder(view);
            view.setTag(holder);

        }else{

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // fill data
        try {
            WeatherForecast wf = getItem(position);

            holder.date.setText(Utils.formatDate(context, wf.getDate(), false));
            holder.condition.setText(wf.getCondition());

            holder.desc1.setText(String.format("Min %d\u00b0C", wf.getTempMin()));
            holder.desc2.setText(String.format("Max %d\u00b0C", wf.getTempMax()));
            holder.desc3.setText(String.format("Vent %d km/h", wf.getWindSpeed()));

            // The rain text is cleared when the probability is zero or less, because a recycled
            // row could still show the previous forecast's value.
            if (wf.getRainProbability() > 0) {
                holder.desc4.setText(String.format("Pluie %d%%", wf.getRainProbability()));
            } else {
                holder.desc4.setText("");
            }

            // The client turns the icon path into a full URL. The unknown-weather drawable is
            // shown while the icon loads and again if the load fails.
            Picasso.with(context)
                    .load(ClientEllarel.getUrl(wf.getIconPath()))
                    .placeholder(R.drawable.weather_unknown)
                    .error(R.drawable.weather_unknown)
                    .into(holder.icon);

        } catch (Exception e) {
            Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
        }

        return view;
    }

    /**
     * Static, so it holds no reference to the adapter. Its constructor fills the annotated fields
     * by binding them to the row view.
     */
    static class ViewHolder {
        @BindView(R.id.date)        TextView    date;
        @BindView(R.id.icon)        ImageView   icon;
        @BindView(R.id.condition)   TextView    condition;
        @BindView(R.id.desc1)       TextView    desc1;
        @BindView(R.id.desc2)       TextView    desc2;
        @BindView(R.id.desc3)       TextView    desc3;
        @BindView(R.id.desc4)       TextView    desc4;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
