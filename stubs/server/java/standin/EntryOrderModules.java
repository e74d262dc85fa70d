// Stand-in for the app's web service (not the real server): entry-order Modules of the HM (TEO material
// transfers and their receipt, fund transfers and their receipt), answered from data/entryorder.json.
// A TEO is kept under the school it is transferred to (SCHOOL_ID, the UDISE_Code the app sends), with the
// sending school as TRANSFERRED_SCHOOL_ID; an annexure of a proceeding order is paid by the order's school
// and received by its Receiving_School_ID.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import static standin.StandInServer.amount;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;
import static standin.StandInServer.text;

final class EntryOrderModules {

    private static final String SUPPLIERS = "Purchased from Local Suppliers";
    private static final String CENTRAL = "Purchased through Central Procurement";

    private EntryOrderModules() {
    }

    static void register(StandInServer server) {
        server.module("TRANSFER ENTRY DETAILS", request -> request.has("TEO_Submission_School_Material_Details")
                ? saveTransfer(server, request) : transferSchool(server, request));
        server.module("TEO RECEIVE ENTRY DETAILS", request -> receiveList(server, request));
        server.module("TEO RECEIVE SCHOOL ENTRY DETAILS", request -> receiveDetails(server, request));
        server.module("TEO RECEIVE SAVE DETAILS", request -> receiveSave(server, request));
        server.module("FUND TRANSFER PO DETAILS", request -> proceedings(server, request));
        server.module("FUND TRANSFER SCHOOL DETAILS", request -> annexures(server, request));
        server.module("FUND TRANSFER DETAILS", request -> annexure(server, request));
        server.module("SAVE FUND TRANSFER DETAILS", request -> savePayment(server, request));
        server.module("TRANSFER RECEIVING DETAILS", request -> payments(server, request));
        server.module("SAVE TRANSFER RECEIVING DETAILS", request -> saveReceipt(server, request));
    }

    /** The school of the signed-in HM (the first of the user's schools); "" if none. */
    private static String ownSchool(StandInServer server, JsonObject request) {
        List<String> schools = schoolIds(server, str(request, "User_Name"));
        return schools.isEmpty() ? "" : schools.get(0);
    }

    // ------------------------------------------------------------------ TEO transfer (TransferDetailsActivity, TransferImageCaptureActivity)

    /** The school typed by the HM and the sending school's materials, less what its TEOs (not rejected) took away. */
    private static JsonObject transferSchool(StandInServer server, JsonObject request) {
        String from = ownSchool(server, request);
        String to = str(request, "UDISE_Code");
        JsonObject school = server.find("schools", "UidCode", to);
        if (school == null || to.equals(from)) {
            return reply("No school found with the UDISE code " + to, "201");
        }
        JsonObject reply = reply("Success", "200");
        JsonObject details = new JsonObject();
        details.addProperty("MandalName", str(server.find("mandals", "MandalID", str(school, "MandalID")), "MandalName"));
        details.addProperty("SchoolName", str(school, "SchoolName"));
        details.addProperty("UDISECode", to);
        details.addProperty("VillageName", str(school, "VillageName"));
        details.addProperty("Phase", str(school, "Phase").replace("Phase - ", ""));
        JsonArray schools = new JsonArray();
        schools.add(details);
        reply.add("TEO_Transfer_School_Details", schools);
        JsonArray supplier = new JsonArray();
        JsonArray central = new JsonArray();
        for (JsonElement element : server.table("TEO_Materials")) {
            JsonObject material = element.getAsJsonObject();
            if (!str(material, "SCHOOL_ID").equals(from)) {
                continue;
            }
            double amount = amount(str(material, "Amount"));
            double quantity = amount(str(material, "Quantity"));
            double before = 0;
            for (JsonElement teo : server.table("TEO_Transfers")) {
                JsonObject transfer = teo.getAsJsonObject();
                if (!str(transfer, "TRANSFERRED_SCHOOL_ID").equals(from) || str(transfer, "Status").equals("Reject")) {
                    continue;
                }
                for (JsonElement sent : transfer.getAsJsonArray("Materials")) {
                    JsonObject item = sent.getAsJsonObject();
                    if (str(item, "MATERIAL_NAME").equals(str(material, "MaterialName")) && str(item, "PURCHASED_TYPE").equals(str(material, "Type"))) {
                        amount -= amount(str(item, "AMOUNT"));
                        quantity -= amount(str(item, "QUANTITY"));
                        before += str(transfer, "SCHOOL_ID").equals(to) ? amount(str(item, "AMOUNT")) : 0;
                    }
                }
            }
            JsonObject row = material.deepCopy();
            row.remove("SCHOOL_ID");
            row.addProperty("UDISECode", to);
            row.addProperty("Amount", text(amount));
            row.addProperty("PRE_TRANSFER_AMOUNT", text(before));
            if (str(material, "Type").equals(CENTRAL)) {
                row.addProperty("Quantity", text(quantity));
                central.add(row);
            } else {
                supplier.add(row);
            }
        }
        reply.add("TEO_Supplier_Material_Details", supplier);
        reply.add("TEO_CP_Material_Details", central);
        reply.add("TEO_Unit_Details", server.table("TEO_Unit_Details").deepCopy());
        return reply;
    }

    /** A TEO with its materials and photo, kept for the school it is transferred to (a repeat of the same TEO replaces it). */
    private static JsonObject saveTransfer(StandInServer server, JsonObject request) {
        String from = ownSchool(server, request);
        String to = str(request, "UDISE_Code");
        JsonArray materials = request.getAsJsonArray("TEO_Submission_School_Material_Details");
        JsonArray images = request.has("TEO_Submission_School_Image_Details") ? request.getAsJsonArray("TEO_Submission_School_Image_Details") : new JsonArray();
        if (server.find("schools", "UidCode", to) == null || to.equals(from)) {
            return reply("Invalid receiving school " + to, "400");
        }
        if (str(request, "TEO_NUMBER").isEmpty() || str(request, "TEO_DATE").isEmpty()) {
            return reply("TEO number and TEO date are required", "400");
        }
        if (materials.size() == 0) {
            return reply("Please add atleast one material", "400");
        }
        for (JsonElement material : materials) {
            if (amount(str(material.getAsJsonObject(), "QUANTITY")) <= 0 || amount(str(material.getAsJsonObject(), "AMOUNT")) <= 0) {
                return reply("Quantity and amount are required for " + str(material.getAsJsonObject(), "MATERIAL_NAME"), "400");
            }
        }
        if (images.size() == 0 || str(images.get(0).getAsJsonObject(), "Image").isEmpty()) {
            return reply("Please capture the TEO photo", "400");
        }
        JsonObject old = teo(server, to, str(request, "TEO_NUMBER"), str(request, "TEO_DATE"));
        if (old != null) {
            server.table("TEO_Transfers").remove(old);
        }
        JsonObject transfer = new JsonObject();
        transfer.addProperty("SCHOOL_ID", to);
        transfer.addProperty("TEO_NUMBER", str(request, "TEO_NUMBER"));
        transfer.addProperty("TEO_DATE", str(request, "TEO_DATE"));
        transfer.addProperty("TRANSFERRED_SCHOOL_ID", from);
        transfer.addProperty("CREATED_BY", str(request, "User_Name"));
        transfer.addProperty("Status", "");
        transfer.add("Materials", materials.deepCopy());
        transfer.add("Images", images.deepCopy());
        server.table("TEO_Transfers").add(transfer);
        server.store("TRANSFER ENTRY DETAILS", request);
        return reply("TEO details submitted successfully", "200");
    }

    // ------------------------------------------------------------------ TEO receipt (ReceiveSchoolActivity, ReceiveDetailsActivity)

    private static JsonObject teo(StandInServer server, String school, String number, String date) {
        for (JsonElement element : server.table("TEO_Transfers")) {
            JsonObject transfer = element.getAsJsonObject();
            if (str(transfer, "SCHOOL_ID").equals(school) && str(transfer, "TEO_NUMBER").equals(number) && str(transfer, "TEO_DATE").equals(date)) {
                return transfer;
            }
        }
        return null;
    }

    /** The TEOs transferred to the HM's school and not yet approved or rejected. */
    private static JsonObject receiveList(StandInServer server, JsonObject request) {
        String own = ownSchool(server, request);
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("TEO_Transfers")) {
            JsonObject transfer = element.getAsJsonObject();
            if (!str(transfer, "SCHOOL_ID").equals(own) || !str(transfer, "Status").isEmpty()) {
                continue;
            }
            double amount = 0;
            for (JsonElement material : transfer.getAsJsonArray("Materials")) {
                amount += amount(str(material.getAsJsonObject(), "AMOUNT"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("Amount", text(amount));
            for (String key : new String[]{"CREATED_BY", "SCHOOL_ID", "TEO_DATE", "TEO_NUMBER", "TRANSFERRED_SCHOOL_ID"}) {
                row.addProperty(key, str(transfer, key));
            }
            row.addProperty("TRANSFERRED_SCHOOL_NAME", str(server.find("schools", "UidCode", str(transfer, "TRANSFERRED_SCHOOL_ID")), "SchoolName"));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("TEO_Receive_School_Details", rows);
        return reply;
    }

    /** The materials and photos of one TEO transferred to the HM's school. */
    private static JsonObject receiveDetails(StandInServer server, JsonObject request) {
        String school = str(request, "UDISE_Code");
        JsonObject transfer = teo(server, school, str(request, "TEO_NUMBER"), str(request, "TEO_DATE"));
        if (transfer == null || !school.equals(ownSchool(server, request))) {
            return reply("No TEO details found", "201");
        }
        JsonArray materials = new JsonArray();
        for (JsonElement element : transfer.getAsJsonArray("Materials")) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"AMOUNT", "MATERIAL_NAME", "PURCHASED_TYPE", "QUANTITY", "RATE", "UNITS"}) {
                row.addProperty(key, str(element.getAsJsonObject(), key));
            }
            materials.add(row);
        }
        JsonArray images = new JsonArray();
        for (JsonElement element : transfer.getAsJsonArray("Images")) {
            JsonObject image = new JsonObject();
            image.addProperty("Image", str(element.getAsJsonObject(), "Image"));
            images.add(image);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("TEO_Receive_School_Material_Details", materials);
        reply.add("TEO_Submission_School_Image_Details", images);
        return reply;
    }

    /** The receiving HM approves or rejects the TEO; it then leaves the receive list. */
    private static JsonObject receiveSave(StandInServer server, JsonObject request) {
        String school = str(request, "UDISE_Code");
        String status = str(request, "Status");
        JsonObject transfer = teo(server, school, str(request, "TEO_NUMBER"), str(request, "TEO_DATE"));
        if (transfer == null || !school.equals(ownSchool(server, request))) {
            return reply("No TEO details found", "201");
        }
        if (!status.equals("Approve") && !status.equals("Reject")) {
            return reply("Invalid status " + status, "400");
        }
        transfer.addProperty("Status", status);
        server.store("TEO RECEIVE SAVE DETAILS", request);
        return reply(status.equals("Approve") ? "TEO approved successfully" : "TEO rejected successfully", "200");
    }

    // ------------------------------------------------------------------ fund transfer (FundTransferPODetails, FundTransferSchoolDetails, FundTransferDetails)

    /** A proceeding order of the HM's school; null if it is not the school's. */
    private static JsonObject proceeding(StandInServer server, JsonObject request, String number) {
        JsonObject order = server.find("FundTransfer_PO_Details", "Proceeding_Number", number);
        return order != null && str(order, "SCHOOL_ID").equals(ownSchool(server, request)) ? order : null;
    }

    private static JsonObject annexureOf(StandInServer server, String order, String number) {
        for (JsonElement element : server.table("FundTransfer_Annexures")) {
            JsonObject annexure = element.getAsJsonObject();
            if (str(annexure, "Proceeding_Number").equals(order) && str(annexure, "Annexure_Number").equals(number)) {
                return annexure;
            }
        }
        return null;
    }

    private static String fileUrl(StandInServer server, String name) {
        return server.base + "Annexures/" + name.replace("/", "_") + ".pdf";
    }

    /** The proceeding orders of the HM's school. */
    private static JsonObject proceedings(StandInServer server, JsonObject request) {
        String own = ownSchool(server, request);
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("FundTransfer_PO_Details")) {
            JsonObject order = element.getAsJsonObject();
            if (str(order, "SCHOOL_ID").equals(own)) {
                JsonObject row = new JsonObject();
                row.addProperty("Amount", str(order, "Amount"));
                row.addProperty("Proceeding_Number", str(order, "Proceeding_Number"));
                row.addProperty("TEO_Number", str(order, "TEO_Number"));
                row.addProperty("Proceeding_Number_Image", fileUrl(server, str(order, "Proceeding_Number")));
                rows.add(row);
            }
        }
        JsonObject reply = reply("Success", "200");
        reply.add("FundTransfer_PO_Details", rows);
        return reply;
    }

    /** The annexures of the order (one per receiving school) not paid yet. */
    private static JsonObject annexures(StandInServer server, JsonObject request) {
        String number = str(request, "PO_Number");
        if (proceeding(server, request, number) == null) {
            return reply("No proceeding order " + number, "201");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("FundTransfer_Annexures")) {
            JsonObject annexure = element.getAsJsonObject();
            if (!str(annexure, "Proceeding_Number").equals(number) || !str(annexure, "Payment_Mode").isEmpty()) {
                continue;
            }
            JsonObject school = server.find("schools", "UidCode", str(annexure, "Receiving_School_ID"));
            JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
            JsonObject row = new JsonObject();
            row.addProperty("Amount", str(annexure, "Amount"));
            row.addProperty("Annexure_Number", str(annexure, "Annexure_Number"));
            row.addProperty("Block_Name", str(mandal, "MandalName"));
            row.addProperty("District_Name", str(server.find("districts", "DistrictID", str(mandal, "DistrictID")), "DistrictName"));
            row.addProperty("Receiving_School_ID", str(annexure, "Receiving_School_ID"));
            row.addProperty("Receiving_School_Name", str(school, "SchoolName"));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("FundTransfer_PO_School_Details", rows);
        return reply;
    }

    /** The amount and the receiving school's bank account of one annexure. */
    private static JsonObject annexure(StandInServer server, JsonObject request) {
        String order = str(request, "PO_Number");
        JsonObject annexure = annexureOf(server, order, str(request, "Annexure_Number"));
        if (proceeding(server, request, order) == null || annexure == null) {
            return reply("No annexure details found", "201");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"Amount", "Annexure_Number", "IN_Favour_OF", "Receiving_Bank_Name", "Receiving_School_Account",
                "Receiving_School_Account_Holder_Name", "Receiving_School_IFSC"}) {
            row.addProperty(key, str(annexure, key));
        }
        row.addProperty("Annexure_Number_Image", fileUrl(server, str(annexure, "Annexure_Number")));
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject reply = reply("Success", "200");
        reply.add("FundTransfer_PO_School_Annexure_Details", rows);
        return reply;
    }

    /** The payment (DD, cheque or online) of an annexure of the HM's order; it then waits for the receiving school. */
    private static JsonObject savePayment(StandInServer server, JsonObject request) {
        JsonArray entries = request.getAsJsonArray("Save_FundTransfer_PO_School_Details");
        JsonObject payment = entries == null || entries.size() == 0 ? new JsonObject() : entries.get(0).getAsJsonObject();
        String order = str(payment, "Proceeding_Number");
        JsonObject po = proceeding(server, request, order);
        JsonObject annexure = annexureOf(server, order, str(payment, "Annexure_Number"));
        if (po == null || annexure == null || !str(annexure, "Receiving_School_ID").equals(str(payment, "Receiving_School_ID"))
                || !str(po, "TEO_Number").equals(str(payment, "TEO_Number"))) {
            return reply("No annexure details found", "400");
        }
        if (!str(annexure, "Received_Date").isEmpty()) {
            return reply("The receiving school has already received this transfer", "400");
        }
        String mode = str(payment, "Payment_Mode");
        boolean online = mode.equals("online");
        String number = str(payment, online ? "UTR_NO" : "Cheque_NO");
        String date = str(payment, online ? "Online_Date" : "Cheque_Date");
        if ((!mode.equals("dd") && !mode.equals("cheque") && !online) || number.isEmpty() || date.isEmpty()) {
            return reply("Payment number and date are required", "400");
        }
        annexure.addProperty("Payment_Mode", mode);
        annexure.addProperty("Cheque_UTR_NO", number);
        annexure.addProperty("Cheque_UTR_dt", date);
        server.store("SAVE FUND TRANSFER DETAILS", request);
        return reply("Fund transfer details saved successfully", "200");
    }

    // ------------------------------------------------------------------ fund receipt (FundReceiveActivity, FundReceiveDetailsActivity)

    /** Paid annexures to the HM's school not received yet; all of them, or the one asked for. */
    private static JsonObject payments(StandInServer server, JsonObject request) {
        String own = ownSchool(server, request);
        String number = str(request, "Annexure_Number");
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("FundTransfer_Annexures")) {
            JsonObject annexure = element.getAsJsonObject();
            if (!str(annexure, "Receiving_School_ID").equals(own) || str(annexure, "Payment_Mode").isEmpty()
                    || !str(annexure, "Received_Date").isEmpty() || !number.isEmpty() && !str(annexure, "Annexure_Number").equals(number)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"Amount", "Annexure_Number", "Cheque_UTR_NO", "Payment_Mode"}) {
                row.addProperty(key, str(annexure, key));
            }
            row.addProperty("Annexure_Number_Image", fileUrl(server, str(annexure, "Annexure_Number")));
            // The server's own date format (the app reads the first 10 characters as dd-MM-yyyy).
            row.addProperty("Cheque_UTR_dt", reformat(str(annexure, "Cheque_UTR_dt")) + " 00:00:00");
            rows.add(row);
        }
        if (!number.isEmpty() && rows.size() == 0) {
            return reply("No payment details found for the annexure " + number, "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.add("FundTransfer_PO_Receive_School_Payment_Details", rows);
        return reply;
    }

    private static String reformat(String date) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** The receiving HM confirms a paid annexure with the received date (and a photo); it then leaves the receive list. */
    private static JsonObject saveReceipt(StandInServer server, JsonObject request) {
        String own = ownSchool(server, request);
        JsonArray entries = request.getAsJsonArray("FundTransfer_PO_Receive_School_Payment_Submission");
        JsonObject receipt = entries == null || entries.size() == 0 ? new JsonObject() : entries.get(0).getAsJsonObject();
        JsonObject annexure = null;
        for (JsonElement element : server.table("FundTransfer_Annexures")) {
            if (str(element.getAsJsonObject(), "Annexure_Number").equals(str(receipt, "Annexure_Number"))) {
                annexure = element.getAsJsonObject();
            }
        }
        if (annexure == null || !str(request, "UDISE_Code").equals(own) || !str(annexure, "Receiving_School_ID").equals(own)
                || str(annexure, "Payment_Mode").isEmpty()) {
            return reply("No payment details found for the annexure " + str(receipt, "Annexure_Number"), "400");
        }
        if (str(receipt, "Received_Date").isEmpty()) {
            return reply("Please enter received date", "400");
        }
        annexure.addProperty("Received_Date", str(receipt, "Received_Date"));
        annexure.addProperty("Receipt_Image", str(receipt, "ImagePath"));
        server.store("SAVE TRANSFER RECEIVING DETAILS", request);
        return reply("Fund receiving details saved successfully", "200");
    }
}
