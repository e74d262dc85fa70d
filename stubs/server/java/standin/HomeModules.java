// Stand-in for the app's web service (not the real server): the four reports of the HM/FE drawer
// (Modules "bills report", "invoice report cement", "invoice report sand", "CPM BILLS"), answered from
// data/home.json: the rows of the requesting user's schools in the phase the request names.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static standin.StandInServer.list;
import static standin.StandInServer.schoolIds;
import static standin.StandInServer.str;

final class HomeModules {

    private HomeModules() {
    }

    static void register(StandInServer server) {
        server.module("bills report", request -> report(server, request, "BillsReport", "BillsReport"));
        server.module("invoice report cement", request -> report(server, request, "CementInvoiceReport", "InvoiceReport"));
        server.module("invoice report sand", request -> report(server, request, "SandInvoiceReport", "InvoiceReport"));
        server.module("CPM BILLS", request -> report(server, request, "CpmBillsReport", "InvoiceReport"));
    }

    /** The rows of the section whose UDISE_CODE is one of the user's schools of SCH_Phase, under the name the app reads. */
    private static JsonObject report(StandInServer server, JsonObject request, String table, String name) {
        Set<String> schools = new HashSet<>();
        for (String id : schoolIds(server, str(request, "User_Name"))) {
            if (str(server.find("schools", "UidCode", id), "Phase").equals(str(request, "SCH_Phase"))) {
                schools.add(id);
            }
        }
        JsonArray rows = server.rows(table, "UDISE_CODE", schools);
        return list(name, rows, "No records found");
    }
}
