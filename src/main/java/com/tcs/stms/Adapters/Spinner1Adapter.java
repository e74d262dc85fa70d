package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tcs.stms.R;

import java.util.ArrayList;

/**
 * Spinner rows show column 1 of each inner list (column 0 of a one-column row, as the class rows of
 * GreenChalkBoardsReplacementActivity). getItem returns null and getItemId returns 0, so
 * a selection must be looked up by position in catList.
 */
public class Spinner1Adapter extends BaseAdapter {

    public Context context;
    public ArrayList<ArrayList<String>> catList;
    public LayoutInflater inflter;

    public Spinner1Adapter(Context context, ArrayList<ArrayList<String>> catList) {
        this.context = context;
        this.catList = catList;;
        inflter = (LayoutInflater.from(context));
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call; the recycled view passed in is not reused.
        view = inflter.inflate(R.layout.list_spinner, null);
        TextView id = (TextView) view.findViewById(R.id.id);
        TextView name = (TextView) view.findViewById(R.id.textView);
        name.setText(catList.get(i).get(catList.get(i).size() > 1 ? 1 : 0));
        return view;
    }

}
