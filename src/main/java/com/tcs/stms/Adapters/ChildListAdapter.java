/*
 * Shows one row per ObservationModuleDetail and writes every edit straight back into that detail
 * object, so the list the adapter was given holds the user's answers. Each bind first hides all
 * three input widgets and then shows only the one the row's input type needs. The row's type and
 * allowed values decide what is shown, and any existing value pre-fills or pre-selects the widget.
 */
package com.tcs.stms.Adapters;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;

import com.tcs.stms.R;
import com.tcs.stms.model.ObservationModuleDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The observations of one component inside NestedRecyclerAdapter. Each row edits the value of its
 * ObservationModuleDetail by Input_Type: Edit and Date in a text field, Radio2 and Radio4 as radio
 * buttons and Dropdown as a spinner, the choices being the comma-separated Input_Allowed_Values.
 */
public class ChildListAdapter extends RecyclerView.Adapter<ChildListAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list, not a copy; the setValue calls below change the
     * caller's objects.
     */
    private List<ObservationModuleDetail> moduleDetails;

    public ChildListAdapter(List<ObservationModuleDetail> moduleDetails) {
        this.moduleDetails = moduleDetails;
    }

    @Override
    public int getItemCount() {
        return moduleDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so the RecyclerView only rebinds a holder to the
        // position it was created for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public EditText value;
        public RadioGroup radioGroup;
        public Spinner spinner;

        public ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.childLabel);
            value = itemView.findViewById(R.id.childValue);
            radioGroup = itemView.findViewById(R.id.childRadioGroup);
            spinner = itemView.findViewById(R.id.childSpinner);
        }
    }

    @Override
    public ChildListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ApiHelper.inflate(parent, R.layout.child_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChildListAdapter.ViewHolder holder, int position) {
        final ObservationModuleDetail detail = moduleDetails.get(position);
        final String type = detail.getInputType();
        holder.label.setText(detail.getSubComponentName());
        // All three widgets are hidden first, so a type matching none of the branches shows only
        // the label.
        holder.value.setVisibility(View.GONE);
        holder.radioGroup.setVisibility(View.GONE);
        holder.spinner.setVisibility(View.GONE);
        // A null list becomes an empty string, and splitting it yields one empty option rather
        // than none.
        String allowed = detail.getInputAllowedValues() == null ? "" : detail.getInputAllowedValues();
        final String[] options = allowed.split(",");

        if (type.equalsIgnoreCase("Edit") || type.equalsIgnoreCase("Date")) {
            holder.value.setVisibility(View.VISIBLE);
            holder.value.setText(detail.getValue());
            if (type.equalsIgnoreCase("Date")) {
                // A Date field cannot take typed input; tapping it opens the picker, which fills
                // the text.
                holder.value.setFocusable(false);
                holder.value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        // The picker opens at today's date, not at the date already in the field.
                        new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // Calendar months start at zero, hence month + 1. Day 5 with month
                                // index 2 becomes "05/03/" followed by the year.
                                holder.value.setText(String.format("%02d/%02d/%d", day, month + 1, year));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            }
            // Picked dates also pass through this watcher, so both typing and the date picker
            // store the text in the detail.
            holder.value.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    detail.setValue(s.toString());
                }
            });
        } else if (type.equalsIgnoreCase("Radio2") || type.equalsIgnoreCase("Radio4")) {
            holder.radioGroup.setVisibility(View.VISIBLE);
            // Buttons from an earlier bind are removed so the group does not gather duplicates.
            holder.radioGroup.removeAllViews();
            for (final String option : options) {
                RadioButton radioButton = new RadioButton(holder.radioGroup.getContext());
                radioButton.setText(option.trim());
                holder.radioGroup.addView(radioButton);
                // A button is checked only after addView, so the group tracks it as its checked
                // button. Matching ignores case and surrounding spaces, and a null value checks no
                // button.
                radioButton.setChecked(option.trim().equalsIgnoreCase(detail.getValue()));
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detail.setValue(option.trim());
                    }
                });
            }
        } else if (type.equalsIgnoreCase("Dropdown")) {
            holder.spinner.setVisibility(View.VISIBLE);
            final List<String> spinnerData = new ArrayList<>();
            // Index 0 is a placeholder, which shifts every option up by one position in the
            // spinner.
            spinnerData.add("Select");
            for (String option : options) {
                spinnerData.add(option.trim());
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(holder.spinner.getContext(), android.R.layout.simple_spinner_item, spinnerData);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner.setAdapter(arrayAdapter);
            // The search starts at 1 so the placeholder is never matched; with no match the
            // spinner stays on "Select".
            for (int j = 1; j < spinnerData.size(); j++) {
                if (spinnerData.get(j).equalsIgnoreCase(detail.getValue())) {
                    holder.spinner.setSelection(j);
                    break;
                }
            }
            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    // Choosing the placeholder stores an empty value; any other index stores that
                    // option's trimmed text.
                    detail.setValue(i > 0 ? spinnerData.get(i) : "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
