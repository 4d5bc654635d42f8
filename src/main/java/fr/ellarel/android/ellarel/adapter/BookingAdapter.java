/*
 * Supplies list rows for a list of course bookings and tracks which rows the user has selected.
 * getView builds or reuses a row, writes the booking's text, and draws it red with strike-through
 * when its position is in the selection map. The checkbox is shown only while select mode is on.
 * Checking or unchecking a row calls setItemSelection, which edits the map and calls
 * notifyDataSetChanged so that every row is drawn again. Selection is keyed by list position, not
 * by booking, so it matches the bookings only while the list keeps its order.
 */
package fr.ellarel.android.ellarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.util.DialogUtils;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.Utils;
import fr.ellarel.android.ellarel.model.CourseBooking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookingAdapter extends BaseAdapter {

    /**
     * Sentinel position that setItemSelection and unselectItem ignore.
     */
    public static int DUMMY_POSITION = -1;

    private List<CourseBooking>         bookings;
    private Context                     context;
    private LayoutInflater              inflater;
    /**
     * Maps a row position to true. Unselected rows are removed rather than stored as false, so the
     * key set is exactly the selected positions.
     */
    private Map<Integer, Boolean>       selection = new HashMap<>();
    private boolean                     selectMode;

    public BookingAdapter(Context context, List<CourseBooking> bookings){
        this.context = context;
        this.bookings = bookings;
        this.selectMode = false;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Redraws all rows so the checkboxes appear or disappear at once. The selection map is left as
     * it is.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookings.size();
    }

    @Override
    public CourseBooking getItem(int position) {
        return bookings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // A new row is inflated only when the list offers none to recycle. The holder stored in
        // its tag saves the view lookups on later reuse, and the 17sp text size is set once here
        // because recycled rows keep it.
        if (convertView == null){

            view = inflater.inflate(R.layout.item_booking, null);

            // configure view holder
            holder = new ViewHolder();
            holder.contentView = view.findViewById(android.R.id.content);
            holder.cbSelect = (CheckBox) view.findViewById(android.R.id.checkbox);
            holder.tvDescription = (TextView) view.findViewById(android.R.id.text1);
            holder.tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            view.setTag(holder);
        }else{

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // fill data
        try {

            CourseBooking cb = getItem(position);
            holder.tvDescription.setText(cb.toString(context));
            holder.cbSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, before setChecked below, so a recycled row
            // reports changes for its current position rather than the one it showed before.
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setItemSelection(position, isChecked);
                }
            });

            // Example: after the box at position 2 is checked, selection holds {2=true}, so row 2
            // turns red and struck through. Clearing the flag with a bitwise AND of its inverse
            // keeps the other paint flags.
            if (isSelected(position)) {
                holder.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.tvDescription.setPaintFlags(holder.tvDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cbSelect.setChecked(true);
            } else {
                holder.tvDescription.setTextColor(DialogUtils.resolveColor(context, android.R.attr.textColorSecondary));
                holder.tvDescription.setPaintFlags(holder.tvDescription.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.cbSelect.setChecked(false);
            }
        } catch (Exception e) {
            Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
        }

        return view;
    }

    private class ViewHolder {
        View contentView;
        TextView tvDescription;
        CheckBox cbSelect;
    }

    /**
     * A true value stores the position. False delegates to unselectItem, so the map never holds
     * false.
     */
    public void setItemSelection(int position, boolean selected) {
        if (position != DUMMY_POSITION) {
            if (!selected) unselectItem(position);
            else {
                selection.put(position, selected);
                notifyDataSetChanged();
            }
        }
    }

    public void unselectItem(int position) {
        if (position != DUMMY_POSITION) {
            selection.remove(position);
            notifyDataSetChanged();
        }
    }

    public void unselectAllItems() {
        selection.clear();
        notifyDataSetChanged();
    }

    /**
     * Positions missing from the map count as unselected.
     */
    public boolean isSelected(int position) {
        Boolean selected = selection.get(position);
        return selected == null ? false : selected;
    }

    /**
     * The returned set is the map's live key set, so it reflects later selection changes, and
     * removing a position from it unselects that row.
     */
    public Set<Integer> getSelectedItems() {
        return selection.keySet();
    }
}
