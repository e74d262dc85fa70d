// Stand-in for the app's web service (not the real server): stock monitoring Modules of the FLO, SLO and
// GLO screens, answered from data/stock.json (stock rows keyed by User_Name, godowns, supplies sent to
// godowns, the school indents each officer serves) and the districts, mandals and schools of data.json.
// Submissions change those rows, so the next read shows them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.amount;
import static standin.StandInServer.array;
import static standin.StandInServer.first;
import static standin.StandInServer.reply;
import static standin.StandInServer.str;
import static standin.StandInServer.text;
import static standin.StandInServer.where;

final class StockModules {

    private static final String FLO = "StockProductionDetails";
    private static final String GODOWNS = "SLO_Godown_details";
    private static final String SUPPLIES = "GLO_Stock_details";
    private static final String INDENTS = "Stock_Indents";
    /** The stock section of each officer role, under the prefix of the role's Modules. */
    private static final Map<String, String> STOCK = Map.of("SLO", "SLO_Godown_Material_details", "GLO", "GLO_Stock_Material_details");

    private StockModules() {
    }

    static void register(StandInServer server) {
        server.module("FLO Stock details", request -> own(server, request, FLO));
        server.module("FLO Stock Submission", request -> production(server, request));
        // SLODisplayActivity reads the first section, GodownListActivity the second, from the same Module.
        server.module("SLO Godown details", request -> own(server, request, STOCK.get("SLO"), GODOWNS));
        server.module("SLO Godown Material details", request -> godownMaterials(server, request));
        server.module("SLO Godown Submission", request -> godownDispatch(server, request));
        // GLOVehicleList reads the supplies waiting at the user's godowns, GLODisplayActivity the stock.
        server.module("GLO Stock details", request -> {
            JsonObject reply = own(server, request, STOCK.get("GLO"));
            JsonArray waiting = new JsonArray();
            for (JsonObject supply : where(server, SUPPLIES, "Status", "N")) {
                if (gloGodown(server, request, str(supply, "GodownID"))) {
                    waiting.add(supply.deepCopy());
                }
            }
            reply.add(SUPPLIES, waiting);
            return reply;
        });
        server.module("GLO Godown Stock Submission", request -> receipt(server, request));
        for (String role : STOCK.keySet()) {
            server.module(role + " District details", request -> districts(server, request, role));
            server.module(role + " Mandal details", request -> mandals(server, request, role));
            server.module(role + " School details", request -> schools(server, request, role));
            server.module(role + " School Material details", request -> indentMaterials(server, request, role));
            server.module(role + " School Submission", request -> schoolDispatch(server, request, role));
        }
    }

    /** The requesting user's rows of each section, under the section's name. */
    private static JsonObject own(StandInServer server, JsonObject request, String... tables) {
        JsonObject reply = reply("Success", "200");
        for (String table : tables) {
            reply.add(table, server.rows(table, "User_Name", Set.of(str(request, "User_Name"))));
        }
        return reply;
    }

    /** FLO_Stock_Details: the day's production of the user's materials, added to produced and available stock. */
    private static JsonObject production(StandInServer server, JsonObject request) {
        JsonArray details = array(request, "FLO_Stock_Details");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement detail : details) {
            JsonObject row = first(server, FLO, "User_Name", str(request, "User_Name"), "MaterialID", str(detail.getAsJsonObject(), "MaterialID"));
            if (row == null || quantity(detail.getAsJsonObject()) <= 0) {
                return reply("Invalid stock details", "400");
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return reply("Received materials quantity cannot be 0", "400");
        }
        for (int i = 0; i < rows.size(); i++) {
            double quantity = quantity(details.get(i).getAsJsonObject());
            add(rows.get(i), "ProducedQuantity", quantity);
            add(rows.get(i), "StockAvailable", quantity);
        }
        server.store(str(request, "Module"), request);
        return reply("Stock details submitted successfully", "200");
    }

    /** The SLO's materials with what went to the godown (GodownID) and what its GLO received. */
    private static JsonObject godownMaterials(StandInServer server, JsonObject request) {
        String godown = str(request, "GodownID");
        if (first(server, GODOWNS, "User_Name", str(request, "User_Name"), "GodownID", godown) == null) {
            return reply("Godown not found", "201");
        }
        JsonArray materials = new JsonArray();
        for (JsonObject stock : where(server, STOCK.get("SLO"), "User_Name", str(request, "User_Name"))) {
            double sent = 0;
            double received = 0;
            for (JsonObject supply : where(server, SUPPLIES, "GodownID", godown, "MaterialID", str(stock, "MaterialID"))) {
                sent += amount(str(supply, "DispatchedQuantity"));
                received += str(supply, "Status").equals("Y") ? amount(str(supply, "DispatchedQuantity")) : 0;
            }
            JsonObject material = new JsonObject();
            material.addProperty("MaterialID", str(stock, "MaterialID"));
            material.addProperty("MaterialName", str(stock, "MaterialName"));
            material.addProperty("StockAvailable", str(stock, "StockAvailable"));
            material.addProperty("DispatchedQuantity", text(sent));
            material.addProperty("ReceivedQuantity", text(received));
            materials.add(material);
        }
        JsonObject reply = reply("Success", "200");
        reply.add("SLO_Godown_Material_details", materials);
        return reply;
    }

    /** SLO_Submission_Details: one supply per godown on the vehicle of SLO_Vehicle_Details, taken from the SLO's stock. */
    private static JsonObject godownDispatch(StandInServer server, JsonObject request) {
        JsonObject vehicle = vehicle(request, "SLO_Vehicle_Details");
        if (vehicle == null) {
            return reply("Please enter the vehicle details", "400");
        }
        JsonArray details = array(request, "SLO_Submission_Details");
        for (JsonElement detail : details) {
            if (first(server, GODOWNS, "User_Name", str(request, "User_Name"), "GodownID", str(detail.getAsJsonObject(), "GodownID")) == null) {
                return reply("Godown not found", "400");
            }
        }
        List<JsonObject> stocks = new ArrayList<>();
        String refusal = refusal(server, request, "SLO", details, stocks);
        if (refusal != null) {
            return reply(refusal, "400");
        }
        Map<String, String> supplyIds = new HashMap<>();
        for (int i = 0; i < details.size(); i++) {
            JsonObject detail = details.get(i).getAsJsonObject();
            String godown = str(detail, "GodownID");
            if (!supplyIds.containsKey(godown)) {
                int next = server.table(SUPPLIES).size() + 1000;
                while (first(server, SUPPLIES, "SupplyID", "SUP" + next) != null) {
                    next++;
                }
                supplyIds.put(godown, "SUP" + next);
            }
            JsonObject supply = new JsonObject();
            supply.addProperty("GodownID", godown);
            supply.addProperty("SupplyID", supplyIds.get(godown));
            supply.addProperty("SupplyDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            supply.addProperty("VehicleNumber", str(vehicle, "Vehiclenumber"));
            supply.addProperty("DriverName", str(vehicle, "DriverName"));
            supply.addProperty("DriverMobile", str(vehicle, "DriverMobileNumber"));
            supply.addProperty("MaterialID", str(detail, "MaterialID"));
            supply.addProperty("MaterialName", str(stocks.get(i), "MaterialName"));
            supply.addProperty("DispatchedQuantity", text(quantity(detail)));
            supply.addProperty("Status", "N");
            server.table(SUPPLIES).add(supply);
            take(stocks.get(i), quantity(detail));
        }
        server.store(str(request, "Module"), request);
        return reply("Stock dispatched successfully", "200");
    }

    /** GLO_Godown_Details: each material of a supply waiting at the user's godown, received ("Y") into the GLO's stock. */
    private static JsonObject receipt(StandInServer server, JsonObject request) {
        JsonArray details = array(request, "GLO_Godown_Details");
        List<JsonObject> supplies = new ArrayList<>();
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject supply = first(server, SUPPLIES, "SupplyID", str(detail, "SupplyID"), "MaterialID", str(detail, "MaterialID"), "Status", "N");
            if (supply == null || !gloGodown(server, request, str(supply, "GodownID"))) {
                return reply("Supply not found or already received", "400");
            }
            if (!str(detail, "Status").equals("Y")) {
                return reply("Select the received status of every material", "400");
            }
            supplies.add(supply);
        }
        if (supplies.isEmpty()) {
            return reply("No materials received", "400");
        }
        for (JsonObject supply : supplies) {
            supply.addProperty("Status", "Y");
            JsonObject stock = first(server, STOCK.get("GLO"), "User_Name", str(request, "User_Name"), "MaterialID", str(supply, "MaterialID"));
            if (stock == null) {
                stock = new JsonObject();
                stock.addProperty("User_Name", str(request, "User_Name"));
                stock.addProperty("MaterialID", str(supply, "MaterialID"));
                stock.addProperty("MaterialName", str(supply, "MaterialName"));
                server.table(STOCK.get("GLO")).add(stock);
            }
            double quantity = amount(str(supply, "DispatchedQuantity"));
            add(stock, "ReceivedQuantity", quantity);
            add(stock, "StockAvailable", quantity);
        }
        server.store(str(request, "Module"), request);
        return reply("Stock received successfully", "200");
    }

    /** The districts of the schools whose indents the user serves. */
    private static JsonObject districts(StandInServer server, JsonObject request, String role) {
        Set<String> ids = new HashSet<>();
        for (JsonObject school : indentSchools(server, request)) {
            ids.add(str(server.find("mandals", "MandalID", str(school, "MandalID")), "DistrictID"));
        }
        return list(role + "_District_details", server.rows("districts", "DistrictID", ids), "DistrictID", "DistrictName");
    }

    /** The mandals of the district (DistrictID) with schools whose indents the user serves. */
    private static JsonObject mandals(StandInServer server, JsonObject request, String role) {
        Set<String> ids = new HashSet<>();
        for (JsonObject school : indentSchools(server, request)) {
            ids.add(str(school, "MandalID"));
        }
        JsonArray mandals = new JsonArray();
        for (JsonElement mandal : server.rows("mandals", "MandalID", ids)) {
            if (str(mandal.getAsJsonObject(), "DistrictID").equals(str(request, "DistrictID"))) {
                mandals.add(mandal);
            }
        }
        return list(role + "_Mandal_details", mandals, "MandalID", "MandalName");
    }

    /** A row per indent the user serves at a school of the mandal (MandalID). */
    private static JsonObject schools(StandInServer server, JsonObject request, String role) {
        Map<String, JsonObject> indents = new LinkedHashMap<>();
        for (JsonObject indent : where(server, INDENTS, "Officer", str(request, "User_Name"))) {
            JsonObject school = server.find("schools", "UidCode", str(indent, "SchoolID"));
            if (str(school, "MandalID").equals(str(request, "MandalID"))) {
                JsonObject row = new JsonObject();
                row.addProperty("SchoolID", str(indent, "SchoolID"));
                row.addProperty("SchoolName", str(school, "SchoolName"));
                row.addProperty("IndentID", str(indent, "IndentID"));
                indents.put(str(indent, "IndentID"), row);
            }
        }
        JsonArray rows = new JsonArray();
        indents.values().forEach(rows::add);
        JsonObject reply = reply("Success", "200");
        reply.add(role + "_School_details", rows);
        return reply;
    }

    /** The materials of the indent (UDISE_Code, IndentID) with the user's stock of each and what is left to send. */
    private static JsonObject indentMaterials(StandInServer server, JsonObject request, String role) {
        JsonArray rows = new JsonArray();
        for (JsonObject indent : where(server, INDENTS, "Officer", str(request, "User_Name"), "SchoolID", str(request, "UDISE_Code"), "IndentID", str(request, "IndentID"))) {
            JsonObject stock = first(server, STOCK.get(role), "User_Name", str(request, "User_Name"), "MaterialID", str(indent, "MaterialID"));
            JsonObject row = new JsonObject();
            row.addProperty("MaterialID", str(indent, "MaterialID"));
            row.addProperty("MaterialName", str(indent, "MaterialName"));
            row.addProperty("StockAvailable", stock == null ? "0" : str(stock, "StockAvailable"));
            row.addProperty("IndentQuantity", str(indent, "IndentQuantity"));
            row.addProperty("ReceivedQuantity", str(indent, "ReceivedQuantity"));
            row.addProperty("BalanceIndentQuantity", text(amount(str(indent, "IndentQuantity")) - amount(str(indent, "DispatchedQuantity"))));
            rows.add(row);
        }
        JsonObject reply = reply("Success", "200");
        reply.add(role + "_School_Material_details", rows);
        return reply;
    }

    /** <role>_Submission_Details: quantities sent to the schools of the user's indents, taken from the user's stock. */
    private static JsonObject schoolDispatch(StandInServer server, JsonObject request, String role) {
        if (vehicle(request, role + "_Vehicle_Details") == null) {
            return reply("Please enter the vehicle details", "400");
        }
        JsonArray details = array(request, role + "_Submission_Details");
        List<JsonObject> indents = new ArrayList<>();
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject indent = first(server, INDENTS, "Officer", str(request, "User_Name"), "SchoolID", str(detail, "SchoolID"),
                    "IndentID", str(detail, "IndentID"), "MaterialID", str(detail, "MaterialID"));
            if (indent == null) {
                return reply("Indent not found", "400");
            }
            indents.add(indent);
        }
        List<JsonObject> stocks = new ArrayList<>();
        String refusal = refusal(server, request, role, details, stocks);
        if (refusal != null) {
            return reply(refusal, "400");
        }
        for (int i = 0; i < details.size(); i++) {
            double quantity = quantity(details.get(i).getAsJsonObject());
            add(indents.get(i), "DispatchedQuantity", quantity);
            take(stocks.get(i), quantity);
        }
        server.store(str(request, "Module"), request);
        return reply("Stock dispatched successfully", "200");
    }

    /** Fills stocks with the user's stock row of each detail's material; returns why the details are refused, or null. */
    private static String refusal(StandInServer server, JsonObject request, String role, JsonArray details, List<JsonObject> stocks) {
        Map<JsonObject, Double> sums = new IdentityHashMap<>();
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject stock = first(server, STOCK.get(role), "User_Name", str(request, "User_Name"), "MaterialID", str(detail, "MaterialID"));
            if (stock == null) {
                return "Material not found";
            }
            if (quantity(detail) <= 0) {
                return "Dispatch quantity cannot be empty";
            }
            sums.merge(stock, quantity(detail), Double::sum);
            if (sums.get(stock) > amount(str(stock, "StockAvailable"))) {
                return str(stock, "MaterialName") + " Quantity should not be more than available stock";
            }
            stocks.add(stock);
        }
        return stocks.isEmpty() ? "Dispatch quantity cannot be empty" : null;
    }

    /** The first object of the request's array, when its vehicle number is filled in; else null. */
    private static JsonObject vehicle(JsonObject request, String name) {
        JsonArray vehicles = array(request, name);
        return vehicles.size() > 0 && !str(vehicles.get(0).getAsJsonObject(), "Vehiclenumber").trim().isEmpty() ? vehicles.get(0).getAsJsonObject() : null;
    }

    /** Whether the godown is one whose GLO is the requesting user. */
    private static boolean gloGodown(StandInServer server, JsonObject request, String godown) {
        return first(server, GODOWNS, "GodownID", godown, "GLO_User", str(request, "User_Name")) != null;
    }

    /** The schools of the indents the requesting user serves. */
    private static List<JsonObject> indentSchools(StandInServer server, JsonObject request) {
        List<JsonObject> schools = new ArrayList<>();
        for (JsonObject indent : where(server, INDENTS, "Officer", str(request, "User_Name"))) {
            JsonObject school = server.find("schools", "UidCode", str(indent, "SchoolID"));
            if (school != null) {
                schools.add(school);
            }
        }
        return schools;
    }

    /** A reply with the rows, cut to the given fields, under the name. */
    private static JsonObject list(String name, JsonArray rows, String... fields) {
        JsonArray list = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject item = new JsonObject();
            for (String field : fields) {
                item.addProperty(field, str(row.getAsJsonObject(), field));
            }
            list.add(item);
        }
        JsonObject reply = reply("Success", "200");
        reply.add(name, list);
        return reply;
    }

    /** The detail's Quantity; 0 when it is not a number. */
    private static double quantity(JsonObject detail) {
        return amount(str(detail, "Quantity"));
    }

    private static void add(JsonObject row, String field, double amount) {
        row.addProperty(field, text(amount(str(row, field)) + amount));
    }

    /** Moves the quantity from the stock row's available to its dispatched quantity. */
    private static void take(JsonObject stock, double quantity) {
        add(stock, "StockAvailable", -quantity);
        add(stock, "DispatchedQuantity", quantity);
    }
}
