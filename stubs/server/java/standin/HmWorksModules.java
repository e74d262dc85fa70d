// Stand-in for the app's web service (not the real server): the HM/FE works Modules — indents and the
// drinking-water requirement (rows of the LOGIN sections IndentslimitsDetails/IndentsSpinnerDetails),
// RF amount receipts (FTODetails), work closure photos (WorkClosureDetails) and project closure
// (Project_Closure_Details), answered from data.json and data/hmworks.json. A submitted indent can be
// pulled back (PULL_BACK "Y"); a closed work leaves WorkClosureDetails and its photos are kept.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static standin.StandInServer.array;
import static standin.StandInServer.list;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;
import static standin.StandInServer.where;

final class HmWorksModules {

    private static final String READY = "All components completed";

    private HmWorksModules() {
    }

    static void register(StandInServer server) {
        server.module("Indent Submission", request -> indent(server, request));
        server.module("RF AMT", request -> ftoList(server, request));
        server.module("RF AMT SUBMISSION", request -> ftoReceipt(server, request));
        server.module("WORK CLOSURE HM SUBMISSION", request -> closeWork(server, request, "HM", "WORKCLOSUREHMSubmission"));
        server.module("WORK CLOSURE FE SUBMISSION", request -> closeWork(server, request, "FE", "WORKCLOSUREFESubmission"));
        server.module("WorkClosureImage", request -> workPhoto(server, request));
        server.module("GET PROJECT CLOSURE DETAILS", request -> projects(server, request));
        server.module("SAVE PROJECT CLOSURE DETAILS", request -> closeProject(server, request));
    }

    /** The ids of the requesting user's schools in the phase the request names (all of them if it names none). */
    private static Set<String> schools(StandInServer server, JsonObject request) {
        Set<String> ids = new HashSet<>();
        for (String id : schoolIds(server, str(request, "User_Name"))) {
            String phase = str(server.find("schools", "UidCode", id), "Phase");
            if (str(request, "SCH_Phase").isEmpty() || str(request, "SCH_Phase").equals(phase)) {
                ids.add(id);
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ indents (IndentDashboard, IndentDataListActivity)

    /**
     * With IndentsDetails: the entered values become the rows' INDENT_VALUE (a spinner row takes the option code
     * chosen, the requirement radio of "07" the Requirement) and the category is submitted (PULL_BACK "Y").
     * Without: Requirement "N" submits the category as not required; a pull back opens a submitted one again.
     */
    private static JsonObject indent(StandInServer server, JsonObject request) {
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        if (user == null || !str(user, "Password").equals(str(request, "Password"))) {
            return reply("Invalid User Name or Password", "400");
        }
        String school = str(request, "UDISE_Code");
        String category = str(request, "CategoryID");
        List<JsonObject> rows = where(server, "IndentslimitsDetails", "UDISECode", school, "CATEGORY_CODE", category);
        if (!schools(server, request).contains(school) || rows.isEmpty()) {
            return reply("No indent of category " + category + " for the school " + school, "201");
        }
        JsonArray details = array(request, "IndentsDetails");
        boolean required = !str(request, "Requirement").equals("N");
        if (details.size() == 0 && required) {
            if (!str(request, "PullBackFlag").equals("Y") || !str(request, "UserResponseFlag").equals("Y")) {
                return reply("Indent details not given", "201");
            }
            if (!str(rows.get(0), "PULL_BACK").equals("Y")) {
                return reply("No submitted indent to pull back", "201");
            }
            for (JsonObject row : rows) {
                row.addProperty("PULL_BACK", "N");
            }
            server.store("Indent Submission", request);
            return reply("Indent pulled back successfully", "200");
        }
        List<String> values = new ArrayList<>();
        for (JsonObject row : rows) {
            String value = "";
            for (JsonElement element : details) {
                JsonObject detail = element.getAsJsonObject();
                String code = str(detail, "SUB_CATEGORY_CODE");
                boolean option = str(row, "INPUT_TYPE").toLowerCase().startsWith("spinner") && !where(server, "IndentsSpinnerDetails",
                        "UDISECode", school, "CATEGORY_CODE", category, "HINT", str(row, "SUB_CATEGORY_NAME"), "SUB_CATEGORY_CODE", code).isEmpty();
                if (option || code.equals(str(row, "SUB_CATEGORY_CODE")) && str(detail, "PROJECT_NAME").equals(str(row, "PROJECT_NAME"))) {
                    value = option ? code : str(detail, "Value");
                }
            }
            if (category.equals("07") && str(row, "INPUT_TYPE").equalsIgnoreCase("Radio")) {
                value = required ? "Yes" : "No";
            }
            if (!value.isEmpty() && str(row, "INPUT_TYPE").equalsIgnoreCase("Entry") && !str(row, "MAXIMUM_VALUE").isEmpty()
                    && Double.parseDouble(value) > Double.parseDouble(str(row, "MAXIMUM_VALUE"))) {
                return reply(str(row, "SUB_CATEGORY_NAME") + " value has to be less than " + str(row, "MAXIMUM_VALUE"), "201");
            }
            values.add(value);
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("INDENT_VALUE", values.get(i));
            rows.get(i).addProperty("PULL_BACK", "Y");
        }
        server.store("Indent Submission", request);
        return reply("Indent details submitted successfully", "200");
    }

    // ------------------------------------------------------------------ RF amount (FTOListActivity, FTODetailsScreen)

    /** The FTOs of the user's schools whose receipt is not yet confirmed. */
    private static JsonObject ftoList(StandInServer server, JsonObject request) {
        JsonArray ftos = new JsonArray();
        for (JsonObject fto : where(server, "FTODetails")) {
            if (schools(server, request).contains(str(fto, "SchoolID")) && !str(fto, "IsReceived").equals("yes")) {
                ftos.add(fto.deepCopy());
            }
        }
        JsonObject reply = reply("Success", "200");
        reply.add("FTODetails", ftos);
        return reply;
    }

    /** Records whether the amount of an FTO of the user's school was received, and when. */
    private static JsonObject ftoReceipt(StandInServer server, JsonObject request) {
        JsonArray details = array(request, "FTODetails");
        String school = str(request, "UDISE_Code");
        if (details.size() != 1 || !schools(server, request).contains(school)) {
            return reply("FAILURE: no FTO details of your school", "201");
        }
        JsonObject detail = details.get(0).getAsJsonObject();
        List<JsonObject> ftos = where(server, "FTODetails", "FTONumber", str(detail, "FTONumber"), "SchoolID", school);
        String received = str(detail, "IsReceived");
        if (ftos.isEmpty() || str(ftos.get(0), "Status").equalsIgnoreCase("Rejected")) {
            return reply("FAILURE: FTO " + str(detail, "FTONumber") + " is not payable to " + school, "201");
        }
        if (!received.equals("yes") && !received.equals("no") || received.equals("yes") && str(detail, "ReceivedDate").equals("NA")) {
            return reply("FAILURE: received status or date missing", "201");
        }
        ftos.get(0).addProperty("IsReceived", received);
        ftos.get(0).addProperty("ReceivedDate", str(detail, "ReceivedDate"));
        server.store("RF AMT SUBMISSION", request);
        return reply("RF amount details submitted successfully", "200");
    }

    // ------------------------------------------------------------------ work closure (WCImageCaptureActivity, WCImageViewActivity)

    /** Three photos of an open work of the user's school close it; the photos are kept by name for WorkClosureImage. */
    private static JsonObject closeWork(StandInServer server, JsonObject request, String role, String key) {
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        String school = str(request, "UDISE_Code");
        JsonArray photos = array(request, key);
        if (user == null || !str(user, "Role").equals(role) || !schools(server, request).contains(school)) {
            return reply("FAILURE: the school " + school + " is not yours", "201");
        }
        String work = photos.size() == 0 ? "" : str(photos.get(0).getAsJsonObject(), "WorkCode");
        List<JsonObject> works = where(server, "WorkClosureDetails", "SchoolID", school, "WorkID", work);
        if (works.isEmpty()) {
            return reply("FAILURE: no open work " + work + " in the school " + school, "201");
        }
        for (JsonElement photo : photos) {
            if (str(photo.getAsJsonObject(), "Image").isEmpty() || !str(photo.getAsJsonObject(), "WorkCode").equals(work)) {
                return reply("FAILURE: a photo is missing", "201");
            }
        }
        if (photos.size() != 3) {
            return reply("FAILURE: three photos are needed", "201");
        }
        server.table("WorkClosureDetails").remove(works.get(0));
        for (JsonElement photo : photos) {
            JsonObject kept = new JsonObject();
            kept.addProperty("SchoolID", school);
            kept.addProperty("WorkID", work);
            kept.addProperty("PhotoName", str(photo.getAsJsonObject(), "ImagePath"));
            kept.addProperty("Image", str(photo.getAsJsonObject(), "Image"));
            server.table("WorkClosureImages").add(kept);
        }
        server.store(str(request, "Module"), request);
        return reply("Work closure details submitted successfully", "200");
    }

    private static JsonObject workPhoto(StandInServer server, JsonObject request) {
        List<JsonObject> photos = where(server, "WorkClosureImages", "SchoolID", str(request, "SchoolID"),
                "WorkID", str(request, "WorkID"), "PhotoName", str(request, "PhotoName"));
        if (photos.isEmpty()) {
            return reply("No photo found", "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.addProperty("Image", str(photos.get(0), "Image"));
        return reply;
    }

    // ------------------------------------------------------------------ project closure (SchoolClosure*Activity)

    private static JsonObject projects(StandInServer server, JsonObject request) {
        JsonArray projects = server.rows("Project_Closure_Details", "UDISE_Code", schools(server, request));
        return list("Project_Closure_Details", projects, "No project found for closure");
    }

    /** 4 Nedu, 1 to 3 Nadu and 2 Wall Art photos close a project whose components are all completed. */
    private static JsonObject closeProject(StandInServer server, JsonObject request) {
        String school = str(request, "UDISE_Code");
        List<JsonObject> projects = where(server, "Project_Closure_Details", "UDISE_Code", school);
        if (!schools(server, request).contains(school) || projects.isEmpty() || !str(projects.get(0), "STATUS").equals(READY)) {
            return reply("FAILURE: the project of " + school + " is not ready for closure", "201");
        }
        int nedu = 0;
        int nadu = 0;
        int wallArt = 0;
        for (JsonElement photo : array(request, "ProjectClosure_HM_Submission")) {
            String type = str(photo.getAsJsonObject(), "ImageType");
            if (str(photo.getAsJsonObject(), "Image").isEmpty()) {
                return reply("FAILURE: a photo is missing", "201");
            }
            nedu += type.equals("Nedu Photo") ? 1 : 0;
            nadu += type.equals("Nadu Photo") ? 1 : 0;
            wallArt += type.equals("Wall Art Photo") ? 1 : 0;
        }
        if (nedu != 4 || nadu < 1 || nadu > 3 || wallArt != 2) {
            return reply("FAILURE: 4 Nedu, 1 to 3 Nadu and 2 Wall Art photos are needed", "201");
        }
        projects.get(0).addProperty("STATUS", "Project closed");
        server.store("SAVE PROJECT CLOSURE DETAILS", request);
        return reply("Project closure details submitted successfully", "200");
    }
}
