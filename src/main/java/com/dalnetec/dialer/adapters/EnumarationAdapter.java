/*
 * Lists the discovered devices held by the UDPSocket singleton, one row per device with type, IP,
 * name, ID, a status icon and a button to make that device the default. The chosen default is
 * stored as the device's IP through AppSharedPreferences. Each row compares its own IP with that
 * stored value and shows either a check mark or the "Set as Default" button. Tapping the button
 * saves the row's IP and redraws all rows, so the previous default switches back to a button.
 */
package com.dalnetec.dialer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.dialer.R;
import com.dalnetec.dialer.models.PhonixDevice;
import com.dalnetec.dialer.utils.AppSharedPreferences;
import com.dalnetec.dialer.utils.UDPSocket;

import java.util.ArrayList;

public class EnumarationAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<PhonixDevice> avlDeviceList;
    private final LayoutInflater layoutInflater;
    private AppSharedPreferences appSharedPreferences;

    public EnumarationAdapter(Context c) {
        mContext = c;
        // Keeps a reference to the list object that availableDevices held at construction. Items
        // added to that same list appear here, but if the field later points at a new list, this
        // adapter still reads the old one.
        avlDeviceList = UDPSocket.getInstance().availableDevices;
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        appSharedPreferences = new AppSharedPreferences(c);
    }

    public int getCount() {
        return avlDeviceList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A new row is inflated and its views cached in the tag only when no
        // row is handed in; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.enumaration_list_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.deviceType = (TextView) convertView.findViewById(R.id.deviceType);
            viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.statusImage);
            viewHolder.ipAdd = (TextView) convertView.findViewById(R.id.ipAdd);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            viewHolder.deviceId = (TextView) convertView.findViewById(R.id.deviceId);
            viewHolder.defaultDevice = (TextView) convertView.findViewById(R.id.tv_set_as_default);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.deviceType.setText(avlDeviceList.get(position).getDeviceType());
        viewHolder.ipAdd.setText(avlDeviceList.get(position).getDeviceIP());
        viewHolder.deviceName.setText(avlDeviceList.get(position).getDeviceName().trim());
        viewHolder.deviceId.setText(avlDeviceList.get(position).getDeviceID());

        // A status of "0" shows the ok icon; every other value shows the minus icon.
        if (avlDeviceList.get(position).getDeviceStatus().equalsIgnoreCase("0"))
            viewHolder.statusImage.setImageResource(R.drawable.ok);
        else
            viewHolder.statusImage.setImageResource(R.drawable.minus);

        // Compares IPs ignoring case, so only the row whose IP matches the saved default shows the
        // check mark.
        if(appSharedPreferences.getDefaults().equalsIgnoreCase(avlDeviceList.get(position).getDeviceIP())) {
            viewHolder.defaultDevice.setBackground(mContext.getResources().getDrawable(R.drawable.check));
            viewHolder.defaultDevice.setText("");
        }

        else {
            viewHolder.defaultDevice.setBackground(mContext.getResources().getDrawable(R.drawable.bg_pdrc_operations_btn_selector));
            viewHolder.defaultDevice.setText("Set as\n Default");
        }
        // The listener is set on every bind because a recycled row may now show a different
        // position. The final position captured here is the one this row currently displays.
        viewHolder.defaultDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appSharedPreferences.setDefaults(avlDeviceList.get(position).getDeviceIP());
                // Redraws all rows so the check mark moves to the new default.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView deviceType;
        ImageView statusImage;
        TextView ipAdd;
        TextView deviceName;
        TextView deviceId;
        TextView defaultDevice;
    }
}
