// Stand-in for the app's web service (not the real server): the school survey of MainActivity, on paths
// of their own (no Module): GetSchoolDetailsNew (a school with its capture flags, location limits and
// categories), SaveSchoolDetails by Flag (DataCapturing, ImageValidation, ImageCapturing, GeoFencing) and
// the video upload to UploadVideoFile/<district>/<school>/65/00/<device id>, answered from
// data/survey.json and the shared schools, mandals and districts. Each accepted capture turns the
// school's flag to "Y", so the next GetSchoolDetailsNew leads to the next step.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import static standin.StandInServer.array;
import static standin.StandInServer.number;
import static standin.StandInServer.reply;
import static standin.StandInServer.str;

final class SurveyModules {

    private static final String SCHOOLS = "SurveySchools";
    private static final String SAVE = "SaveSchoolDetails";
    private static final String[] LIMITS = {"Accuracy", "MaxPoints", "MaximumDistance", "MinimumDistance", "MaximumLatitude",
            "MaximumLongitude", "MinimumLatitude", "MinimumLongitude", "PhotoRadius", "StartEndPointDistance"};

    private SurveyModules() {
    }

    static void register(StandInServer server) {
        server.path("GetSchoolDetailsNew", request -> school(server, request));
        server.path(SAVE, request -> save(server, request));
        server.prefix("UploadVideoFile/", (rest, body) -> video(server, rest, body));
    }

    /** The school's details, flags and base URL; by its flags, the categories of its next capture. */
    private static JsonObject school(StandInServer server, JsonObject request) {
        String id = str(request, "SchoolID");
        JsonObject survey = server.find(SCHOOLS, "SchoolID", id);
        JsonObject school = server.find("schools", "UidCode", id);
        if (survey == null || school == null) {
            return reply("Invalid School ID", "201");
        }
        JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
        String district = str(mandal, "DistrictID");
        JsonObject reply = reply("SUCCESS", "200");
        String[][] fields = {{"SchoolID", id}, {"SchoolName", str(school, "SchoolName")}, {"BlockName", str(mandal, "MandalName")},
                {"VillageName", str(school, "VillageName")}, {"DistrictName", str(server.find("districts", "DistrictID", district), "DistrictName")},
                {"SchoolCategory", str(school, "Category")}, {"DistrictID", district}, {"Latitude", str(school, "Latitude")},
                {"Longitude", str(school, "Longitude")}, {"BaseURL", server.base}};
        for (String[] field : fields) {
            reply.addProperty(field[0], field[1]);
        }
        for (String flag : new String[]{"VideoFlag", "GeoFencingFlag", "DataFlag", "ImageFlag", "IsOnline"}) {
            reply.addProperty(flag, str(survey, flag));
        }
        if (!str(survey, "IsOnline").equals("Y")) {
            // kept on the phone: every category row with its sub-category (one row for one without)
            reply.add("CategoryDetails", flat(server, "SurveyDataCategories", "SurveyDataSubCategories"));
            reply.add("SubCategoryDetails", flat(server, "SurveyPhotoCategories", "SurveyPhotoSubCategories"));
            return reply;
        }
        JsonObject limits = new JsonObject();
        for (String limit : LIMITS) {
            limits.addProperty(limit, str(server.find("SurveyLimits", "DistrictID", district), limit));
        }
        reply.add("LocationValidation", limits);
        boolean video = str(survey, "VideoFlag").equals("Y");
        boolean data = str(survey, "DataFlag").equals("Y");
        if (video && !data) {
            reply.add("CategoryDetails", server.table("SurveyDataCategories").deepCopy());
            reply.add("SubCategoryDetails", server.table("SurveyDataSubCategories").deepCopy());
        } else if (video && !str(survey, "ImageFlag").equals("Y")) {
            reply.add("CategoryDetails", photos(server, survey, "SurveyPhotoCategories"));
            reply.add("SubCategoryDetails", photos(server, survey, "SurveyPhotoSubCategories"));
            reply.add("GeoFencingDetails", server.rows("SurveyGeoFencing", "SchoolID", Set.of(id)));
        }
        return reply;
    }

    /** The photo (sub-)categories of the school's list: all, or those of the categories its PhotoCategories names. */
    private static JsonArray photos(StandInServer server, JsonObject survey, String table) {
        if (!survey.has("PhotoCategories")) {
            return server.table(table).deepCopy();
        }
        Set<String> ids = new HashSet<>();
        for (JsonElement id : survey.getAsJsonArray("PhotoCategories")) {
            ids.add(id.getAsString());
        }
        return server.rows(table, "CategoryID", ids);
    }

    /** Category rows joined with their sub-categories into the rows of 11 fields the app keeps offline. */
    private static JsonArray flat(StandInServer server, String categories, String subCategories) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table(categories)) {
            JsonObject category = element.getAsJsonObject();
            JsonArray subs = server.rows(subCategories, "CategoryID", Set.of(str(category, "CategoryID")));
            if (subs.size() == 0) {
                subs.add(new JsonObject());
            }
            for (JsonElement sub : subs) {
                JsonObject row = sub.getAsJsonObject().deepCopy();
                row.addProperty("CategoryID", str(category, "CategoryID"));
                row.addProperty("CategoryName", str(category, "CategoryName"));
                row.addProperty("CategoryIsMandatory", str(category, "IsMandatory"));
                row.addProperty("CategoryAlertMessage", str(category, "AlertMessage"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** SaveSchoolDetails: the capture the Flag names, for a school whose earlier steps are done. */
    private static JsonObject save(StandInServer server, JsonObject request) {
        String flag = str(request, "Flag");
        JsonObject survey = server.find(SCHOOLS, "SchoolID", str(request, "SchoolID"));
        if (survey == null) {
            return reply("Invalid School ID", "201");
        }
        String refused;
        String saved;
        if (flag.equals("DataCapturing")) {
            refused = dataRefused(server, survey, request);
            saved = "DataFlag";
        } else if (flag.equals("ImageValidation")) {
            refused = photosRefused(server, survey, request);
            saved = null;
        } else if (flag.equals("ImageCapturing")) {
            return photo(server, survey, request);
        } else if (flag.equals("GeoFencing")) {
            refused = pointsRefused(server, survey, request);
            saved = "GeoFencingFlag";
        } else {
            return reply("Invalid Flag " + flag, "201");
        }
        if (refused != null) {
            return reply(refused, "201");
        }
        server.store(SAVE, request);
        if (flag.equals("GeoFencing")) {
            for (JsonElement point : request.getAsJsonArray("GeoFencingDetails")) {
                JsonObject row = point.getAsJsonObject().deepCopy();
                row.addProperty("SchoolID", str(survey, "SchoolID"));
                server.table("SurveyGeoFencing").add(row);
            }
        }
        if (saved != null) {
            survey.addProperty(saved, "Y");
        }
        return reply("Details Saved Successfully", "200");
    }

    /** Why a data entry is refused: the video must be in, the data not yet, and every data sub-category counted once. */
    private static String dataRefused(StandInServer server, JsonObject survey, JsonObject request) {
        if (!str(survey, "VideoFlag").equals("Y")) {
            return "Please upload the school video first";
        }
        if (str(survey, "DataFlag").equals("Y")) {
            return "Data already submitted";
        }
        JsonArray details = array(request, "DataCapturingDetails");
        for (JsonElement element : server.table("SurveyDataSubCategories")) {
            JsonObject sub = element.getAsJsonObject();
            int found = 0;
            for (JsonElement detail : details) {
                if (same(detail.getAsJsonObject(), sub) && str(detail.getAsJsonObject(), "DemandCount").matches("\\d+")) {
                    found++;
                }
            }
            if (found != 1) {
                return "Please enter " + str(sub, "SubCategoryName");
            }
        }
        return details.size() == server.table("SurveyDataSubCategories").size() ? null : "Invalid data categories";
    }

    /**
     * Why the list of photos to come is refused: the data must be in and the photos not yet; the pairs are photo
     * (sub-)categories (sub-category "00" for a category without any), every mandatory one is there. Kept as the
     * photos the school awaits.
     */
    private static String photosRefused(StandInServer server, JsonObject survey, JsonObject request) {
        if (!str(survey, "DataFlag").equals("Y") || str(survey, "ImageFlag").equals("Y")) {
            return "Photos can't be submitted for this school now";
        }
        JsonArray pairs = array(request, "DataCapturingDetails");
        if (!str(request, "SubCategoryCount").equals(String.valueOf(pairs.size())) || pairs.size() == 0) {
            return "Invalid photo count";
        }
        for (JsonElement pair : pairs) {
            if (photoCategory(server, pair.getAsJsonObject()) == null) {
                return "Invalid photo category " + str(pair.getAsJsonObject(), "CategoryID") + "-" + str(pair.getAsJsonObject(), "SubCategoryID");
            }
        }
        for (JsonElement element : photos(server, survey, "SurveyPhotoSubCategories")) {
            JsonObject sub = element.getAsJsonObject();
            JsonObject category = server.find("SurveyPhotoCategories", "CategoryID", str(sub, "CategoryID"));
            boolean there = false;
            for (JsonElement pair : pairs) {
                there |= same(pair.getAsJsonObject(), sub);
            }
            if (str(category, "IsMandatory").equals("Y") && str(sub, "IsMandatory").equals("Y") && !there) {
                return "Please capture the photos of " + str(category, "CategoryName") + " " + str(sub, "SubCategoryName");
            }
        }
        survey.add("AwaitedPhotos", pairs.deepCopy());
        return null;
    }

    /** One photo row: one of the awaited pairs, with a Base64 image and its position; the last one turns ImageFlag "Y". */
    private static JsonObject photo(StandInServer server, JsonObject survey, JsonObject request) {
        String pair = "^" + str(request, "CategoryID") + "^" + str(request, "SubCategoryID");
        JsonArray awaited = array(survey, "AwaitedPhotos");
        JsonElement match = null;
        for (JsonElement element : awaited) {
            match = same(element.getAsJsonObject(), request) ? element : match;
        }
        if (match == null) {
            return reply("Photo not expected" + pair, "201");
        }
        if (!image(str(request, "Image1Name")) || !str(request, "Latitude1").matches("-?\\d+(\\.\\d+)?")
                || (!str(request, "Image2Name").equals("NA") && !image(str(request, "Image2Name")))) {
            return reply("Photo not received" + pair, "201");
        }
        server.store(SAVE, request);
        awaited.remove(match);
        if (awaited.size() == 0) {
            survey.addProperty("ImageFlag", "Y");
        }
        return reply("Photos Saved Successfully" + pair, "200");
    }

    /** Why the boundary is refused: the photos must be in and the fence not yet; at most MaxPoints numbered points inside the district's limits. */
    private static String pointsRefused(StandInServer server, JsonObject survey, JsonObject request) {
        if (!str(survey, "ImageFlag").equals("Y") || str(survey, "GeoFencingFlag").equals("Y")) {
            return "Geo fencing can't be submitted for this school now";
        }
        JsonObject school = server.find("schools", "UidCode", str(survey, "SchoolID"));
        JsonObject limits = server.find("SurveyLimits", "DistrictID", str(server.find("mandals", "MandalID", str(school, "MandalID")), "DistrictID"));
        JsonArray points = array(request, "GeoFencingDetails");
        if (points.size() == 0 || points.size() > Integer.parseInt(str(limits, "MaxPoints"))) {
            return "Invalid number of points";
        }
        for (int i = 0; i < points.size(); i++) {
            JsonObject point = points.get(i).getAsJsonObject();
            double latitude = number(str(point, "Latitude"));
            double longitude = number(str(point, "Longitude"));
            if (!str(point, "Point").equals(String.valueOf(i + 1)) || Double.isNaN(number(str(point, "Accuracy")))
                    || !(latitude >= number(str(limits, "MinimumLatitude")) && latitude <= number(str(limits, "MaximumLatitude")))
                    || !(longitude >= number(str(limits, "MinimumLongitude")) && longitude <= number(str(limits, "MaximumLongitude")))) {
                return "Invalid point " + (i + 1);
            }
        }
        return null;
    }

    /** The video, its bytes as the body: for a school of the district the path names, whose video isn't in yet. */
    private static JsonObject video(StandInServer server, String rest, byte[] body) {
        String[] ids = rest.split("/");
        JsonObject survey = ids.length == 5 ? server.find(SCHOOLS, "SchoolID", ids[1]) : null;
        JsonObject school = survey == null ? null : server.find("schools", "UidCode", ids[1]);
        if (school == null || !str(server.find("mandals", "MandalID", str(school, "MandalID")), "DistrictID").equals(ids[0])) {
            return reply("FAILURE: invalid school", "201");
        }
        if (body.length == 0 || str(survey, "VideoFlag").equals("Y")) {
            return reply("FAILURE: no video", "201");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("DistrictID", ids[0]);
        upload.addProperty("SchoolID", ids[1]);
        upload.addProperty("IMEINo", ids[4]);
        upload.addProperty("Bytes", body.length);
        server.store("UploadVideoFile", upload);
        survey.addProperty("VideoFlag", "Y");
        return reply("Video Uploaded Successfully", "200");
    }

    /** Whether the row names the category and sub-category ("00" for a category without sub-categories) of the other. */
    private static boolean same(JsonObject row, JsonObject other) {
        return str(row, "CategoryID").equals(str(other, "CategoryID")) && str(row, "SubCategoryID").equals(str(other, "SubCategoryID"));
    }

    /** The photo (sub-)category a pair names: a sub-category, or a category without any with "00"; null if none. */
    private static JsonObject photoCategory(StandInServer server, JsonObject pair) {
        for (JsonElement sub : server.table("SurveyPhotoSubCategories")) {
            if (same(pair, sub.getAsJsonObject())) {
                return sub.getAsJsonObject();
            }
        }
        JsonObject category = server.find("SurveyPhotoCategories", "CategoryID", str(pair, "CategoryID"));
        boolean bare = server.rows("SurveyPhotoSubCategories", "CategoryID", Set.of(str(pair, "CategoryID"))).size() == 0;
        return category != null && bare && str(pair, "SubCategoryID").equals("00") ? category : null;
    }

    /** Whether the text is Base64 of some bytes (as the app encodes the camera's photo). */
    private static boolean image(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
