/*
 * Backs an Android expandable list in which each group is a ParentBean and each child row is an
 * editable field built from a ChildBean's hint, input type, maximum length and stored value. Each
 * child row gets its own TextWatcher that copies every edit back into the bean and then checks the
 * value against rules chosen by the group's category id and the child's sub-category id. The
 * checks share the adapter's string counters (blocks, fans, tube lights), so a value typed in one
 * row changes how a later row is judged. The classroom row passes its count through Common, and
 * the fan and tube-light totals are derived from that count, so the order in which rows are filled
 * affects the results.
 */
package com.tcs.stms;

import android.content.Context;
import com.google.android.material.textfield.TextInputLayout;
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

import com.tcs.stms.Beans.ChildBean;
import com.tcs.stms.Beans.ParentBean;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter
{
  private Context _context;
  private ArrayList<ParentBean> parentBeanList;
  /**
   * Every child row's watcher reads and writes these same counters. They start as "0" and are read
   * with Integer.parseInt, so each must hold integer text when a check reaches it.
   */
  String existingTubeLights = "0", requiredTubeLights = "0", existingFans = "0", requiredFans = "0", totalFans = "0", totalTubeLights = "0", blocksInUse = "0", blocksIncomplete = "0";

  /**
   * The list reference itself is stored, so later changes made to that list by the caller are seen
   * by the adapter.
   */
  public ExpandableListAdapter(Context _context,ArrayList<ParentBean> list)
  {
    this._context = _context;
    parentBeanList = list;
  }

  @Override
  public Object getChild(int groupPosition, int childPosititon){
    // A child is found by first taking the group's ParentBean and then indexing its items list.
    return parentBeanList.get(groupPosition).getItems().get(childPosititon);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition){
    // Positions double as ids, which agrees with hasStableIds returning false.
    return childPosition;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild,
                           View view, ViewGroup parent)
  {
    // A new row view and ViewHolder are built on every call and the passed-in view is never
    // reused. Each watcher is therefore attached to a freshly inflated EditText rather than
    // stacking on a recycled one.
    final ChildBean childBean = (ChildBean) getChild(groupPosition,childPosition);
    final ViewHolder holder = new ViewHolder();
    LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context
        .LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(R.layout.child_layout1,null);
    holder.childName = (TextInputLayout) view.findViewById(R.id.child_text_1);
    holder.childEdit = (EditText)view.findViewById(R.id.child_edit_1);
    // Only "Number" and "Text" (matched in any case) change the input type; any other value keeps
    // the layout's default.
    if(childBean.getChildInput().equalsIgnoreCase("Number"))
      holder.childEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    else if(childBean.getChildInput().equalsIgnoreCase("Text"))
      holder.childEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    // The bean holds the maximum length as text, so a value that is not an integer throws
    // NumberFormatException here.
    setEditTextMaxLength(holder.childEdit, Integer.parseInt(childBean.getChildMaxLen()));
    view.setTag(holder);
    // Only the first child of a group requests focus, and it does so on its TextInputLayout.
    if(childPosition==0)
      holder.childName.requestFocus();
    holder.childName.setHint(childBean.getChildText());
    // The stored value is restored before the watcher is added, so this setText does not fire the
    // validation below.
    holder.childEdit.setText(childBean.getChildEdit());
    holder.childEdit.addTextChangedListener(new TextWatcher()
    {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Group 2, child 2 is the classroom count. For example, 4 classrooms gives 4 * 5 = 20 fans
        // and 20 tube lights in Common.
        if(groupPosition == 2 && childPosition ==2){
          Common.setNoOfClassrooms(holder.childEdit.getText().toString());

          // An empty count skips the multiplication, so parseInt is never given "" here, and the
          // earlier totals are kept.
          if(!Common.getNoOfClassrooms().equalsIgnoreCase("")){
            Common.setFans(String.valueOf(Integer.parseInt(Common.getNoOfClassrooms()) * 5));
            Common.setTubelights(String.valueOf(Integer.parseInt(Common.getNoOfClassrooms())*5));

            // The totals are copied into adapter fields because the fan and tube-light checks
            // below read those fields, not Common.
            totalFans = Common.getFans();
            totalTubeLights = Common.getFans();
          }
        }
        // The field's text is written back to the bean, so a cleared field is emptied there too.
        childBean.setChildEdit(holder.childEdit.getText().toString());
        // For empty text the same category checks run.
        if(s==null || s=="" || s.length()<=0){
          // Category "86" checks the block counts. Blank text leaves the stored counter unchanged,
          // because the assignment only runs for non-empty input.
          if(parentBeanList.get(groupPosition).getCatId().equalsIgnoreCase("86")){
            ChildBean childBean = parentBeanList.get(groupPosition).getItems().get
                (childPosition);
            String  cId = childBean.getSubCatId();
            if(childBean.getSubCatId().equalsIgnoreCase("01") && childBean.getChildcatId().equalsIgnoreCase("86"))
            {
              if(!holder.childEdit.getText().toString().equalsIgnoreCase(""))
                blocksInUse = holder.childEdit.getText().toString();
              // Blocks in use are capped at 15; a larger value sets the error and stops further
              // checks.
              if(Integer.parseInt(blocksInUse) > 15){
                holder.childEdit.setError("Buildings/ Blocks in use should not be greater than 15");
                return;
              }
            }
            else if(childBean.getSubCatId().equalsIgnoreCase("02") && childBean.getChildcatId().equalsIgnoreCase("86"))
            {
              if(!holder.childEdit.getText().toString().equalsIgnoreCase(""))
                blocksIncomplete = holder.childEdit.getText().toString();

              if(Integer.parseInt(blocksIncomplete) > 15){
                holder.childEdit.setError("Buildings/ Blocks incomplete should not be greater than 15");
                return;
              }
              else if(Integer.parseInt(blocksIncomplete)+Integer.parseInt(blocksInUse) <= 15){

              }
              else{
                // The limit shown is 15 minus blocks in use; with 10 in use the message says 5.
                holder.childEdit.setError("Buildings/ Blocks incomplete should be less than "
                    +(15-Integer.parseInt(blocksInUse)));
                return;
              }
            }
            else{
              // Any other "86" child whose category matches is flagged when its trimmed text is
              // blank.
              if (childBean.getChildcatId().equalsIgnoreCase("86"))
              {
                if (holder.childEdit.getText().toString().trim().length() == 0) {
                  holder.childEdit.setError("This field can not be empty ");
                }
              }
            }
          }
          else if(parentBeanList.get(groupPosition).getCatId().equalsIgnoreCase("87")){
            ChildBean childBean = parentBeanList.get(groupPosition).getItems().get(childPosition);

            if(childBean.getSubCatId().equalsIgnoreCase("07") && childBean.getChildcatId().equalsIgnoreCase("87"))
            {

              // The existing-fan count prefers the value stored in item 6 of this group. Only when
              // that is empty does it fall back to the current text.
              if(!parentBeanList.get(groupPosition).getItems().get(6).getChildEdit().equalsIgnoreCase(""))
                existingFans = parentBeanList.get(groupPosition).getItems().get(6).getChildEdit();
              else
                existingFans = String.valueOf(s);
              // Writing "0" into the field fires this watcher again with non-empty text, so the
              // row is then checked as zero.
              if(existingFans.equalsIgnoreCase("")) {
                holder.childEdit.setText("0");
                return;
              }
              // totalFans stays "0" until the classroom row sets it, so before that any positive
              // existing count fails this check.
              if(Integer.parseInt(existingFans) > Integer.parseInt(totalFans)){
                holder.childEdit.setError("No. of fans existing should be less than " +totalFans);
                return;
              }
            }
            else if(childBean.getSubCatId().equalsIgnoreCase("08") && childBean.getChildcatId().equalsIgnoreCase("87"))
            {
              // With no existing-fan count yet known, the field is reset to "0" and no required
              // value is computed.
              if (existingFans.equalsIgnoreCase("") || existingFans.length() == 0){
                holder.childEdit.setText("0");
                return;
              }
              // The required fans are whatever the total leaves after the existing ones. With a
              // total of 20 and 12 existing, up to 8 are allowed, so entering 9 sets the error.
              requiredFans = String.valueOf(Integer.parseInt(totalFans) - Integer.parseInt
                  (existingFans));

              if(holder.childEdit.getText().toString().trim().length() != 0){
                if(Integer.parseInt(holder.childEdit.getText().toString())<0){
                  holder.childEdit.setError("Please enter a valid number for no of required fans");
                  return;
                }
                else if(Integer.parseInt(holder.childEdit.getText().toString()) >
                    Integer.parseInt(requiredFans)){
                  holder.childEdit.setError("No of required fans should be less than "
                      +requiredFans);
                  return;
                }
              }
            }
            else if(childBean.getSubCatId().equalsIgnoreCase("09") && childBean.getChildcatId().equalsIgnoreCase("87")){
              // Tube lights follow the fan pattern, except that the existing count is read from
              // item 8 instead of item 6.
              if(!parentBeanList.get(groupPosition).getItems().get(8).getChildEdit()
                  .equalsIgnoreCase(""))
                existingTubeLights = parentBeanList.get(groupPosition).getItems().get(8)
                    .getChildEdit();
              else
                existingTubeLights = holder.childEdit.getText().toString();
              if(existingTubeLights.equalsIgnoreCase("")) {
                holder.childEdit.setText("0");
                return;
              }
              // This is checked against totalTubeLights, which is only set in the classroom
              // branch.
              if(Integer.parseInt(existingTubeLights) > Integer.parseInt(totalTubeLights)){
                holder.childEdit.setError("No. of tube lights existing should be less than "+totalTubeLights);
                return;
              }
            }
            else if(childBean.getSubCatId().equalsIgnoreCase("10") && childBean.getChildcatId().equalsIgnoreCase("87")){
              // When this guard passes, the field is overwritten with "0", which re-enters the
              // watcher.
              if(existingTubeLights.equalsIgnoreCase("") || requiredTubeLights.length()==0){
                holder.childEdit.setText("0");
                return;
              }
              // With a total of 20 and 15 existing, requiredTubeLights becomes 5, so an entry of 6
              // is rejected.
              requiredTubeLights = String.valueOf(Integer.parseInt(totalTubeLights) - Integer
                  .parseInt(existingTubeLights));
              if(holder.childEdit.getText().toString().trim().length() != 0){
                if(Integer.parseInt(holder.childEdit.getText().toString())<0){
                  holder.childEdit.setError("Please enter a valid number for no of required tube lights");
                  return;
                }
                else if(Integer.parseInt(holder.childEdit.getText().toString()) >
                    Integer.parseInt(requiredTubeLights)){
                  holder.childEdit.setError("No of required tube lights should be less than "
                      +requiredTubeLights);
                  return;
                }
              }
            }
            else{
              // Other "87" children only get the blank-field error.
              if (childBean.getChildcatId().equalsIgnoreCase("87"))
              {
                if (holder.childEdit.getText().toString().trim().length() == 0) {
                  holder.childEdit.setError("This field can not be empty ");
                }
              }
            }
          }
          else {
            // In groups whose category is neither "86" nor "87", the only rule is that the field
            // must not be blank.
            if (holder.childEdit.getText().toString().trim().length() == 0) {
              holder.childEdit.setError("This field can not be empty ");
            }
          }
        }
        else {
          // For non-empty text, the same category rules run as in the empty branch, in the same
          // order.
          if (parentBeanList.get(groupPosition).getCatId().equalsIgnoreCase("86")) {
            ChildBean childBean = parentBeanList.get(groupPosition).getItems().get(childPosition);
            String cId = childBean.getSubCatId();
            if (childBean.getSubCatId().equalsIgnoreCase("01") && childBean.getChildcatId().equalsIgnoreCase("86")) {
              if (!holder.childEdit.getText().toString().equalsIgnoreCase(""))
                blocksInUse = holder.childEdit.getText().toString();
              // Non-numeric text in the field reaches parseInt here and throws, since only an
              // empty value is filtered out above.
              if (Integer.parseInt(blocksInUse) > 15) {
                holder.childEdit.setError("Buildings/ Blocks in use should not be greater than 15");
                return;
              }
            } else if (childBean.getSubCatId().equalsIgnoreCase("02") && childBean.getChildcatId().equalsIgnoreCase("86")) {
              if (!holder.childEdit.getText().toString().equalsIgnoreCase(""))
                blocksIncomplete = holder.childEdit.getText().toString();

              if (Integer.parseInt(blocksIncomplete) > 15) {
                holder.childEdit.setError("Buildings/ Blocks incomplete should not be greater than 15");
                return;
              } else if (Integer.parseInt(blocksIncomplete) + Integer.parseInt(blocksInUse) <= 15) {

              } else {
                // With 12 blocks in use, any incomplete value that takes the sum past 15 reports a
                // limit of 3.
                holder.childEdit.setError("Buildings/ Blocks incomplete should be less than " + (15 - Integer.parseInt(blocksInUse)));
                return;
              }
            } else {
              if (childBean.getChildcatId().equalsIgnoreCase("86")) {
                if (holder.childEdit.getText().toString().trim().length() == 0) {
                  holder.childEdit.setError("This field can not be empty ");
                }
              }
            }
          } else if (parentBeanList.get(groupPosition).getCatId().equalsIgnoreCase("87")) {
            ChildBean childBean = parentBeanList.get(groupPosition).getItems().get(childPosition);

            if (childBean.getSubCatId().equalsIgnoreCase("07") && childBean.getChildcatId().equalsIgnoreCase("87")) {

              // As in the empty branch, item 6's stored value wins over the typed text.
              if (!parentBeanList.get(groupPosition).getItems().get(6).getChildEdit().equalsIgnoreCase(""))
                existingFans = parentBeanList.get(groupPosition).getItems().get(6).getChildEdit();
              else
                existingFans = String.valueOf(s);
              if (existingFans.equalsIgnoreCase("")) {
                holder.childEdit.setText("0");
                return;
              }
              // totalFans still being "0" means any positive existing count fails until classrooms
              // are entered.
              if (Integer.parseInt(existingFans) > Integer.parseInt(totalFans)) {
                holder.childEdit.setError("No. of fans existing should be less than " + totalFans);
                return;
              }
            } else if (childBean.getSubCatId().equalsIgnoreCase("08") && childBean.getChildcatId().equalsIgnoreCase("87")) {
              if (existingFans.equalsIgnoreCase("") || existingFans.length() == 0) {
                holder.childEdit.setText("0");
                return;
              }
              // Each edit of this row recomputes requiredFans from the latest total and existing
              // counts.
              requiredFans = String.valueOf(Integer.parseInt(totalFans) - Integer.parseInt
                  (existingFans));

              if (holder.childEdit.getText().toString().trim().length() != 0) {
                if (Integer.parseInt(holder.childEdit.getText().toString()) < 0) {
                  holder.childEdit.setError("Please enter a valid number for no of required fans");
                  return;
                } else if (Integer.parseInt(holder.childEdit.getText().toString()) >
                    Integer.parseInt(requiredFans)) {
                  holder.childEdit.setError("No of required fans should be less than "
                      + requiredFans);
                  return;
                }
              }
            } else if (childBean.getSubCatId().equalsIgnoreCase("09") && childBean.getChildcatId().equalsIgnoreCase("87")) {
              if (!parentBeanList.get(groupPosition).getItems().get(8).getChildEdit()
                  .equalsIgnoreCase(""))
                existingTubeLights = parentBeanList.get(groupPosition).getItems().get(8)
                    .getChildEdit();
              else
                existingTubeLights = holder.childEdit.getText().toString();
              if (existingTubeLights.equalsIgnoreCase("")) {
                holder.childEdit.setText("0");
                return;
              }
              // The existing tube lights must not exceed the total derived from the classroom
              // count.
              if (Integer.parseInt(existingTubeLights) > Integer.parseInt(totalTubeLights)) {
                holder.childEdit.setError("No. of tube lights existing should be less than " + totalTubeLights);
                return;
              }
            } else if (childBean.getSubCatId().equalsIgnoreCase("10") && childBean.getChildcatId().equalsIgnoreCase("87")) {
              if (existingTubeLights.equalsIgnoreCase("") || requiredTubeLights.length() == 0) {
                holder.childEdit.setText("0");
                return;
              }
              // This recomputes the allowed number of required tube lights for every edit of the
              // row.
              requiredTubeLights = String.valueOf(Integer.parseInt(totalTubeLights) - Integer
                  .parseInt(existingTubeLights));
              if (holder.childEdit.getText().toString().trim().length() != 0) {
                if (Integer.parseInt(holder.childEdit.getText().toString()) < 0) {
                  holder.childEdit.setError("Please enter a valid number for no of required tube lights");
                  return;
                } else if (Integer.parseInt(holder.childEdit.getText().toString()) >
                    Integer.parseInt(requiredTubeLights)) {
                  holder.childEdit.setError("No of required tube lights should be less than "
                      + requiredTubeLights);
                  return;
                }
              }
            } else {
              if (childBean.getChildcatId().equalsIgnoreCase("87")) {
                if (holder.childEdit.getText().toString().trim().length() == 0) {
                  holder.childEdit.setError("This field can not be empty ");
                }
              }
            }
          } else {
            // Rows outside both categories only need non-blank text.
            if (holder.childEdit.getText().toString().trim().length() == 0) {
              holder.childEdit.setError("This field can not be empty ");
            }
          }
        }
      }

      // Both of the other callbacks are empty; all saving and checking happens in onTextChanged.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }

    });
    return view;
  }
  @Override
  public int getChildrenCount(int groupPosition)
  {
    // The number of children is the size of the group's items list, so an empty list shows a group
    // with no rows.
    return parentBeanList.get(groupPosition).getItems().size();
  }

  @Override
  public Object getGroup(int groupPosition){
    return parentBeanList.get(groupPosition);
  }
  @Override
  public int getGroupCount(){
    return parentBeanList.size();
  }

  @Override
  public long getGroupId(int groupPosition){
    // Group ids are positions, so an id changes when groups are reordered.
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent){
    ParentBean parentBean = (ParentBean) getGroup(groupPosition);
    // Unlike child rows, group headers reuse the passed-in view and only reset its text.
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) this._context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.parent_layout,null);
    }
    TextView parentText = (TextView) view.findViewById(R.id.parent_text);
    parentText.setText(parentBean.getName());
    return view;
  }

  @Override
  public boolean hasStableIds(){
    // Ids are plain positions, so they are not reported as stable.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition){
    // Every child row is reported as selectable.
    return true;
  }
  /**
   * Holds the two widgets of a child row. It is set as the view's tag, but the shown code only
   * uses it inside getChildView and its watcher.
   */
  class ViewHolder
  {
    private TextInputLayout childName;
    private EditText childEdit;
  }

  /**
   * Replaces all of the field's input filters with a single length limit. With a length of 3,
   * typing "1234" keeps "123", and any input type or other filter set earlier stays only if it is
   * not a filter.
   */
  public void setEditTextMaxLength(EditText editText, int length) {
    InputFilter[] FilterArray = new InputFilter[1];
    FilterArray[0] = new InputFilter.LengthFilter(length);
    editText.setFilters(FilterArray);
  }
}
