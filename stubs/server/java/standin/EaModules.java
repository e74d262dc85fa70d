// Stand-in for the app's web service (not the real server): the EA's Modules. SMF estimations that
// HMs sent (SmfModules' section SmfEstimations, status "Pending with EA") are listed for the EA of
// the school, shown and decided: an approval opens them for bills ("Pending with FAO"), a rejection
// gives them back to the HM. Painting progress is one row per school in RWSPROGRESS, which LOGIN
// also sends the EA.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.link;
import static standin.StandInServer.list;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;

final class EaModules {

    private EaModules() {
    }

    static void register(StandInServer server) {
        server.module("GET FE SMF SCHOOLS", request -> smfSchools(server, request));
        server.module("GET FE SMF SCHOOLS DETAILS", request -> smfDetails(server, request));
        server.module("SAVE_SMF_APPROVAL_FE", request -> smfDecision(server, request));
        server.module("EA GET PAINTING PROGRESS DETAILS", request -> painting(server, request));
        server.module("EA SAVE PAINTING PROGRESS DETAILS", request -> savePainting(server, request));
    }

    /** The estimations waiting with the EA, one row each. */
    private static JsonObject smfSchools(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonObject estimation : pending(server, str(request, "User_Name"))) {
            JsonObject row = new JsonObject();
            row.addProperty("Estimate_Id", str(estimation, "EstID"));
            row.addProperty("School_Id", str(estimation, "SchoolID"));
            row.addProperty("School_Name", str(estimation, "SchoolName"));
            row.addProperty("SignedImagePath", link(server, str(estimation, "SignedImagePath")));
            rows.add(row);
        }
        if (rows.size() == 0) {
            return reply("No SMF estimations pending", "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.addProperty("Role", "EA");
        reply.add("GET_FE_SMF_SCHOOLS", rows);
        return reply;
    }

    /** The rows of one waiting estimation, as the HM sent them, with its file links. */
    private static JsonObject smfDetails(StandInServer server, JsonObject request) {
        JsonObject estimation = waiting(server, request);
        if (estimation == null) {
            return reply("No details found", "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.addProperty("Role", "EA");
        reply.add("Get_SMF_Approval_FE", SmfModules.sent(server, estimation));
        return reply;
    }

    /** "approved" opens the estimation for bills; "Rejected" (with remarks) lets the HM send it again. */
    private static JsonObject smfDecision(StandInServer server, JsonObject request) {
        JsonObject estimation = waiting(server, request);
        if (estimation == null) {
            return reply("The estimation is not pending with you", "201");
        }
        String decision = str(request, "Status");
        if (decision.equals("approved")) {
            estimation.addProperty("Status", SmfModules.BILLS_OPEN);
        } else if (decision.equals("Rejected") && !str(request, "Remarks").trim().isEmpty()) {
            estimation.addProperty("Status", "Rejected by EA");
            estimation.addProperty("EA_Remarks", str(request, "Remarks").trim());
        } else {
            return reply(decision.equals("Rejected") ? "Please enter remarks" : "Invalid status " + decision, "400");
        }
        server.store("SAVE_SMF_APPROVAL_FE", request);
        JsonObject reply = reply("SMF estimation " + decision.toLowerCase() + " successfully", "200");
        reply.addProperty("Role", "EA");
        return reply;
    }

    /** Each of the EA's schools with its last painting progress (blank before the first). */
    private static JsonObject painting(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (String id : schoolIds(server, str(request, "User_Name"))) {
            JsonObject progress = server.find("RWSPROGRESS", "SCHOOL_ID", id);
            JsonObject row = new JsonObject();
            row.addProperty("School_ID", id);
            row.addProperty("School_Name", str(server.find("schools", "UidCode", id), "SchoolName"));
            row.addProperty("Painting_Work", str(progress, "PAINTING_WORK"));
            row.addProperty("Surface_Work", str(progress, "SURFACE_WORK"));
            row.addProperty("Floor_Cleaning_Work", str(progress, "FLOOR_CLEANING_WORK"));
            row.addProperty("Labour_Cnt", str(progress, "LABOUR_CNT"));
            row.addProperty("Progress_Date", str(progress, "PROGRESS_DATE"));
            rows.add(row);
        }
        return list("Paintingworks_progress", rows, "No schools are mapped to you");
    }

    /** The progress of one of the EA's schools: the labour count and at least one work done ("Y"). */
    private static JsonObject savePainting(StandInServer server, JsonObject request) {
        JsonArray entries = request.has("Paintingworks_progress") ? request.getAsJsonArray("Paintingworks_progress") : new JsonArray();
        JsonObject entry = entries.size() == 0 ? null : entries.get(0).getAsJsonObject();
        String id = str(entry, "School_ID");
        if (entry == null || !id.equals(str(request, "UDISE_Code")) || !schoolIds(server, str(request, "User_Name")).contains(id)) {
            return reply("The school is not mapped to you", "400");
        }
        if (str(entry, "Labour_Cnt").trim().isEmpty()) {
            return reply("Please enter the Labour count", "400");
        }
        if (!"Y".equals(str(entry, "Painting_Work")) && !"Y".equals(str(entry, "Surface_Work")) && !"Y".equals(str(entry, "Floor_Cleaning_Work"))) {
            return reply("Please select atleast one work", "400");
        }
        JsonObject progress = server.find("RWSPROGRESS", "SCHOOL_ID", id);
        if (progress == null) {
            progress = new JsonObject();
            progress.addProperty("SCHOOL_ID", id);
            progress.addProperty("SCHOOL_NAME", str(server.find("schools", "UidCode", id), "SchoolName"));
            server.table("RWSPROGRESS").add(progress);
        }
        progress.addProperty("PAINTING_WORK", str(entry, "Painting_Work"));
        progress.addProperty("SURFACE_WORK", str(entry, "Surface_Work"));
        progress.addProperty("FLOOR_CLEANING_WORK", str(entry, "Floor_Cleaning_Work"));
        progress.addProperty("LABOUR_CNT", str(entry, "Labour_Cnt").trim());
        progress.addProperty("PROGRESS_DATE", str(entry, "Progress_Date"));
        server.store("EA SAVE PAINTING PROGRESS DETAILS", request);
        return reply("Painting progress details submitted successfully", "200");
    }

    /** The estimation the request names (Estimation_ID of SCHOOL_ID) if it waits with the user. */
    private static JsonObject waiting(StandInServer server, JsonObject request) {
        for (JsonObject estimation : pending(server, str(request, "User_Name"))) {
            if (str(estimation, "EstID").equals(str(request, "Estimation_ID")) && str(estimation, "SchoolID").equals(str(request, "SCHOOL_ID"))) {
                return estimation;
            }
        }
        return null;
    }

    /** The SMF estimations (live rows) of the user's schools waiting with the EA. */
    private static List<JsonObject> pending(StandInServer server, String user) {
        List<String> schools = schoolIds(server, user);
        List<JsonObject> estimations = new ArrayList<>();
        for (JsonElement element : server.table("SmfEstimations")) {
            JsonObject estimation = element.getAsJsonObject();
            if (str(estimation, "Status").equals(SmfModules.SUBMITTED) && schools.contains(str(estimation, "SchoolID"))) {
                estimations.add(estimation);
            }
        }
        return estimations;
    }
}
