// Stand-in for the app's web service (not the real server): the HM's SMF Modules (estimations and fund
// requests, rhythm (CR) requests, bills, signed copies), answered from the sections of data/smf.json:
// SmfComponents (the estimation form), SmfEstimations (each estimation with its Rows, Images and Bills)
// and SmfCrRequests. File links are kept relative in the data and sent joined to the server's base.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.link;
import static standin.StandInServer.list;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;

final class SmfModules {

    /** The estimation fields GET_SMF_ESTIMATIONS sends. */
    private static final String[] ESTIMATION = {"BillsUploadedAmount", "EstAmount", "EstID", "IsSignedCopyUploaded", "SchoolID", "SchoolName", "Status"};
    /** The status of a new estimation, and the one that opens it for bills. */
    static final String SUBMITTED = "Pending with EA";
    static final String BILLS_OPEN = "Pending with FAO";

    private SmfModules() {
    }

    static void register(StandInServer server) {
        server.module("GET_SMF_ESTIMATIONS", request -> estimations(server, request));
        server.module("GET SMF FUND DETAILS", request -> fundDetails(server, request));
        server.module("SAVE SMF FUND DETAILS", request -> saveFund(server, request));
        server.module("GetCrRequests", request -> crRequests(server, request));
        server.module("GetCrRequestsComponents", request -> crComponents(server, request));
        server.module("SaveCRRequestRemarks", request -> rejectCr(server, request));
        server.module("GET SMF BILL DETAILS", request -> billDetails(server, request));
        server.module("SAVE SMF BILL DETAILS", request -> saveBill(server, request));
        server.module("SMF_UPLOADED_SIGNED_COPY", request -> signedCopy(server, request));
        // The link a fund save hands back; the app posts "{}" to it once the user has read the answer.
        server.path("SmfAcknowledgement", request -> reply("Success", "200"));
    }

    /** The school's estimations; "201" when it has none. */
    private static JsonObject estimations(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("SmfEstimations")) {
            JsonObject estimation = element.getAsJsonObject();
            if (str(estimation, "SchoolID").equals(str(request, "SCHOOL_ID"))) {
                JsonObject row = new JsonObject();
                for (String field : ESTIMATION) {
                    row.addProperty(field, str(estimation, field));
                }
                rows.add(row);
            }
        }
        return list("GetSMFEst", rows, "No estimations found");
    }

    /** The form of a new estimation (Estimation_ID "") for the user's school, or the rows of one of its estimations. */
    private static JsonObject fundDetails(StandInServer server, JsonObject request) {
        JsonObject school = school(server, str(request, "User_Name"));
        if (school == null) {
            return reply("No school found for " + str(request, "User_Name"), "201");
        }
        String id = str(request, "Estimation_ID");
        JsonArray rows;
        if (id.isEmpty()) {
            rows = form(server, school, null);
        } else {
            JsonObject estimation = server.find("SmfEstimations", "EstID", id);
            if (estimation == null || !str(estimation, "SchoolID").equals(str(school, "UidCode"))) {
                return reply("No estimation " + id + " for this school", "201");
            }
            rows = sent(server, estimation);
        }
        JsonObject reply = reply("Success", "200");
        reply.addProperty("Role", "HM");
        reply.add("Get_SMF_Fund_Details", rows);
        return reply;
    }

    /**
     * A new estimation (Est_ID "", from the estimation form or from CR requests in SMF_RequestDetails), or the
     * resubmission of a rejected one. Every component with an amount needs its photo, as the app asks.
     */
    private static JsonObject saveFund(StandInServer server, JsonObject request) {
        JsonObject school = school(server, str(request, "User_Name"));
        JsonArray details = request.has("SMF_Fund_Details") ? request.getAsJsonArray("SMF_Fund_Details") : new JsonArray();
        JsonArray images = request.has("SMF_Images") ? request.getAsJsonArray("SMF_Images") : new JsonArray();
        JsonArray requests = request.has("SMF_RequestDetails") ? request.getAsJsonArray("SMF_RequestDetails") : new JsonArray();
        if (school == null || details.size() == 0) {
            return reply("No estimation details received", "400");
        }
        String schoolId = str(school, "UidCode");
        String id = str(request, "Est_ID");
        JsonObject estimation = id.isEmpty() ? null : server.find("SmfEstimations", "EstID", id);
        if (!id.isEmpty() && (estimation == null || !str(estimation, "SchoolID").equals(schoolId))) {
            return reply("No estimation " + id + " for this school", "400");
        }
        if (estimation != null && !isRejected(estimation)) {
            return reply("Estimation " + id + " is already submitted", "201");
        }
        List<JsonObject> crs = new ArrayList<>();
        for (JsonElement element : requests) {
            JsonObject cr = pendingCr(server, str(element.getAsJsonObject(), "RequestID"), schoolId);
            if (cr == null) {
                return reply("Request " + str(element.getAsJsonObject(), "RequestID") + " is not pending for this school", "400");
            }
            crs.add(cr);
        }
        Map<String, Long> amounts = new LinkedHashMap<>();
        JsonArray rows = new JsonArray();
        long total = 0;
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject part = part(server, str(detail, "ComponentId"), str(detail, "SubComponentId"));
            long amount = number(str(detail, "Amount"));
            if (part == null || !str(detail, "School_ID").equals(schoolId) || amount < 0 || number(str(detail, "Quantity")) < 0) {
                return reply("Invalid estimation row " + str(detail, "ComponentId") + "/" + str(detail, "SubComponentId"), "400");
            }
            JsonObject row = part.deepCopy();
            row.addProperty("Amount", String.valueOf(amount));
            row.addProperty("Quantity", str(detail, "Quantity"));
            row.addProperty("Other_Remarks", str(detail, "OtherRemarks"));
            rows.add(row);
            amounts.merge(str(detail, "ComponentId"), amount, Long::sum);
            total += amount;
        }
        if (total <= 0) {
            return reply("Please enter atleast one value", "400");
        }
        for (Map.Entry<String, Long> component : amounts.entrySet()) {
            if (component.getValue() > 0 && photo(images, component.getKey()) == null) {
                return reply("Please capture image for " + str(part(server, component.getKey(), null), "ComponentName"), "400");
            }
        }
        if (estimation == null) {
            id = "SMF" + schoolId + String.format("%02d", server.rows("SmfEstimations", "SchoolID", List.of(schoolId)).size() + 1);
            estimation = new JsonObject();
            estimation.addProperty("EstID", id);
            estimation.addProperty("SchoolID", schoolId);
            estimation.addProperty("SchoolName", str(school, "SchoolName"));
            estimation.addProperty("Sch_Category", str(school, "Category"));
            estimation.addProperty("BillsUploadedAmount", "0");
            estimation.add("Bills", new JsonArray());
            server.table("SmfEstimations").add(estimation);
        }
        estimation.addProperty("EstAmount", String.valueOf(total));
        estimation.addProperty("Status", SUBMITTED);
        estimation.addProperty("IsSignedCopyUploaded", "Not Uploaded");
        estimation.addProperty("ImagePath", "SmfFiles/" + id + ".pdf");
        estimation.addProperty("SignedImagePath", "");
        estimation.add("Rows", rows);
        estimation.add("Images", images.deepCopy());
        for (JsonObject cr : crs) {
            cr.addProperty("Status", "Submitted");
            cr.addProperty("EstID", id);
        }
        server.store("SAVE SMF FUND DETAILS", request);
        JsonObject reply = reply("SMF estimation submitted successfully. Estimation ID : " + id, "200");
        reply.addProperty("Role", "HM");
        reply.addProperty("AcknowledgeLink", server.base + "SmfAcknowledgement?Estimation_ID=" + id);
        return reply;
    }

    /** The school's pending CR requests, and their components for the reject choice; "201" when none. */
    private static JsonObject crRequests(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        Map<String, String> components = new LinkedHashMap<>();
        for (JsonElement element : server.table("SmfCrRequests")) {
            JsonObject cr = element.getAsJsonObject();
            if (str(cr, "SCHOOL_ID").equals(str(request, "SCHOOL_ID")) && str(cr, "Status").equals("Pending")) {
                rows.add(cr.deepCopy());
                components.put(str(cr, "COMPONENT_ID"), str(cr, "COMPONENT_NAME"));
            }
        }
        if (rows.size() == 0) {
            return reply("No requests found", "201");
        }
        JsonArray comps = new JsonArray();
        components.forEach((id, name) -> {
            JsonObject comp = new JsonObject();
            comp.addProperty("COMPONENT_ID", id);
            comp.addProperty("COMPONENT_NAME", name);
            comps.add(comp);
        });
        JsonObject reply = reply("Success", "200");
        reply.add("GetCRRequests", rows);
        reply.add("GetCRRequestsComp", comps);
        return reply;
    }

    /** The estimation form of the requested components (ComponentID: a comma list) for the school. */
    private static JsonObject crComponents(StandInServer server, JsonObject request) {
        JsonObject school = server.find("schools", "UidCode", str(request, "SCHOOL_ID"));
        JsonArray rows = school == null ? new JsonArray() : form(server, school, Arrays.asList(str(request, "ComponentID").split(",")));
        if (rows.size() == 0) {
            return reply("No components found", "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.addProperty("Role", "HM");
        reply.add("Get_SMF_Fund_Details", rows);
        return reply;
    }

    /** Rejects a pending CR request of the school that allows it; remarks are needed. */
    private static JsonObject rejectCr(StandInServer server, JsonObject request) {
        JsonObject cr = pendingCr(server, str(request, "RequestID"), str(request, "SCHOOL_ID"));
        if (cr == null || !str(cr, "IS_REJECT_ENABLED").equalsIgnoreCase("Y")) {
            return reply("Request " + str(request, "RequestID") + " can not be rejected", "400");
        }
        if (str(request, "Remarks").trim().isEmpty()) {
            return reply("Please enter remarks", "400");
        }
        cr.addProperty("Status", "Rejected");
        cr.addProperty("HM_REMARKS", str(request, "Remarks"));
        server.store("SaveCRRequestRemarks", request);
        return reply("Request " + str(cr, "REQUEST_ID") + " rejected successfully", "200");
    }

    /** Estimated and billed amounts of an estimation, per component; BillStatus "N" while bills can be added. */
    private static JsonObject billDetails(StandInServer server, JsonObject request) {
        JsonObject estimation = server.find("SmfEstimations", "EstID", str(request, "Estimation_ID"));
        if (estimation == null) {
            return reply("No estimation " + str(request, "Estimation_ID"), "201");
        }
        JsonArray components = new JsonArray();
        Map<String, Long> billed = billed(estimation);
        for (Map.Entry<String, Long> estimated : estimated(estimation).entrySet()) {
            JsonObject component = new JsonObject();
            component.addProperty("ComponentId", estimated.getKey());
            component.addProperty("ComponentName", str(part(server, estimated.getKey(), null), "ComponentName"));
            component.addProperty("EstAmount", String.valueOf(estimated.getValue()));
            component.addProperty("BillAmount", String.valueOf(billed.getOrDefault(estimated.getKey(), 0L)));
            components.add(component);
        }
        JsonObject reply = reply("Success", "200");
        reply.addProperty("BillStatus", billsOpen(estimation) ? "N" : "Y");
        reply.addProperty("School_Name", str(estimation, "SchoolName"));
        reply.addProperty("School_Id", str(estimation, "SchoolID"));
        reply.addProperty("EstimatedAmount", str(estimation, "EstAmount"));
        reply.addProperty("SubmittedAmount", str(estimation, "BillsUploadedAmount"));
        reply.add("Smf_bill_Details", components);
        return reply;
    }

    /** A bill of an estimation open for bills: number, date, amount and photo, and each billed component's amount and photo. */
    private static JsonObject saveBill(StandInServer server, JsonObject request) {
        JsonObject estimation = server.find("SmfEstimations", "EstID", str(request, "Estimation_Id"));
        if (estimation == null || !str(estimation, "SchoolID").equals(str(request, "School_Id")) || !billsOpen(estimation)) {
            return reply("Bills can not be added to estimation " + str(request, "Estimation_Id"), "400");
        }
        long amount = number(str(request, "BillAmount"));
        String number = str(request, "Bill_Number");
        if (number.isEmpty() || amount <= 0 || str(request, "BillDate").isEmpty() || str(request, "Bill_Image").isEmpty()) {
            return reply("Bill number, date, amount and photo are required", "400");
        }
        for (JsonElement bill : estimation.getAsJsonArray("Bills")) {
            if (str(bill.getAsJsonObject(), "Bill_Number").equalsIgnoreCase(number)) {
                return reply("Bill number " + number + " is already submitted", "400");
            }
        }
        JsonArray components = request.has("SMF_Component_Details") ? request.getAsJsonArray("SMF_Component_Details") : new JsonArray();
        JsonArray billedComponents = new JsonArray();
        Map<String, Long> estimated = estimated(estimation);
        for (JsonElement element : components) {
            JsonObject component = element.getAsJsonObject();
            if (!estimated.containsKey(str(component, "ComponentId")) || number(str(component, "Amount")) <= 0 || str(component, "Image").isEmpty()) {
                return reply("Invalid bill component " + str(component, "ComponentId"), "400");
            }
            JsonObject billed = new JsonObject();
            billed.addProperty("ComponentId", str(component, "ComponentId"));
            billed.addProperty("Amount", str(component, "Amount"));
            billedComponents.add(billed);
        }
        if (billedComponents.size() == 0) {
            return reply("Please enter the bill amount of a component", "400");
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("Bill_Number", number);
        bill.addProperty("BillDate", str(request, "BillDate"));
        bill.addProperty("BillAmount", String.valueOf(amount));
        bill.add("Components", billedComponents);
        estimation.getAsJsonArray("Bills").add(bill);
        estimation.addProperty("BillsUploadedAmount", String.valueOf(number(str(estimation, "BillsUploadedAmount")) + amount));
        server.store("SAVE SMF BILL DETAILS", request);
        return reply("Bill details submitted successfully", "200");
    }

    /** The signed copy (a Base64 PDF) of one of the school's estimations. */
    private static JsonObject signedCopy(StandInServer server, JsonObject request) {
        JsonObject estimation = server.find("SmfEstimations", "EstID", str(request, "Estimation_ID"));
        if (estimation == null || !str(estimation, "SchoolID").equals(str(request, "SCHOOL_ID"))) {
            return reply("No estimation " + str(request, "Estimation_ID") + " for this school", "400");
        }
        String file = str(request, "Image").replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = java.util.Base64.getDecoder().decode(file);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return reply("Please select the signed copy", "400");
        }
        estimation.addProperty("IsSignedCopyUploaded", "Uploaded");
        estimation.addProperty("SignedImagePath", "SmfFiles/" + str(estimation, "EstID") + "_signed.pdf");
        estimation.addProperty("SignedCopy", file);
        server.store("SMF_UPLOADED_SIGNED_COPY", request);
        return reply("Signed copy uploaded successfully", "200");
    }

    /** The school of an HM user (the last of the user's schools, as the app keeps it); null if none. */
    private static JsonObject school(StandInServer server, String user) {
        List<String> schools = schoolIds(server, user);
        return schools.isEmpty() ? null : server.find("schools", "UidCode", schools.get(schools.size() - 1));
    }

    /** The empty estimation form rows for the school, of the given components only unless null. */
    private static JsonArray form(StandInServer server, JsonObject school, List<String> components) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("SmfComponents")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            if (components != null && !components.contains(str(row, "ComponentId"))) {
                continue;
            }
            row.addProperty("Amount", "");
            row.addProperty("Quantity", "");
            row.addProperty("Other_Remarks", "");
            row.addProperty("Estimate_Id", "");
            row.addProperty("School_Id", str(school, "UidCode"));
            row.addProperty("School_Name", str(school, "SchoolName"));
            row.addProperty("Sch_Category", str(school, "Category"));
            row.addProperty("Status", "P");
            row.addProperty("ImagePath", "");
            row.addProperty("SignedImagePath", "");
            rows.add(row);
        }
        return rows;
    }

    /** The rows an estimation was submitted with, editable ("P") only once it is rejected, with its file links. */
    static JsonArray sent(StandInServer server, JsonObject estimation) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : estimation.getAsJsonArray("Rows")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.addProperty("Estimate_Id", str(estimation, "EstID"));
            row.addProperty("School_Id", str(estimation, "SchoolID"));
            row.addProperty("School_Name", str(estimation, "SchoolName"));
            row.addProperty("Sch_Category", str(estimation, "Sch_Category"));
            row.addProperty("Status", isRejected(estimation) ? "P" : "S");
            row.addProperty("ImagePath", link(server, str(estimation, "ImagePath")));
            row.addProperty("SignedImagePath", link(server, str(estimation, "SignedImagePath")));
            rows.add(row);
        }
        return rows;
    }

    private static boolean isRejected(JsonObject estimation) {
        return str(estimation, "Status").toLowerCase().contains("reject");
    }

    private static boolean billsOpen(JsonObject estimation) {
        return str(estimation, "Status").equalsIgnoreCase(BILLS_OPEN)
                && number(str(estimation, "BillsUploadedAmount")) < number(str(estimation, "EstAmount"));
    }

    /** The form row of a component's sub-component (its first row when subComponent is null); null if none. */
    private static JsonObject part(StandInServer server, String component, String subComponent) {
        for (JsonElement element : server.table("SmfComponents")) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "ComponentId").equals(component) && (subComponent == null || str(row, "SubComponentId").equals(subComponent))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject photo(JsonArray images, String component) {
        for (JsonElement element : images) {
            JsonObject image = element.getAsJsonObject();
            if (str(image, "ComponentId").equals(component) && !str(image, "ImagePath").isEmpty()
                    && !str(image, "Lattitude").isEmpty() && !str(image, "Longitude").isEmpty()) {
                return image;
            }
        }
        return null;
    }

    private static JsonObject pendingCr(StandInServer server, String requestId, String school) {
        JsonObject cr = server.find("SmfCrRequests", "REQUEST_ID", requestId);
        return cr != null && str(cr, "SCHOOL_ID").equals(school) && str(cr, "Status").equals("Pending") ? cr : null;
    }

    /** Amount per component of the estimation's rows, in row order. */
    private static Map<String, Long> estimated(JsonObject estimation) {
        Map<String, Long> amounts = new LinkedHashMap<>();
        for (JsonElement row : estimation.getAsJsonArray("Rows")) {
            amounts.merge(str(row.getAsJsonObject(), "ComponentId"), number(str(row.getAsJsonObject(), "Amount")), Long::sum);
        }
        amounts.values().removeIf(amount -> amount <= 0);
        return amounts;
    }

    private static Map<String, Long> billed(JsonObject estimation) {
        Map<String, Long> amounts = new LinkedHashMap<>();
        for (JsonElement bill : estimation.getAsJsonArray("Bills")) {
            for (JsonElement component : bill.getAsJsonObject().getAsJsonArray("Components")) {
                amounts.merge(str(component.getAsJsonObject(), "ComponentId"), number(str(component.getAsJsonObject(), "Amount")), Long::sum);
            }
        }
        return amounts;
    }

    /** A whole amount; "" is 0, anything else not a number is -1. */
    private static long number(String text) {
        if (text.trim().isEmpty()) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
