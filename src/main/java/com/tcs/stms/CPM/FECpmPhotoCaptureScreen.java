package com.tcs.stms.CPM;

import com.tcs.stms.helper.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.permission.cpmphoto.FeCpmPhotoCaptureErrorListener;

/**
 * Photo step of the FE CPM invoice check (FECpmInvoiceDetails, when specification and quality are
 * both Yes): the HM photo step with the MBook extras and the rows in Common.getCpmFeMaterialList(),
 * under the Module of the "flow" extra.
 */
public class FECpmPhotoCaptureScreen extends CpmPhotoCaptureScreen {
    public static final int DEFAULT_RESULT_CODE = 0;

    {
        errorListener = FeCpmPhotoCaptureErrorListener.instance;
    }

    /**
     * Module "CPM FE SUBMISSION" or, in the reject flow, "CPM FE SUBMISSION NEW" (the resubmission
     * flow submits from FECpmInvoiceDetails), with the body it sends when both answers are Yes.
     */
    @Override
    protected void putSubmission(JSONObject jsonRequest, JSONObject summaryObj) throws JSONException {
        jsonRequest.put("Module", getIntent().getStringExtra("flow").equalsIgnoreCase("rejectFlow") ? "CPM FE SUBMISSION NEW" : "CPM FE SUBMISSION");
        summaryObj.put("INVOICE_ID", getIntent().getStringExtra("InvoiceNumber"));
        summaryObj.put("INDENT_ID", getIntent().getStringExtra("IndentNumber"));
        summaryObj.put("SpecificationStatus", getIntent().getStringExtra("SpecificationStatus"));
        summaryObj.put("Status", "");
        summaryObj.put("ImagePath", "");
        summaryObj.put("MBookNo", getIntent().getStringExtra("MBookNo"));
        summaryObj.put("PageFrom", getIntent().getStringExtra("PageFrom"));
        summaryObj.put("PageTo", getIntent().getStringExtra("PageTo"));
        summaryObj.put("ChkMeasurementDate", getIntent().getStringExtra("ChkMeasurementDate"));
        summaryObj.put("Remarks", "NA");
        jsonRequest.put("CPMFESubmission", new JSONArray().put(summaryObj));

        ArrayList<ArrayList<String>> dataList = Common.getCpmFeMaterialList();
        JSONArray detailArray = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject detailObj = new JSONObject();
            detailObj.put("CategoryID", getIntent().getStringExtra("CategoryID"));
            detailObj.put("HMIndentQty", dataList.get(i).get(1));
            detailObj.put("FEIndentQty", dataList.get(i).get(6));
            detailObj.put("IndentID", getIntent().getStringExtra("IndentNumber"));
            detailObj.put("InvoiceID", getIntent().getStringExtra("InvoiceNumber"));
            detailObj.put("SubCategoryID", dataList.get(i).get(0));
            detailObj.put("SubCategoryName", dataList.get(i).get(0));
            detailArray.put(detailObj);
        }
        jsonRequest.put("CPMFEMaterialDetails", detailArray);
    }
}
