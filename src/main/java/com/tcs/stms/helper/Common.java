/*
 * Keeps application-wide values in public static fields so any class can store something once and
 * read it later without passing it along: login and device details, server addresses, location
 * readings, geo-fence limits and many row lists. Each static getter and setter pair reads or
 * replaces one field directly, with no copying or checking, so callers share the very objects
 * stored here and see whatever was assigned last. A few methods do more: setIxtevoMaterialsList
 * appends a row, setMaterialsList grows a per-option list in the materialsList map, and setFEurl
 * writes two fields at once.
 */
package com.tcs.stms.helper;

import com.tcs.stms.model.PFCModuleDetail;
import com.tcs.stms.model.SMFModuleDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Global static holder for values, lists and settings shared across screens.
 */
public class Common {

    /**
     * Both start null and keep whatever string setVersion and setIMEI last stored; nothing in this
     * class derives or checks them.
     */
    public static String version;
    public static String IMEI;

    /**
     * Starts at 0; setCardPos accepts any int, negatives included, and getCardPos returns it
     * unchanged, so any range check belongs to the code that uses it as a position.
     */
    public static int cardPos = 0;
    public static String appStatus;

    /**
     * No getter or setter exists for loginflag in this class, so it is reached only as a public
     * field and stays null until something assigns it.
     */
    public static String loginflag;

    public static String status;

    /**
     * Read through getModule and written through setModule; null until the first set.
     */
    public static String module;

    /**
     * Six separate fields declared in one statement. schoolId here and SchoolID below are distinct
     * fields with their own accessor pairs, getSchoolId/setSchoolId and getSchoolID/setSchoolID,
     * so setting one leaves the other as it was.
     */
    public static String userName, role, schoolId, signature, mandalName, schoolName;

    public static String SchoolID;

    /**
     * Starts as an empty list rather than null. setDataArray swaps the reference, so a list taken
     * earlier from getDataArray keeps the old maps while later readers get the new list.
     */
    public static ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    /**
     * These lists start empty, so a read before any assignment gives an empty list rather than
     * null. classroomdata, furnituredata and schoolDetails have setters; furnitureArray,
     * classArray and list are reached only as public fields.
     */
    public static ArrayList<ArrayList<String>> classroomdata = new ArrayList<>();
    public static ArrayList<ArrayList<String>> furnituredata = new ArrayList<>();
    public static ArrayList<String> furnitureArray = new ArrayList<>();
    public static ArrayList<String> classArray = new ArrayList<>();
    public static ArrayList<ArrayList<String>> list = new ArrayList<>();
    public static ArrayList<String> schoolDetails = new ArrayList<>();

    /**
     * Coordinates are kept as text exactly as set, so any parsing to numbers is left to the code
     * that reads them. The three latitude and longitude pairs are independent and each field has
     * its own getter and setter.
     */
    public static String latitude;
    public static String longitude;
    public static String latitude1;
    public static String longitude1;
    public static String latitude2;
    public static String longitude2;
    /**
     * These four bounds start at 0.0; their setters store any double without comparing a minimum
     * against its maximum.
     */
    public static double minLatitude = 0.0;
    public static double minLongitude = 0.0;
    public static double maxLatitude = 0.0;
    public static double maxLongitude = 0.0;
    /**
     * With no initializer, permissibleAccuracy starts at 0.0 and the four geo-fencing ints below
     * start at 0, per Java defaults, until their setters run.
     */
    public static double permissibleAccuracy;
    public static int distBetweenStartEndPointsInGeoFencing;
    public static int minDistBetweenPointsInGeoFencing;
    public static int maxDistBetweenPointsInGeoFencing;
    public static int maxPointsInGeoFencing;

    /**
     * estimationId and phase start as empty strings, so a read before any set gives "" rather than
     * null; schPhase has no initializer and gives null.
     */
    public static String estimationId = "";
    public static String phase = "";
    public static String schPhase;

    /**
     * acc, acc1 and acc2 are three independent strings, each with its own accessor pair, and all
     * start null.
     */
    public static String acc;
    public static String acc1;
    public static String acc2;

    /**
     * These counts are held as strings starting at "0", so code that needs numbers must parse
     * them; the setters store any text without checking that it is numeric.
     */
    public static String noOfClassrooms = "0";
    public static String fans = "0";
    public static String tubelights = "0";
    public static String mode;

    /**
     * setFEurl writes FEurl and url together, while setUrl changes only url and setImageUrl only
     * imageUrl.
     */
    public static String url, imageUrl, FEurl;

    public static ArrayList<String> distArray = new ArrayList<>();

    /**
     * Private, so only getCatListTosend and setCatListTosend reach it. The getter hands out the
     * stored list itself, so adding to the returned list changes what every later caller sees.
     */
    private static ArrayList<String> catListTosend = new ArrayList<>();

    /**
     * Private and reached only through getMaterialRemarksList and setMaterialRemarksList, whose
     * names differ from the field's.
     */
    private static ArrayList<ArrayList<String>> remarkslist = new ArrayList<>();

    /**
     * Starts as an empty list; setMaterialList replaces the whole reference rather than adding to
     * it.
     */
    public static ArrayList<MaterialBean> materialList = new ArrayList<>();

    /**
     * This list and the list fields after it that have no initializer are null until their setters
     * run, so a getter called first returns null, not an empty list.
     */
    public static ArrayList<String> vehicleList;

    public static ArrayList<ArrayList<String>> schoolClosureNaduImages,
            schoolClosureNeduImages;

    public static ArrayList<ArrayList<String>> qualityWorkList;

    public static ArrayList<ArrayList<String>> cpmMaterialList, cpmFeMaterialList;



    public static ArrayList<ArrayList<String>> ixtevoWorksList;

    /**
     * image_bill starts as an empty string while Max_Bill_Amount and Max_Difference_Bill start
     * null. All three are strings, so any amount must be parsed by the code that compares it.
     */
    public static String image_bill = "", Max_Bill_Amount, Max_Difference_Bill;

    /**
     * Four separate lists declared together, each with its own getter and setter, and all null
     * until set.
     */
    public static ArrayList<ArrayList<String>> commonCategoryList,
            commonSubCategoryList, commonDataCategoryList,
            commonDataSubCategoryList;
    public static String cameraSelection;

    public static ArrayList<ArrayList<String>> feMbookTaskList,
            feMbookSchoolWorkList;

    public static String locationID;

    // TEO
    public static String teoFlag = "";
    /**
     * teoFlag above starts as an empty string, while teoFund and teoSpinnerList start null.
     */
    public static String teoFund;
    public static ArrayList<String> teoSpinnerList;

    /**
     * Starts at 50, unlike permissibleAccuracy which has no initializer and starts at 0.0;
     * setPermissibleAccuracyForPhoto replaces it with any double.
     */
    public static double permissibleAccuracyForPhoto = 50;

    /**
     * Starts empty. setIxtevoMaterialsList adds one row per call, and clearMaterialsList replaces
     * the list with a new empty one.
     */
    public static ArrayList<ArrayList<String>> ixtevoMaterialsList = new ArrayList<>();
    /**
     * Starts empty; setSavedMaterialsList replaces the reference, and clearMaterialsList leaves it
     * alone.
     */
    public static ArrayList<ArrayList<String>> savedMaterialsList = new ArrayList<>();
    /**
     * Maps an option string to its rows. getMaterialsList returns null for an option never stored,
     * setMaterialsList appends one row under an option, and removeMaterialsList overwrites an
     * option's whole list.
     */
    public static HashMap<String, ArrayList<ArrayList<String>>> materialsList = new HashMap<String, ArrayList<ArrayList<String>>>();

    //MEO
    public static Boolean isClicked = false;
    /**
     * Both start null and are set only through their own setters.
     */
    public static String MEOPhase;
    public static String MEOGrievanceSchoolID;



    public static ArrayList<ArrayList<String>> districtReportData;



    /**
     * DepotNames starts empty, while depot and depotId start as empty strings, so reads before a
     * set never give null.
     */
    public static ArrayList<ArrayList<String>> DepotNames = new ArrayList<>();
    public static String depot = "";
    public static String depotId = "";

    /**
     * These three lists start empty; their setters replace the reference rather than copying rows
     * into the existing list.
     */
    public static ArrayList<ArrayList<String>> SupplierNames = new ArrayList<>();
    public static ArrayList<ArrayList<String>> IndentsList = new ArrayList<>();
    public static ArrayList<ArrayList<String>> SmfsList = new ArrayList<>();

    /**
     * Four supplier ids declared together, each with its own accessor pair, and all null until
     * set.
     */
    public static String SupplierDistrictID,SupplierMandalID,SupplierSchoolID,SupplierIndentID;


    //RMSA
    public static String rmsaUdiseCode,rmsaMandalName,rmsaMandalId,rmsaSchoolName;

    public static ArrayList<ArrayList<String>> rmsaBuildingStatus;



    //SLO
    public static ArrayList<ArrayList<String>> sloStockAvailablity;

    /**
     * Five ids declared together, each with its own getter and setter; all start null.
     */
    public static String SLODistrictID,SLOMandalID,SLOSchoolID,SLOMaterialID,SLOGrievanceID;

    public static String sloSchoolPreview,sloGodownPreview;

    public static String gloSchoolPreview;

    //GLO

    public static ArrayList<ArrayList<String>> gloStockAvailablity;

    /**
     * Separate from vehicleList, so setting one does not change the other; null until
     * setGloVehicleList runs.
     */
    public static ArrayList<String> gloVehicleList;

    /**
     * Four grievance values declared together, each with its own accessor pair, and all null until
     * set.
     */
    public static String GrievanceMaterialID,GrievanceAgencyName,GrievanceMaterialName,GrievanceLoginID;

    /**
     * These three start as empty ArrayLists but are typed as List, so a setter may store any List
     * implementation, including one that rejects add.
     */
    public static List<SMFModuleDetail> moduleDetails = new ArrayList<>();
    public static List<SMFModuleDetail> requestmoduleDetails = new ArrayList<>();
    public static List<SMFModuleDetail> rhythmmoduleDetails = new ArrayList<>();

    public static String SandSteel;

    //PFC

    public static ArrayList<PFCModuleDetail> pfcData;

    /**
     * Both start null; each has its own getter and setter.
     */
    public static ArrayList<ArrayList<String>> supplierDistrictList,supplierMandalList;

    //EA SMF
    public static ArrayList<ArrayList<String>> EASmfSchools = new ArrayList<>();

    public static String checkListStatus;

    public static String nabardSmartTv;

    // GEO snippet data
    public static String geoSnippets;

    public static ArrayList<ArrayList<String>> feSchoolInvoiceList;


    /**
     * Returns the stored list itself, or null if setFeMbookTaskList has not run; changes made to
     * the returned list are seen by every other reader.
     */
    public static ArrayList<ArrayList<String>> getFeMbookTaskList() {
        return feMbookTaskList;
    }

    public static void setFeMbookTaskList(ArrayList<ArrayList<String>> feMbookTaskList) {
        // The parameter has the field's name and hides it, so the Common. prefix is what makes
        // this assign the static field; without it the parameter would be assigned to itself.
        Common.feMbookTaskList = feMbookTaskList;
    }

    public static ArrayList<ArrayList<String>> getFeMbookSchoolWorkList() {
        return feMbookSchoolWorkList;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show up here
     * too.
     */
    public static void setFeMbookSchoolWorkList(
            ArrayList<ArrayList<String>> feMbookSchoolWorkList) {
        Common.feMbookSchoolWorkList = feMbookSchoolWorkList;
    }

    public static String getMandalName() {
        return mandalName;
    }

    public static String getCameraSelection() {
        return cameraSelection;
    }

    public static void setCameraSelection(String cameraSelection) {
        Common.cameraSelection = cameraSelection;
    }

    public static void setMandalName(String mandalName) {
        Common.mandalName = mandalName;
    }

    public static String getSchoolName() {
        return schoolName;
    }

    public static void setSchoolName(String schoolName) {
        Common.schoolName = schoolName;
    }

    /**
     * Returns null until setCommonCategoryList has run, since the field has no initializer.
     */
    public static ArrayList<ArrayList<String>> getCommonCategoryList() {
        return commonCategoryList;
    }

    public static String getNabardSmartTv() {
        return nabardSmartTv;
    }

    public static void setNabardSmartTv(String nabardSmartTv) {
        Common.nabardSmartTv = nabardSmartTv;
    }

    public static void setCommonCategoryList(
            ArrayList<ArrayList<String>> commonCategoryList) {
        Common.commonCategoryList = commonCategoryList;
    }

    public static ArrayList<ArrayList<String>> getCommonSubCategoryList() {
        return commonSubCategoryList;
    }

    public static void setCommonSubCategoryList(
            ArrayList<ArrayList<String>> commonSubCategoryList) {
        Common.commonSubCategoryList = commonSubCategoryList;
    }

    public static ArrayList<ArrayList<String>> getCommonDataCategoryList() {
        return commonDataCategoryList;
    }

    public static void setCommonDataCategoryList(
            ArrayList<ArrayList<String>> commonDataCategoryList) {
        Common.commonDataCategoryList = commonDataCategoryList;
    }

    public static ArrayList<ArrayList<String>> getCommonDataSubCategoryList() {
        return commonDataSubCategoryList;
    }

    public static void setCommonDataSubCategoryList(
            ArrayList<ArrayList<String>> commonDataSubCategoryList) {
        Common.commonDataSubCategoryList = commonDataSubCategoryList;
    }

    public static String getMax_Difference_Bill() {
        return Max_Difference_Bill;
    }

    public static void setMax_Difference_Bill(String max_Difference_Bill) {
        // The parameter name differs in case from the field, so this plain assignment reaches the
        // static field without a Common. prefix.
        Max_Difference_Bill = max_Difference_Bill;
    }

    public static String getMax_Bill_Amount() {
        return Max_Bill_Amount;
    }

    public static void setMax_Bill_Amount(String max_Bill_Amount) {
        Max_Bill_Amount = max_Bill_Amount;
    }

    public static String getImage_bill() {
        return image_bill;
    }

    public static void setImage_bill(String image_bill) {
        Common.image_bill = image_bill;
    }

    public static ArrayList<ArrayList<String>> getIxtevoWorksList() {
        return ixtevoWorksList;
    }

    public static void setIxtevoWorksList(
            ArrayList<ArrayList<String>> ixtevoWorksList) {
        Common.ixtevoWorksList = ixtevoWorksList;
    }

    public static ArrayList<ArrayList<String>> getQualityWorkList() {
        return qualityWorkList;
    }

    public static void setQualityWorkList(
            ArrayList<ArrayList<String>> qualityWorkList) {
        Common.qualityWorkList = qualityWorkList;
    }

    public static ArrayList<ArrayList<String>> getCpmMaterialList() {
        return cpmMaterialList;
    }

    public static void setCpmMaterialList(ArrayList<ArrayList<String>> cpmMaterialList) {
        Common.cpmMaterialList = cpmMaterialList;
    }


    public static ArrayList<ArrayList<String>> getSchoolClosureNaduImages() {
        return schoolClosureNaduImages;
    }

    public static void setSchoolClosureNaduImages(
            ArrayList<ArrayList<String>> schoolClosureNaduImages) {
        Common.schoolClosureNaduImages = schoolClosureNaduImages;
    }

    public static ArrayList<ArrayList<String>> getSchoolClosureNeduImages() {
        return schoolClosureNeduImages;
    }

    public static void setSchoolClosureNeduImages(
            ArrayList<ArrayList<String>> schoolClosureNeduImages) {
        Common.schoolClosureNeduImages = schoolClosureNeduImages;
    }




    /**
     * Returns "" before any set, because the field starts as an empty string.
     */
    public static String getEstimationId() {
        return estimationId;
    }

    public static void setEstimationId(String estimationId) {
        Common.estimationId = estimationId;
    }

    public static String getAcc() {
        return acc;
    }

    public static void setAcc(String acc) {
        Common.acc = acc;
    }

    public static String getAcc1() {
        return acc1;
    }

    public static void setAcc1(String acc1) {
        Common.acc1 = acc1;
    }

    public static String getAcc2() {
        return acc2;
    }

    public static void setAcc2(String acc2) {
        Common.acc2 = acc2;
    }



    /**
     * Returns "0" before any set; the value is text, not a number.
     */
    public static String getNoOfClassrooms() {
        return noOfClassrooms;
    }

    public static void setNoOfClassrooms(String noOfClassrooms) {
        Common.noOfClassrooms = noOfClassrooms;
    }

    public static String getFans() {
        return fans;
    }

    public static void setFans(String fans) {
        Common.fans = fans;
    }

    public static void setTubelights(String tubelights) {
        Common.tubelights = tubelights;
    }

    public static String getMode() {
        return mode;
    }

    public static void setMode(String mode) {
        Common.mode = mode;
    }

    public static String getModule(String s) {
        return module;
    }

    public static void setModule(String module) {
        Common.module = module;
    }

    /**
     * Returns 0 until setCardPos runs.
     */
    public static int getCardPos() {
        return cardPos;
    }

    public static void setCardPos(int cardPos) {
        Common.cardPos = cardPos;
    }

    /**
     * Returns the live list, not a copy; callers that add or remove maps change the shared state.
     */
    public static ArrayList<HashMap<String, String>> getDataArray() {
        return dataArray;
    }

    public static void setDataArray(ArrayList<HashMap<String, String>> dataArray) {
        Common.dataArray = dataArray;
    }

    public static ArrayList<ArrayList<String>> getClassroomdata() {
        return classroomdata;
    }

    public static void setClassroomdata(ArrayList<ArrayList<String>> classroomdata) {
        Common.classroomdata = classroomdata;
    }

    public static ArrayList<ArrayList<String>> getFurnituredata() {
        return furnituredata;
    }

    public static void setFurnituredata(
            ArrayList<ArrayList<String>> furnituredata) {
        Common.furnituredata = furnituredata;
    }

    /**
     * Returns an empty list before any set, because the field starts initialized.
     */
    public static ArrayList<String> getSchoolDetails() {
        return schoolDetails;
    }

    public static void setSchoolDetails(ArrayList<String> schoolDetails) {
        Common.schoolDetails = schoolDetails;
    }

    public static String getPhase() {
        return phase;
    }

    public static void setPhase(String phase) {
        Common.phase = phase;
    }

    public static String getSchPhase() {
        return schPhase;
    }

    public static void setSchPhase(String schPhase) {
        Common.schPhase = schPhase;
    }

    public static ArrayList<String> getCatListTosend() {
        return catListTosend;
    }

    public static void setCatListTosend(ArrayList<String> catListTosend) {
        Common.catListTosend = catListTosend;
    }

    public static ArrayList<ArrayList<String>> getMaterialRemarksList() {
        return remarkslist;
    }

    public static void setMaterialRemarksList(
            ArrayList<ArrayList<String>> remarkslist) {
        Common.remarkslist = remarkslist;
    }

    public static ArrayList<ArrayList<String>> getCpmFeMaterialList() {
        return cpmFeMaterialList;
    }

    public static void setCpmFeMaterialList(
            ArrayList<ArrayList<String>> cpmFeMaterialList) {
        Common.cpmFeMaterialList = cpmFeMaterialList;
    }

    public static String getSchoolId() {
        return schoolId;
    }

    public static void setSchoolId(String schoolId) {
        Common.schoolId = schoolId;
    }

    /**
     * Reads SchoolID, not schoolId; the two are separate fields.
     */
    public static String getSchoolID() {
        return SchoolID;
    }

    public static void setSchoolID(String schoolID) {
        // Assigns SchoolID only; schoolId keeps its own value.
        SchoolID = schoolID;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        Common.userName = userName;
    }

    public static String getRole() {
        return role;
    }

    public static void setRole(String role) {
        Common.role = role;
    }

    public static String getSignature() {
        return signature;
    }

    public static void setSignature(String signature) {
        Common.signature = signature;
    }


    /**
     * Returns the current list reference, so a list fetched before setMaterialList keeps the old
     * beans.
     */
    public static ArrayList<MaterialBean> getMaterialList() {
        return materialList;
    }

    public static void setMaterialList(ArrayList<MaterialBean> materialList) {
        Common.materialList = materialList;
    }

    /**
     * Returns null until setVehicleList has run.
     */
    public static ArrayList<String> getVehicleList() {
        return vehicleList;
    }

    public static void setVehicleList(ArrayList<String> vehicleList) {
        Common.vehicleList = vehicleList;
    }

    public static String getImageUrl() {
        return imageUrl;
    }

    public static void setImageUrl(String imageUrl) {
        Common.imageUrl = imageUrl;
    }

    public static String getCheckListStatus() {
        return checkListStatus;
    }

    public static void setCheckListStatus(String checkListStatus) {
        Common.checkListStatus = checkListStatus;
    }

    /**
     * Returns whatever setUrl or setFEurl wrote last.
     */
    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        Common.url = url;
    }

    public static String getStatus() {
        return status;
    }

    public static void setStatus(String status) {
        Common.status = status;
    }


    public static String getLocationID() {
        return locationID;
    }

    public static void setLocationID(String locationID) {
        Common.locationID = locationID;
    }


    /**
     * Returns "" before any set, since teoFlag starts as an empty string.
     */
    public static String getTeoFlag() {
        return teoFlag;
    }

    public static void setTeoFlag(String teoFlag) {
        Common.teoFlag = teoFlag;
    }

    public static String getTeoFund() {
        return teoFund;
    }

    public static void setTeoFund(String teoFund) {
        Common.teoFund = teoFund;
    }

    public static ArrayList<String> getTeoSpinnerList() {
        return teoSpinnerList;
    }

    public static void setTeoSpinnerList(ArrayList<String> teoSpinnerList) {
        Common.teoSpinnerList = teoSpinnerList;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        Common.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        Common.longitude = longitude;
    }

    public static String getAppStatus() {
        return appStatus;
    }

    public static void setAppStatus(String appStatus) {
        Common.appStatus = appStatus;
    }

    /**
     * Returns 0.0 until setPermissibleAccuracy runs.
     */
    public static double getPermissibleAccuracy() {
        return permissibleAccuracy;
    }

    public static void setPermissibleAccuracy(double permissibleAccuracy) {
        Common.permissibleAccuracy = permissibleAccuracy;
    }

    public static int getDistBetweenStartEndPointsInGeoFencing() {
        return distBetweenStartEndPointsInGeoFencing;
    }

    public static void setDistBetweenStartEndPointsInGeoFencing(int distBetweenStartEndPointsInGeoFencing) {
        Common.distBetweenStartEndPointsInGeoFencing = distBetweenStartEndPointsInGeoFencing;
    }

    public static int getMinDistBetweenPointsInGeoFencing() {
        return minDistBetweenPointsInGeoFencing;
    }

    public static void setMinDistBetweenPointsInGeoFencing(int minDistBetweenPointsInGeoFencing) {
        Common.minDistBetweenPointsInGeoFencing = minDistBetweenPointsInGeoFencing;
    }

    public static int getMaxDistBetweenPointsInGeoFencing() {
        return maxDistBetweenPointsInGeoFencing;
    }

    public static void setMaxDistBetweenPointsInGeoFencing(int maxDistBetweenPointsInGeoFencing) {
        Common.maxDistBetweenPointsInGeoFencing = maxDistBetweenPointsInGeoFencing;
    }

    public static int getMaxPointsInGeoFencing() {
        return maxPointsInGeoFencing;
    }

    public static void setMaxPointsInGeoFencing(int maxPointsInGeoFencing) {
        Common.maxPointsInGeoFencing = maxPointsInGeoFencing;
    }

    /**
     * Returns 0.0 until setMinLatitude runs; the same holds for the other three bounds.
     */
    public static double getMinLatitude() {
        return minLatitude;
    }

    public static void setMinLatitude(double minLatitude) {
        Common.minLatitude = minLatitude;
    }

    public static double getMinLongitude() {
        return minLongitude;
    }

    public static void setMinLongitude(double minLongitude) {
        Common.minLongitude = minLongitude;
    }

    public static double getMaxLatitude() {
        return maxLatitude;
    }

    public static void setMaxLatitude(double maxLatitude) {
        Common.maxLatitude = maxLatitude;
    }

    public static double getMaxLongitude() {
        return maxLongitude;
    }

    public static void setMaxLongitude(double maxLongitude) {
        Common.maxLongitude = maxLongitude;
    }

    /**
     * Returns 50 until setPermissibleAccuracyForPhoto runs.
     */
    public static double getPermissibleAccuracyForPhoto() {
        return permissibleAccuracyForPhoto;
    }

    public static void setPermissibleAccuracyForPhoto(double permissibleAccuracyForPhoto) {
        Common.permissibleAccuracyForPhoto = permissibleAccuracyForPhoto;
    }

    /**
     * Returns the current list object; after clearMaterialsList, a list fetched earlier no longer
     * receives rows from setIxtevoMaterialsList.
     */
    public static ArrayList<ArrayList<String>> getIxtevoMaterialsList() {
        return ixtevoMaterialsList;
    }

    public static void setIxtevoMaterialsList(ArrayList<String> ixtevoMaterialsList) {
        // The given row is appended to the current list rather than replacing it, so three calls
        // leave three rows; the row is stored by reference, not copied.
        Common.ixtevoMaterialsList.add(ixtevoMaterialsList);
    }

    /**
     * Swaps in a new empty list instead of emptying the old one, so a list obtained earlier from
     * getIxtevoMaterialsList keeps its rows. The materialsList map and savedMaterialsList are
     * not touched.
     */
    public static void clearMaterialsList() {
        Common.ixtevoMaterialsList = new ArrayList<>();
    }

    public static ArrayList<ArrayList<String>> getSavedMaterialsList() {
        return savedMaterialsList;
    }

    public static void setSavedMaterialsList(ArrayList<ArrayList<String>> savedMaterialsList) {
        Common.savedMaterialsList = savedMaterialsList;
    }

    /**
     * An option never stored gives null, so callers must check before iterating. A null option is
     * a valid HashMap key and is looked up like any other.
     */
    public static ArrayList<ArrayList<String>> getMaterialsList(String options) {
        return materialsList.get(options);
    }

    // Appends a row to the list stored under the given option, creating it if absent
    public static void setMaterialsList(String option, ArrayList<String> materialsList) {

        // A fresh outer list is built on every call, so a list returned earlier by
        // getMaterialsList does not change with this append.
        ArrayList<ArrayList<String>> finalList = new ArrayList<ArrayList<String>>();
        // Existing rows are copied only when the option has a non-null entry; for a new option, or
        // one mapped to null, the list starts empty.
        if(Common.materialsList.size() > 0 && Common.materialsList.get(option) != null) {
            if(Common.materialsList.size() > 0) {
                // addAll copies row references, so the new outer list shares the same inner row
                // lists as the old one.
                finalList.addAll(Common.materialsList.get(option));
            }
        }
        // For example, with option "A" holding [r1], a call with r2 builds [r1] and then [r1, r2];
        // a first call for "B" with r3 builds just [r3].
        finalList.add(materialsList);
        // put replaces the previous entry for this option, so the map keeps one list per option.
        Common.materialsList.put(option, finalList);
    }

    public static void removeMaterialsList(String option, ArrayList<ArrayList<String>> finalList) {
        // The list is stored as given, so any rows to drop must already be gone from it. Passing
        // null keeps the key but maps it to null, which getMaterialsList then returns.
        Common.materialsList.put(option, finalList);
    }

    public static void setIsClicked(Boolean isClicked) {
        // Stores the Boolean as given, null included; this class has no getter for it, so the
        // value is read through the public field.
        Common.isClicked = isClicked;
    }

    /**
     * Returns "" before any set, since depotId starts as an empty string.
     */
    public static String getDepotId() {
        return depotId;
    }

    public static void setDepotId(String depotId) {
        Common.depotId = depotId;
    }

    public static String getMEOPhase() {
        return MEOPhase;
    }

    public static void setMEOPhase(String MEOPhase) {
        Common.MEOPhase = MEOPhase;
    }

    public static String getMEOGrievanceSchoolID() {
        return MEOGrievanceSchoolID;
    }

    public static void setMEOGrievanceSchoolID(String MEOGrievanceSchoolID) {
        Common.MEOGrievanceSchoolID = MEOGrievanceSchoolID;
    }

    public static String getDepot() {
        return depot;
    }

    public static void setDepot(String depot) {
        Common.depot = depot;
    }

    /**
     * Returns the live list, which starts empty rather than null.
     */
    public static ArrayList<ArrayList<String>> getDepotNames() {
        return DepotNames;
    }

    public static void setDepotNames(ArrayList<ArrayList<String>> depotNames) {
        DepotNames = depotNames;
    }

    public static ArrayList<ArrayList<String>> getSupplierNames() {
        return SupplierNames;
    }

    public static void setSupplierNames(ArrayList<ArrayList<String>> supplierNames) {
        SupplierNames = supplierNames;
    }

    public static ArrayList<ArrayList<String>> getIndentsList() {
        return IndentsList;
    }

    public static void setIndentsList(ArrayList<ArrayList<String>> indentsList) {
        IndentsList = indentsList;
    }

    public static ArrayList<ArrayList<String>> getSmfsList() {
        return SmfsList;
    }

    public static void setSmfsList(ArrayList<ArrayList<String>> smfsList) {
        SmfsList = smfsList;
    }

    public static String getRmsaUdiseCode() {
        return rmsaUdiseCode;
    }

    public static void setRmsaUdiseCode(String rmsaUdiseCode) {
        Common.rmsaUdiseCode = rmsaUdiseCode;
    }

    public static String getRmsaMandalName() {
        return rmsaMandalName;
    }

    public static void setRmsaMandalName(String rmsaMandalName) {
        Common.rmsaMandalName = rmsaMandalName;
    }

    public static String getRmsaMandalId() {
        return rmsaMandalId;
    }

    public static void setRmsaMandalId(String rmsaMandalId) {
        Common.rmsaMandalId = rmsaMandalId;
    }

    public static String getRmsaSchoolName() {
        return rmsaSchoolName;
    }

    public static void setRmsaSchoolName(String rmsaSchoolName) {
        Common.rmsaSchoolName = rmsaSchoolName;
    }

    public static ArrayList<ArrayList<String>> getRmsaBuildingStatus() {
        return rmsaBuildingStatus;
    }

    public static void setRmsaBuildingStatus(ArrayList<ArrayList<String>> rmsaBuildingStatus) {
        Common.rmsaBuildingStatus = rmsaBuildingStatus;
    }

    public static String getSupplierDistrictID() {
        return SupplierDistrictID;
    }

    public static void setSupplierDistrictID(String supplierDistrictID) {
        SupplierDistrictID = supplierDistrictID;
    }

    public static String getSupplierMandalID() {
        return SupplierMandalID;
    }

    public static void setSupplierMandalID(String supplierMandalID) {
        SupplierMandalID = supplierMandalID;
    }

    public static String getSupplierSchoolID() {
        return SupplierSchoolID;
    }

    public static void setSupplierSchoolID(String supplierSchoolID) {
        SupplierSchoolID = supplierSchoolID;
    }

    public static String getSupplierIndentID() {
        return SupplierIndentID;
    }

    public static void setSupplierIndentID(String supplierIndentID) {
        SupplierIndentID = supplierIndentID;
    }

    public static String getSLODistrictID() {
        return SLODistrictID;
    }

    public static void setSLODistrictID(String SLODistrictID) {
        Common.SLODistrictID = SLODistrictID;
    }

    public static String getSLOMandalID() {
        return SLOMandalID;
    }

    public static void setSLOMandalID(String SLOMandalID) {
        Common.SLOMandalID = SLOMandalID;
    }

    public static String getSLOSchoolID() {
        return SLOSchoolID;
    }

    public static void setSLOSchoolID(String SLOSchoolID) {
        Common.SLOSchoolID = SLOSchoolID;
    }

    public static String getSLOMaterialID() {
        return SLOMaterialID;
    }

    public static void setSLOMaterialID(String SLOMaterialID) {
        Common.SLOMaterialID = SLOMaterialID;
    }

    public static String getSloSchoolPreview() {
        return sloSchoolPreview;
    }

    public static void setSloSchoolPreview(String sloSchoolPreview) {
        Common.sloSchoolPreview = sloSchoolPreview;
    }

    public static String getSloGodownPreview() {
        return sloGodownPreview;
    }

    public static void setSloGodownPreview(String sloGodownPreview) {
        Common.sloGodownPreview = sloGodownPreview;
    }

    public static ArrayList<ArrayList<String>> getSloStockAvailablity() {
        return sloStockAvailablity;
    }

    public static void setSloStockAvailablity(ArrayList<ArrayList<String>> sloStockAvailablity) {
        Common.sloStockAvailablity = sloStockAvailablity;
    }

    public static String getSLOGrievanceID() {
        return SLOGrievanceID;
    }

    public static void setSLOGrievanceID(String SLOGrievanceID) {
        Common.SLOGrievanceID = SLOGrievanceID;
    }

    public static String getGloSchoolPreview() {
        return gloSchoolPreview;
    }

    public static void setGloSchoolPreview(String gloSchoolPreview) {
        Common.gloSchoolPreview = gloSchoolPreview;
    }

    public static ArrayList<ArrayList<String>> getGloStockAvailablity() {
        return gloStockAvailablity;
    }

    public static void setGloStockAvailablity(ArrayList<ArrayList<String>> gloStockAvailablity) {
        Common.gloStockAvailablity = gloStockAvailablity;
    }

    public static ArrayList<String> getGloVehicleList() {
        return gloVehicleList;
    }

    public static void setGloVehicleList(ArrayList<String> gloVehicleList) {
        Common.gloVehicleList = gloVehicleList;
    }

    public static String getGrievanceMaterialID() {
        return GrievanceMaterialID;
    }

    public static void setGrievanceMaterialID(String grievanceMaterialID) {
        GrievanceMaterialID = grievanceMaterialID;
    }

    public static String getGrievanceAgencyName() {
        return GrievanceAgencyName;
    }

    public static void setGrievanceAgencyName(String grievanceAgencyName) {
        GrievanceAgencyName = grievanceAgencyName;
    }

    public static String getGrievanceMaterialName() {
        return GrievanceMaterialName;
    }

    public static void setGrievanceMaterialName(String grievanceMaterialName) {
        GrievanceMaterialName = grievanceMaterialName;
    }

    public static String getGrievanceLoginID() {
        return GrievanceLoginID;
    }

    public static void setGrievanceLoginID(String grievanceLoginID) {
        GrievanceLoginID = grievanceLoginID;
    }

    /**
     * Returns the stored List itself; it starts as an empty ArrayList.
     */
    public static List<SMFModuleDetail> getModuleDetails() {
        return moduleDetails;
    }

    public static void setModuleDetails(List<SMFModuleDetail> moduleDetails) {
        Common.moduleDetails = moduleDetails;
    }

    public static List<SMFModuleDetail> getRequestmoduleDetails() {
        return requestmoduleDetails;
    }

    public static void setRequestmoduleDetails(List<SMFModuleDetail> requestmoduleDetails) {
        Common.requestmoduleDetails = requestmoduleDetails;
    }

    public static List<SMFModuleDetail> getRhythmmoduleDetails() {
        return rhythmmoduleDetails;
    }

    public static void setRhythmmoduleDetails(List<SMFModuleDetail> rhythmmoduleDetails) {
        Common.rhythmmoduleDetails = rhythmmoduleDetails;
    }

    public static String getSandSteel() {
        return SandSteel;
    }

    public static void setSandSteel(String sandSteel) {
        SandSteel = sandSteel;
    }

    /**
     * Returns null until setPfcData runs, since pfcData has no initializer.
     */
    public static ArrayList<PFCModuleDetail> getPfcData() {
        return pfcData;
    }

    public static void setPfcData(ArrayList<PFCModuleDetail> pfcData) {
        Common.pfcData = pfcData;
    }

    public static ArrayList<ArrayList<String>> getSupplierDistrictList() {
        return supplierDistrictList;
    }

    public static void setSupplierDistrictList(ArrayList<ArrayList<String>> supplierDistrictList) {
        Common.supplierDistrictList = supplierDistrictList;
    }

    public static ArrayList<ArrayList<String>> getSupplierMandalList() {
        return supplierMandalList;
    }

    public static void setSupplierMandalList(ArrayList<ArrayList<String>> supplierMandalList) {
        Common.supplierMandalList = supplierMandalList;
    }

    /**
     * Returns the live list, which starts empty.
     */
    public static ArrayList<ArrayList<String>> getEASmfSchools() {
        return EASmfSchools;
    }

    public static void setEASmfSchools(ArrayList<ArrayList<String>> EASmfSchools) {
        Common.EASmfSchools = EASmfSchools;
    }

    /**
     * Independent of latitude and latitude2; each pair is set on its own.
     */
    public static String getLatitude1() {
        return latitude1;
    }

    public static void setLatitude1(String latitude1) {
        Common.latitude1 = latitude1;
    }

    public static String getLongitude1() {
        return longitude1;
    }

    public static void setLongitude1(String longitude1) {
        Common.longitude1 = longitude1;
    }

    public static String getLatitude2() {
        return latitude2;
    }

    public static void setLatitude2(String latitude2) {
        Common.latitude2 = latitude2;
    }

    public static String getLongitude2() {
        return longitude2;
    }

    public static void setLongitude2(String longitude2) {
        Common.longitude2 = longitude2;
    }

    public static void setGeoSnippets(String geoSnippets) {
        // This class has no getter for geoSnippets, so the value is read through the public field.
        Common.geoSnippets = geoSnippets;
    }

    /**
     * Returns null until setDistrictReportData runs.
     */
    public static ArrayList<ArrayList<String>> getDistrictReportData() {
        return districtReportData;
    }

    public static void setDistrictReportData(ArrayList<ArrayList<String>> districtReportData) {
        Common.districtReportData = districtReportData;
    }

    public static String getIMEI() {
        return IMEI;
    }

    public static void setIMEI(String IMEI) {
        Common.IMEI = IMEI;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        Common.version = version;
    }

    /**
     * Returns only what setFEurl stored; setUrl does not change this field.
     */
    public static String getFEurl() {
        return FEurl;
    }

    public static void setFEurl(String FEurl) {
        Common.FEurl = FEurl;
        // Also overwrites url, so after this call getUrl and getFEurl return the same address
        // until setUrl is called again.
        Common.url = FEurl;
    }

    /**
     * Returns null until setFeSchoolInvoiceList runs.
     */
    public static ArrayList<ArrayList<String>> getFeSchoolInvoiceList() {
        return feSchoolInvoiceList;
    }

    public static void setFeSchoolInvoiceList(ArrayList<ArrayList<String>> feSchoolInvoiceList) {
        Common.feSchoolInvoiceList = feSchoolInvoiceList;
    }
}
