/*
 * Spinner adapter that draws each string of catList in a list_spinner row. getItem returns null
 * and getItemId returns 0 for every position, so a selection has to be looked up by index in
 * catList.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tcs.stms.R;

import java.util.ArrayList;

public class RMSASpinnerAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> catList;
    public LayoutInflater inflter;

    public RMSASpinnerAdapter(Context context, ArrayList<String> catList) {
        this.context = context;
        this.catList = catList;
        inflter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return catList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is overwritten with a fresh inflation on every call.
        view = inflter.inflate(R.layout.list_spinner, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(catList.get(i));
        return view;
    }
}
