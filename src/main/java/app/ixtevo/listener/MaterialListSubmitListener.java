/*
 * Handles the submit click on the material list. It compares the activity's running total with the
 * bill amount, and when they agree within the allowed difference it stores the materials with a
 * positive amount in Common and opens PhotocaptureActivity with the bill details copied from the
 * incoming intent. Otherwise it alerts the user through the activity's AlertUser, either with the
 * size of the mismatch or with a no-selection message. It reads sum, billAmount and beanArrayList
 * straight from the activity's fields.
 */
package app.ixtevo.listener;

import android.content.Intent;
import android.view.View;

import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.MaterialBean;
import com.tcs.stms.ixtevo.MaterialListActivity;
import com.tcs.stms.ixtevo.PhotocaptureActivity;

import java.util.ArrayList;

public final class MaterialListSubmitListener implements View.OnClickListener {
    public final MaterialListActivity activity;

    @Override
    public final void onClick(View view) {
        try {
            // The gap is absolute, so a total above or below the bill counts the same; for
            // example, a sum of 950 and a bill of 1000 give 50.
            double difference = Math.abs(this.activity.sum.doubleValue() - Double.parseDouble(this.activity.billAmount));

            // Proceeds only with a nonzero total within the limit; with a limit of 100, the gap of
            // 50 above passes, while a total of 0 never does, even against a bill of 0.
            if (this.activity.sum.doubleValue() != 0.0 && difference <= Double.parseDouble(Common.getMax_Difference_Bill())) {
                ArrayList<MaterialBean> materialsWithAmount = new ArrayList<>();
                // Keeps only materials whose amount is above zero, in their list order.
                for (int i = 0; i < this.activity.beanArrayList.size(); i++) {
                    if (this.activity.beanArrayList.get(i).getAmount() > 0.0) {
                        materialsWithAmount.add(this.activity.beanArrayList.get(i));
                    }

                }
                // The filtered list is passed on through Common, not as an intent extra.
                Common.setMaterialList(materialsWithAmount);
                Intent intent = new Intent(this.activity, PhotocaptureActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if PhotocaptureActivity is already in the task,
                // the activities above it are cleared and it is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Each extra is copied under the same key from this activity's own intent; a key
                // absent there is passed on as null.
                intent.putExtra("Module", this.activity.getIntent().getStringExtra("Module"));
                intent.putExtra("ModuleID", this.activity.getIntent().getStringExtra("ModuleID"));
                intent.putExtra("SchoolId", this.activity.getIntent().getStringExtra("SchoolId"));
                intent.putExtra("shopName", this.activity.getIntent().getStringExtra("shopName"));
                intent.putExtra("villageName", this.activity.getIntent().getStringExtra("villageName"));
                intent.putExtra("billNo", this.activity.getIntent().getStringExtra("billNo"));
                intent.putExtra("gstNo", this.activity.getIntent().getStringExtra("gstNo"));
                intent.putExtra("billDate", this.activity.getIntent().getStringExtra("billDate"));
                intent.putExtra("billAmount", this.activity.getIntent().getStringExtra("billAmount"));
                intent.putExtra("cashOrCheck", this.activity.getIntent().getStringExtra("cashOrCheck"));
                intent.putExtra("checkNo", this.activity.getIntent().getStringExtra("checkNo"));
                intent.putExtra("checkDate", this.activity.getIntent().getStringExtra("checkDate"));
                intent.putExtra("URNNo", this.activity.getIntent().getStringExtra("URNNo"));
                intent.putExtra("onlineDate", this.activity.getIntent().getStringExtra("onlineDate"));
                intent.putExtra("designation", this.activity.getIntent().getStringExtra("designation"));
                this.activity.startActivity(intent);
            } else if (this.activity.sum.doubleValue() != Double.parseDouble(this.activity.billAmount)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Difference between Bill Amount and Total Amount can be upto ");
                sb.append(Common.getMax_Difference_Bill());
                sb.append(" but Bill Amount is ");
                sb.append(this.activity.billAmount);
                sb.append(" and Total is ");
                sb.append(this.activity.sum);
                this.activity.AlertUser(sb.toString());
            } else {
                this.activity.AlertUser("No Materials Selected");
            }
        } catch (NumberFormatException | NullPointerException e) {
            // A missing or non-numeric limit or bill amount ends here and only prints the trace.
            e.printStackTrace();
        }
    }

    public MaterialListSubmitListener(MaterialListActivity materialListActivity) {
        super();
        this.activity = materialListActivity;
    }
}
