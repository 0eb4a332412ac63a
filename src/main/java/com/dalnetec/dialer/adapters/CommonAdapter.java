/*
 * Shows a list of strings as single-line menu rows, with one chosen position highlighted in light
 * grey and the rest in white. setSelectedIndex stores that position and forces a redraw. getView
 * builds each row from the caller's list.
 */
package com.dalnetec.dialer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnetec.dialer.R;

import java.util.ArrayList;

public class CommonAdapter extends ArrayAdapter<String> {

    private static final String TAG = CommonAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<String> mMenuList;
    private LayoutInflater mLayoutInflater = null;
    /**
     * The value -1 matches no row, so no item is highlighted at first.
     */
    private int mSelecetedIndex = -1;

    public CommonAdapter(Context context, ArrayList<String> menuList) {
        super(context, R.layout.layout_menu_list, menuList);
        this.mContext = context;
        this.mMenuList = menuList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedIndex(int index) {
        mSelecetedIndex = index;
        notifyDataSetChanged();
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        view = mLayoutInflater.inflate(R.layout.layout_menu_list, null);
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.tv_item = (TextView) view.findViewById(R.id.tv_item);

        String menuItem = mMenuList.get(position);

        // Drops exactly one leading space for display: " Help" shows as "Help", while "  Help"
        // still shows " Help". The stored string is not changed.
        if (mMenuList.get(position).startsWith(" ")) {
            viewHolder.tv_item.setText(menuItem.substring(1, menuItem.length()));
        } else {
            viewHolder.tv_item.setText(menuItem);
        }

        // changing background color of the selected item
        if (position == mSelecetedIndex) {
            viewHolder.tv_item.setBackgroundColor(mContext.getResources().getColor(R.color.LightGrey));
        } else {
            viewHolder.tv_item.setBackgroundColor(mContext.getResources().getColor(R.color.White));
        }

        view.setTag(viewHolder);

        return view;
    }

    private static class ViewHolder {
        private TextView tv_item;
    }

    public int getCount() {
        return mMenuList.size();
    }

}
