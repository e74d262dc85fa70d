package com.tcs.stms.CPMGreivance;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SupplierCPMGrievanceDashboard;
import com.tcs.stms.helper.Common;

import org.json.JSONException;
import org.json.JSONObject;

import app.permission.grievance.SloRemarksErrorListener;
import app.util.ApiHelper;

/**
 * Supplier's answer to one CPM grievance picked in SLOGrievanceMaterialList: shows the issue
 * (extras Remarks, Issued, IssuedBy, mobile), takes the supplier's remarks and a photo, and sends
 * them with the grievance and material ids the adapter stored in Common. The photo, submit and
 * alerts are GrievanceRemarksCapture's.
 */
public class SLORemarksCaptureActivity extends GrievanceRemarksCapture {
    private EditText remarks;
    private String flag = "";

    @Override
    protected void showScreen() {
        setContentView(R.layout.activity_slo_remarks_capture);
        errorListener = SloRemarksErrorListener.instance;
        backImg = findViewById(R.id.backImg);
        captureImage = findViewById(R.id.addImage_supplier);
        submit = findViewById(R.id.submit_btn);
        remarks = findViewById(R.id.et_remark);

        flag = "" + getIntent().getStringExtra("Flag");
        ((TextView) findViewById(R.id.issueRemarks_tv)).setText(getIntent().getStringExtra("Remarks"));
        ((TextView) findViewById(R.id.issueRaisedBy_tv)).setText(getIntent().getStringExtra("IssuedBy"));
        ((TextView) findViewById(R.id.mobile_tv)).setText(getIntent().getStringExtra("mobile"));
        String issued = getIntent().getStringExtra("Issued");
        if (issued != null && issued.length() > 0) {
            Picasso.with(this).load(issued).placeholder(R.drawable.camera_icon1).into((ImageView) findViewById(R.id.issueImage));
        }
    }

    @Override
    protected String missing() {
        return ApiHelper.textLength(remarks) == 0 ? "Please enter remarks" : null;
    }

    /**
     * "N" from the dashboard's approved tile is a NEW grievance, any other flag a REJECT one, as in
     * the grievance lists.
     */
    @Override
    protected void putFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("SCH_Phase", Common.getPhase());
        jsonObject.put("DistrictID", Common.getSLODistrictID());
        jsonObject.put("MandalID", Common.getSLOMandalID());
        jsonObject.put("SCHOOL_ID", Common.getSLOSchoolID());
        jsonObject.put("GRIEVANCE_ID", Common.getSLOGrievanceID());
        jsonObject.put("SUB_CATEGORY_CODE", Common.getSLOMaterialID());
        jsonObject.put("Module", "SUPPLIER CPM GRIEVANCE SUBMISSION");
        jsonObject.put("SubModule", flag.equalsIgnoreCase("N") ? "NEW" : "REJECT");
        jsonObject.put("Flag", flag);
        jsonObject.put("SUPPLIER_REMARK_NAME", remarks.getText().toString().trim());
        jsonObject.put("SUPPLIER_SUBMITTED_PHOTO", imageStr);
    }

    /** Back to the supplier grievance dashboard. */
    @Override
    protected Class<?> doneScreen() {
        return SupplierCPMGrievanceDashboard.class;
    }
}
