/*
 * Reads Common.getDataArray() afresh on every call instead of keeping a copy, so the list shows
 * the shared data as it stands at each count or bind.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tcs.stms.helper.Common;

/*
 * Lists the captured photo rows of the school (Common.getDataArray()) by their category name.
 * */
public class MyListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Typeface typeface;

    public MyListAdapter(Context context, Typeface typeface) {
        layoutInflater = LayoutInflater.from(context);
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return Common.getDataArray().size();
    }

    @Override
    public Object getItem(int position) {
        return Common.getDataArray().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused, so only the first rows are inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // Typeface and white text are set on every bind, recycled views included.
        textView.setTypeface(typeface);
        textView.setTextColor(Color.WHITE);
        // Shows the row map's "type" entry; a row without that key gives a null text, which the
        // view shows as empty.
        textView.setText(Common.getDataArray().get(position).get("type"));
        return convertView;
    }
}
