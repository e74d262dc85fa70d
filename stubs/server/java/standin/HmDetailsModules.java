// Stand-in for the app's web service (not the real server): the HM detail Modules — parent committee
// (GetPCMemberDetails, SaveSchoolDetails as a Module), work-wise photos (GET_WORKLIST and the save the
// app's WorkWiseDetailsActivity posts), HM receipt of CPM supplies, material receipt, donor-school
// progress and the kitchen shed, Jala Jeevan Mission, incinerator/vending machine and AWC smart TV
// forms, answered from data/hmdetails.json for the schools of the requesting user. Submissions change
// those rows, so the next read shows them (a received supply leaves the list, a work is "Captured",
// a donor school moves to its next stage, a form shows the saved answers).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static standin.StandInServer.array;
import static standin.StandInServer.number;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;
import static standin.StandInServer.text;
import static standin.StandInServer.where;

final class HmDetailsModules {

    private static final String WORKS = "Get_Work_List";
    private static final String SUPPLIES = "HM_Stock_details";
    private static final String RECEIPTS = "Painting_Details";
    private static final String DONOR = "DonorSchoolsProgressDetails";
    private static final String STAGES = "DonorSchoolStages";

    private HmDetailsModules() {
    }

    static void register(StandInServer server) {
        server.module("GetPCMemberDetails", request -> pcLists(server, request));
        server.module("SaveSchoolDetails", request -> pcMeeting(server, request));
        server.module("GET_WORKLIST", request -> works(server, request));
        server.module("SAVE_WORKWISE_DETAILS", request -> workPhotos(server, request));
        server.module("HM Stock Details", request -> {
            JsonObject reply = reply("Success", "200");
            reply.add(SUPPLIES, copies(pending(server, request)));
            return reply;
        });
        server.module("HM STOCK SUBMISSION", request -> stockReceipt(server, request));
        server.module("MATERIAL RECEIPT CHECKING", request -> {
            JsonObject reply = reply("Success", "200");
            reply.add(RECEIPTS, server.rows(RECEIPTS, "UDISECode", schoolIds(server, str(request, "User_Name"))));
            return reply;
        });
        server.module("MATERIAL RECEIPT SUBMISSION", request -> materialReceipt(server, request));
        server.module("GET DONAR SCHOOLS PROGRESS", request -> donorStage(server, request));
        server.module("DONAR SCHOOLS PROGRESS SUBMISSION", request -> donorProgress(server, request));
        form(server, "Kitchen shed", "GET KITCHEN SHED DETAILS", "KITCHEN SHED DETAILS SUBMISSION", "KitchenShedDetails", d ->
                !yesNo(d, "IS_Shed_Exists") ? "Please select whether shed exists or not"
                : !yesNo(d, "IS_Shed_Required") ? "Please select whether new shed is required or not"
                : !str(d, "IS_Shed_Exists").equals("YES") ? null
                : !Set.of("Yes", "No", "Dilapidated").contains(str(d, "IS_Shed_in_Use")) ? "Please select the status of the shed"
                : !yesNo(d, "IS_Shed_Repairs_Required") ? "Please select whether shed repair is required or not" : null);
        form(server, "Jala Jeevan Mission", "GET JALA JEEVAN DETAILS", "JALA JEEVAN DETAILS SUBMISSION", "JalaJeevanMissionDetails", d ->
                !yesNo(d, "TAP_Connection_Exists") ? "Please select tap connection exists or not"
                : !yesNo(d, "DWS_RO_System_Exists") ? "Please select whether water RO is available or not"
                : str(d, "TAP_Connection_Exists").equals("YES") && !yesNo(d, "Sufficient_Water_Coming") ? "Please select whether the water is sufficient or not"
                : str(d, "DWS_RO_System_Exists").equals("YES") && !yesNo(d, "RO_Working_Condition") ? "Please select whether the water RO is working or not" : null);
        form(server, "Incinerator and vending machine", "GET INCINERATORS VENDING MACHINE DETAILS", "INCINERATORS VENDING MACHINE DETAILS SUBMISSION",
                "IncineratorsVendingMachineDetails", d ->
                !yesNo(d, "Incinerators_Received") || !yesNo(d, "Incinerators_Elec_Conn") || !working(d, "Incinerators_Working")
                        ? "Please select the incinerator details"
                : !yesNo(d, "Vending_Machine_Received") || !yesNo(d, "Vending_Machine_Elec_Conn") || !working(d, "Vending_Machine_Working")
                        ? "Please select the vending machine details" : null);
        form(server, "AWC smart TV", "GET AWC SMART TV DETAILS", "AWC SMART TV SUBMISSION", "AWCSmartTVDetails", d ->
                !yesNo(d, "AWC_Exists") ? "Please select whether aganwadi center is present in school premises or not"
                : str(d, "AWC_Exists").equals("YES") && !yesNo(d, "Smart_TV_Required") ? "Please select whether the smart tv is required or not" : null);
    }

    /** The first row of the section for the school (UDISE_Code) when it is one of the user's; null if none. */
    private static JsonObject own(StandInServer server, String table, String userName, String school) {
        List<JsonObject> rows = where(server, table, "UDISE_Code", school);
        return rows.isEmpty() || !schoolIds(server, userName).contains(school) ? null : rows.get(0);
    }

    /** The section's row of the first of the user's schools that has one; null if none. */
    private static JsonObject ownFirst(StandInServer server, String table, String userName) {
        for (JsonElement row : server.table(table)) {
            if (schoolIds(server, userName).contains(str(row.getAsJsonObject(), "UDISE_Code"))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray copies(List<JsonObject> rows) {
        JsonArray copies = new JsonArray();
        rows.forEach(row -> copies.add(row.deepCopy()));
        return copies;
    }

    private static boolean yesNo(JsonObject detail, String key) {
        return str(detail, key).equals("YES") || str(detail, key).equals("NO");
    }

    private static boolean working(JsonObject detail, String key) {
        return str(detail, key).equals("Working") || str(detail, key).equals("Not Working");
    }

    // ------------------------------------------------------------------ parent committee (parent package)

    /** The master lists of the member screens and the children of the school UDISE_Code (the app sends the user name). */
    private static JsonObject pcLists(StandInServer server, JsonObject request) {
        if (server.find("schools", "UidCode", str(request, "UDISE_Code")) == null) {
            return reply("School not found", "400");
        }
        JsonObject reply = reply("SUCCESS", "200");
        reply.add("PC_MobileApp_Master_Details", server.table("PC_MobileApp_Master_Details").deepCopy());
        reply.add("School_Children_Details", server.rows("School_Children_Details", "UDISE_Code", Set.of(str(request, "UDISE_Code"))));
        return reply;
    }

    /**
     * The committee of one of the user's schools: with an election ("Y") both election photos, elected and ex-officio
     * members, else the remarks and the head master's name and number. No read of the app shows it again (the app
     * keeps a local flag), so it is only kept.
     */
    private static JsonObject pcMeeting(StandInServer server, JsonObject request) {
        String school = str(request, "UDISE_Code");
        if (!str(request, "Flag").equals("PCMeeting") || !schoolIds(server, str(request, "Created_By")).contains(school)) {
            return reply("School not found", "400");
        }
        JsonArray members = array(request, "PCCapturingDetails");
        if (str(request, "ElectionConducted").equals("N")) {
            JsonObject head = members.size() > 0 ? members.get(0).getAsJsonObject() : null;
            if (str(request, "Remarks").trim().isEmpty() || !str(head, "Designation").equals("Head Master")
                    || str(head, "Name").trim().isEmpty() || str(head, "MobileNumber").length() < 10) {
                return reply("Head Master details and comments cannot be empty", "400");
            }
        } else {
            for (String image : new String[] {"Image1Name", "Image2Name"}) {
                if (str(request, image).isEmpty() || str(request, image).equals("NA")) {
                    return reply("Please capture images of Election Time Photos", "400");
                }
            }
            boolean elected = false;
            boolean exOfficio = false;
            for (JsonElement member : members) {
                String electedAs = str(member.getAsJsonObject(), "ElectedAs");
                elected |= !electedAs.equals("NA");
                exOfficio |= electedAs.equals("NA") && !str(member.getAsJsonObject(), "Parent").startsWith("Co-opted Member");
            }
            if (!elected || !exOfficio) {
                return reply("Please save the data from all the modules and then try to save or submit", "400");
            }
        }
        server.store(str(request, "Module"), request);
        return reply("Success", "200");
    }

    // ------------------------------------------------------------------ work-wise list (WorkWiseListActivity, WorkWiseDetailsActivity)

    private static JsonObject works(StandInServer server, JsonObject request) {
        if (!schoolIds(server, str(request, "User_Name")).contains(str(request, "UDISE_Code"))) {
            return reply("School not found", "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.add(WORKS, server.rows(WORKS, "UDISE_Code", Set.of(str(request, "UDISE_Code"))));
        return reply;
    }

    /** Work_Images of a work of the school (WorkID) still "To be Captured"; the work is "Captured" after. */
    private static JsonObject workPhotos(StandInServer server, JsonObject request) {
        List<JsonObject> works = where(server, WORKS, "UDISE_Code", str(request, "UDISE_Code"), "WORK_TYPE_CODE", str(request, "WorkID"));
        if (works.isEmpty() || !schoolIds(server, str(request, "User_Name")).contains(str(request, "UDISE_Code"))) {
            return reply("Work not found", "400");
        }
        if (!str(works.get(0), "IMAGE_STATUS").equals("To be Captured")) {
            return reply("Photos already captured for this work", "400");
        }
        JsonArray images = array(request, "Work_Images");
        if (images.size() == 0) {
            return reply("Please capture atleast one image", "400");
        }
        for (JsonElement image : images) {
            if (!photo(image.getAsJsonObject())) {
                return reply("Invalid image details", "400");
            }
        }
        works.get(0).addProperty("IMAGE_STATUS", "Captured");
        server.store(str(request, "Module"), request);
        return reply("Work photos submitted successfully", "200");
    }

    /** An Image that is Base64 of some bytes, with its position. */
    private static boolean photo(JsonObject image) {
        try {
            return Base64.getMimeDecoder().decode(str(image, "Image")).length > 0
                    && !Double.isNaN(number(str(image, "Latitude"))) && !Double.isNaN(number(str(image, "Longitude")));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ HM stock (StockMonitoring.HMMaterialsList)

    /** The supplies sent to the user's schools that the HM has not received yet. */
    private static List<JsonObject> pending(StandInServer server, JsonObject request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : where(server, SUPPLIES, "ReceivedQuantity", "")) {
            if (schoolIds(server, str(request, "User_Name")).contains(str(row, "SchoolID"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** HM_CPM_Submission_Details: the quantity received of each supply (SchoolID, IndentID, VehicleNumber, SUPPLY_ID). */
    private static JsonObject stockReceipt(StandInServer server, JsonObject request) {
        JsonArray details = array(request, "HM_CPM_Submission_Details");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject row = null;
            for (JsonObject supply : pending(server, request)) {
                if (str(supply, "SchoolID").equals(str(detail, "SchoolID")) && str(supply, "IndentID").equals(str(detail, "IndentID"))
                        && str(supply, "VehicleNumber").equals(str(detail, "VehicleNumber")) && str(supply, "SUPPLY_ID").equals(str(detail, "SUPPLY_ID"))) {
                    row = supply;
                }
            }
            if (row == null) {
                return reply("Supply not found or already received", "400");
            }
            double quantity = number(str(detail, "ReceivedQuantity"));
            if (!(quantity > 0)) {
                return reply("Received materials quantity cannot be 0", "400");
            }
            if (quantity > number(str(row, "DispatchedQuantity"))) {
                return reply(str(row, "MaterialName") + " received quantity cannot be more than dispatched quantity", "400");
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return reply("Received materials quantity cannot be 0", "400");
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("ReceivedQuantity", text(number(str(details.get(i).getAsJsonObject(), "ReceivedQuantity"))));
        }
        server.store(str(request, "Module"), request);
        return reply("Materials received successfully", "200");
    }

    // ------------------------------------------------------------------ material receipt (MaterialReceiptCheckActivity)

    /** Painting_Details: Received_Qty of each "Entry" row of the school; every mandatory one must come. */
    private static JsonObject materialReceipt(StandInServer server, JsonObject request) {
        String school = str(request, "UDISE_Code");
        if (!schoolIds(server, str(request, "User_Name")).contains(school)) {
            return reply("School not found", "400");
        }
        JsonArray details = array(request, RECEIPTS);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            List<JsonObject> found = where(server, RECEIPTS, "UDISECode", school, "Material_Id", str(detail, "Material_Id"), "Input_Type", "Entry");
            double quantity = number(str(detail, "Received_Qty"));
            if (found.isEmpty() || !(quantity >= 0)) {
                return reply("Invalid material details", "400");
            }
            double maximum = number(str(found.get(0), "Maximum_Value"));
            if (maximum > 0 && quantity > maximum) {
                return reply(str(found.get(0), "Material_Name") + " value has to be less than " + str(found.get(0), "Maximum_Value"), "400");
            }
            rows.add(found.get(0));
        }
        for (JsonObject row : where(server, RECEIPTS, "UDISECode", school, "Input_Type", "Entry", "Is_Mandatory", "Y")) {
            if (!rows.contains(row)) {
                return reply(str(row, "Material_Name") + " cannot be empty", "400");
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("Received_Qty", text(number(str(details.get(i).getAsJsonObject(), "Received_Qty"))));
        }
        server.store(str(request, "Module"), request);
        return reply("Material receipt details submitted successfully", "200");
    }

    // ------------------------------------------------------------------ donor-school progress (DonarSchoolProgressCaptureActivity)

    /** The stage named by the row's Stage_ID, with the school. */
    private static JsonObject donorStage(StandInServer server, JsonObject request) {
        JsonObject row = ownFirst(server, DONOR, str(request, "User_Name"));
        if (row == null) {
            return reply("Your school is not a donor school", "201");
        }
        JsonObject detail = row.deepCopy();
        detail.addProperty("Stage", str(server.find(STAGES, "Stage_ID", str(row, "Stage_ID")), "Stage"));
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject reply = reply("Success", "200");
        reply.add(DONOR, details);
        return reply;
    }

    /** The two photos of the school's current stage (Stage_ID); the school moves on to the next stage. */
    private static JsonObject donorProgress(StandInServer server, JsonObject request) {
        JsonObject row = own(server, DONOR, str(request, "User_Name"), str(request, "UDISE_Code"));
        if (row == null) {
            return reply("School not found", "400");
        }
        JsonArray photos = array(request, DONOR);
        if (photos.size() < 2) {
            return reply("Please capture both the images", "400");
        }
        for (JsonElement photo : photos) {
            if (!photo(photo.getAsJsonObject()) || !str(photo.getAsJsonObject(), "Stage_ID").equals(str(row, "Stage_ID"))) {
                return reply("Invalid progress details", "400");
            }
        }
        JsonArray stages = server.table(STAGES);
        for (int i = 0; i < stages.size() - 1; i++) {
            if (str(stages.get(i).getAsJsonObject(), "Stage_ID").equals(str(row, "Stage_ID"))) {
                row.addProperty("Stage_ID", str(stages.get(i + 1).getAsJsonObject(), "Stage_ID"));
                server.store(str(request, "Module"), request);
                return reply("Progress details submitted successfully", "200");
            }
        }
        return reply("Work already completed", "400");
    }

    // ------------------------------------------------------------------ kitchen shed, Jala Jeevan, incinerator, smart TV

    /**
     * A form's read (the section's row of the user's school, with School_Name; "201" when the school has none) and its
     * submission (the one detail of the section, checked by refusal, becomes the row).
     */
    private static void form(StandInServer server, String name, String read, String submit, String table, Function<JsonObject, String> refusal) {
        server.module(read, request -> {
            JsonObject row = ownFirst(server, table, str(request, "User_Name"));
            if (row == null) {
                return reply("No " + name + " details for your school", "201");
            }
            JsonObject detail = row.deepCopy();
            detail.addProperty("School_Name", str(server.find("schools", "UidCode", str(row, "UDISE_Code")), "SchoolName"));
            JsonArray details = new JsonArray();
            details.add(detail);
            JsonObject reply = reply("Success", "200");
            reply.add(table, details);
            return reply;
        });
        server.module(submit, request -> {
            JsonObject row = own(server, table, str(request, "User_Name"), str(request, "UDISE_Code"));
            JsonArray details = array(request, table);
            if (row == null || details.size() != 1) {
                return reply("School not found", "400");
            }
            JsonObject detail = details.get(0).getAsJsonObject();
            String refused = refusal.apply(detail);
            if (refused != null) {
                return reply(refused, "400");
            }
            for (Map.Entry<String, JsonElement> field : row.deepCopy().entrySet()) {
                if (!field.getKey().equals("UDISE_Code")) {
                    row.addProperty(field.getKey(), str(detail, field.getKey()));
                }
            }
            server.store(str(request, "Module"), request);
            return reply(name + " details submitted successfully", "200");
        });
    }
}
