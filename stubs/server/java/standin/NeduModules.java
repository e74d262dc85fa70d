// Stand-in for the app's web service (not the real server): Nadu-Nedu Modules of the nedu screens
// (school search, stage photos, water source, ACR sanction, physical stages), answered from the
// schools and works of data.json and the sections of data/nedu.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.reply;
import static standin.StandInServer.schools;
import static standin.StandInServer.str;

final class NeduModules {

    private NeduModules() {
    }

    static void register(StandInServer server) {
        server.module("Login", request -> search(server, request));
        server.module("Photo", request -> photo(server, request));
        server.module("RWS Submission", request -> waterSource(server, request));
        server.module("ACR_PHOTO", request -> acrSanction(server, request));
        server.module("PHYSICAL_STAGES_DISTRICTS_AND_MANDALS", request -> districts(server, request));
        server.module("PHYSICAL_STAGES_SCHOOL_DETAILS", request -> stageSchools(server, request));
        server.module("Physical_Stages_Submission", request -> stageSubmission(server, request));
    }

    /** NeduStartActivity's search by UDISE code (the device id comes as IMEINo): a row per work of the school. */
    private static JsonObject search(StandInServer server, JsonObject request) {
        JsonObject school = server.find("schools", "UidCode", str(request, "UDISE_Code"));
        if (school == null) {
            return reply("Invalid UDISE Code", "201");
        }
        JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
        JsonArray details = new JsonArray();
        for (JsonElement work : server.rows("works", "UidCode", Set.of(str(school, "UidCode")))) {
            JsonObject row = school.deepCopy();
            row.addProperty("MandalName", str(mandal, "MandalName"));
            row.addProperty("DistrictName", str(server.find("districts", "DistrictID", str(mandal, "DistrictID")), "DistrictName"));
            for (Map.Entry<String, JsonElement> field : work.getAsJsonObject().entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            details.add(row);
        }
        JsonObject reply = reply("SUCCESS", "200");
        reply.add("FE_School_Details", details);
        return reply;
    }

    /**
     * A stage photo (from the capture screen or PhotoDetailsWorker; the user name comes as IMEINo).
     * A grounding photo (no WorkCode) puts the school's works In-Progress; a work's photo marks the
     * work and its stage captured. LOGIN shows both.
     */
    private static JsonObject photo(StandInServer server, JsonObject request) {
        JsonObject photo = first(request, "FE_Photo_Details");
        if (server.find("users", "User_Name", str(request, "IMEINo")) == null) {
            return reply("Invalid User", "400");
        }
        if (photo == null || server.find("schools", "UidCode", str(request, "UDISE_Code")) == null
                || !str(photo, "UDISE_Code").equals(str(request, "UDISE_Code"))) {
            return reply("Invalid UDISE Code", "400");
        }
        if (str(photo, "Image").isEmpty() || str(photo, "Stage").isEmpty()) {
            return reply("Photo and stage are required", "400");
        }
        String workCode = str(photo, "WorkCode");
        for (JsonElement element : server.table("works")) {
            JsonObject work = element.getAsJsonObject();
            if (str(work, "UidCode").equals(str(request, "UDISE_Code"))) {
                if (workCode.isEmpty()) {
                    work.addProperty("Stage", "In-Progress");
                } else if (str(work, "WorkCode").equals(workCode)) {
                    work.addProperty("CaptureStatus", "Y");
                    work.addProperty("IsCaptured", str(photo, "IsCaptured").isEmpty() ? "Y" : str(photo, "IsCaptured"));
                }
            }
        }
        for (JsonElement element : server.table("RWSWORKTYPE")) {
            JsonObject stage = element.getAsJsonObject();
            if (str(stage, "SCHOOL_ID").equals(str(request, "UDISE_Code")) && str(stage, "WORK_TYPE_NAME").equals(str(photo, "WorkTypeName"))
                    && str(stage, "SUB_TYPE_NAME").equals(str(photo, "Stage"))) {
                stage.addProperty("IS_CAPTURED", "Y");
            }
        }
        server.store("Photo", request);
        return reply("Photo uploaded successfully", "200");
    }

    /** The values of one water source of a school; its RWSWS rows are answered and LOGIN no longer sends them. */
    private static JsonObject waterSource(StandInServer server, JsonObject request) {
        if (server.find("users", "User_Name", str(request, "User_Name")) == null) {
            return reply("Invalid User", "400");
        }
        JsonArray pending = new JsonArray();
        for (JsonElement element : server.table("RWSWS")) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "UDISECode").equals(str(request, "UDISE_Code")) && str(row, "CategoryID").equals(str(request, "CategoryID"))) {
                pending.add(row);
            }
        }
        if (pending.size() == 0) {
            for (JsonObject done : server.stored("RWS Submission")) {
                if (str(done, "UDISE_Code").equals(str(request, "UDISE_Code")) && str(done, "CategoryID").equals(str(request, "CategoryID"))) {
                    // the app's retry of a submission already taken
                    return reply("Water source details submitted successfully", "200");
                }
            }
            return reply("No pending water source details for this school", "201");
        }
        for (JsonElement element : pending) {
            JsonObject row = element.getAsJsonObject();
            JsonObject value = null;
            for (JsonElement sent : request.has("RWSWSDetails") ? request.getAsJsonArray("RWSWSDetails") : new JsonArray()) {
                if (str(sent.getAsJsonObject(), "SubCategoryID").equals(str(row, "SubCategoryID"))) {
                    value = sent.getAsJsonObject();
                }
            }
            if (str(row, "IsMandatory").equalsIgnoreCase("Y") && str(value, "Value").isEmpty()) {
                return reply(str(row, "SubCategoryName") + " is required", "400");
            }
        }
        for (JsonElement row : pending) {
            server.table("RWSWS").remove(row);
        }
        server.store("RWS Submission", request);
        return reply("Water source details submitted successfully", "200");
    }

    /** The sanctioned and not yet started ACRs per floor; LOGIN then sends them, no longer editable. */
    private static JsonObject acrSanction(StandInServer server, JsonObject request) {
        if (server.find("users", "User_Name", str(request, "IMEINo")) == null) {
            return reply("Invalid User", "400");
        }
        JsonArray sent = request.has("ACR_SANCTION_DETAILS") && request.get("ACR_SANCTION_DETAILS").isJsonArray()
                ? request.getAsJsonArray("ACR_SANCTION_DETAILS") : new JsonArray();
        JsonObject[] rows = new JsonObject[sent.size()];
        int floors = 0;
        for (int i = 0; i < sent.size(); i++) {
            JsonObject floor = sent.get(i).getAsJsonObject();
            for (JsonElement element : server.table("ARCSancDetails")) {
                JsonObject row = element.getAsJsonObject();
                if (str(row, "SCHOOL_ID").equals(str(request, "UDISE_Code")) && str(row, "SCHOOL_ID").equals(str(floor, "SCHOOL_ID"))
                        && str(row, "WORK_TYPE_NAME").equals(str(floor, "WORK_TYPE_NAME")) && str(row, "SUB_TYPE_NAME").equals(str(floor, "SUB_TYPE_NAME"))) {
                    rows[i] = row;
                }
            }
            if (rows[i] == null) {
                return reply("No ACR sanction for " + str(floor, "SUB_TYPE_NAME"), "400");
            }
            if (i > 0) {
                int sanctioned = number(floor, "ACRs_Sanctioned");
                if (sanctioned < 0 || number(floor, "ACRs_YetToBeStarted") < 0 || number(floor, "ACRs_YetToBeStarted") > sanctioned) {
                    return reply("Invalid ACR counts for " + str(floor, "SUB_TYPE_NAME"), "400");
                }
                floors += sanctioned;
            }
        }
        if (sent.size() < 2 || floors > number(rows[0], "Value")) {
            return reply("ACRs sanctioned exceed the sanctioned ACRs count", "400");
        }
        for (int i = 1; i < sent.size(); i++) {
            rows[i].add("ACRs_Sanctioned", sent.get(i).getAsJsonObject().get("ACRs_Sanctioned"));
            rows[i].add("ACRs_YetToBeStarted", sent.get(i).getAsJsonObject().get("ACRs_YetToBeStarted"));
            rows[i].addProperty("isSanctioned", "N");
            rows[i].addProperty("isYetToBeStarted", "N");
        }
        server.store("ACR_PHOTO", request);
        return reply("ACR sanction details submitted successfully", "200");
    }

    /** The districts and mandals (blocks) of the user's schools, of the chosen phase when one is sent. */
    private static JsonObject districts(StandInServer server, JsonObject request) {
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        if (user == null) {
            return reply("Invalid User", "400");
        }
        JsonArray rows = new JsonArray();
        Set<String> mandals = new HashSet<>();
        for (JsonObject school : schools(server, user, str(request, "SCH_Phase"))) {
            JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
            if (mandal != null && mandals.add(str(mandal, "MandalID"))) {
                JsonObject row = new JsonObject();
                row.addProperty("DistrictCode", str(mandal, "DistrictID"));
                row.addProperty("DistrictName", str(server.find("districts", "DistrictID", str(mandal, "DistrictID")), "DistrictName"));
                row.addProperty("BlockCode", str(mandal, "MandalID"));
                row.addProperty("BlockName", str(mandal, "MandalName"));
                rows.add(row);
            }
        }
        JsonObject reply = reply("SUCCESS", "200");
        reply.addProperty("Role", str(user, "Role"));
        reply.add("DistrictMandalDetails", rows);
        return reply;
    }

    /** The stage works (SchoolDetails) and their stages and floors (OtherDetails) of the user's schools in the mandal. */
    private static JsonObject stageSchools(StandInServer server, JsonObject request) {
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        if (user == null) {
            return reply("Invalid User", "400");
        }
        Set<String> ids = new HashSet<>();
        JsonArray works = new JsonArray();
        for (JsonObject school : schools(server, user, str(request, "SCH_Phase"))) {
            JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
            if (str(mandal, "MandalID").equals(str(request, "MandalID")) && str(mandal, "DistrictID").equals(str(request, "DistrictID"))) {
                ids.add(str(school, "UidCode"));
                for (JsonElement work : server.rows("SchoolDetails", "SchoolID", Set.of(str(school, "UidCode")))) {
                    work.getAsJsonObject().addProperty("SchoolName", str(school, "SchoolName"));
                    work.getAsJsonObject().addProperty("VillageName", str(school, "VillageName"));
                    works.add(work);
                }
            }
        }
        JsonObject reply = reply("SUCCESS", "200");
        reply.addProperty("Role", str(user, "Role"));
        reply.add("SchoolDetails", works);
        reply.add("OtherDetails", server.rows("OtherDetails", "SchoolID", ids));
        return reply;
    }

    /** A physical stage photo of a stage work of one of the user's schools. */
    private static JsonObject stageSubmission(StandInServer server, JsonObject request) {
        JsonObject user = server.find("users", "User_Name", str(request, "IMEINo"));
        JsonObject photo = first(request, "FE_Photo_Details");
        if (user == null) {
            return reply("Invalid User", "400");
        }
        boolean own = false;
        for (JsonObject school : schools(server, user, "")) {
            own |= str(school, "UidCode").equals(str(request, "UDISE_Code"));
        }
        JsonObject work = null;
        for (JsonElement element : server.rows("SchoolDetails", "SchoolID", Set.of(str(request, "UDISE_Code")))) {
            if (str(element.getAsJsonObject(), "WorkCode").equals(str(photo, "WorkCode"))) {
                work = element.getAsJsonObject();
            }
        }
        if (!own || work == null || !str(photo, "UDISE_Code").equals(str(request, "UDISE_Code"))) {
            return reply("No such work of your schools", "201");
        }
        if (str(photo, "Image").isEmpty() || str(photo, "Stage").isEmpty()) {
            return reply("Photo and stage are required", "201");
        }
        server.store("Physical_Stages_Submission", request);
        return reply("Physical stage details submitted successfully", "200");
    }

    private static JsonObject first(JsonObject request, String array) {
        JsonElement rows = request.get(array);
        return rows != null && rows.isJsonArray() && rows.getAsJsonArray().size() > 0 && rows.getAsJsonArray().get(0).isJsonObject()
                ? rows.getAsJsonArray().get(0).getAsJsonObject() : null;
    }

    /** A count field as a number; -1 when it isn't one. */
    private static int number(JsonObject object, String key) {
        try {
            return Integer.parseInt(str(object, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
