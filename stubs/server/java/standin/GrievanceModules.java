// Stand-in for the app's web service (not the real server): CPM grievances, answered from
// data/grievance.json. The HM (or an MEO / inspecting officer) raises one on a CPM material of a
// school (GET / SAVE CPM MAINTENANCE); it waits with the material's agency ("Pending with
// Supplier", the supplier's NEW list), whose remarks and photo (SUPPLIER CPM GRIEVANCE SUBMISSION)
// send it to the HM ("Pending with HM", GET / SAVE GRIEVANCE CONFIRMATION): accepted it is
// "Closed", rejected it goes back to the agency ("Rejected by HM", the supplier's REJECT list).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.list;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;

final class GrievanceModules {

    private static final String GRIEVANCES = "Cpm_Grievances";
    private static final String MATERIALS = "Cpm_Maintenance_Materials";
    private static final String WITH_SUPPLIER = "Pending with Supplier";
    private static final String WITH_HM = "Pending with HM";
    private static final String REJECTED = "Rejected by HM";
    private static final String CLOSED = "Closed";

    private GrievanceModules() {
    }

    static void register(StandInServer server) {
        server.module("GET CPM MAINTENANCE", request -> materials(server, request));
        server.module("SAVE CPM MAINTENANCE", request -> raise(server, request));
        server.module("GET MEO GRIEVANCE SCHOOLS", request -> meoSchools(server, request));
        server.module("GET GRIEVANCE CONFIRMATION", request -> toConfirm(server, request));
        server.module("SAVE GRIEVANCE CONFIRMATION", request -> confirm(server, request));
        server.module("SUPPLIER CPM GRIEVANCE DISTRICTS", request -> supplierList(server, request, "DistrictID", "GET_SUPPLIERCPMGRIEVANCE_DISTRICTS"));
        server.module("SUPPLIER CPM GRIEVANCE MANDALS", request -> supplierList(server, request, "MandalID", "GET_SUPPLIERCPMGRIEVANCE_MANDALS"));
        server.module("SUPPLIER CPM GRIEVANCE SCHOOLS", request -> supplierList(server, request, "UidCode", "GET_SUPPLIERCPMGRIEVANCE_SCHOOLS"));
        server.module("SUPPLIER CPM GRIEVANCE MATERIALS", request -> supplierList(server, request, null, "GET_SUPPLIERCPMGRIEVANCE_MATERIALS"));
        server.module("SUPPLIER CPM GRIEVANCE SUBMISSION", request -> answer(server, request));
    }

    /** The CPM materials of the school (each with the status of its open grievance, "NA" if none) and their remarks. */
    private static JsonObject materials(StandInServer server, JsonObject request) {
        String id = str(school(server, request), "UidCode");
        JsonArray materials = new JsonArray();
        JsonArray remarks = new JsonArray();
        for (JsonElement element : server.table(MATERIALS)) {
            JsonObject material = element.getAsJsonObject();
            if (str(material, "School_ID").equals(id)) {
                JsonObject open = open(server, id, str(material, "MATERIAL_CODE"));
                JsonObject row = material.deepCopy();
                row.remove("School_ID");
                row.addProperty("STATUS", open == null ? "NA" : str(open, "STATUS"));
                materials.add(row);
                remarks.addAll(server.rows("Cpm_Remarks", "SUB_CATEGORY_CODE", List.of(str(material, "MATERIAL_CODE"))));
            }
        }
        if (materials.size() == 0) {
            return reply("No CPM materials found for the school", "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.add("Get_cpm_Maintenance_List", materials);
        reply.add("Get_CPM_REMARKS_List", remarks);
        return reply;
    }

    /** A grievance on a material of the school without an open one: one of the material's remarks and a photo. */
    private static JsonObject raise(StandInServer server, JsonObject request) {
        JsonObject school = school(server, request);
        String id = str(school, "UidCode");
        String code = str(request, "SUB_CATEGORY_CODE");
        JsonObject material = null;
        for (JsonElement element : server.table(MATERIALS)) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "School_ID").equals(id) && str(row, "MATERIAL_CODE").equals(code) && str(row, "LOGIN_ID").equals(str(request, "LOGIN_ID"))) {
                material = row;
            }
        }
        JsonObject remark = server.find("Cpm_Remarks", "REMARK_ID", str(request, "HM_REMARK_ID"));
        if (school == null || material == null) {
            return reply("The material is not supplied to the school", "400");
        }
        if (open(server, id, code) != null) {
            return reply("Pending request exists!", "201");
        }
        if (remark == null || !str(remark, "SUB_CATEGORY_CODE").equals(code)) {
            return reply("Please select remarks", "400");
        }
        if (!photo(str(request, "HM_SUBMITTED_PHOTO"))) {
            return reply("Please capture photo", "400");
        }
        String grievanceId = "GRV" + id + String.format("%02d", server.rows(GRIEVANCES, "SCHOOL_ID", List.of(id)).size() + 1);
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        JsonObject grievance = new JsonObject();
        grievance.addProperty("GREIVANCEID", grievanceId);
        grievance.addProperty("SCHOOL_ID", id);
        grievance.addProperty("AGENCY_NAME", str(material, "AGENCY_NAME"));
        grievance.addProperty("LOGIN_ID", str(material, "LOGIN_ID"));
        grievance.addProperty("CATEGORY_CODE", str(material, "CATEGORY_CODE"));
        grievance.addProperty("CATEGORY_NAME", str(material, "CATEGORY_NAME"));
        grievance.addProperty("SUB_CATEGORY_CODE", code);
        grievance.addProperty("SUB_CATEGORY_NAME", str(material, "MATERIAL_NAME"));
        grievance.addProperty("HM_REMARK_ID", str(remark, "REMARK_ID"));
        grievance.addProperty("HM_REMARK_NAME", str(remark, "REMARK_NAME"));
        grievance.addProperty("SUPPORT_NUMBER", str(remark, "SUPPORT_NUMBER"));
        grievance.addProperty("HM_SUBMITTED_PHOTO", "GrievancePhotos/" + grievanceId + "_HM.jpg");
        grievance.addProperty("ISSUE_RAISED_BY", str(user, "Role") + " " + str(user, "User_Name"));
        grievance.addProperty("MOBILE_NO", str(server.find("Grievance_Contacts", "User_Name", str(user, "User_Name")), "MOBILE_NO"));
        grievance.addProperty("STATUS", WITH_SUPPLIER);
        server.table(GRIEVANCES).add(grievance);
        server.store(str(request, "Module"), request);
        return reply("Grievance raised successfully. Grievance ID : " + grievanceId, "200");
    }

    /** The MEO's schools that have CPM materials (of SCH_Phase when sent). */
    private static JsonObject meoSchools(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (String id : schoolIds(server, str(request, "User_Name"))) {
            JsonObject school = server.find("schools", "UidCode", id);
            if (server.find(MATERIALS, "School_ID", id) != null && within(request, "SCH_Phase", str(school, "Phase"))) {
                JsonObject row = new JsonObject();
                row.addProperty("SCHOOL_NAME", str(school, "SchoolName"));
                row.addProperty("SCHOOL_ID", id);
                rows.add(row);
            }
        }
        return list("GrievanceSchoolsList", rows, "No schools found");
    }

    /** The grievances of the HM's school that the supplier has answered. */
    private static JsonObject toConfirm(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonObject grievance : at(server, WITH_HM)) {
            if (str(grievance, "SCHOOL_ID").equals(str(request, "SCHOOL_ID")) && schoolIds(server, str(request, "User_Name")).contains(str(grievance, "SCHOOL_ID"))) {
                JsonObject row = grievance.deepCopy();
                row.addProperty("HM_SUBMITTED_PHOTO", server.base + str(grievance, "HM_SUBMITTED_PHOTO"));
                row.addProperty("SUPPLIER_SUBMITTED_PHOTO", server.base + str(grievance, "SUPPLIER_SUBMITTED_PHOTO"));
                rows.add(row);
            }
        }
        return list("Get_Cpm_Details_List", rows, "No grievances pending for confirmation");
    }

    /** The HM's answer to a grievance the supplier answered: FLAG "Y" closes it, "R" (with remarks) gives it back to the supplier. */
    private static JsonObject confirm(StandInServer server, JsonObject request) {
        JsonObject grievance = server.find(GRIEVANCES, "GREIVANCEID", str(request, "GRIEVANCE_ID"));
        if (grievance == null || !str(grievance, "STATUS").equals(WITH_HM) || !str(grievance, "SCHOOL_ID").equals(str(request, "SCHOOL_ID"))
                || !str(grievance, "SUB_CATEGORY_CODE").equals(str(request, "SUB_CATEGORY_CODE")) || !schoolIds(server, str(request, "User_Name")).contains(str(request, "SCHOOL_ID"))) {
            return reply("The grievance is not pending with you", "201");
        }
        if (str(request, "FLAG").equals("Y")) {
            grievance.addProperty("STATUS", CLOSED);
        } else if (str(request, "FLAG").equals("R") && !str(request, "REJECT_REMARKS").trim().isEmpty()) {
            grievance.addProperty("STATUS", REJECTED);
            grievance.addProperty("REJECT_REMARKS", str(request, "REJECT_REMARKS").trim());
        } else {
            return reply(str(request, "FLAG").equals("R") ? "Please enter remarks" : "Invalid flag " + str(request, "FLAG"), "400");
        }
        server.store(str(request, "Module"), request);
        return reply(str(request, "FLAG").equals("Y") ? "Grievance closed successfully" : "Grievance rejected successfully", "200");
    }

    /**
     * The supplier's grievances of its SubModule (NEW: raised, REJECT: rejected by the HM) within the district, mandal and
     * school the request names (those it sends), one row per district, mandal or school (as groupBy names) or per grievance.
     */
    private static JsonObject supplierList(StandInServer server, JsonObject request, String groupBy, String name) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject grievance : supplierGrievances(server, request)) {
            JsonObject school = server.find("schools", "UidCode", str(grievance, "SCHOOL_ID"));
            JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
            JsonObject district = server.find("districts", "DistrictID", str(mandal, "DistrictID"));
            if (!within(request, "DistrictID", str(district, "DistrictID")) || !within(request, "MandalID", str(mandal, "MandalID"))
                    || !within(request, "SCHOOL_ID", str(school, "UidCode"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            String key = str(grievance, "GREIVANCEID");
            if ("DistrictID".equals(groupBy)) {
                key = str(district, "DistrictID");
                row.addProperty("DISTRICT_NAME", str(district, "DistrictName"));
                row.addProperty("DISTRICT_CODE", key);
                row.addProperty("PENDING_REQUESTS", String.valueOf(rows.containsKey(key) ? Integer.parseInt(str(rows.get(key), "PENDING_REQUESTS")) + 1 : 1));
            } else if ("MandalID".equals(groupBy)) {
                key = str(mandal, "MandalID");
                row.addProperty("BLOCK_NAME", str(mandal, "MandalName"));
                row.addProperty("BLOCK_CODE", key);
            } else if ("UidCode".equals(groupBy)) {
                key = str(school, "UidCode");
                row.addProperty("SCHOOL_NAME", str(school, "SchoolName"));
                row.addProperty("SCHOOL_ID", key);
            } else {
                for (String field : new String[]{"SUB_CATEGORY_NAME", "SUB_CATEGORY_CODE", "ISSUE_RAISED_BY", "MOBILE_NO"}) {
                    row.addProperty(field, str(grievance, field));
                }
                row.addProperty("GRIEVANCE_ID", key);
                row.addProperty("ISSUE_REMARKS", str(grievance, "STATUS").equals(REJECTED) ? str(grievance, "REJECT_REMARKS") : str(grievance, "HM_REMARK_NAME"));
                row.addProperty("ISSUE_IMAGE_NAME", server.base + str(grievance, "HM_SUBMITTED_PHOTO"));
            }
            rows.put(key, row);
        }
        if (rows.isEmpty()) {
            return reply("No grievances pending", "201");
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        JsonObject reply = reply("Success", "200");
        reply.add(name, list);
        return reply;
    }

    /** The supplier's remarks and photo on a grievance of its list: the grievance goes to the HM for confirmation. */
    private static JsonObject answer(StandInServer server, JsonObject request) {
        JsonObject grievance = null;
        for (JsonObject row : supplierGrievances(server, request)) {
            if (str(row, "GREIVANCEID").equals(str(request, "GRIEVANCE_ID")) && str(row, "SCHOOL_ID").equals(str(request, "SCHOOL_ID"))
                    && str(row, "SUB_CATEGORY_CODE").equals(str(request, "SUB_CATEGORY_CODE"))) {
                grievance = row;
            }
        }
        if (grievance == null) {
            return reply("The grievance is not pending with you", "201");
        }
        if (str(request, "SUPPLIER_REMARK_NAME").trim().isEmpty()) {
            return reply("Please enter remarks", "400");
        }
        if (!photo(str(request, "SUPPLIER_SUBMITTED_PHOTO"))) {
            return reply("Please capture photo", "400");
        }
        grievance.addProperty("SUPPLIER_REMARK_NAME", str(request, "SUPPLIER_REMARK_NAME").trim());
        grievance.addProperty("SUPPLIER_SUBMITTED_PHOTO", "GrievancePhotos/" + str(grievance, "GREIVANCEID") + "_Supplier.jpg");
        grievance.addProperty("SUUPLIER_DATE", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        grievance.addProperty("STATUS", WITH_HM);
        server.store(str(request, "Module"), request);
        return reply("Grievance remarks submitted successfully", "200");
    }

    /** The grievances (live rows) waiting with the requesting supplier in the list its SubModule names. */
    private static List<JsonObject> supplierGrievances(StandInServer server, JsonObject request) {
        List<JsonObject> grievances = new ArrayList<>();
        for (JsonObject grievance : at(server, str(request, "SubModule").equals("NEW") ? WITH_SUPPLIER : REJECTED)) {
            if (str(grievance, "LOGIN_ID").equals(str(request, "User_Name"))) {
                grievances.add(grievance);
            }
        }
        return grievances;
    }

    private static List<JsonObject> at(StandInServer server, String status) {
        List<JsonObject> grievances = new ArrayList<>();
        for (JsonElement element : server.table(GRIEVANCES)) {
            if (str(element.getAsJsonObject(), "STATUS").equals(status)) {
                grievances.add(element.getAsJsonObject());
            }
        }
        return grievances;
    }

    /** The open (not closed) grievance on the school's material; null if none. */
    private static JsonObject open(StandInServer server, String school, String material) {
        for (JsonElement element : server.table(GRIEVANCES)) {
            JsonObject grievance = element.getAsJsonObject();
            if (str(grievance, "SCHOOL_ID").equals(school) && str(grievance, "SUB_CATEGORY_CODE").equals(material) && !str(grievance, "STATUS").equals(CLOSED)) {
                return grievance;
            }
        }
        return null;
    }

    /**
     * The school SCHOOL_ID names if the user may see it (an HM or MEO only its own schools, an inspecting officer any) and
     * it is in SCH_Phase when that is sent; null otherwise.
     */
    private static JsonObject school(StandInServer server, JsonObject request) {
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        JsonObject school = server.find("schools", "UidCode", str(request, "SCHOOL_ID"));
        boolean own = str(user, "Role").equals("HM") || str(user, "Role").equals("MEO");
        if (user == null || school == null || (own && !schoolIds(server, str(user, "User_Name")).contains(str(school, "UidCode")))
                || !within(request, "SCH_Phase", str(school, "Phase"))) {
            return null;
        }
        return school;
    }

    /** Whether the request's field (when sent) names the value. */
    private static boolean within(JsonObject request, String field, String value) {
        return str(request, field).isEmpty() || str(request, field).equals(value);
    }

    /** Whether the text is a Base64 JPEG (as the app encodes the camera's photo). */
    private static boolean photo(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
