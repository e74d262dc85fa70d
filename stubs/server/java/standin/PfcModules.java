// Stand-in for the app's web service (not the real server): the PFC toilet maintenance Modules of the
// HM (the estimation form and its save, the signed copy uploaded to UploadPdfFile), the FE and the EA
// (their lists, the estimation's details and the decision), answered from data/pfc.json. An
// estimation waits at a Status: the HM's save sends it to the FE, the FE's approval to the EA, the
// EA's approval makes it Approved; a rejection gives it back to the HM to edit and send again.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static standin.StandInServer.link;
import static standin.StandInServer.list;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;

final class PfcModules {

    private static final String ESTIMATIONS = "PfcEstimations";
    static final String WITH_FE = "Pending with FE";
    static final String WITH_EA = "Pending with EA";
    static final String APPROVED = "Approved";

    private PfcModules() {
    }

    static void register(StandInServer server) {
        server.module("GET PFC COMPONENT DETAILS", request -> form(server, request));
        server.module("SAVE PFC COMPONENT DETAILS", request -> save(server, request));
        // Comes through RoleModules' UploadPdfFile form, its "module" part naming it.
        server.module("PFC_UPLOADED_SIGNED_COPY", request -> signedCopy(server, request));
        server.path("PfcAcknowledgement", request -> reply("Success", "200"));
        server.module("GET FE PFC SCHOOLS", request -> schools(server, request, WITH_FE, "Get_FE_Schools"));
        server.module("GET FE PFC SCHOOLS DETAILS", request -> details(server, request, WITH_FE, "Get_FE_"));
        server.module("SAVE PFC APPROVAL FE", request -> decide(server, request, WITH_FE, WITH_EA, "FE"));
        server.module("GET EA PFC SCHOOLS", request -> schools(server, request, WITH_EA, "Get_EA_Schools"));
        server.module("GET EA PFC SCHOOLS DETAILS", request -> details(server, request, WITH_EA, "Get_EA_"));
        server.module("SAVE PFC APPROVAL EA", request -> decide(server, request, WITH_EA, APPROVED, "EA"));
    }

    /** The form of the HM's school: every component with the amount of its estimation, editable ("P") while none is sent or after a rejection. */
    private static JsonObject form(StandInServer server, JsonObject request) {
        List<String> schools = schoolIds(server, str(request, "User_Name"));
        JsonObject pfc = schools.isEmpty() ? null : server.find("PfcSchools", "School_Id", schools.get(0));
        if (pfc == null) {
            return reply("PFC works are not sanctioned for your school", "201");
        }
        JsonObject school = server.find("schools", "UidCode", schools.get(0));
        JsonObject estimation = server.find(ESTIMATIONS, "School_Id", schools.get(0));
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("PfcComponents")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.addProperty("CelingAmount", str(pfc, "CelingAmount"));
            row.addProperty("No_ofToilets", str(pfc, "No_ofToilets"));
            row.addProperty("Sch_Category", str(school, "Category"));
            row.addProperty("Amount", estimation == null ? "" : amount(estimation, str(row, "ComponentId")));
            row.addProperty("Status", editable(estimation) ? "P" : "S");
            row.addProperty("Estimate_Id", str(estimation, "Estimate_Id"));
            row.addProperty("HM_Remarks", str(estimation, "HM_Remarks"));
            row.addProperty("ResolutionImagePath", link(server, str(estimation, "ResolutionImagePath")));
            row.addProperty("SignedImagePath", link(server, str(estimation, "SignedImagePath")));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("Get_PFC_Component_Details", rows);
        return reply;
    }

    /** The HM's estimation: remarks, two located photos and amounts within each component's bounds and the school's ceiling. */
    private static JsonObject save(StandInServer server, JsonObject request) {
        List<String> schools = schoolIds(server, str(request, "User_Name"));
        JsonArray details = request.has("PFC_Details") ? request.getAsJsonArray("PFC_Details") : new JsonArray();
        JsonArray images = request.has("PfcImages") ? request.getAsJsonArray("PfcImages") : new JsonArray();
        String schoolId = details.size() == 0 ? "" : str(details.get(0).getAsJsonObject(), "School_ID");
        JsonObject pfc = server.find("PfcSchools", "School_Id", schoolId);
        if (!schools.contains(schoolId) || pfc == null) {
            return reply("The school is not mapped to you", "400");
        }
        JsonObject estimation = server.find(ESTIMATIONS, "School_Id", schoolId);
        if (!editable(estimation)) {
            return reply("PFC details are already submitted for your school", "201");
        }
        if (str(request, "HMRemarks").trim().isEmpty()) {
            return reply("Please enter remarks", "400");
        }
        int located = 0;
        for (JsonElement image : images) {
            JsonObject photo = image.getAsJsonObject();
            if (!str(photo, "ImagePath").isEmpty() && !str(photo, "Latitude").isEmpty() && !str(photo, "Longitude").isEmpty()) {
                located++;
            }
        }
        if (located < 2) {
            return reply("Please capture two images", "400");
        }
        JsonArray rows = new JsonArray();
        long total = 0;
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject component = server.find("PfcComponents", "ComponentId", str(detail, "ComponentId"));
            long amount = number(str(detail, "Amount"));
            if (component == null) {
                return reply("Unknown component " + str(detail, "ComponentId"), "400");
            }
            if (amount < number(str(component, "Minimum_Value")) || amount > number(str(component, "Maximum_Value"))) {
                return reply("Amount should be between Rs." + str(component, "Minimum_Value") + " and Rs." + str(component, "Maximum_Value") + " for " + str(component, "ComponentName"), "400");
            }
            total += amount;
            JsonObject row = new JsonObject();
            row.addProperty("ComponentId", str(detail, "ComponentId"));
            row.addProperty("Amount", String.valueOf(amount));
            rows.add(row);
        }
        if (total == 0) {
            return reply("Total amount should not be 0", "400");
        }
        if (total > number(str(pfc, "CelingAmount"))) {
            return reply("Total Amount for repairs should not exceed Rs." + str(pfc, "CelingAmount"), "400");
        }
        if (estimation == null) {
            estimation = new JsonObject();
            estimation.addProperty("Estimate_Id", "PFC" + schoolId + "01");
            estimation.addProperty("School_Id", schoolId);
            server.table(ESTIMATIONS).add(estimation);
        }
        String id = str(estimation, "Estimate_Id");
        JsonArray paths = new JsonArray();
        for (int i = 1; i <= images.size(); i++) {
            paths.add("PfcFiles/" + id + "_" + i + ".jpg");
        }
        estimation.addProperty("Status", WITH_FE);
        estimation.addProperty("HM_Remarks", str(request, "HMRemarks").trim());
        estimation.add("Rows", rows);
        estimation.add("Images", paths);
        estimation.add("Photos", images.deepCopy());
        estimation.addProperty("ResolutionImagePath", "PfcFiles/" + id + ".pdf");
        estimation.addProperty("SignedImagePath", "");
        server.store(str(request, "Module"), request);
        JsonObject reply = reply("PFC details submitted successfully. Estimation ID : " + id, "200");
        reply.addProperty("AcknowledgeLink", server.base + "PfcAcknowledgement?Estimation_ID=" + id);
        return reply;
    }

    /** The signed copy (a PDF of at most 2 MB) of an estimation of the HM's school. */
    private static JsonObject signedCopy(StandInServer server, JsonObject request) {
        JsonObject estimation = server.find(ESTIMATIONS, "Estimate_Id", str(request, "estimationId"));
        if (estimation == null || !str(estimation, "School_Id").equals(str(request, "schoolId"))
                || !schoolIds(server, str(request, "userName")).contains(str(request, "schoolId"))) {
            return reply("No PFC estimation " + str(request, "estimationId") + " for your school", "201");
        }
        byte[] file = Base64.getDecoder().decode(str(request, "stream"));
        if (file.length == 0) {
            return reply("Please select a pdf", "400");
        }
        if (file.length > 2097152) {
            return reply("Please select a pdf below 2mb", "400");
        }
        estimation.addProperty("SignedImagePath", "PfcFiles/" + str(estimation, "Estimate_Id") + "_signed.pdf");
        estimation.addProperty("SignedCopy", str(request, "stream"));
        server.store(str(request, "Module"), request);
        return reply("Signed copy uploaded successfully", "200");
    }

    /** The estimations of the user's schools waiting at the stage, under the array name the screen reads. */
    private static JsonObject schools(StandInServer server, JsonObject request, String stage, String name) {
        JsonArray rows = new JsonArray();
        for (JsonObject estimation : at(server, str(request, "User_Name"), stage)) {
            JsonObject row = new JsonObject();
            row.addProperty("Estd_Id", str(estimation, "Estimate_Id"));
            row.addProperty("School_ID", str(estimation, "School_Id"));
            row.addProperty("School_Name", str(server.find("schools", "UidCode", str(estimation, "School_Id")), "SchoolName"));
            row.addProperty("Signed_ImagePath", link(server, str(estimation, "SignedImagePath")));
            rows.add(row);
        }
        return list(name, rows, "No PFC estimations pending");
    }

    /** One waiting estimation: a row per component (with the school's header fields) and its photos. */
    private static JsonObject details(StandInServer server, JsonObject request, String stage, String prefix) {
        JsonObject estimation = waiting(server, request, stage);
        if (estimation == null) {
            return reply("No details found", "201");
        }
        JsonObject school = server.find("schools", "UidCode", str(estimation, "School_Id"));
        JsonObject pfc = server.find("PfcSchools", "School_Id", str(estimation, "School_Id"));
        JsonArray rows = new JsonArray();
        for (JsonElement element : estimation.getAsJsonArray("Rows")) {
            JsonObject component = server.find("PfcComponents", "ComponentId", str(element.getAsJsonObject(), "ComponentId"));
            JsonObject row = new JsonObject();
            row.addProperty("Amount", str(element.getAsJsonObject(), "Amount"));
            row.addProperty("ComponentId", str(component, "ComponentId"));
            row.addProperty("ComponentName", str(component, "ComponentName"));
            row.addProperty("Seq_ID", str(component, "Seq_ID"));
            row.addProperty("Is_Active", str(component, "Is_Active"));
            row.addProperty("Estimate_Id", str(estimation, "Estimate_Id"));
            row.addProperty("HM_Remarks", str(estimation, "HM_Remarks"));
            row.addProperty("No_ofToilets", str(pfc, "No_ofToilets"));
            row.addProperty("School_Id", str(estimation, "School_Id"));
            row.addProperty("School_Name", str(school, "SchoolName"));
            row.addProperty("Sch_Category", str(school, "Category"));
            row.addProperty("SignedImagePath", link(server, str(estimation, "SignedImagePath")));
            rows.add(row);
        }
        JsonArray images = new JsonArray();
        for (JsonElement path : estimation.getAsJsonArray("Images")) {
            JsonObject image = new JsonObject();
            image.addProperty("ImagePath", link(server, path.getAsString()));
            images.add(image);
        }
        JsonObject reply = reply("Success", "200");
        reply.add(prefix + "School_Details", rows);
        reply.add(prefix + "ImageDetails", images);
        return reply;
    }

    /** The FE's or EA's decision: "approved" sends the estimation on, "Rejected" (with remarks) back to the HM. */
    private static JsonObject decide(StandInServer server, JsonObject request, String stage, String next, String role) {
        JsonObject estimation = waiting(server, request, stage);
        if (estimation == null) {
            return reply("The estimation is not pending with you", "201");
        }
        String decision = str(request, "Status");
        if (decision.equals("approved")) {
            estimation.addProperty("Status", next);
        } else if (decision.equals("Rejected") && !str(request, "Remarks").trim().isEmpty()) {
            estimation.addProperty("Status", "Rejected by " + role);
            estimation.addProperty(role + "_Remarks", str(request, "Remarks").trim());
        } else {
            return reply(decision.equals("Rejected") ? "Please enter remarks" : "Invalid status " + decision, "400");
        }
        server.store(str(request, "Module"), request);
        return reply("PFC estimation " + decision.toLowerCase() + " successfully", "200");
    }

    /** The estimation the request names (Estimation_ID of SCHOOL_ID) if it waits at the stage in one of the user's schools. */
    private static JsonObject waiting(StandInServer server, JsonObject request, String stage) {
        for (JsonObject estimation : at(server, str(request, "User_Name"), stage)) {
            if (str(estimation, "Estimate_Id").equals(str(request, "Estimation_ID")) && str(estimation, "School_Id").equals(str(request, "SCHOOL_ID"))) {
                return estimation;
            }
        }
        return null;
    }

    /** The estimations (live rows) of the user's schools waiting at the stage. */
    private static List<JsonObject> at(StandInServer server, String user, String stage) {
        List<String> schools = schoolIds(server, user);
        List<JsonObject> estimations = new ArrayList<>();
        for (JsonElement element : server.table(ESTIMATIONS)) {
            JsonObject estimation = element.getAsJsonObject();
            if (str(estimation, "Status").equals(stage) && schools.contains(str(estimation, "School_Id"))) {
                estimations.add(estimation);
            }
        }
        return estimations;
    }

    /** Whether the HM may (again) fill the estimation: none sent yet, or one rejected. */
    private static boolean editable(JsonObject estimation) {
        return estimation == null || str(estimation, "Status").startsWith("Rejected");
    }

    private static String amount(JsonObject estimation, String component) {
        for (JsonElement row : estimation.getAsJsonArray("Rows")) {
            if (str(row.getAsJsonObject(), "ComponentId").equals(component)) {
                return str(row.getAsJsonObject(), "Amount");
            }
        }
        return "";
    }

    /** A whole amount; "" is 0, anything else not a whole number is -1. */
    private static long number(String text) {
        try {
            return text.trim().isEmpty() ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
