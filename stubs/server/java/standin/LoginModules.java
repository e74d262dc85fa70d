// Stand-in for the app's web service (not the real server): sign-in, Modules "Phases" and "LOGIN"
// (LoginActivity validate() and login()), answered from the users, schools and works in data.json.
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

final class LoginModules {

    static final String REFUSED = "Invalid User Name or Password";

    /** The data.json sections LOGIN sends, each with the field that names the row's school (null: sent whole). */
    private static final String[][] TABLES = {
            {"Materials", "School_ID"},
            {"Material_Bills_Categories", "SchoolID"},
            {"CementDetails", "DeliveryUDISECode"},
            {"CementSchoolDetails", "DeliveryUDISECode"},
            {"SandDetails", "DeliveryUDISECode"},
            {"SandTripDetails", "DeliveryUDISECode"},
            {"IndentslimitsDetails", "UDISECode"},
            {"IndentsSpinnerDetails", "UDISECode"},
            {"WorkClosureDetails", "SchoolID"},
            {"QCInspectionDetails", "SchoolID"},
            {"RWSWS", "UDISECode"},
            {"RWSPROGRESS", "SCHOOL_ID"},
            {"RWSWORKTYPE", "SCHOOL_ID"},
            {"ARCSancDetails", "SCHOOL_ID"},
            {"QCIWorkStatus", null},
            {"SACheckListDetails", null},
    };

    private LoginModules() {
    }

    static void register(StandInServer server) {
        server.module("Phases", request -> phases(server, request));
        server.module("LOGIN", request -> login(server, request));
    }

    /** The user whose User_Name and Password the request carries (the app sends the typed password as it is); null if none. */
    private static JsonObject signedIn(StandInServer server, JsonObject request) {
        JsonObject user = server.find("users", "User_Name", str(request, "User_Name"));
        return user != null && str(user, "Password").equals(str(request, "Password")) ? user : null;
    }

    /** The phases (ID, Name) the user's schools are in; none for a user without phased schools. */
    private static JsonObject phases(StandInServer server, JsonObject request) {
        JsonObject user = signedIn(server, request);
        if (user == null) {
            return reply(REFUSED, "400");
        }
        Set<String> held = new HashSet<>();
        for (JsonObject school : schools(server, user, "")) {
            held.add(str(school, "Phase"));
        }
        JsonArray phases = new JsonArray();
        for (JsonElement phase : server.table("phases")) {
            if (held.contains(str(phase.getAsJsonObject(), "Name"))) {
                phases.add(phase.deepCopy());
            }
        }
        JsonObject reply = reply("SUCCESS", "200");
        reply.add("PhaseDetails", phases);
        return reply;
    }

    /** Role and flags of the user, a row per work of each school (of the chosen phase), and each section's rows of those schools. */
    private static JsonObject login(StandInServer server, JsonObject request) {
        JsonObject user = signedIn(server, request);
        if (user == null) {
            return reply(REFUSED, "400");
        }
        // A user outside the phases (SCH_Phase "NA") keeps it whatever phase the app sends.
        String phase = str(user, "SCH_Phase").isEmpty() ? str(request, "SCH_Phase") : str(user, "SCH_Phase");
        JsonObject reply = reply("SUCCESS", "200");
        reply.addProperty("Role", str(user, "Role"));
        reply.addProperty("SCH_Phase", phase);
        reply.addProperty("IS_NABARD_SMART_TV", str(user, "IS_NABARD_SMART_TV"));
        reply.addProperty("ENABLE_TEO_FUND", str(user, "ENABLE_TEO_FUND"));
        reply.addProperty("LinkName1", server.base);
        JsonArray details = new JsonArray();
        Set<String> ids = new HashSet<>();
        for (JsonObject school : schools(server, user, phase)) {
            String id = str(school, "UidCode");
            ids.add(id);
            JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
            JsonObject row = school.deepCopy();
            row.addProperty("MandalName", str(mandal, "MandalName"));
            row.addProperty("DistrictName", str(server.find("districts", "DistrictID", str(mandal, "DistrictID")), "DistrictName"));
            JsonArray works = server.rows("works", "UidCode", Set.of(id));
            if (works.size() == 0) {
                details.add(row);
            }
            for (JsonElement work : works) {
                JsonObject schoolWork = row.deepCopy();
                for (Map.Entry<String, JsonElement> field : work.getAsJsonObject().entrySet()) {
                    schoolWork.add(field.getKey(), field.getValue());
                }
                details.add(schoolWork);
            }
        }
        reply.add("FE_School_Details", details);
        for (String[] table : TABLES) {
            reply.add(table[0], table[1] == null ? server.table(table[0]).deepCopy() : server.rows(table[0], table[1], ids));
        }
        return reply;
    }
}
