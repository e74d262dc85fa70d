// Stand-in for the app's web service (not the real server): the sand agency's dispatches, answered from
// data/sand.json and the schools of data.json: the indent behind a scanned QR code (agency: what is left to
// dispatch; CRP: the load dispatched to it), a load dispatched by the agency or confirmed by the CRP, the
// indents raised at SSP depots and a load dispatched to one; the schools and indents of a mandal that wait for
// the agency's way bills, and a way bill. Submissions add rows, so the next read shows them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.number;
import static standin.StandInServer.reply;
import static standin.StandInServer.school;
import static standin.StandInServer.str;
import static standin.StandInServer.text;
import static standin.StandInServer.where;

final class SandModules {

    private static final String INDENTS = "Sand_Dispatch_Indents";
    private static final String DISPATCHES = "Sand_Dispatches";
    private static final String SSP_INDENTS = "SSP_Raised_Indents";
    private static final String SSP_DISPATCHES = "SSP_Dispatches";
    private static final String WAY_BILL_INDENTS = "WayBill_Indents";
    private static final String WAY_BILLS = "WayBills";

    private SandModules() {
    }

    static void register(StandInServer server) {
        server.module("Sand Dispatch Data", request -> dispatchData(server, request));
        server.module("SAND DISPATCH SUBMISSION", request -> dispatch(server, request));
        server.module("GET_RAISED_INDENT_SSP", request -> sspIndents(server, request));
        server.module("SCHOOLNAME", request -> schoolName(server, request));
        server.module("SAND DISPATCH SSP SUBMISSION", request -> sspDispatch(server, request));
        server.module("SUPPLIER WAY BILL SCHOOLS", request -> wayBillSchools(server, request));
        server.module("SUPPLIER WAY BILL INDENT", request -> wayBillIndents(server, request));
        server.module("SUPPLIER WAY BILL INDENT SUBMISSION", request -> wayBill(server, request));
    }

    /** The indent of the school with the user in the field of the user's role (Agency or CRP); null if none. */
    private static JsonObject indent(StandInServer server, JsonObject request, String indentId, String schoolId) {
        String field = "CRP".equals(role(server, request)) ? "CRP" : "Agency";
        for (JsonObject indent : where(server, INDENTS, "Indent_Id", indentId)) {
            if (str(indent, "SCHOOL_ID").equals(schoolId) && str(indent, field).equals(str(request, "User_Name"))) {
                return indent;
            }
        }
        return null;
    }

    private static String role(StandInServer server, JsonObject request) {
        return str(server.find("users", "User_Name", str(request, "User_Name")), "Role");
    }

    /** The indent's loads not yet confirmed by the CRP, oldest first. */
    private static List<JsonObject> pending(StandInServer server, JsonObject indent) {
        List<JsonObject> loads = new ArrayList<>();
        for (JsonObject load : where(server, DISPATCHES, "IndentId", str(indent, "Indent_Id"))) {
            if (!str(load, "Received").equals("Y")) {
                loads.add(load);
            }
        }
        return loads;
    }

    private static double balance(StandInServer server, JsonObject indent) {
        double left = number(str(indent, "Qty"));
        for (JsonObject load : where(server, DISPATCHES, "IndentId", str(indent, "Indent_Id"))) {
            left -= number(str(load, "DispatchQty"));
        }
        return left;
    }

    /** Get_Sand_Dispatch_Data[0]: the scanned indent's school; to the agency what is left, to the CRP the last load. */
    private static JsonObject dispatchData(StandInServer server, JsonObject request) {
        JsonObject indent = indent(server, request, str(request, "IndentID"), str(request, "SCHOOL_ID"));
        if (indent == null) {
            return reply("Indent " + str(request, "IndentID") + " of school " + str(request, "SCHOOL_ID") + " is not with you", "201");
        }
        JsonObject school = school(server, str(indent, "SCHOOL_ID"));
        JsonObject row = new JsonObject();
        row.addProperty("DistrictName", str(school, "DistrictName"));
        row.addProperty("MandalName", str(school, "MandalName"));
        row.addProperty("School_Name", str(school, "SchoolName"));
        row.addProperty("Indent_Id", str(indent, "Indent_Id"));
        row.addProperty("ReachName", str(indent, "ReachName"));
        if ("CRP".equals(role(server, request))) {
            List<JsonObject> loads = pending(server, indent);
            if (loads.isEmpty()) {
                return reply("No sand dispatched to you on indent " + str(indent, "Indent_Id"), "201");
            }
            JsonObject load = loads.get(loads.size() - 1);
            row.addProperty("Qty", str(load, "DispatchQty"));
            row.addProperty("WayBill_No", str(load, "WayBillNo"));
            row.addProperty("Truck_No", str(load, "VechileNo"));
            row.addProperty("ReceivingPerson", str(load, "PersonName"));
            row.addProperty("ReceivingPersonMobile", str(load, "PersonMobileNumber"));
            row.addProperty("ReceivingPersonDesignation", str(load, "PersonDesignation"));
        } else {
            if (!(balance(server, indent) > 0)) {
                return reply("Sand of indent " + str(indent, "Indent_Id") + " is dispatched in full", "201");
            }
            row.addProperty("Qty", text(balance(server, indent)));
        }
        JsonObject reply = reply("Success", "200");
        JsonArray rows = new JsonArray();
        rows.add(row);
        reply.add("Get_Sand_Dispatch_Data", rows);
        return reply;
    }

    /** SandSubmissionDetails[0]: a load the agency dispatches on its indent, or the CRP's confirmation of a load. */
    private static JsonObject dispatch(StandInServer server, JsonObject request) {
        JsonArray details = request.has("SandSubmissionDetails") ? request.getAsJsonArray("SandSubmissionDetails") : new JsonArray();
        JsonObject detail = details.size() == 1 ? details.get(0).getAsJsonObject() : new JsonObject();
        JsonObject indent = indent(server, request, str(detail, "IndentId"), str(detail, "SchoolId"));
        if (indent == null) {
            return reply("Indent " + str(detail, "IndentId") + " is not with you", "400");
        }
        double quantity = number(str(detail, "DispatchQty"));
        if (str(detail, "DispatchDate").isEmpty()) {
            return reply("Invalid dispatch date", "400");
        }
        if ("CRP".equals(role(server, request))) {
            JsonObject load = null;
            for (JsonObject row : pending(server, indent)) {
                load = str(row, "WayBillNo").equals(str(detail, "WayBillNo")) ? row : load;
            }
            if (load == null) {
                return reply("Way bill " + str(detail, "WayBillNo") + " is not pending with you", "400");
            }
            if (!(quantity > 0) || quantity > number(str(load, "DispatchQty"))) {
                return reply("Dispatch quantity exceeds the quantity of the way bill", "400");
            }
            load.addProperty("Received", "Y");
            load.addProperty("ReceivedQty", str(detail, "DispatchQty"));
        } else {
            if (str(detail, "WayBillNo").isEmpty() || !where(server, DISPATCHES, "WayBillNo", str(detail, "WayBillNo")).isEmpty()) {
                return reply("Way bill " + str(detail, "WayBillNo") + " is already used", "400");
            }
            if (!(quantity > 0) || quantity > balance(server, indent)) {
                return reply("Dispatch quantity exceeds the balance quantity " + text(balance(server, indent)), "400");
            }
            JsonObject load = detail.deepCopy();
            load.addProperty("Received", "N");
            server.table(DISPATCHES).add(load);
        }
        server.store(str(request, "Module"), request);
        return reply("Sand dispatch details submitted successfully", "200");
    }

    /** The sand left to dispatch on an indent raised at an SSP depot. */
    private static double left(StandInServer server, JsonObject indent) {
        double left = number(str(indent, "IndentQty"));
        for (JsonObject load : where(server, SSP_DISPATCHES, "IndentID", str(indent, "IndentID"))) {
            left -= number(str(load, "WayBillQty"));
        }
        return left;
    }

    /** GetRaised_Indent_SSp: the agency's indents with sand left to dispatch, of one depot when DepotID is sent. */
    private static JsonObject sspIndents(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonObject indent : where(server, SSP_INDENTS, "Agency", str(request, "User_Name"))) {
            boolean asked = str(request, "DepotID").isEmpty() || str(indent, "DepotID").equals(str(request, "DepotID"));
            if (asked && left(server, indent) > 0) {
                JsonObject row = indent.deepCopy();
                row.remove("Agency");
                row.addProperty("MaxAllowedIndentQty", text(left(server, indent)));
                rows.add(row);
            }
        }
        JsonObject reply = reply("Success", "200");
        reply.add("GetRaised_Indent_SSp", rows);
        return reply;
    }

    /** GetSand_School_Name_Data[0]: the name of the school (SSP depot) whose id is typed. */
    private static JsonObject schoolName(StandInServer server, JsonObject request) {
        JsonObject school = server.find("schools", "UidCode", str(request, "SCHOOL_ID"));
        if (school == null) {
            return reply("Invalid SSP depot id " + str(request, "SCHOOL_ID"), "201");
        }
        JsonObject row = new JsonObject();
        row.addProperty("SchoolId", str(school, "UidCode"));
        row.addProperty("SchoolName", str(school, "SchoolName"));
        JsonObject reply = reply("Success", "200");
        JsonArray rows = new JsonArray();
        rows.add(row);
        reply.add("GetSand_School_Name_Data", rows);
        return reply;
    }

    /** SSPDepotSubmissionDetails[0]: a load on one of the agency's SSP indents (of the depot chosen, sent as MandalId). */
    private static JsonObject sspDispatch(StandInServer server, JsonObject request) {
        JsonArray details = request.has("SSPDepotSubmissionDetails") ? request.getAsJsonArray("SSPDepotSubmissionDetails") : new JsonArray();
        JsonObject detail = details.size() == 1 ? details.get(0).getAsJsonObject() : new JsonObject();
        JsonObject indent = null;
        for (JsonObject row : where(server, SSP_INDENTS, "IndentID", str(detail, "IndentID"))) {
            indent = str(row, "Agency").equals(str(request, "User_Name")) && str(row, "DepotID").equals(str(detail, "MandalId")) ? row : indent;
        }
        if (indent == null) {
            return reply("Indent " + str(detail, "IndentID") + " is not raised with you", "400");
        }
        double quantity = number(str(detail, "WayBillQty"));
        if (!(quantity > 0) || quantity > left(server, indent)) {
            return reply("Way bill quantity exceeds the balance quantity " + text(left(server, indent)), "400");
        }
        if (str(detail, "WayBillNo").isEmpty() || !where(server, SSP_DISPATCHES, "WayBillNo", str(detail, "WayBillNo")).isEmpty()) {
            return reply("Way bill " + str(detail, "WayBillNo") + " is already used", "400");
        }
        if (server.find("schools", "UidCode", str(detail, "SspSchoolId")) == null || str(detail, "DispatchDate").isEmpty()) {
            return reply("Invalid SSP depot or dispatch date", "400");
        }
        server.table(SSP_DISPATCHES).add(detail.deepCopy());
        server.store(str(request, "Module"), request);
        return reply("Sand dispatch details submitted successfully", "200");
    }

    /** The agency's indents of the district and mandal sent (of the school sent, if ofSchool) with sand left to supply. */
    private static List<JsonObject> openIndents(StandInServer server, JsonObject request, boolean ofSchool) {
        List<JsonObject> indents = new ArrayList<>();
        for (JsonObject indent : where(server, WAY_BILL_INDENTS, "Agency", str(request, "User_Name"))) {
            boolean asked = str(indent, "DistrictId").equals(str(request, "DistrictId")) && str(indent, "MandalId").equals(str(request, "MandalId"))
                    && (!ofSchool || str(indent, "SchoolId").equals(str(request, "SchoolId")));
            if (asked && supplyLeft(server, indent) > 0) {
                indents.add(indent);
            }
        }
        return indents;
    }

    private static double supplyLeft(StandInServer server, JsonObject indent) {
        double left = number(str(indent, "IndentQuantity"));
        for (JsonObject wayBill : where(server, WAY_BILLS, "IndentId", str(indent, "IndentId"))) {
            left -= number(str(wayBill, "SuppliedQuantity"));
        }
        return left;
    }

    /** GET_SUPPLIERWAYBILL_SCHOOLS: the schools of the mandal with an indent the agency still has to supply. */
    private static JsonObject wayBillSchools(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        List<String> listed = new ArrayList<>();
        for (JsonObject indent : openIndents(server, request, false)) {
            if (!listed.contains(str(indent, "SchoolId"))) {
                listed.add(str(indent, "SchoolId"));
                JsonObject row = new JsonObject();
                row.addProperty("SchoolName", str(indent, "SchoolName"));
                row.addProperty("SchoolId", str(indent, "SchoolId"));
                rows.add(row);
            }
        }
        JsonObject reply = reply("Success", "200");
        reply.add("GET_SUPPLIERWAYBILL_SCHOOLS", rows);
        return reply;
    }

    /** GET_SUPPLIERWAYBILL_INDENT_DETAILS: the school's open indents, IndentQuantity being what is left to supply. */
    private static JsonObject wayBillIndents(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonObject indent : openIndents(server, request, true)) {
            JsonObject row = new JsonObject();
            row.addProperty("IndentNumber", str(indent, "IndentNumber"));
            row.addProperty("IndentId", str(indent, "IndentId"));
            row.addProperty("IndentQuantity", text(supplyLeft(server, indent)));
            row.addProperty("IndentDate", str(indent, "IndentDate"));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("GET_SUPPLIERWAYBILL_INDENT_DETAILS", rows);
        return reply;
    }

    /** A way bill names no indent: it goes on the school's oldest open indent, within what is left of it. */
    private static JsonObject wayBill(StandInServer server, JsonObject request) {
        List<JsonObject> indents = openIndents(server, request, true);
        if (indents.isEmpty()) {
            return reply("No indent of school " + str(request, "SchoolId") + " is open with you", "400");
        }
        JsonObject indent = indents.get(0);
        double quantity = number(str(request, "SuppliedQuantity"));
        if (!(quantity > 0) || quantity > supplyLeft(server, indent)) {
            return reply("Supplied quantity exceeds the balance quantity " + text(supplyLeft(server, indent)) + " of indent " + str(indent, "IndentNumber"), "400");
        }
        JsonObject wayBill = request.deepCopy();
        wayBill.remove("Image");
        wayBill.addProperty("IndentId", str(indent, "IndentId"));
        server.table(WAY_BILLS).add(wayBill);
        server.store(str(request, "Module"), request);
        return reply("Way bill submitted successfully", "200");
    }
}
