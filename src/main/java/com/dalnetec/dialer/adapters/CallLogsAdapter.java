/*
 * Binds a list of call-log entries to list-view rows, one row per entry. getCount and getView read
 * the caller's list directly by position, so changes to it show after the next refresh.
 * setSelectedIndex records one highlighted position and triggers a redraw. getView paints that row
 * light grey and every other row white, fills the text fields, and picks an icon from the entry's
 * numeric call type.
 */
package com.dalnetec.dialer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.models.CallLogsDetails;

import java.util.ArrayList;

public class CallLogsAdapter extends ArrayAdapter<CallLogsDetails> {

    private static final String TAG = CallLogsAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<CallLogsDetails> mCallLogsList;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Position of the highlighted row. The value -1 matches no position, so nothing is highlighted
     * until setSelectedIndex is called.
     */
    private int mSelecetedIndex = -1;

    public CallLogsAdapter(Context context, ArrayList<CallLogsDetails> callLogsList) {
        super(context, R.layout.layout_call_logs_list, callLogsList);
        this.mContext = context;
        this.mCallLogsList = callLogsList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Any index outside the list, such as -1, clears the highlight, because no position will equal
     * it.
     */
    public void setSelectedIndex(int index) {
        mSelecetedIndex = index;
        // Redraws the visible rows so the old highlight turns white and the new one turns grey.
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh row from the layout on each call, then fills it from the entry at this
     * position.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = mLayoutInflater.inflate(R.layout.layout_call_logs_list, null);
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_number = (TextView) view.findViewById(R.id.tv_number);
        viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.tv_duration = (TextView) view.findViewById(R.id.tv_duration);
        viewHolder.iv_call_type = (ImageView) view.findViewById(R.id.iv_call_type);
        viewHolder.layout_call_logs_list = (RelativeLayout) view.findViewById(R.id.layout_call_logs_list);

        // changing background color of the selected item
        if (position == mSelecetedIndex) {
            viewHolder.layout_call_logs_list.setBackgroundColor(mContext.getResources().getColor(R.color.LightGrey));
        } else {
            viewHolder.layout_call_logs_list.setBackgroundColor(mContext.getResources().getColor(R.color.White));
        }

        viewHolder.tv_name.setText(mCallLogsList.get(position).getName());
        viewHolder.tv_number.setText(mCallLogsList.get(position).getNumber());
        viewHolder.tv_date.setText(mCallLogsList.get(position).getDate());
        viewHolder.tv_time.setText(mCallLogsList.get(position).getTime());
        viewHolder.tv_duration.setText(mCallLogsList.get(position).getDuration());

        // Type 0 shows the outgoing icon, 1 the incoming icon and 2 the missed icon. For any other
        // value no drawable is set here, so the row shows whatever icon the layout itself
        // supplies.
        if (mCallLogsList.get(position).getType() == 0) { // Outgoing call - Call type : 0
            viewHolder.iv_call_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_outgoing_small));
        } else if (mCallLogsList.get(position).getType() == 1) { // Incoming call - Call type : 1
            viewHolder.iv_call_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_incoming_small));
        } else if (mCallLogsList.get(position).getType() == 2) { // Missed call - Call type : 2
            viewHolder.iv_call_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_missed_call_small));
        }

        view.setTag(viewHolder);

        return view;
    }

    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_number;
        private TextView tv_date;
        private TextView tv_time;
        private TextView tv_duration;
        private ImageView iv_call_type;
        private RelativeLayout layout_call_logs_list;
    }

    /**
     * Counts the list held here, so the number of rows follows that list's current size at each
     * refresh.
     */
    public int getCount() {
        return mCallLogsList.size();
    }

}
