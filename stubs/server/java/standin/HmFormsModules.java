// Stand-in for the app's web service (not the real server): the HM form Modules — daily receipts of
// cement, sand and steel (GET_DAILY_RECEIPTS_NAMES and their saves), the infrastructure form, class
// mapping (GET_SCHOOL_DETAILS, GET_MAPPING_CLASSES_DATA, SUBMIT_MAPPING_CLASSES), roof-layer photos of
// the CPM works screen (MATERIALS, LEVEL_PHOTOS, SAVE CPM ROOF LAYERS), the IFP / smart TV details of
// the green chalk-board screen, the geo-tagged "Capture Photo" and the school readiness categories,
// answered from data/hmforms.json and the schools of data.json for the schools of the requesting user.
// Saves change those rows, so the next read shows them (saved form values, the mapping answer, a level's
// photo).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.Set;

import static standin.StandInServer.list;
import static standin.StandInServer.number;
import static standin.StandInServer.reply;
import static standin.StandInServer.str;
import static standin.StandInServer.where;

final class HmFormsModules {

    private static final String SUPPLIERS = "Daily_Receipt_Suppliers";
    private static final String RECEIPTS = "Daily_Receipts";
    private static final String COMPONENTS = "Infra_Components";
    private static final String OPTIONS = "Infra_Options";
    private static final String VALUES = "Infra_Values";
    private static final String MAPPINGS = "Mapping_Classes_Data";
    private static final String LEVELS = "CPM_Roof_Layers_Levels";
    private static final String LEVEL_PHOTOS = "CPM_Roof_Layer_Photos";

    private HmFormsModules() {
    }

    static void register(StandInServer server) {
        server.module("GET_DAILY_RECEIPTS_NAMES", request -> receiptNames(server, request));
        server.module("SAVE_CEMENT_RECEIPTS_DETAILS", request -> receipt(server, request, Set.of("Cement")));
        server.module("SAVE_SAND_RECIPTS_DETAILS", request -> receipt(server, request, Set.of("Sand", "Steel")));
        server.module("GET INFRASTRUCTURE DETAILS", request -> infrastructure(server, request));
        server.module("SAVE INFRASTRUCTURE DETAILS", request -> saveInfrastructure(server, request));
        server.module("GET_SCHOOL_DETAILS", request -> mergeSchool(server, request));
        server.module("GET_MAPPING_CLASSES_DATA", request -> mapping(server, request));
        server.module("SUBMIT_MAPPING_CLASSES", request -> saveMapping(server, request));
        server.module("MATERIALS", request -> {
            JsonObject reply = reply("Success", "200");
            reply.add("CPM_Roof_Layers_Materials_Details", server.table("CPM_Roof_Layers_Materials_Details").deepCopy());
            return reply;
        });
        server.module("LEVEL_PHOTOS", request -> levels(server, request));
        server.module("SAVE CPM ROOF LAYERS", request -> levelPhoto(server, request));
        server.module("GET_IFP_SMARTTV_DETAILS", request -> ifpDetails(server, request));
        server.module("Capture Photo", request -> capturePhoto(server, request));
        server.module("GET READINESS CATEGORIES", request -> readiness(server, request));
    }

    // ------------------------------------------------------------------ helpers

    /** The user's schools (data.json rows), only those of the phase the request names when it names one. */
    private static List<JsonObject> schools(StandInServer server, JsonObject request, String userKey) {
        return StandInServer.schools(server, server.find("users", "User_Name", str(request, userKey)), str(request, "SCH_Phase"));
    }

    /** The user's school of the given id; null if it is not one of the user's. */
    private static JsonObject own(StandInServer server, JsonObject request, String userKey, String id) {
        for (JsonObject school : schools(server, request, userKey)) {
            if (str(school, "UidCode").equals(id)) {
                return school;
            }
        }
        return null;
    }

    private static String district(StandInServer server, JsonObject school) {
        return str(server.find("mandals", "MandalID", str(school, "MandalID")), "DistrictID");
    }

    /** Metres between two positions on the earth. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double metres(JsonObject school, String latitude, String longitude) {
        return metres(number(str(school, "Latitude")), number(str(school, "Longitude")), number(latitude), number(longitude));
    }

    // ------------------------------------------------------------------ daily receipts (DailyReceipts*)

    /** The depots (sand, steel) and cement suppliers of the districts of the user's schools. */
    private static JsonObject receiptNames(StandInServer server, JsonObject request) {
        List<JsonObject> schools = schools(server, request, "User_Name");
        if (schools.isEmpty()) {
            return reply("No school of yours in " + str(request, "SCH_Phase"), "201");
        }
        JsonArray depots = new JsonArray();
        JsonArray suppliers = new JsonArray();
        for (JsonElement element : server.table(SUPPLIERS)) {
            JsonObject supplier = element.getAsJsonObject();
            if (schools.stream().anyMatch(school -> district(server, school).equals(str(supplier, "DistrictID")))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"SUPPLIER_ID", "SUPPLIER_NAME", "TYPE"}) {
                    row.addProperty(key, str(supplier, key));
                }
                (str(supplier, "TYPE").equals("Cement") ? suppliers : depots).add(row);
            }
        }
        JsonObject reply = reply("Success", "200");
        reply.add("Get_Depot_Names", depots);
        reply.add("Get_Supplier_Names", suppliers);
        return reply;
    }

    /** A receipt at the user's school from a supplier of one of the types in its district, once per waybill. */
    private static JsonObject receipt(StandInServer server, JsonObject request, Set<String> types) {
        String id = str(request, "SCHOOL_ID");
        JsonObject school = own(server, request, "User_Name", id);
        List<JsonObject> supplier = where(server, SUPPLIERS, "SUPPLIER_ID", str(request, "SUPPLIER_ID"));
        if (school == null) {
            return reply("FAILURE: the school " + id + " is not yours", "400");
        }
        if (supplier.isEmpty() || !types.contains(str(supplier.get(0), "TYPE"))
                || !str(supplier.get(0), "DistrictID").equals(district(server, school))) {
            return reply("FAILURE: unknown supplier " + str(request, "SUPPLIER_ID"), "400");
        }
        if (str(request, "INVOICE_WAYBILL_NO").trim().isEmpty() || str(request, "DATE_OF_RECIEPT").isEmpty()
                || !(number(str(request, "QUANTITY")) > 0)) {
            return reply("FAILURE: waybill number, date and quantity are needed", "400");
        }
        if (!where(server, RECEIPTS, "SCHOOL_ID", id, "SUPPLIER_ID", str(request, "SUPPLIER_ID"),
                "INVOICE_WAYBILL_NO", str(request, "INVOICE_WAYBILL_NO")).isEmpty()) {
            return reply("Receipt details of waybill " + str(request, "INVOICE_WAYBILL_NO") + " were already saved", "201");
        }
        JsonObject row = new JsonObject();
        row.addProperty("SCHOOL_ID", id);
        row.addProperty("TYPE", str(supplier.get(0), "TYPE"));
        for (String key : new String[]{"SUPPLIER_ID", "SUPPLIER_NAME", "INVOICE_WAYBILL_NO", "DATE_OF_RECIEPT", "QUANTITY", "TRUCK_NO", "DRIVER_NAME"}) {
            if (request.has(key)) {
                row.addProperty(key, str(request, key));
            }
        }
        server.table(RECEIPTS).add(row);
        server.store(str(request, "Module"), request);
        return reply(str(supplier.get(0), "TYPE") + " receipt details saved successfully", "200");
    }

    // ------------------------------------------------------------------ infrastructure (InfrastructureActivity)

    /** The form's components for each of the user's schools, with the values saved for it, and the options. */
    private static JsonObject infrastructure(StandInServer server, JsonObject request) {
        List<JsonObject> schools = schools(server, request, "USER_ID");
        if (schools.isEmpty()) {
            return reply("No infrastructure details found for your school", "201");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject school : schools) {
            String id = str(school, "UidCode");
            for (JsonElement component : server.table(COMPONENTS)) {
                JsonObject row = component.getAsJsonObject().deepCopy();
                List<JsonObject> value = where(server, VALUES, "SCHOOL_ID", id, "SUB_CATEGORY_ID", str(row, "SUB_CATEGORY_ID"));
                row.addProperty("SCHOOL_ID", id);
                row.addProperty("VALUE", value.isEmpty() ? "" : str(value.get(0), "VALUE"));
                rows.add(row);
            }
        }
        JsonObject reply = reply("Success", "200");
        reply.addProperty("Role", "HM");
        reply.add("Get_infra_Details", rows);
        reply.add("Get_InfraOptions_Details", server.table(OPTIONS).deepCopy());
        return reply;
    }

    /** Why the value of a visible input component does not fit it (a choice among its options, a number in its range); null if it fits. */
    private static String unfit(StandInServer server, JsonObject component, String value) {
        String name = str(component, "SUB_CATEGORY_NAME");
        String type = str(component, "INPUT_TYPE");
        if (!str(component, "IS_VISIBLE").equals("Y") || !Set.of("Edit", "Date", "Radio2", "Radio4", "Dropdown").contains(type)) {
            return null;
        }
        if (value.isEmpty()) {
            return Set.of("Edit", "Date").contains(type) ? name + " cannot be empty" : "Please select " + name;
        }
        if (Set.of("Radio2", "Radio4", "Dropdown").contains(type)
                && where(server, OPTIONS, "ComponentId", str(component, "SUB_CATEGORY_ID"), "optionName", value).isEmpty()) {
            return "Please select " + name;
        }
        double number = number(value);
        if (str(component, "INPUT_ALLOWED_VALUES").equals("InputType.NUMBER")
                && !(number >= number(str(component, "MIN_VAL")) && number <= number(str(component, "MAX_VAL")))) {
            return name + " should be between " + str(component, "MIN_VAL") + " and " + str(component, "MAX_VAL");
        }
        return null;
    }

    /** Every component's value for one of the user's schools; the next read shows them. */
    private static JsonObject saveInfrastructure(StandInServer server, JsonObject request) {
        String id = str(request, "SCHOOL_ID");
        if (own(server, request, "USER_ID", id) == null) {
            return reply("FAILURE: the school " + id + " is not yours", "400");
        }
        JsonArray details = request.has("Submission_Details") ? request.getAsJsonArray("Submission_Details") : new JsonArray();
        for (JsonElement component : server.table(COMPONENTS)) {
            String code = str(component.getAsJsonObject(), "SUB_CATEGORY_ID");
            String value = null;
            for (JsonElement detail : details) {
                if (str(detail.getAsJsonObject(), "SUB_CATEGORY_CODE").equals(code)) {
                    value = str(detail.getAsJsonObject(), "VALUE");
                }
            }
            String unfit = unfit(server, component.getAsJsonObject(), value == null ? "" : value);
            if (unfit != null) {
                return reply(unfit, "201");
            }
        }
        for (JsonElement detail : details) {
            String code = str(detail.getAsJsonObject(), "SUB_CATEGORY_CODE");
            List<JsonObject> rows = where(server, VALUES, "SCHOOL_ID", id, "SUB_CATEGORY_ID", code);
            JsonObject row = rows.isEmpty() ? new JsonObject() : rows.get(0);
            if (rows.isEmpty()) {
                row.addProperty("SCHOOL_ID", id);
                row.addProperty("SUB_CATEGORY_ID", code);
                server.table(VALUES).add(row);
            }
            row.addProperty("VALUE", str(detail.getAsJsonObject(), "VALUE"));
        }
        server.store(str(request, "Module"), request);
        JsonObject reply = reply("Infrastructure details saved successfully", "200");
        reply.addProperty("Role", "HM");
        return reply;
    }

    // ------------------------------------------------------------------ class mapping (MappingClassesActivity)

    /** Name, mandal, district and rooms of the school the classes go to, and its distance in km from the user's school. */
    private static JsonObject mergeSchool(StandInServer server, JsonObject request) {
        List<JsonObject> schools = schools(server, request, "User_Name");
        String id = str(request, "SCHOOL_ID");
        JsonObject school = server.find("schools", "UidCode", id);
        if (schools.isEmpty() || school == null) {
            return reply("No school found with the school id " + id, "201");
        }
        JsonObject home = schools.get(schools.size() - 1);
        if (str(home, "UidCode").equals(id)) {
            return reply("Please enter a school other than your own", "201");
        }
        JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
        List<JsonObject> rooms = where(server, "Mapping_School_Rooms", "SCHOOL_ID", id);
        JsonObject row = new JsonObject();
        row.addProperty("School_Name", str(school, "SchoolName"));
        row.addProperty("Mandal_Name", str(mandal, "MandalName"));
        row.addProperty("District_Name", str(server.find("districts", "DistrictID", str(mandal, "DistrictID")), "DistrictName"));
        row.addProperty("Distance", String.format(java.util.Locale.ROOT, "%.2f", metres(home, str(school, "Latitude"), str(school, "Longitude")) / 1000));
        row.addProperty("Rooms_Available", rooms.isEmpty() ? "0" : str(rooms.get(0), "Rooms_Available"));
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject reply = reply("Success", "200");
        reply.add("Get_School_Details", rows);
        return reply;
    }

    /** The answer saved for the user's school; "201" (a blank form) when there is none yet. */
    private static JsonObject mapping(StandInServer server, JsonObject request) {
        List<JsonObject> schools = schools(server, request, "User_Name");
        if (schools.isEmpty()) {
            return reply("No school found for the user " + str(request, "User_Name"), "202");
        }
        List<JsonObject> saved = where(server, MAPPINGS, "SCHOOL_ID", str(schools.get(schools.size() - 1), "UidCode"));
        if (saved.isEmpty()) {
            return reply("Class mapping details not submitted yet", "201");
        }
        JsonArray rows = new JsonArray();
        rows.add(saved.get(0).deepCopy());
        JsonObject reply = reply("Success", "200");
        reply.add("Get_Mapping_Classes_Data", rows);
        return reply;
    }

    /** Whether the classes of the user's school were (or can be) shifted, and where; open to change until approved ("Y"). */
    private static JsonObject saveMapping(StandInServer server, JsonObject request) {
        String id = str(request, "SCHOOL_ID");
        if (own(server, request, "User_Name", id) == null) {
            return reply("FAILURE: the school " + id + " is not yours", "400");
        }
        List<JsonObject> saved = where(server, MAPPINGS, "SCHOOL_ID", id);
        if (!saved.isEmpty() && str(saved.get(0), "Status").equals("Y")) {
            return reply("Class mapping details of your school are already approved", "201");
        }
        String shifted = str(request, "isShifted");
        String canBeShifted = str(request, "canBeShifted");
        boolean rooms = shifted.equals("Y") || canBeShifted.equals("Can be Shifted");
        double distance = number(str(request, "Distance"));
        if (!shifted.equals("Y") && !(shifted.equals("N") && Set.of("Can be Shifted", "Cannot be Shifted").contains(canBeShifted))) {
            return reply("FAILURE: please say whether the classes were shifted", "400");
        }
        if (server.find("schools", "UidCode", str(request, "MergeSchoolID")) == null || str(request, "MergeSchoolID").equals(id)) {
            return reply("FAILURE: no school " + str(request, "MergeSchoolID"), "400");
        }
        if (!(distance > 0 && distance <= 100) || rooms && !(number(str(request, "Rooms_Available")) > 0)
                || !rooms && str(request, "Reason").trim().isEmpty()) {
            return reply("FAILURE: distance, rooms or reason missing", "400");
        }
        JsonObject row = new JsonObject();
        row.addProperty("SCHOOL_ID", id);
        row.addProperty("IsShifted", shifted);
        row.addProperty("canBeShifted", canBeShifted);
        for (String key : new String[]{"MergeSchoolID", "School_Name", "Mandal_Name", "District_Name", "Distance", "Rooms_Available", "Reason"}) {
            row.addProperty(key, str(request, key));
        }
        row.addProperty("Status", "P");
        if (!saved.isEmpty()) {
            server.table(MAPPINGS).remove(saved.get(0));
        }
        server.table(MAPPINGS).add(row);
        server.store(str(request, "Module"), request);
        return reply("Class mapping details submitted successfully", "200");
    }

    // ------------------------------------------------------------------ roof layers (CPMWorksActivity)

    /** The levels of the repair type at the user's school: "Y" with the photo's address once its photo is in. */
    private static JsonObject levels(StandInServer server, JsonObject request) {
        String id = str(request, "School_ID");
        if (own(server, request, "User_Name", id) == null) {
            return reply("No roof treatment works found for your school", "201");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject level : where(server, LEVELS, "SubCategoryCode", str(request, "CategoryID"))) {
            List<JsonObject> photo = where(server, LEVEL_PHOTOS, "School_ID", id,
                    "SubCategoryCode", str(level, "SubCategoryCode"), "LevelID", str(level, "LevelID"));
            JsonObject row = level.deepCopy();
            row.addProperty("Status", photo.isEmpty() ? "N" : "Y");
            row.addProperty("ImageName", photo.isEmpty() ? "" : server.base + str(photo.get(0), "ImageName"));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("CPM_Roof_Layers_LevelPhotos_Details", rows);
        return reply;
    }

    /** The photo of a level not yet photographed at the user's school. */
    private static JsonObject levelPhoto(StandInServer server, JsonObject request) {
        String id = str(request, "School_ID");
        String type = str(request, "SUB_CATEGORY_CODE");
        String level = str(request, "Level_Id");
        if (own(server, request, "User_Name", id) == null) {
            return reply("FAILURE: the school " + id + " is not yours", "400");
        }
        if (where(server, LEVELS, "SubCategoryCode", type, "LevelID", level, "CategoryCode", str(request, "Category")).isEmpty()) {
            return reply("FAILURE: no level " + level + " of " + type, "400");
        }
        if (!where(server, LEVEL_PHOTOS, "School_ID", id, "SubCategoryCode", type, "LevelID", level).isEmpty()) {
            return reply("The photo of this level was already uploaded", "201");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(str(request, "Image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length < 2 || (image[0] & 0xff) != 0xFF || (image[1] & 0xff) != 0xD8) {
            return reply("FAILURE: the photo is not a JPEG image", "400");
        }
        JsonObject row = new JsonObject();
        row.addProperty("School_ID", id);
        row.addProperty("SubCategoryCode", type);
        row.addProperty("LevelID", level);
        row.addProperty("ImageName", "RoofLayerPhotos/" + id + "_" + type + "_" + level + ".jpg");
        server.table(LEVEL_PHOTOS).add(row);
        server.store(str(request, "Module"), request);
        return reply("Roof layer photo saved successfully", "200");
    }

    // ------------------------------------------------------------------ IFP / smart TV (GreenChalkBoardsReplacementActivity)

    /** Sanctioned IFPs and smart TVs of the user's school and its classes. */
    private static JsonObject ifpDetails(StandInServer server, JsonObject request) {
        for (JsonObject school : schools(server, request, "User_Name")) {
            List<JsonObject> details = where(server, "IFP_SmartTV_Details", "SCHOOL_ID", str(school, "UidCode"));
            if (!details.isEmpty()) {
                JsonObject reply = reply("Success", "200");
                reply.addProperty("IFPs_sanctioned", str(details.get(0), "IFPs_sanctioned"));
                reply.addProperty("Smart_TVs_sanctioned", str(details.get(0), "Smart_TVs_sanctioned"));
                JsonArray classes = new JsonArray();
                for (JsonObject row : where(server, "IFP_SmartTV_Classes", "SCHOOL_ID", str(school, "UidCode"))) {
                    classes.add(row.deepCopy());
                }
                reply.add("Classes", classes);
                return reply;
            }
        }
        return reply("No IFP / smart TV details found for your school", "201");
    }

    // ------------------------------------------------------------------ capture photo (CapturePhotoActivity)

    /** A position taken at the user's school: within the school's distance (metres) of it. */
    private static JsonObject capturePhoto(StandInServer server, JsonObject request) {
        String id = str(request, "DeliveryUDISECode");
        JsonObject school = own(server, request, "User_Name", id);
        if (school == null) {
            return reply("FAILURE: the school " + id + " is not yours", "400");
        }
        double metres = metres(school, str(request, "Latitude"), str(request, "Longitude"));
        if (!(metres <= number(str(school, "Distance")))) {
            return reply("FAILURE: the position is " + Math.round(metres) + " metres from the school", "400");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"DeliveryUDISECode", "Latitude", "Longitude", "Accuracy", "CapturedDate", "User_Name"}) {
            row.addProperty(key, str(request, key));
        }
        server.table("Captured_Photos").add(row);
        server.store(str(request, "Module"), request);
        return reply("Geo coordinates captured successfully", "200");
    }

    // ------------------------------------------------------------------ school readiness (ReadinessCategoryList)

    /** The readiness categories of the user's school the request names. */
    private static JsonObject readiness(StandInServer server, JsonObject request) {
        String id = str(request, "SCHOOL_ID");
        if (own(server, request, "User_Name", id) == null) {
            return reply("FAILURE: the school " + id + " is not yours", "400");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject category : where(server, "Readiness_Categories", "SCHOOL_ID", id)) {
            JsonObject row = new JsonObject();
            row.addProperty("CategoryID", str(category, "CategoryID"));
            row.addProperty("CategoryName", str(category, "CategoryName"));
            rows.add(row);
        }
        return list("Readiness_Categories", rows, "No data");
    }
}
