// Stand-in for the app's web service (not the real server): the inspection Modules of
// InspectionModule / PhotoCaptureActivity, the QC observation form of QCObservationActivity and the
// QC inspection of QCDetailsCaptureScreen, answered from the sections of data/inspection.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static standin.StandInServer.reply;
import static standin.StandInServer.str;

final class InspectionModules {

    private static final String NO_SCHOOL = "No Data Found for the School Id";

    private InspectionModules() {
    }

    static void register(StandInServer server) {
        server.module("GET INSPECTION DETAILS", request -> getInspection(server, request));
        server.module("SAVE INSPECTION DETAILS", request -> saveInspection(server, request));
        server.module("GET QCOBSERVATION DETAILS", request -> getObservation(server, request));
        server.module("SAVE QCOBSERVATION DETAILS", request -> saveObservation(server, request));
        server.module("QCI Submission", request -> submitQc(server, request));
    }

    /** The school of the id, if it is in the requested phase (any phase when none is sent); else null. */
    private static JsonObject school(StandInServer server, String id, String phase) {
        JsonObject school = server.find("schools", "UidCode", id);
        return school == null || !phase.isEmpty() && !phase.equals(str(school, "Phase")) ? null : school;
    }

    /** The school header and the inspection form (rows and options) for the school searched. */
    private static JsonObject getInspection(StandInServer server, JsonObject request) {
        JsonObject school = school(server, str(request, "UDISE_Code"), str(request, "SCH_Phase"));
        if (school == null) {
            return reply(NO_SCHOOL, "201");
        }
        JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
        JsonObject header = new JsonObject();
        header.addProperty("District_Name", str(server.find("districts", "DistrictID", str(mandal, "DistrictID")), "DistrictName"));
        header.addProperty("Mandal_Name", str(mandal, "MandalName"));
        header.addProperty("School_ID", str(school, "UidCode"));
        header.addProperty("School_Name", str(school, "SchoolName"));
        JsonArray headers = new JsonArray();
        headers.add(header);
        JsonObject reply = reply("Success", "200");
        reply.addProperty("Role", str(server.find("users", "User_Name", str(request, "User_Name")), "Role"));
        reply.add("Inspection_Deatils_School", headers);
        reply.add("Inspection_Module_Details", server.table("Inspection_Module_Details").deepCopy());
        reply.add("Options", server.table("Options").deepCopy());
        return reply;
    }

    /** A row of the posted array that has the same values as the form row for each key; null if none. */
    private static JsonObject answer(JsonArray answers, JsonObject row, String[][] keys) {
        for (JsonElement answer : answers) {
            boolean same = true;
            for (String[] key : keys) {
                same &= str(answer.getAsJsonObject(), key[0]).equals(str(row, key[1]));
            }
            if (same) {
                return answer.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every form row answered (the kinds the app checks, not empty) and one to four photos with their position. */
    private static JsonObject saveInspection(StandInServer server, JsonObject request) {
        if (school(server, str(request, "UDISE_Code"), str(request, "SCH_Phase")) == null) {
            return reply(NO_SCHOOL, "201");
        }
        JsonArray answers = request.has("Inspection_Deatils") ? request.getAsJsonArray("Inspection_Deatils") : new JsonArray();
        Set<String> checked = Set.of("Edit", "Date", "Radio2", "Radio4", "Dropdown");
        for (JsonElement element : server.table("Inspection_Module_Details")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject answer = answer(answers, row, new String[][] {{"QuesId", "QuesId"}, {"ComponentId", "ComponentId"}, {"SubComponentId", "SubComponentId"}});
            // The app lets the two rows that follow a "no" under question 01 stay empty.
            if (answer == null || checked.contains(str(row, "Input_Type")) && !str(row, "QuesId").equals("01") && str(answer, "Value").isEmpty()) {
                return reply("Please answer " + str(row, "QuesName"), "201");
            }
        }
        JsonArray images = request.has("Inspection_Details_Image") ? request.getAsJsonArray("Inspection_Details_Image") : new JsonArray();
        if (images.size() == 0 || images.size() > 4) {
            return reply("Please capture one to four photos", "201");
        }
        for (JsonElement image : images) {
            if (str(image.getAsJsonObject(), "Image").isEmpty() || str(image.getAsJsonObject(), "Latitude").isEmpty() || str(image.getAsJsonObject(), "Longitude").isEmpty()) {
                return reply("Photo or its position is missing", "201");
            }
        }
        server.store("SAVE INSPECTION DETAILS", request);
        return reply("Inspection details saved successfully", "200");
    }

    /** The officer and school header and the observation form, with the values this officer last submitted for the school. */
    private static JsonObject getObservation(StandInServer server, JsonObject request) {
        String id = str(request, "SCHOOL_ID");
        JsonObject school = school(server, id, str(request, "SCH_Phase"));
        if (school == null) {
            return reply(NO_SCHOOL, "201");
        }
        JsonObject reply = reply("Success", "200");
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        reply.addProperty("Role", str(user, "Role"));
        reply.addProperty("User_name", str(user, "User_Name"));
        reply.addProperty("DesignationName", str(user, "Role"));
        reply.addProperty("ImplementationAgency", str(server.find("ImplementationAgencies", "School_Id", id), "ImplementationAgency"));
        reply.addProperty("School_Name", str(school, "SchoolName"));
        reply.addProperty("School_Id", id);
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("Get_QC_Inspection_Module_Details")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            JsonObject saved = null;
            for (JsonElement observation : server.table("QCObservations")) {
                JsonObject candidate = observation.getAsJsonObject();
                if (str(candidate, "User_Name").equals(str(user, "User_Name")) && str(candidate, "School_Id").equals(id)
                        && str(candidate, "CategoryCode").equals(str(row, "ComponentId")) && str(candidate, "SubCategoryCode").equals(str(row, "SubComponentId"))) {
                    saved = candidate;
                }
            }
            row.addProperty("value", str(saved, "Observationvalue"));
            rows.add(row);
        }
        reply.add("Get_QC_Inspection_Module_Details", rows);
        return reply;
    }

    /** A row per form row, of the school sent, mandatory ones not empty; replaces the officer's earlier observations of the school. */
    private static JsonObject saveObservation(StandInServer server, JsonObject request) {
        String id = str(request, "SCHOOL_ID");
        if (school(server, id, str(request, "SCH_Phase")) == null) {
            return reply(NO_SCHOOL, "201");
        }
        JsonArray answers = request.has("QC_Save_Inspection_Details") ? request.getAsJsonArray("QC_Save_Inspection_Details") : new JsonArray();
        for (JsonElement element : server.table("Get_QC_Inspection_Module_Details")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject answer = answer(answers, row, new String[][] {{"CategoryCode", "ComponentId"}, {"SubCategoryCode", "SubComponentId"}});
            if (answer == null || !str(answer, "School_Id").equals(id) || str(row, "Is_Mandatory").equals("Y") && str(answer, "Observationvalue").isEmpty()) {
                return reply("Please enter " + str(row, "SubComponentName"), "201");
            }
        }
        String user = str(request, "User_Name");
        server.table("QCObservations").asList().removeIf(row -> str(row.getAsJsonObject(), "User_Name").equals(user) && str(row.getAsJsonObject(), "School_Id").equals(id));
        for (JsonElement answer : answers) {
            JsonObject row = answer.getAsJsonObject().deepCopy();
            row.addProperty("User_Name", user);
            server.table("QCObservations").add(row);
        }
        server.store("SAVE QCOBSERVATION DETAILS", request);
        return reply("Observation details saved successfully", "200");
    }

    /**
     * The QC inspection of a school assigned at LOGIN (QCInspectionDetails), for its week, with the
     * three observations, the remarks and both photos with their position, and only the school's
     * works; the school's assignment is then done, so the next LOGIN leaves it out.
     */
    private static JsonObject submitQc(StandInServer server, JsonObject request) {
        String id = str(request, "UDISE_Code");
        JsonObject assigned = server.find("QCInspectionDetails", "SchoolID", id);
        if (assigned == null) {
            return reply("No QC inspection is assigned for the school", "201");
        }
        if (!str(assigned, "AssignWeekStartDate").equals(str(request, "WEEK_ST_DT")) || !str(assigned, "AssignWeekEndDate").equals(str(request, "WEEK_ED_DT"))) {
            return reply("The inspection week does not match the assigned week", "201");
        }
        JsonArray details = request.has("QCISubmission") ? request.getAsJsonArray("QCISubmission") : new JsonArray();
        if (details.size() != 1) {
            return reply("Inspection details are missing", "201");
        }
        for (String key : new String[] {"OBSERVATION_1", "OBSERVATION_2", "OBSERVATION_3", "INSTRUCTION_REMARKS", "Image1", "Latitude1", "Longitude1", "Image2", "Latitude2", "Longitude2"}) {
            if (str(details.get(0).getAsJsonObject(), key).isEmpty()) {
                return reply(key + " is missing", "201");
            }
        }
        Set<String> works = new HashSet<>();
        for (JsonElement row : server.table("QCInspectionDetails")) {
            if (str(row.getAsJsonObject(), "SchoolID").equals(id)) {
                works.add(str(row.getAsJsonObject(), "WorkCode"));
            }
        }
        JsonArray statuses = request.has("QCIWorkStatus") ? request.getAsJsonArray("QCIWorkStatus") : new JsonArray();
        for (JsonElement status : statuses) {
            if (!works.contains(str(status.getAsJsonObject(), "WorkCode"))) {
                return reply("Work " + str(status.getAsJsonObject(), "WorkCode") + " is not assigned for the school", "201");
            }
        }
        server.table("QCInspectionDetails").asList().removeIf(row -> str(row.getAsJsonObject(), "SchoolID").equals(id));
        server.store("QCI Submission", request);
        return reply("QC Inspection details submitted successfully", "200");
    }
}
