/*
 * Builds list rows for planning slots, each showing a time or date-time and a colored badge that
 * tells how many places are left. The constructor fixes the date format and the slot capacity used
 * to judge availability. getView reads the slot's available-places count and picks a text and a
 * color from it. It then overrides the color when the slot is a course slot the current user
 * already plays in. The badge is colored by recoloring the GradientDrawable behind the
 * availability text.
 */
package fr.ellarel.android.ellarel.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.Preferences;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.CourseSlot;
import fr.ellarel.android.ellarel.model.PlanningSlot;

import java.util.List;

public class SlotAdapter extends BaseAdapter {

    /**
     * Special values of a slot's available-places count, checked in getView before any real count.
     */
    public static int SLOT_UNAVAILABLE = -1;
    public static int BOOKING_LIMIT_REACHED = -2;
    /**
     * A maxPlaces of 99 means the slot has no fixed capacity, so a partial count is shown as
     * available rather than partly busy.
     */
    public static int NO_MAX_PLACES = 99;

    public enum DateFormat {TIME_ONLY, DATE_TIME}

    private List<? extends PlanningSlot> slots;
    private Context                     context;
    private LayoutInflater              inflater;
    private DateFormat                  dateFormat;
    private int                         maxPlaces;

    public SlotAdapter(Context context, List<? extends PlanningSlot> slots, DateFormat dateFormat, int maxPlaces){
        this.context = context;
        this.slots = slots;
        this.dateFormat = dateFormat;
        this.maxPlaces = maxPlaces;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public PlanningSlot getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        if (convertView == null){

            view = inflater.inflate(R.layout.item_planning, null);

            // configure view holder
            holder = new ViewHolder();
            holder.contentView = view.findViewById(android.R.id.content);
            holder.tvTime = (TextView) view.findViewById(R.id.time);
            holder.tvAvailability = (TextView) view.findViewById(R.id.availability);

            view.setTag(holder);
        }else{

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // fill data
        try {
            PlanningSlot ps = getItem(position);

            // set background color for past slot
            int colorPastBg = ps.isPast() ? R.color.planning_past : android.R.color.transparent;
            holder.contentView.setBackgroundResource(colorPastBg);

            // set text depending on date format
            if (dateFormat == DateFormat.TIME_ONLY) {
                holder.tvTime.setText(Utils.formatTime(context, ps.getDate()));

            } else if (dateFormat == DateFormat.DATE_TIME) {
                holder.tvTime.setText(Utils.formatDateTime(context, ps.getDate(), false));
                holder.tvTime.setTextSize(18);
                holder.tvAvailability.setTextSize(14);
            }

            // set color and text depending on number of available places
            int colorAvailability = 0;
            if (ps.getAvailablePlaces() == SLOT_UNAVAILABLE) {
                colorAvailability = ContextCompat.getColor(context, R.color.planning_unavailable);
                holder.tvAvailability.setText(context.getString(R.string.slot_unavailable));

            } else if (ps.getAvailablePlaces() == BOOKING_LIMIT_REACHED) {
                colorAvailability = ContextCompat.getColor(context, R.color.planning_playing);
                holder.tvAvailability.setText(context.getString(R.string.limit_reached));

            } else if (ps.getAvailablePlaces() == 0) {
                colorAvailability = ContextCompat.getColor(context, R.color.planning_unavailable);
                holder.tvAvailability.setText(context.getString(R.string.slot_no_free_slots));

            } else if (ps.getAvailablePlaces() == maxPlaces) {
                colorAvailability = ContextCompat.getColor(context, R.color.planning_available);
                holder.tvAvailability.setText(context.getString(R.string.slot_all_free_slots));

            } else if (maxPlaces == NO_MAX_PLACES) {
                colorAvailability = ContextCompat.getColor(context, R.color.planning_available);

                if (ps.getAvailablePlaces() == 1) {
                    holder.tvAvailability.setText(context.getString(R.string.slot_one_free_slots));
                } else {
                    holder.tvAvailability.setText(String.format(context.getString(R.string.slot_some_free_slots), ps.getAvailablePlaces()));
                }
            } else {
                colorAvailability = ContextCompat.getColor(context, R.color.planning_partly_busy);

                if (ps.getAvailablePlaces() == 1) {
                    holder.tvAvailability.setText(context.getString(R.string.slot_one_free_slots));
                } else {
                    holder.tvAvailability.setText(String.format(context.getString(R.string.slot_some_free_slots), ps.getAvailablePlaces()));
                }
            }

            // set color if slot already booked by me
            if (ps instanceof CourseSlot) {
                CourseSlot cs = (CourseSlot) ps;
                if (cs.isPlaying(Preferences.getUserId(context))) {
                    colorAvailability = ContextCompat.getColor(context, R.color.planning_playing);
                }
            }

            // The availability view's background must be a GradientDrawable. Otherwise the cast
            // throws, the catch below logs it, and the badge color stays as it was.
            GradientDrawable shape = (GradientDrawable) holder.tvAvailability.getBackground();
            shape.setColor(colorAvailability);

        } catch (Exception e) {
            Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
        }

        return view;
    }

    private class ViewHolder {
        View contentView;
        TextView tvTime;
        TextView tvAvailability;
    }
}
