// Stand-in for the app's web service (not the real server): stock monitoring Modules of the FLO,
// SLO and GLO screens, answered from the stock sections of data.json (rows keyed by User_Name).
package standin;

import com.google.gson.JsonObject;

import java.util.Set;

import static standin.StandInServer.reply;
import static standin.StandInServer.str;

final class StockModules {

    private StockModules() {
    }

    static void register(StandInServer server) {
        server.module("FLO Stock details", request -> own(server, request, "StockProductionDetails"));
        // SLODisplayActivity reads the first section, GodownListActivity the second, from the same Module.
        server.module("SLO Godown details", request -> own(server, request, "SLO_Godown_Material_details", "SLO_Godown_details"));
    }

    /** The requesting user's rows of each section, under the section's name. */
    private static JsonObject own(StandInServer server, JsonObject request, String... tables) {
        JsonObject reply = reply("Success", "200");
        for (String table : tables) {
            reply.add(table, server.rows(table, "User_Name", Set.of(str(request, "User_Name"))));
        }
        return reply;
    }
}
