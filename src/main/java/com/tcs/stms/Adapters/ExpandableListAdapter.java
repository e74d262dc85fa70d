/*
 * Backs an expandable form: each group is a ParentBean, and its items are ChildBean rows that each
 * show a hint label and an edit field. getChildView inflates a fresh row, sets its input type and
 * maximum length from the bean, fills in the stored value, and then attaches a TextWatcher. On
 * each edit, the watcher copies non-empty text back into the bean and checks the value against
 * limits for categories 86 and 87. The public string fields are running counts shared by every
 * row's watcher, so one row's limit depends on what earlier edits stored. The classroom count held
 * in group 2, child 2 sets the fan and tube light limits at 5 per classroom.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.tcs.stms.Beans.ChildBean;
import com.tcs.stms.Beans.ParentBean;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Read for the layout inflater only.
     */
    private Context context;
    /**
     * The adapter keeps the caller's list rather than a copy, so setChildEdit calls write into the
     * same beans the caller holds.
     */
    private ArrayList<ParentBean> parentBeanList;
    /**
     * Counts kept as strings and shared across all rows. They start at "0" so that
     * Integer.parseInt works before any edit sets them.
     */
    public String tubelightsEx = "0";
    public String tubelightsReq = "0";
    public String fansEx = "0";
    public String fansReq = "0";
    public String fans = "0";
    public String tubes = "0";
    /**
     * Last non-empty values typed into category 86 rows 01 and 02. With inuse 10 and incomplete 7,
     * the sum is 17, which is over 15, so the error asks for less than 15-10=5.
     */
    public String inuse = "0";
    public String incomplete = "0";


    public ExpandableListAdapter(Context context, ArrayList<ParentBean> parentBeanList) {
        this.context = context;
        this.parentBeanList = parentBeanList;
    }

    @Override
    public int getGroupCount() {
        return parentBeanList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return parentBeanList.get(i).getItems().size();
    }

    @Override
    public Object getGroup(int i) {
        return parentBeanList.get(i);
    }

    @Override
    public Object getChild(int i, int j) {
        return parentBeanList.get(i).getItems().get(j);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int j) {
        return j;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup parent) {
        ParentBean group = (ParentBean) this.getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.parent_layout, null);
        }
        TextView tv = convertView.findViewById(R.id.parent_text);
        tv.setText(group.getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildBean childBean = (ChildBean) this.getChild(groupPosition, childPosition);
        final ViewHolder holder = new ViewHolder();
        // A fresh row is inflated every time, so each row gets its own TextWatcher
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.child_layout1, null);
        holder.childName = convertView.findViewById(R.id.child_text_1);
        holder.childEdit = convertView.findViewById(R.id.child_edit_1);
        // The match ignores case. Any value other than "Number" or "Text" keeps the layout's own
        // input type.
        if (childBean.getChildInput().equalsIgnoreCase("Number")) {
            holder.childEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (childBean.getChildInput().equalsIgnoreCase("Text")) {
            holder.childEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // The maximum length is stored as a string. Text that is not numeric makes parseInt throw
        // while the row is being built.
        setEditTextMaxLength(holder.childEdit, Integer.parseInt(childBean.getChildMaxLen()));
        convertView.setTag(holder);
        if (childPosition == 0) {
            holder.childName.requestFocus();
        }
        holder.childName.setHint(childBean.getChildText());
        // The text is set before the watcher is added, so restoring a saved value does not run
        // validation or write back to the bean.
        holder.childEdit.setText(childBean.getChildEdit());

        holder.childEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               // Group 2, child 2 holds the classroom count. Typing 4 stores 20 fans and 20 tube
               // lights in Common and 20 in fans and tubes.
               if (groupPosition == 2 && childPosition == 2) {
                    Common.setNoOfClassrooms(holder.childEdit.getText().toString());
                    if(!Common.getNoOfClassrooms().equalsIgnoreCase("")){
                        Common.setFans(String.valueOf(Integer.parseInt(Common.getNoOfClassrooms())*5));
                        Common.setTubelights(String.valueOf(Integer.parseInt(Common.getNoOfClassrooms())*5));
                        fans = Common.getFans();
                        tubes = Common.getFans();
                    }
                }
                // Only non-empty text is written back, so clearing a field leaves the bean's last
                // value in place.
                String text = charSequence != null ? charSequence.toString() : null;
                if (text != null && text != "" && text.length() > 0) {
                    childBean.setChildEdit(holder.childEdit.getText().toString());
                }
                if (parentBeanList.get(groupPosition).getCatId().equalsIgnoreCase("86")) {
                    ChildBean cBean = (ChildBean) parentBeanList.get(groupPosition).getItems().get(childPosition);
                    cBean.getSubCatId();
                    // Sub-category 01 is the in-use count. When the field is cleared, inuse keeps
                    // its previous value, which is then checked against 15 again.
                    if (cBean.getSubCatId().equalsIgnoreCase("01") && cBean.getChildcatId().equalsIgnoreCase("86")) {
                        if(!holder.childEdit.getText().toString().equalsIgnoreCase("")){
                        inuse = holder.childEdit.getText().toString();
                    }
                        if(Integer.parseInt(inuse)>15){
                            holder.childEdit.setError("Buildings/ Blocks in use should not be greater than 15");
                        }
                    }else if (cBean.getSubCatId().equalsIgnoreCase("02") && cBean.getChildcatId().equalsIgnoreCase("86")) {
                        if(!holder.childEdit.getText().toString().equalsIgnoreCase("")){
                            incomplete = holder.childEdit.getText().toString();
                        }
                        if(Integer.parseInt(incomplete)>15){
                            holder.childEdit.setError("Buildings/ Blocks incomplete should not be greater than 15");
                        }else if(Integer.parseInt(incomplete)+Integer.parseInt(inuse) > 15){
                            holder.childEdit.setError("Buildings/ Blocks incomplete should be less than "+(15-Integer.parseInt(inuse)));
                        }
                    }else if(cBean.getChildcatId().equalsIgnoreCase("86")){
                        if (holder.childEdit.getText().toString().trim().length() == 0) {
                            holder.childEdit.setError("This field can not be empty ");
                        }
                    }
                } else if(parentBeanList.get(groupPosition).getCatId().equalsIgnoreCase("87")){
                    ChildBean cBean = (ChildBean) parentBeanList.get(groupPosition).getItems().get(childPosition);
                    // The limits follow the stored classroom count, even when that row was not edited.
                    String classrooms = ((ChildBean) parentBeanList.get(2).getItems().get(2)).getChildEdit();
                    // When the stored count is empty, fans and tubes keep their earlier values,
                    // which start at "0".
                    if (!classrooms.equalsIgnoreCase("")) {
                        fans = String.valueOf(Integer.parseInt(classrooms) * 5);
                        tubes = fans;
                    }
                    // Sub-category 07 is fans existing. Its value is read from item 6's stored
                    // text, or from the current text if that is empty. With 4 classrooms, fans is
                    // 20, so 25 shows an error.
                    if(cBean.getSubCatId().equalsIgnoreCase("07") && cBean.getChildcatId().equalsIgnoreCase("87")){
                        String fanValues = ((ChildBean) parentBeanList.get(groupPosition).getItems().get(6)).getChildEdit();
                        if(!fanValues.equalsIgnoreCase("")){
                            fansEx = ((ChildBean) parentBeanList.get(groupPosition).getItems().get(6)).getChildEdit();
                        }else{
                            fansEx = String.valueOf(text);
                        }

                        if(!fansEx.equalsIgnoreCase("")) {
                            if (Integer.parseInt(fansEx) > Integer.parseInt(fans)) {
                                holder.childEdit.setError("No. of fans existing should be less than " + fans);
                            }
                        }else{
                            // Calling setText re-enters this watcher with "0", which is non-empty,
                            // so the change happens only once.
                            holder.childEdit.setText("0");
                        }

                    }else if(cBean.getSubCatId().equalsIgnoreCase("08") && cBean.getChildcatId().equalsIgnoreCase("87")){

                        if(!(fansEx.equalsIgnoreCase("") || fansEx.length()==0)) {

                            // Required fans are the remaining allowance. With fans 20 and fansEx
                            // 12, fansReq is 8, so any entry above 8 gets an error.
                            fansReq = String.valueOf(Integer.parseInt(fans) - Integer.parseInt(fansEx));

                            if(holder.childEdit.getText().toString().trim().length()!=0){
                                if(Integer.parseInt(holder.childEdit.getText().toString())<0){
                                    holder.childEdit.setError("Please enter a valid number for no of required fans");
                                }else if (Integer.parseInt(holder.childEdit.getText().toString()) > Integer.parseInt(fansReq)) {
                                    holder.childEdit.setError("No of required fans should be less than " + fansReq);
                                }
                            }
                        }else{
                            holder.childEdit.setText("0");
                        }

                    }else if(cBean.getSubCatId().equalsIgnoreCase("09") && cBean.getChildcatId().equalsIgnoreCase("87")){
                        String tubelightValues = ((ChildBean)parentBeanList.get(groupPosition).getItems().get(8)).getChildEdit();
                        if(!tubelightValues.equalsIgnoreCase("")){
                            tubelightsEx = ((ChildBean)parentBeanList.get(groupPosition).getItems().get(8)).getChildEdit();
                        }else{
                            tubelightsEx = holder.childEdit.getText().toString();
                        }

                        if(!tubelightsEx.equalsIgnoreCase("")) {
                            if (Integer.parseInt(tubelightsEx) > Integer.parseInt(tubes)) {
                                holder.childEdit.setError("No. of tube lights existing should be less than " + tubes);
                            }
                        }else{
                            holder.childEdit.setText("0");
                        }
                    }else if(cBean.getSubCatId().equalsIgnoreCase("10") && cBean.getChildcatId().equalsIgnoreCase("87")){
                        if(!(tubelightsEx.equalsIgnoreCase("") || tubelightsReq.length()==0)) {
                            // Required tube lights are tubes minus tubelightsEx. For example,
                            // 20-15 allows at most 5.
                            tubelightsReq = String.valueOf(Integer.parseInt(tubes) - Integer.parseInt(tubelightsEx));

                            if(holder.childEdit.getText().toString().trim().length()!=0){
                                if(Integer.parseInt(holder.childEdit.getText().toString())<0){
                                    holder.childEdit.setError("Please enter a valid number for no of required tube lights");
                                }else if (Integer.parseInt(holder.childEdit.getText().toString()) > Integer.parseInt(tubelightsReq)) {
                                    holder.childEdit.setError("No of required tube lights should be less than " + tubelightsReq);
                                }
                            }
                        }else{
                            holder.childEdit.setText("0");
                        }
                    }else {
                        if(cBean.getChildcatId().equalsIgnoreCase("87")){
                            if (holder.childEdit.getText().toString().trim().length() == 0) {
                                holder.childEdit.setError("This field can not be empty ");
                            }
                        }
                    }
                }else{
                    if (holder.childEdit.getText().toString().trim().length() == 0) {
                        holder.childEdit.setError("This field can not be empty ");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }



        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int j) {
        return true;
    }

    /**
     * Holds the row's label layout and edit field. The watcher captures this holder and reads the
     * field's current text through it.
     */
    public class ViewHolder {
        private TextInputLayout childName;
        private EditText childEdit;
    }

    /**
     * Replaces every filter on the field with a single length filter.
     */
    public void setEditTextMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
