// Stand-in for the app's web service (not the real server): the CPM invoice chain of the HM, FE and
// EE screens (package CPM), answered from the CPM sections of data/cpm.json. Each invoice (a
// CPMDetails row) waits at a Stage: a list shows the invoices of the user's schools at its stage,
// and a submission moves the invoice on: HM receipt -> FE check -> EE check -> DONE. A "No" sends
// it to the rejection list of the one who said it (HM NEW, FE NEW); the EE's "No" sends it back to
// the FE's resubmission (FE REGETTING).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static standin.StandInServer.array;
import static standin.StandInServer.number;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;

final class CpmModules {

    /** Stage, then the Modules of its list, its invoice lines and its submission. */
    private static final String[][] STAGES = {
            {"HM", "CPM Details", "CPM Materials", "CPM HM SUBMISSION"},
            {"HM NEW", "CPM Details NEW", "CPM Materials NEW", "CPM HM SUBMISSION NEW"},
            {"FE", "CPM FE DETAILS", "CPM FE MATERIALS", "CPM FE SUBMISSION"},
            {"FE NEW", "CPM FE DETAILS NEW", "CPM FE MATERIALS NEW", "CPM FE SUBMISSION NEW"},
            {"FE REGETTING", "CPM FE DETAILS REGETTING", "CPM FE MATERIALS REGETTING", "CPM FE RESUBMISSION"},
            {"EE", "CPM EE Details", "CPM EE MATERIALS", "CPM EE SUBMISSION"},
    };

    private CpmModules() {
    }

    static void register(StandInServer server) {
        for (String[] stage : STAGES) {
            server.module(stage[1], request -> list(server, request, stage[0]));
            server.module(stage[2], request -> lines(server, request, stage[0]));
            server.module(stage[3], request -> submit(server, request, stage[3], stage[0]));
        }
    }

    /**
     * The invoices (live rows) at the stage of the requesting user's schools. SCH_Phase is not
     * asked: users who sign in without the phase dialog (EE) send whatever phase the app holds.
     */
    private static List<JsonObject> at(StandInServer server, JsonObject request, String stage) {
        List<String> schools = schoolIds(server, str(request, "User_Name"));
        List<JsonObject> invoices = new ArrayList<>();
        for (JsonElement row : server.table("CPMDetails")) {
            if (stage.equals(str(row.getAsJsonObject(), "Stage")) && schools.contains(str(row.getAsJsonObject(), "SchoolID"))) {
                invoices.add(row.getAsJsonObject());
            }
        }
        return invoices;
    }

    /** The one of the invoices with these invoice and indent ids; null if none. */
    private static JsonObject invoice(List<JsonObject> invoices, String invoiceId, String indentId) {
        for (JsonObject invoice : invoices) {
            if (str(invoice, "InvoiceID").equals(invoiceId) && str(invoice, "IndentID").equals(indentId)) {
                return invoice;
            }
        }
        return null;
    }

    private static JsonObject list(StandInServer server, JsonObject request, String stage) {
        JsonArray rows = new JsonArray();
        at(server, request, stage).forEach(invoice -> rows.add(invoice.deepCopy()));
        JsonObject reply = reply("Success", "200");
        reply.add("CPMDetails", rows);
        return reply;
    }

    /** The invoice's head (amount, received date, HM photo, earlier verdicts) and its material lines. */
    private static JsonObject lines(StandInServer server, JsonObject request, String stage) {
        JsonObject invoice = invoice(at(server, request, stage), str(request, "InvoiceNumber"), str(request, "IndentNumber"));
        if (invoice == null || !str(invoice, "CategoryID").equals(str(request, "CategoryID"))) {
            return reply("No such invoice", "201");
        }
        JsonObject reply = reply("Success", "200");
        for (String key : new String[] {"InvoiceAmount", "ReceivedDate", "Image"}) {
            reply.addProperty(key, str(invoice, key));
        }
        JsonArray lines = server.rows("CPM_Indent_Details", "InvoiceID", Set.of(str(invoice, "InvoiceID")));
        for (JsonElement line : lines) {
            line.getAsJsonObject().addProperty("RejectedBy", str(invoice, "RejectedBy"));
            line.getAsJsonObject().addProperty("RejectedRemarks", str(invoice, "RejectedRemarks"));
        }
        reply.add("CPM_Indent_Details", lines);
        reply.add("CPMHM_WorkCompletion", server.table("CPMHM_WorkCompletion").deepCopy());
        JsonObject rejection = invoice.deepCopy();
        rejection.addProperty("SCHOOL_ID", str(invoice, "SchoolID"));
        JsonArray rejections = new JsonArray();
        rejections.add(rejection);
        reply.add("CPM_HM_Rejection", rejections);
        return reply;
    }

    /**
     * A verdict on an invoice of the school (UDISE_Code) waiting at the stage: every answer the
     * screen asks for, the photo and MBook details where the screen takes them, and for the HM and
     * FE a quantity within the invoice quantity for each material line. Keeps the quantities and
     * answers and moves the invoice on.
     */
    private static JsonObject submit(StandInServer server, JsonObject request, String module, String stage) {
        String role = stage.substring(0, 2);
        boolean hm = role.equals("HM");
        boolean fe = role.equals("FE");
        JsonArray verdicts = array(request, "CPM" + role + "Submission");
        JsonObject verdict = verdicts.size() == 1 ? verdicts.get(0).getAsJsonObject() : new JsonObject();
        JsonObject invoice = invoice(at(server, request, stage), str(verdict, hm ? "InvoiceNumber" : "INVOICE_ID"), str(verdict, hm ? "IndentNumber" : "INDENT_ID"));
        if (invoice == null || !str(invoice, "SchoolID").equals(str(request, "UDISE_Code"))) {
            return reply("No such invoice to submit for the school", "400");
        }
        String quality = str(verdict, "QualityStatus");
        String second = str(verdict, hm ? "WorkCompletionStatus" : "SpecificationStatus");
        boolean paintings = hm && str(invoice, "CategoryName").equals("Paintings");
        boolean resubmission = stage.equals("FE REGETTING");
        boolean accepted = resubmission || quality.equalsIgnoreCase("YES") && (paintings || second.equalsIgnoreCase("YES"));
        if (!resubmission && (!yesNo(quality) || !paintings && !yesNo(second) || str(verdict, "Remarks").trim().isEmpty())) {
            return reply("Please answer every question and enter the remarks", "400");
        }
        if (hm && !paintings && str(verdict, "Image").isEmpty()
                || fe && accepted && !resubmission && (str(verdict, "Image").isEmpty() || str(verdict, "MBookNo").isEmpty())) {
            return reply("The photo or the MBook details are missing", "400");
        }
        // Each material line with the app's row for it (HM rows name the line by code, FE rows by name).
        List<JsonObject[]> pairs = new ArrayList<>();
        for (JsonElement row : role.equals("EE") ? new JsonArray() : server.table("CPM_Indent_Details")) {
            JsonObject line = row.getAsJsonObject();
            if (!str(line, "InvoiceID").equals(str(invoice, "InvoiceID"))) {
                continue;
            }
            JsonObject detail = null;
            for (JsonElement d : array(request, hm ? "CPMMaterialDetails" : "CPMFEMaterialDetails")) {
                if (hm ? str(d.getAsJsonObject(), "SubCategoryID").equals(str(line, "SubCategoryCode"))
                        : str(d.getAsJsonObject(), "SubCategoryName").equals(str(line, "SubCategoryName"))) {
                    detail = d.getAsJsonObject();
                }
            }
            if (detail == null || !paintings && !(number(str(detail, hm ? "ReceivedQty" : "FEIndentQty")) <= number(str(line, "InvoiceQty")))) {
                return reply(str(line, "SubCategoryName") + ": no quantity or more than the invoice quantity", "400");
            }
            pairs.add(new JsonObject[] {line, detail});
        }
        double amount = 0;
        for (JsonObject[] pair : pairs) {
            if (hm) {
                pair[0].addProperty("ReceivedQty", str(pair[1], "ReceivedQty"));
                pair[0].addProperty("Amount", str(pair[1], "Amount"));
                amount += paintings ? 0 : number(str(pair[1], "Amount"));
            } else {
                pair[0].addProperty("Pre_FE_Invoice_QTY", str(pair[1], "FEIndentQty"));
            }
        }
        if (hm) {
            invoice.addProperty("ReceivedDate", str(verdict, "ReceivedDate"));
            invoice.addProperty("Received_Date", str(verdict, "ReceivedDate"));
            invoice.addProperty("Image", str(verdict, "Image"));
            invoice.addProperty("InvoiceAmount", paintings ? "" : String.valueOf(amount));
            invoice.addProperty("Pre_Work_Satisfied", second);
        } else if (fe && !resubmission) {
            invoice.addProperty("FE_SPECIFICATION_STATUS", second);
        }
        if (!resubmission) {
            invoice.addProperty("Pre_HM_Quality_Status", quality);
        }
        if (!accepted) {
            invoice.addProperty("RejectedBy", role);
            invoice.addProperty("RejectedRemarks", str(verdict, "Remarks"));
        }
        invoice.addProperty("Stage", accepted ? (hm ? "FE" : fe ? "EE" : "DONE") : fe || hm ? role + " NEW" : "FE REGETTING");
        server.store(module, request);
        return reply("Submitted Successfully", "200");
    }

    private static boolean yesNo(String answer) {
        return answer.equalsIgnoreCase("YES") || answer.equalsIgnoreCase("NO");
    }
}
