// Stand-in for the app's web service (not the real server): the Modules of the roles whose home screens the
// app lacked, answered from data/roles.json and the districts, mandals, schools and users of data.json:
// CRP (sand way bills received at SSP schools, sand indents), Agency (its materials delivered and installed
// at schools, their CPM certification and its signed copy, which comes as a multipart form to UploadPdfFile),
// social audit (bills and the check list of the SA's schools) and RMSA (the high schools of the officer's
// district and their building status). Submissions change those rows, so the next read shows them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static standin.StandInServer.number;
import static standin.StandInServer.reply;
import static standin.StandInServer.school;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;
import static standin.StandInServer.text;
import static standin.StandInServer.where;

final class RoleModules {

    private static final String WAYBILLS = "Sand_Waybills";
    private static final String INDENTS = "Sand_Raised_Indents";
    private static final String SUPPLIES = "Supplier_Materials";
    private static final String CERTIFICATES = "Certifications";

    private RoleModules() {
    }

    static void register(StandInServer server) {
        server.module("SAND WAYBILL DATA", request -> wayBills(server, request));
        server.module("SAND DISPATCH SSP CRP SUBMISSION", request -> received(server, request));
        server.module("SAND INDENT", request -> sandIndent(server, request));
        server.module("Submit_Raised_Indent", request -> raiseIndent(server, request));
        server.module("GET SUPPLIER DETAILS", request -> supplierDetails(server, request));
        server.module("SAVE SUPPLIER DETAILS", request -> saveSupplierDetails(server, request));
        server.module("DISTRICT", request -> agencyPlaces(server, request, "GetCPMReVisitDistricts", ""));
        server.module("MANDAL", request -> agencyPlaces(server, request, "GetCPMReVisitMandal", str(request, "DistrictID")));
        server.module("GET_SCHOOLS_LISTS", request -> agencySchools(server, request));
        server.module("GET_SCHOOLS_SEARCH", request -> schoolSearch(server, request));
        server.module("GET_MATERIALS_LIST", request -> certificationMaterials(server, request));
        server.module("GET_CERTIFICATION_FORM", request -> certificationForm(server, request));
        server.module("SUBMIT_CERTIFICATION_FORM", request -> certify(server, request));
        server.module("CERTIFICATION_UPLOADED_SIGNED_COPY", request -> signedCertificate(server, request));
        // The link a certification hands back; the app posts "{}" to it once the user has read the answer.
        server.path("CertificationAcknowledgement", request -> reply("Success", "200"));
        // Retrofit uploads (helper.APICall): the form's text parts become fields, its Module the "module" part.
        server.rawPath("UploadPdfFile", (type, body) -> server.byModule(form(type, body)));
        server.module("SA BILLS", request -> saBills(server, request));
        server.module("SA CHECKLIST SUBMISSION", request -> saCheckList(server, request));
        server.module("RMSA Mandal details", request -> rmsaMandals(server, request));
        server.module("RMSA School details", request -> rmsaSchools(server, request));
        server.module("RMSA Submission", request -> rmsaSubmission(server, request));
    }

    // ------------------------------------------------------------------ CRP

    /** The CRP's way bills not received yet; one of them when WayBillNo (and SCHOOL_ID) is sent. */
    private static JsonObject wayBills(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonObject bill : where(server, WAYBILLS, "User_Name", str(request, "User_Name"))) {
            boolean asked = str(request, "WayBillNo").isEmpty()
                    || str(bill, "WayBillNo").equals(str(request, "WayBillNo")) && str(bill, "sspschoolId").equals(str(request, "SCHOOL_ID"));
            if (asked && !str(bill, "Received").equals("Y")) {
                JsonObject row = bill.deepCopy();
                row.remove("User_Name");
                rows.add(row);
            }
        }
        if (rows.size() == 0 && !str(request, "WayBillNo").isEmpty()) {
            return reply("Way bill " + str(request, "WayBillNo") + " is not pending with you", "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.add("Get_Sand_Waybill_Data", rows);
        return reply;
    }

    /** CRPSubmissionDetails[0]: the sand of one of the CRP's way bills received, within the way bill's limits. */
    private static JsonObject received(StandInServer server, JsonObject request) {
        JsonArray details = request.has("CRPSubmissionDetails") ? request.getAsJsonArray("CRPSubmissionDetails") : new JsonArray();
        JsonObject detail = details.size() == 1 ? details.get(0).getAsJsonObject() : new JsonObject();
        JsonObject bill = null;
        for (JsonObject row : where(server, WAYBILLS, "User_Name", str(request, "User_Name"))) {
            if (str(row, "WayBillNo").equals(str(detail, "WayBillNo")) && str(row, "sspschoolId").equals(str(detail, "SspSchoolId"))
                    && !str(row, "Received").equals("Y")) {
                bill = row;
            }
        }
        if (bill == null || !str(bill, "IsOffline").equals(str(request, "Is_Offline"))) {
            return reply("Way bill " + str(detail, "WayBillNo") + " is not pending with you", "400");
        }
        double quantity = number(str(detail, "ReceivedQty"));
        if (!(quantity > 0) || quantity > number(str(bill, "MaxWayBillQty"))) {
            return reply("Invalid received quantity", "400");
        }
        if (str(bill, "IsOffline").equals("Y")) {
            if (!str(detail, "IndentID").equals(str(bill, "IndentID")) || outside(detail, "TollGateAmount", bill, "MaxTollGateAmt")
                    || outside(detail, "KataAmount", bill, "MaxKataAmunt") || outside(detail, "Distance", bill, "MaxDist")) {
                return reply("Invalid toll, kata or distance details", "400");
            }
            if (str(detail, "Waybill_photo").isEmpty() || str(detail, "Weightage_photo").isEmpty()) {
                return reply("Please capture the way bill and weightage photos", "400");
            }
        }
        bill.addProperty("Received", "Y");
        bill.addProperty("ReceivedQty", str(detail, "ReceivedQty"));
        server.store(str(request, "Module"), request);
        return reply("Sand received details submitted successfully", "200");
    }

    /** The CRP's sand allotment, the indents raised on it so far and the depots of its district. */
    private static JsonObject sandIndent(StandInServer server, JsonObject request) {
        JsonObject allotment = server.find("Sand_Indent_Allotments", "User_Name", str(request, "User_Name"));
        if (allotment == null) {
            return reply("No sand allotment for this user", "201");
        }
        double raised = raised(server, request);
        JsonObject reply = reply("Success", "200");
        for (String field : new String[]{"Alloted_Quantity", "InputType", "Remarks", "School_Id", "School_Name"}) {
            reply.addProperty(field, str(allotment, field));
        }
        reply.addProperty("Previous_Indent_Quantity", text(raised));
        reply.addProperty("Balance_Qty", text(number(str(allotment, "Alloted_Quantity")) - raised));
        reply.addProperty("MaxIndentValue", text(number(str(allotment, "Alloted_Quantity")) - raised));
        JsonArray depots = new JsonArray();
        where(server, "Sand_Depots", "DistrictId", str(allotment, "DistrictId")).forEach(depot -> depots.add(depot.deepCopy()));
        reply.add("Depots_list", depots);
        return reply;
    }

    /** An indent on the CRP's allotment at one of its district's depots, at most the balance. */
    private static JsonObject raiseIndent(StandInServer server, JsonObject request) {
        JsonObject allotment = server.find("Sand_Indent_Allotments", "User_Name", str(request, "User_Name"));
        if (allotment == null || !str(allotment, "School_Id").equals(str(request, "School_ID"))) {
            return reply("No sand allotment for this school", "400");
        }
        boolean depot = false;
        for (JsonObject row : where(server, "Sand_Depots", "Depot_Name", str(request, "Depot"))) {
            depot |= str(row, "DistrictId").equals(str(allotment, "DistrictId")) && str(row, "DistrictId").equals(str(request, "DistrictID"))
                    && str(row, "MandalId").equals(str(request, "MandalID"));
        }
        double quantity = number(str(request, "IndentQuantity"));
        if (!depot) {
            return reply("Invalid depot", "400");
        }
        if (!(quantity > 0) || quantity > number(str(allotment, "Alloted_Quantity")) - raised(server, request)) {
            return reply("Indent quantity exceeds the balance quantity", "400");
        }
        JsonObject indent = new JsonObject();
        for (String field : new String[]{"User_Name", "School_ID", "DistrictID", "MandalID", "Depot", "IndentQuantity"}) {
            indent.addProperty(field, str(request, field));
        }
        server.table(INDENTS).add(indent);
        server.store(str(request, "Module"), request);
        return reply("Indent raised successfully", "200");
    }

    private static double raised(StandInServer server, JsonObject request) {
        double raised = 0;
        for (JsonObject indent : where(server, INDENTS, "User_Name", str(request, "User_Name"))) {
            raised += number(str(indent, "IndentQuantity"));
        }
        return raised;
    }

    // ------------------------------------------------------------------ Agency

    /** The agency's materials at a school (all its schools when school is null). */
    private static List<JsonObject> supplies(StandInServer server, JsonObject request, String school) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject supply : where(server, SUPPLIES, "User_Name", str(request, "User_Name"))) {
            if (school == null || str(supply, "School_ID").equals(school)) {
                rows.add(supply);
            }
        }
        return rows;
    }

    /** The school searched for with each material the agency supplies there, delivered and installed or not. */
    private static JsonObject supplierDetails(StandInServer server, JsonObject request) {
        JsonObject school = school(server, str(request, "UDISE_Code"));
        List<JsonObject> supplies = supplies(server, request, str(request, "UDISE_Code"));
        if (school == null || supplies.isEmpty()) {
            return reply("No materials of your agency for the school " + str(request, "UDISE_Code"), "201");
        }
        JsonArray details = new JsonArray();
        JsonArray materials = new JsonArray();
        for (JsonObject supply : supplies) {
            JsonObject detail = new JsonObject();
            detail.addProperty("School_ID", str(school, "UidCode"));
            detail.addProperty("School_Name", str(school, "SchoolName"));
            detail.addProperty("District_Name", str(school, "DistrictName"));
            detail.addProperty("Mandal_Name", str(school, "MandalName"));
            detail.addProperty("Village_Name", str(school, "VillageName"));
            detail.addProperty("Material_ID", str(supply, "Material_ID"));
            detail.addProperty("Material_Name", str(supply, "Material_Name"));
            detail.addProperty("MaterialsDeliveredvalue", str(supply, "MaterialsDeliveredvalue"));
            detail.addProperty("Material_InstalledValue", str(supply, "MaterialsInstalledImage"));
            details.add(detail);
            JsonObject material = new JsonObject();
            for (String field : new String[]{"Material_ID", "Material_Name", "DeliveredImage", "InstalledImage", "Material_Type",
                    "MaterialsDeliveredvalue", "MaterialsInstalledImage", "School_ID"}) {
                material.addProperty(field, str(supply, field));
            }
            materials.add(material);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("SupplierDetails", details);
        reply.add("SupplierMaterialDetails", materials);
        return reply;
    }

    /** Supplier_Deatils: a photo of one of the agency's materials at the school, Delivered or Installed. */
    private static JsonObject saveSupplierDetails(StandInServer server, JsonObject request) {
        JsonArray details = request.has("Supplier_Deatils") ? request.getAsJsonArray("Supplier_Deatils") : new JsonArray();
        List<JsonObject> supplies = supplies(server, request, str(request, "UDISE_Code"));
        List<JsonObject> changed = new ArrayList<>();
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject supply = null;
            for (JsonObject row : supplies) {
                supply = str(row, "Material_ID").equals(str(detail, "SubCategoryCode")) ? row : supply;
            }
            if (supply == null || !(str(detail, "Type").equals("Delivered") || str(detail, "Type").equals("Installed"))) {
                return reply("Invalid material details", "400");
            }
            if (str(detail, "Image").isEmpty()) {
                return reply("Please capture the image", "400");
            }
            changed.add(supply);
        }
        if (changed.isEmpty()) {
            return reply("Please capture the image", "400");
        }
        for (int i = 0; i < changed.size(); i++) {
            JsonObject detail = details.get(i).getAsJsonObject();
            boolean delivered = str(detail, "Type").equals("Delivered");
            changed.get(i).addProperty(delivered ? "MaterialsDeliveredvalue" : "MaterialsInstalledImage", "Yes");
            changed.get(i).addProperty(delivered ? "DeliveredImage" : "InstalledImage", str(detail, "Image"));
        }
        server.store(str(request, "Module"), request);
        return reply("Supplier details saved successfully", "200");
    }

    /** The districts (district "") or the mandals of a district where the agency supplies schools. */
    private static JsonObject agencyPlaces(StandInServer server, JsonObject request, String section, String district) {
        Map<String, JsonObject> places = new LinkedHashMap<>();
        for (JsonObject supply : supplies(server, request, null)) {
            JsonObject school = school(server, str(supply, "School_ID"));
            JsonObject place = new JsonObject();
            if (district.isEmpty()) {
                place.addProperty("DistrictCode", str(school, "DistrictID"));
                place.addProperty("DistrictName", str(school, "DistrictName"));
                places.put(str(school, "DistrictID"), place);
            } else if (str(school, "DistrictID").equals(district)) {
                place.addProperty("MandalCode", str(school, "MandalID"));
                place.addProperty("MandalName", str(school, "MandalName"));
                place.addProperty("DistrictCode", district);
                places.put(str(school, "MandalID"), place);
            }
        }
        JsonObject reply = reply("Success", "200");
        JsonArray rows = new JsonArray();
        places.values().forEach(rows::add);
        reply.add(section, rows);
        return reply;
    }

    /** The agency's schools in a district's mandal. */
    private static JsonObject agencySchools(StandInServer server, JsonObject request) {
        Map<String, JsonObject> schools = new LinkedHashMap<>();
        for (JsonObject supply : supplies(server, request, null)) {
            JsonObject school = school(server, str(supply, "School_ID"));
            if (str(school, "DistrictID").equals(str(request, "District_Id")) && str(school, "MandalID").equals(str(request, "Mandal_Id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("School_Id", str(school, "UidCode"));
                row.addProperty("School_Name", str(school, "SchoolName"));
                row.addProperty("District_Id", str(school, "DistrictID"));
                row.addProperty("Mandal_Id", str(school, "MandalID"));
                row.addProperty("Mandal_Name", str(school, "MandalName"));
                schools.put(str(school, "UidCode"), row);
            }
        }
        JsonObject reply = reply("Success", "200");
        JsonArray rows = new JsonArray();
        schools.values().forEach(rows::add);
        reply.add("Schools_Data", rows);
        return reply;
    }

    /** The school of a UDISE code, when the agency supplies it. */
    private static JsonObject schoolSearch(StandInServer server, JsonObject request) {
        JsonObject school = school(server, str(request, "School_ID"));
        if (school == null || supplies(server, request, str(request, "School_ID")).isEmpty()) {
            return reply("School not found", "201");
        }
        JsonObject row = new JsonObject();
        row.addProperty("BLOCK_NAME", str(school, "MandalName"));
        row.addProperty("DISTRICT_NAME", str(school, "DistrictName"));
        row.addProperty("SCHOOL_ID", str(school, "UidCode"));
        row.addProperty("SCHOOL_NAME", str(school, "SchoolName"));
        row.addProperty("VILLAGE_NAME", str(school, "VillageName"));
        JsonObject reply = reply("Success", "200");
        JsonArray rows = new JsonArray();
        rows.add(row);
        reply.add("Schools_Search", rows);
        return reply;
    }

    /** The material categories the agency supplies at the school. */
    private static JsonObject certificationMaterials(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonObject supply : supplies(server, request, str(request, "School_Id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("Material_Id", str(supply, "Material_ID"));
            row.addProperty("Material_Name", str(supply, "Material_Name"));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("Materials_Data", rows);
        return reply;
    }

    /** The agency's supply of the material at the school; null if none. */
    private static JsonObject supply(StandInServer server, JsonObject request, String school, String material) {
        for (JsonObject supply : supplies(server, request, school)) {
            if (str(supply, "Material_ID").equals(material)) {
                return supply;
            }
        }
        return null;
    }

    /** The certification of the school's material by the user; null if not submitted yet. */
    private static JsonObject certificate(StandInServer server, String user, String school, String material) {
        for (JsonObject row : where(server, CERTIFICATES, "User_Name", user)) {
            if (str(row, "School_Id").equals(school) && str(row, "Material_Id").equals(material)) {
                return row;
            }
        }
        return null;
    }

    /** The components to certify for the material, with the answers and the certificate once submitted. */
    private static JsonObject certificationForm(StandInServer server, JsonObject request) {
        JsonObject supply = supply(server, request, str(request, "School_Id"), str(request, "Material_Id"));
        if (supply == null) {
            return reply("The material is not supplied by your agency to this school", "201");
        }
        JsonObject done = certificate(server, str(request, "User_Name"), str(request, "School_Id"), str(request, "Material_Id"));
        Map<String, JsonObject> answers = new LinkedHashMap<>();
        for (JsonElement answer : done == null ? new JsonArray() : done.getAsJsonArray("Certification_Data")) {
            answers.put(str(answer.getAsJsonObject(), "ComponentId"), answer.getAsJsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject component : where(server, "Certification_Components", "Material_ID", str(supply, "Material_ID"))) {
            JsonObject answer = answers.get(str(component, "ComponentId"));
            JsonObject row = new JsonObject();
            row.addProperty("AGENCY_NAME", str(server.find("Supplier_Agencies", "User_Name", str(request, "User_Name")), "AGENCY_NAME"));
            row.addProperty("CAPTURED_STATUS", str(answer, "Value"));
            row.addProperty("CATEGORY_ID", str(supply, "Material_ID"));
            row.addProperty("CATEGORY_NAME", str(supply, "Material_Name"));
            row.addProperty("COMPONENT_CONDITION", str(component, "COMPONENT_CONDITION"));
            row.addProperty("ComponentId", str(component, "ComponentId"));
            row.addProperty("ComponentName", str(component, "ComponentName"));
            row.addProperty("Input_Type", str(component, "Input_Type"));
            row.addProperty("REMARKS", str(answer, "Remarks"));
            row.addProperty("SCHOOL_ID", str(supply, "School_ID"));
            row.addProperty("Status", done == null ? "P" : "C");
            rows.add(row);
        }
        JsonArray certificates = new JsonArray();
        if (done != null) {
            JsonObject certificate = new JsonObject();
            certificate.addProperty("Image_Path", server.base + str(done, "Image_Path"));
            certificate.addProperty("Signed_Image_Path", str(done, "Signed_Image_Path").isEmpty() ? "" : server.base + str(done, "Signed_Image_Path"));
            certificates.add(certificate);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("Certification_Details", certificates);
        reply.add("Certification_Module_Details", rows);
        return reply;
    }

    /** Certification_Data: a Y or N (N with remarks) for every component of the material, once. */
    private static JsonObject certify(StandInServer server, JsonObject request) {
        String school = str(request, "School_Id");
        String material = str(request, "Material_Id");
        if (supply(server, request, school, material) == null) {
            return reply("The material is not supplied by your agency to this school", "400");
        }
        if (certificate(server, str(request, "User_Name"), school, material) != null) {
            return reply("Certification is already submitted", "400");
        }
        JsonArray answers = request.has("Certification_Data") ? request.getAsJsonArray("Certification_Data") : new JsonArray();
        List<JsonObject> components = where(server, "Certification_Components", "Material_ID", material);
        if (answers.size() != components.size()) {
            return reply("Please certify every component", "400");
        }
        for (int i = 0; i < components.size(); i++) {
            JsonObject answer = answers.get(i).getAsJsonObject();
            String value = str(answer, "Value");
            if (!str(answer, "ComponentId").equals(str(components.get(i), "ComponentId")) || !(value.equals("Y") || value.equals("N"))
                    || value.equals("N") && str(answer, "Remarks").isEmpty()) {
                return reply("Please certify every component", "400");
            }
        }
        JsonObject certificate = new JsonObject();
        certificate.addProperty("User_Name", str(request, "User_Name"));
        certificate.addProperty("School_Id", school);
        certificate.addProperty("Material_Id", material);
        certificate.add("Certification_Data", answers.deepCopy());
        certificate.addProperty("Image_Path", "CpmCertificates/" + school + "_" + material + ".pdf");
        certificate.addProperty("Signed_Image_Path", "");
        server.table(CERTIFICATES).add(certificate);
        server.store(str(request, "Module"), request);
        JsonObject reply = reply("Certification submitted successfully", "200");
        reply.addProperty("AcknowledgeLink", server.base + "CertificationAcknowledgement?School_Id=" + school + "&Material_Id=" + material);
        return reply;
    }

    /** The signed copy (PDF part "stream") of a submitted certification. */
    private static JsonObject signedCertificate(StandInServer server, JsonObject request) {
        JsonObject done = certificate(server, str(request, "userName"), str(request, "schoolId"), str(request, "materialId"));
        if (done == null) {
            return reply("Certification is not submitted yet", "400");
        }
        if (str(request, "stream").isEmpty()) {
            return reply("Please select a pdf", "400");
        }
        done.addProperty("Signed_Image_Path", "CpmCertificates/" + str(done, "School_Id") + "_" + str(done, "Material_Id") + "_signed.pdf");
        done.addProperty("SignedCopy", str(request, "stream"));
        server.store(str(request, "Module"), request);
        return reply("Signed copy uploaded successfully", "200");
    }

    /** A multipart/form-data body as a request: each text part a field (the "module" part also as Module), a file part in Base64 beside its FileName. */
    private static JsonObject form(String contentType, byte[] body) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject request = new JsonObject();
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            byte[] value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                request.addProperty("FileName", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                request.addProperty(name, Base64.getEncoder().encodeToString(value));
            } else {
                request.addProperty(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        request.addProperty("Module", str(request, "module"));
        return request;
    }

    // ------------------------------------------------------------------ Social audit

    /** Whether the school is one of the user's schools. */
    private static boolean ownSchool(StandInServer server, JsonObject request, String school) {
        return schoolIds(server, str(request, "User_Name")).contains(school);
    }

    /** The bills of one of the SA's schools. */
    private static JsonObject saBills(StandInServer server, JsonObject request) {
        if (!ownSchool(server, request, str(request, "UDISE_Code"))) {
            return reply("The school is not mapped to you", "201");
        }
        JsonArray rows = new JsonArray();
        where(server, "SA_Bills", "SchoolID", str(request, "UDISE_Code")).forEach(bill -> rows.add(bill.deepCopy()));
        JsonObject reply = reply("Success", "200");
        reply.add("SABillsDetails", rows);
        return reply;
    }

    /** CheckList_Details: the answers of every check list category for one of the SA's schools, with its photo. */
    private static JsonObject saCheckList(StandInServer server, JsonObject request) {
        if (!ownSchool(server, request, str(request, "UDISE_Code"))) {
            return reply("The school is not mapped to you", "400");
        }
        JsonArray answers = request.has("CheckList_Details") ? request.getAsJsonArray("CheckList_Details") : new JsonArray();
        List<String> answered = new ArrayList<>();
        answers.forEach(answer -> answered.add(str(answer.getAsJsonObject(), "CategoryID")));
        for (JsonElement category : server.table("SACheckListDetails")) {
            if (!answered.contains(str(category.getAsJsonObject(), "CategoryID"))) {
                return reply("Please capture mandatory fields for all categories", "400");
            }
        }
        if (str(request, "Image").isEmpty()) {
            return reply("Please capture the photo", "400");
        }
        server.table("SA_Checklists").add(request.deepCopy());
        server.store(str(request, "Module"), request);
        return reply("Check list submitted successfully", "200");
    }

    // ------------------------------------------------------------------ RMSA

    /** The high schools of the RMSA officer's district, of one mandal unless it is "". */
    private static List<JsonObject> rmsaSchools(StandInServer server, JsonObject request, String mandal) {
        String district = str(server.find("RMSA_Officers", "User_Name", str(request, "User_Name")), "DistrictID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject school : where(server, "schools", "Category", "High")) {
            JsonObject row = school(server, str(school, "UidCode"));
            if (!district.isEmpty() && str(row, "DistrictID").equals(district) && (mandal.isEmpty() || str(row, "MandalID").equals(mandal))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject rmsaMandals(StandInServer server, JsonObject request) {
        Map<String, JsonObject> mandals = new LinkedHashMap<>();
        for (JsonObject school : rmsaSchools(server, request, "")) {
            JsonObject mandal = new JsonObject();
            mandal.addProperty("MandalID", str(school, "MandalID"));
            mandal.addProperty("MandalName", str(school, "MandalName"));
            mandals.put(str(school, "MandalID"), mandal);
        }
        JsonObject reply = reply("Success", "200");
        JsonArray rows = new JsonArray();
        mandals.values().forEach(rows::add);
        reply.add("RMSA_Mandal_details", rows);
        return reply;
    }

    /** The mandal's schools with the building status last captured, and the statuses to choose from. */
    private static JsonObject rmsaSchools(StandInServer server, JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonObject school : rmsaSchools(server, request, str(request, "MandalID"))) {
            JsonObject row = new JsonObject();
            row.addProperty("SchoolID", str(school, "UidCode"));
            row.addProperty("SchoolName", str(school, "SchoolName"));
            row.addProperty("BuildingStatusID", str(server.find("RMSA_Building_Details", "UDISE_Code", str(school, "UidCode")), "BuildingStatusID"));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("RMSA_School_details", rows);
        reply.add("RMSA_Building_Status", server.table("RMSA_Building_Status").deepCopy());
        return reply;
    }

    /** The building status (one of RMSA_Building_Status) and photo of one of the officer's schools. */
    private static JsonObject rmsaSubmission(StandInServer server, JsonObject request) {
        boolean own = false;
        for (JsonObject school : rmsaSchools(server, request, str(request, "MandalID"))) {
            own |= str(school, "UidCode").equals(str(request, "UDISE_Code"));
        }
        if (!own || server.find("RMSA_Building_Status", "StatusID", str(request, "BuildingStatusID")) == null) {
            return reply("Invalid school or building status", "400");
        }
        if (str(request, "Image").isEmpty()) {
            return reply("Please capture the photo", "400");
        }
        JsonObject details = server.find("RMSA_Building_Details", "UDISE_Code", str(request, "UDISE_Code"));
        if (details != null) {
            server.table("RMSA_Building_Details").remove(details);
        }
        JsonObject row = new JsonObject();
        row.addProperty("UDISE_Code", str(request, "UDISE_Code"));
        row.addProperty("BuildingStatusID", str(request, "BuildingStatusID"));
        row.addProperty("Image", str(request, "Image"));
        server.table("RMSA_Building_Details").add(row);
        server.store(str(request, "Module"), request);
        return reply("Building status submitted successfully", "200");
    }

    // ------------------------------------------------------------------ common

    /** Whether the amount is missing, not a number or above the way bill's limit. */
    private static boolean outside(JsonObject detail, String field, JsonObject bill, String limit) {
        double value = number(str(detail, field));
        return Double.isNaN(value) || value > number(str(bill, limit));
    }
}
