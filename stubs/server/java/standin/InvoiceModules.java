// Stand-in for the app's web service (not the real server): the HM's cement and sand delivery challans
// (Modules "CEMENT INVOICES", "Capture Invoice cum Delivery Challan") and bills and vouchers
// ("Material Bill Submission"), answered from data/invoices.json and the LOGIN sections they change
// (CementDetails, CementSchoolDetails, SandTripDetails, schools), so the next sign-in shows each submission.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static standin.StandInServer.first;
import static standin.StandInServer.reply;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;

final class InvoiceModules {

    private InvoiceModules() {
    }

    static void register(StandInServer server) {
        server.module("CEMENT INVOICES", request -> cementInvoices(server, request));
        server.module("Capture Invoice cum Delivery Challan", request -> challan(server, request));
        server.module("Material Bill Submission", request -> bill(server, request));
    }

    /** The user's row if the school is one of theirs; null otherwise. */
    private static JsonObject schoolOf(StandInServer server, String userName, String schoolId) {
        return schoolIds(server, userName).contains(schoolId) ? server.find("schools", "UidCode", schoolId) : null;
    }

    private static BigDecimal number(String text) {
        return text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
    }

    private static void add(JsonObject row, String key, BigDecimal amount) {
        row.addProperty(key, number(str(row, key)).add(amount).stripTrailingZeros().toPlainString());
    }

    /** The invoices of the indent not yet captured in a challan (CaptureInvoiceActivity's spinner). */
    private static JsonObject cementInvoices(StandInServer server, JsonObject request) {
        JsonObject indent = server.find("CementDetails", "IndentNumber", str(request, "IndentNumber"));
        if (indent == null || schoolOf(server, str(request, "User_Name"), str(indent, "DeliveryUDISECode")) == null) {
            return reply("No invoices found for the indent " + str(request, "IndentNumber"), "201");
        }
        JsonArray invoices = new JsonArray();
        for (JsonElement invoice : server.table("CementInvoices")) {
            JsonObject row = invoice.getAsJsonObject();
            if (str(row, "IndentNumber").equals(str(indent, "IndentNumber")) && !str(row, "Captured").equals("Y")) {
                invoices.add(row.deepCopy());
            }
        }
        JsonObject reply = reply("Success", "200");
        reply.add("CementInvoices", invoices);
        return reply;
    }

    private static JsonObject challan(StandInServer server, JsonObject request) {
        if (schoolOf(server, str(request, "User_Name"), str(request, "DeliveryUDISECode")) == null) {
            return reply("FAILURE: the school is not the user's", "400");
        }
        return str(request, "SubModule").equals("Cement") ? cementChallan(server, request) : sandTrip(server, request);
    }

    /** ImageCaptureActivity (Cement): the invoice's bags, split over the indent's schools, are received. */
    private static JsonObject cementChallan(StandInServer server, JsonObject request) {
        String delivery = str(request, "DeliveryUDISECode");
        String indentNumber = str(request, "IndentNumber");
        JsonObject indent = first(server, "CementDetails", "DeliveryUDISECode", delivery, "IndentNumber", indentNumber);
        JsonObject invoice = first(server, "CementInvoices", "IndentNumber", indentNumber, "InvoiceNo", str(request, "InvoiceNumber"));
        if (indent == null || invoice == null || str(invoice, "Captured").equals("Y")) {
            return reply("FAILURE: invoice " + str(request, "InvoiceNumber") + " of indent " + indentNumber + " is not open", "400");
        }
        if (str(request, "Image").isEmpty() || str(request, "VehicleNumber").isEmpty() || str(request, "ReceivedDate").isEmpty()) {
            return reply("FAILURE: image, vehicle number and received date are required", "400");
        }
        BigDecimal bags = number(str(request, "OPCQuan"));
        if (bags.signum() <= 0 || bags.compareTo(number(str(indent, "Balance_Qty"))) > 0) {
            return reply("FAILURE: the invoice quantity exceeds the balance of the indent", "400");
        }
        JsonArray quantities = request.has("Quantity") ? request.getAsJsonArray("Quantity") : new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement element : quantities) {
            JsonObject quantity = element.getAsJsonObject();
            JsonObject school = first(server, "CementSchoolDetails", "DeliveryUDISECode", delivery, "IndentNumber", indentNumber,
                    "UDISECode", str(quantity, "UDISECode"));
            BigDecimal received = number(str(quantity, "QuantityReceived"));
            if (school == null || received.compareTo(number(str(school, "Balance_Qty"))) > 0) {
                return reply("FAILURE: the received quantity exceeds the balance of school " + str(quantity, "UDISECode"), "400");
            }
            total = total.add(received);
        }
        if (total.compareTo(bags) != 0) {
            return reply("FAILURE: the schools' received quantities do not add up to the invoice quantity", "400");
        }
        for (JsonElement element : quantities) {
            JsonObject quantity = element.getAsJsonObject();
            JsonObject school = first(server, "CementSchoolDetails", "DeliveryUDISECode", delivery, "IndentNumber", indentNumber,
                    "UDISECode", str(quantity, "UDISECode"));
            BigDecimal received = number(str(quantity, "QuantityReceived"));
            add(school, "Received_Qty", received);
            add(school, "Balance_Qty", received.negate());
        }
        add(indent, "Received_Qty", bags);
        add(indent, "Balance_Qty", bags.negate());
        invoice.addProperty("Captured", "Y");
        server.store("Capture Invoice cum Delivery Challan", request);
        return reply("Invoice cum Delivery Challan details submitted successfully", "200");
    }

    /** ImageCaptureActivity (Sand, YES with photo) or SandTripDetailsActivity (NO with remarks): the trip is answered. */
    private static JsonObject sandTrip(StandInServer server, JsonObject request) {
        JsonObject trip = first(server, "SandTripDetails", "DeliveryUDISECode", str(request, "DeliveryUDISECode"),
                "IndentNumber", str(request, "IndentNumber"), "TransitNumber", str(request, "TransitNumber"));
        if (trip == null) {
            return reply("FAILURE: transit " + str(request, "TransitNumber") + " is not pending", "400");
        }
        if (str(request, "Is_Received").equals("YES")) {
            if (str(request, "Image").isEmpty() || str(request, "ReceivedDate").isEmpty() || str(request, "ReceivedQuantity").isEmpty()
                    || number(str(request, "ReceivedQuantity")).compareTo(number(str(trip, "DeliveredQty"))) > 0) {
                return reply("FAILURE: image, received date and a received quantity up to the delivered one are required", "400");
            }
        } else if (!str(request, "Is_Received").equals("NO") || str(request, "Remarks").trim().isEmpty()) {
            return reply("FAILURE: a trip not received needs remarks", "400");
        }
        // Answered trips are no longer sent at sign-in.
        server.table("SandTripDetails").remove(trip);
        server.store("Capture Invoice cum Delivery Challan", request);
        return reply("Sand trip details submitted successfully", "200");
    }

    /** PhotocaptureActivity: a bill of one category of the school, paid from its balance. */
    private static JsonObject bill(StandInServer server, JsonObject request) {
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        if (user == null || !str(user, "Password").equals(str(request, "Password"))) {
            return reply(LoginModules.REFUSED, "400");
        }
        String schoolId = str(request, "UDISE_Code");
        JsonObject school = schoolOf(server, str(request, "User_Name"), schoolId);
        if (school == null || first(server, "Material_Bills_Categories", "SchoolID", schoolId, "CategoryCode", str(request, "CategoryID")) == null) {
            return reply("FAILURE: no bill category " + str(request, "CategoryID") + " for school " + schoolId, "400");
        }
        BigDecimal amount = number(str(request, "BillAmount"));
        if (str(request, "Image").isEmpty() || str(request, "BillNo").isEmpty() || str(request, "BillDate").isEmpty()) {
            return reply("FAILURE: bill number, bill date and image are required", "400");
        }
        if (amount.signum() <= 0 || amount.compareTo(number(str(school, "BalanceAmount"))) > 0) {
            return reply("FAILURE: the bill amount exceeds the balance amount " + str(school, "BalanceAmount"), "400");
        }
        if (str(request, "Payment_Mode").equals("cheque") && str(request, "Cheque_No").isEmpty()
                || str(request, "Payment_Mode").equals("online") && str(request, "URN_No").isEmpty()) {
            return reply("FAILURE: the payment reference is missing", "400");
        }
        if (str(request, "CategoryID").equals("01")) {
            BigDecimal materials = BigDecimal.ZERO;
            for (JsonElement element : request.getAsJsonArray("Material_Bills")) {
                JsonObject material = element.getAsJsonObject();
                if (first(server, "Materials", "School_ID", schoolId, "Material_ID", str(material, "MaterialID")) == null) {
                    return reply("FAILURE: unknown material " + str(material, "MaterialID"), "400");
                }
                materials = materials.add(number(str(material, "Amount")));
            }
            if (materials.signum() == 0 || materials.subtract(amount).abs().compareTo(number(str(school, "Max_Difference_Bill"))) > 0) {
                return reply("FAILURE: the materials do not add up to the bill amount", "400");
            }
        }
        add(school, "BalanceAmount", amount.negate());
        add(school, "TotalAmountRaised", amount);
        add(school, "Mat_Bills", BigDecimal.ONE);
        server.store("Material Bill Submission", request);
        return reply("Bill details submitted successfully", "200");
    }
}
