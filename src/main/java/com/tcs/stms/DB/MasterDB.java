package com.tcs.stms.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.MaterialBean;
import com.tcs.stms.helper.ReceivedSchoolBean;
import com.tcs.stms.model.ObservationModuleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The local STMS tables the screens keep: rows stored from the login and module responses, what
 * the screens capture before it is submitted, and the flags set after a submission. Rows are
 * handed over as lists of strings whose positions are the column order of each query. Every write
 * runs in one transaction; a failed step rolls the whole method back and the caller sees false or
 * "Failed".
 */
public class MasterDB
{

	private final SQLiteDatabase dataBase;

	public MasterDB(Context context)
	{
		dataBase = DataBaseExistanceCheckDB.getInstance(context).getWritableDB();
	}


	private String[] toArgs(String... args)
	{
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
		{
			values[i] = String.valueOf(args[i]);
		}
		return values;
	}

	/**
	 * Every row of the query, each with all its selected columns in select order.
	 */
	private ArrayList<ArrayList<String>> getRows(String query, String... args)
	{
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		Cursor cursor = null;
		try
		{
			cursor = dataBase.rawQuery(query, toArgs(args));
			if (cursor.moveToFirst())
			{
				do
				{
					ArrayList<String> row = new ArrayList<String>();
					for (int i = 0; i < cursor.getColumnCount(); i++)
					{
						row.add(cursor.getString(i));
					}
					rows.add(row);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return rows;
	}

	/**
	 * The first row of the query, or an empty list when nothing matches.
	 */
	private ArrayList<String> getRow(String query, String... args)
	{
		ArrayList<ArrayList<String>> rows = getRows(query, args);
		if (rows.size() > 0)
		{
			return rows.get(0);
		}
		return new ArrayList<String>();
	}

	/**
	 * The first selected column of every row.
	 */
	private ArrayList<String> getColumn(String query, String... args)
	{
		ArrayList<String> values = new ArrayList<String>();
		ArrayList<ArrayList<String>> rows = getRows(query, args);
		for (int i = 0; i < rows.size(); i++)
		{
			values.add(rows.get(i).get(0));
		}
		return values;
	}

	private int getCount(String query, String... args)
	{
		int count = 0;
		Cursor cursor = null;
		try
		{
			cursor = dataBase.rawQuery(query, toArgs(args));
			if (cursor.moveToFirst())
			{
				count = cursor.getInt(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	/**
	 * Runs one statement inside the caller's transaction. A failure throws to the caller.
	 */
	private void execute(String sql, String... args)
	{
		SQLiteStatement statement = dataBase.compileStatement(sql);
		String[] values = toArgs(args);
		for (int i = 0; i < values.length; i++)
		{
			statement.bindString(i + 1, values[i]);
		}
		statement.execute();
	}

	/** The statements of one write. */
	private interface Work
	{
		void run() throws Exception;
	}

	/**
	 * Runs the work in one transaction; false when a step of it fails, and then none of it stays.
	 */
	private boolean inTransaction(Work work)
	{
		boolean result = false;
		try
		{
			dataBase.beginTransaction();
			work.run();
			dataBase.setTransactionSuccessful();
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		finally
		{
			dataBase.endTransaction();
		}
		return result;
	}

	/**
	 * Runs one update or delete in its own transaction and reports "Success" or "Failed".
	 */
	private String change(String sql, String... args)
	{
		return inTransaction(() -> execute(sql, args)) ? "Success" : "Failed";
	}

	/**
	 * Binds the row's entries to the first placeholders in order and the extras (values from
	 * Common or the caller's key) to the ones after them. A null row entry makes bindString throw.
	 */
	private void insertRow(SQLiteStatement statement, ArrayList<String> row, String... extras)
	{
		statement.clearBindings();
		for (int i = 0; i < row.size(); i++)
		{
			statement.bindString(i + 1, row.get(i));
		}
		for (int i = 0; i < extras.length; i++)
		{
			statement.bindString(row.size() + i + 1, String.valueOf(extras[i]));
		}
		statement.executeInsert();
	}

	/**
	 * Inserts each row with insertRow, inside the caller's transaction.
	 */
	private void insertRows(String insertSql, ArrayList<ArrayList<String>> rows, String... extras)
	{
		SQLiteStatement statement = dataBase.compileStatement(insertSql);
		for (int i = 0; i < rows.size(); i++)
		{
			insertRow(statement, rows.get(i), extras);
		}
	}

	/**
	 * Replaces the whole table with the given rows in one transaction.
	 */
	private boolean replaceRows(String table, String insertSql, ArrayList<ArrayList<String>> rows, String... extras)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM " + table);
			insertRows(insertSql, rows, extras);
		});
	}

	/**
	 * Removes the rows stored for each row's key (entry 0, the school id) and then inserts the
	 * rows, all in one transaction, so other schools' rows stay.
	 */
	private boolean replaceSchoolRows(String table, String insertSql, ArrayList<ArrayList<String>> rows, String... extras)
	{
		return inTransaction(() ->
		{
			for (int i = 0; i < rows.size(); i++)
			{
				execute("DELETE FROM " + table + " WHERE SCHOOL_ID=?", rows.get(i).get(0));
			}
			insertRows(insertSql, rows, extras);
		});
	}


	// ---------------------------------------------------------------- user

	/**
	 * userDetails: user name, password, app version, role. The user's earlier row is replaced.
	 */
	public boolean insertUserDetails(ArrayList<String> userDetails)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM USER_DETAILS WHERE USER_NAME=?", userDetails.get(0));
			insertRow(dataBase.compileStatement("INSERT INTO USER_DETAILS (USER_NAME,PASSWORD,VERSION,ROLE) values(?,?,?,?)"), userDetails);
		});
	}

	/**
	 * userDetails: user name, password, app version. Counts the stored users that match all three.
	 */
	public int checkUser(ArrayList<String> userDetails)
	{
		return getCount("SELECT COUNT(*) FROM USER_DETAILS WHERE USER_NAME=? AND PASSWORD=? AND VERSION=?",
				userDetails.get(0), userDetails.get(1), userDetails.get(2));
	}

	/**
	 * 0 user name, 1 password, 2 version, 3 role; empty for an unknown user.
	 */
	public ArrayList<String> getUserDetails(String userName)
	{
		return getRow("SELECT USER_NAME,PASSWORD,VERSION,ROLE FROM USER_DETAILS WHERE USER_NAME=?", userName);
	}

	// ---------------------------------------------------------------- FE school details

	/**
	 * Each row is a FE_School_Details entry in the order the login parser builds it: 0 school id,
	 * 1 name, 2 district, 3 mandal, 4 village, 5 stage, 6 work code, 7 work type name, 8 sub type
	 * code, 9 sub type name, 10 capture type, 11 capture status, 12 photo order, 13 user, 14
	 * balance, 15 cash limit, 16 sanctioned, 17 photo order, 18 amount raised, 19 CPM bills, 20
	 * cement bills, 21 material bills, 22 sand bills, 23 role, 24 latitude, 25 longitude, 26
	 * distance, 27 check list status, 28 TEO bills, 29 TEO fund, 30 project, 31 category, 32 is
	 * captured. A shorter row (the CRP school search sends the first 12) leaves the rest empty. The
	 * schools in the list replace their earlier rows; other schools stay.
	 */
	public boolean insertFESchoolDetails(ArrayList<ArrayList<String>> schoolDetails)
	{
		return replaceSchoolRows("SCHOOL_DETAILS_FE", "INSERT INTO SCHOOL_DETAILS_FE (SCHOOL_ID,SCHOOL_NAME,DISTRICT,MANDAL,VILLAGE,STAGE,"
				+ "CATEGORY_ID,CATEGORY_NAME,SUB_CATEGORY_ID,SUB_CATEGORY_NAME,TYPE,STATUS,PHOTO_ORDER,USER_ID,BALANCE_AMOUNT,CASH_LIMIT,"
				+ "SANCTIONED_AMOUNT,PHOTO_ORDER2,TOTAL_AMOUNT_RAISED,CPM_BILLS,CEMENT_BILLS,MAT_BILLS,SAND_BILLS,ROLE,LATITUDE,LONGITUDE,"
				+ "DISTANCE,CHECKLIST_STATUS,TEO_BILLS,TEO_FUND,PROJECT_NAME,CATEGORY,IS_CAPTURED)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", schoolDetails);
	}

	/**
	 * One row per school: 0 name, 1 school id, 2 stage, 3 district, 4 mandal, 5 village, 6 capture
	 * type, 7 work type name.
	 */
	public ArrayList<ArrayList<String>> getFESchoolDetails()
	{
		return getRows("SELECT SCHOOL_NAME,SCHOOL_ID,STAGE,DISTRICT,MANDAL,VILLAGE,TYPE,CATEGORY_NAME FROM SCHOOL_DETAILS_FE GROUP BY SCHOOL_ID");
	}

	/**
	 * The same row as getFESchoolDetails() for one school id.
	 */
	public ArrayList<ArrayList<String>> getFESchoolDetails(String schoolId)
	{
		return getRows("SELECT SCHOOL_NAME,SCHOOL_ID,STAGE,DISTRICT,MANDAL,VILLAGE,TYPE,CATEGORY_NAME FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=? GROUP BY SCHOOL_ID", schoolId);
	}

	/**
	 * 0 name, 1 balance, 2 sanctioned, 3 amount raised, 4 CPM bills, 5 cement bills, 6 material
	 * bills, 7 sand bills, 8 TEO bills, 9 TEO fund.
	 */
	public ArrayList<String> getFESchoolAmountDetails(String schoolId)
	{
		return getRow("SELECT SCHOOL_NAME,BALANCE_AMOUNT,SANCTIONED_AMOUNT,TOTAL_AMOUNT_RAISED,CPM_BILLS,CEMENT_BILLS,MAT_BILLS,SAND_BILLS,"
				+ "TEO_BILLS,TEO_FUND FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=?", schoolId);
	}

	/**
	 * 0 latitude, 1 longitude, 2 permitted distance in meters.
	 */
	public ArrayList<String> getLatLongDetails(String schoolId)
	{
		return getRow("SELECT LATITUDE,LONGITUDE,DISTANCE FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=?", schoolId);
	}

	public ArrayList<String> getFEStages(String schoolId)
	{
		return getColumn("SELECT DISTINCT STAGE FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=?", schoolId);
	}

	public int getFeStudentCount(String schoolId)
	{
		return getCount("SELECT COUNT(*) FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=?", schoolId);
	}

	/**
	 * One row per project: 0 project name.
	 */
	public ArrayList<ArrayList<String>> getDistinctProjectDetails(String schoolId)
	{
		return getRows("SELECT DISTINCT PROJECT_NAME FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=?", schoolId);
	}

	/**
	 * One row per work (component) of the project: 0 work name.
	 */
	public ArrayList<ArrayList<String>> getDistinctWorkDetails(String schoolId, String projectName)
	{
		return getRows("SELECT DISTINCT CATEGORY FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=? AND PROJECT_NAME=?", schoolId, projectName);
	}

	/**
	 * 0 work type code, 1 work type name.
	 */
	public ArrayList<ArrayList<String>> getFECategoryDetails(String schoolId, String projectName)
	{
		return getRows("SELECT DISTINCT CATEGORY_ID,CATEGORY_NAME FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=? AND PROJECT_NAME=?", schoolId, projectName);
	}

	public ArrayList<ArrayList<String>> getFECategoryDetails(String schoolId, String workName, String projectName)
	{
		return getRows("SELECT DISTINCT CATEGORY_ID,CATEGORY_NAME FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=? AND CATEGORY=? AND PROJECT_NAME=?",
				schoolId, workName, projectName);
	}

	/**
	 * The stages of a work type for one capture type: 0 sub type code, 1 sub type name, 2 capture
	 * status.
	 */
	public ArrayList<ArrayList<String>> getFESubCategoryDetails(String schoolId, String categoryId, String type)
	{
		return getRows("SELECT SUB_CATEGORY_ID,SUB_CATEGORY_NAME,STATUS FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=? AND CATEGORY_ID=? AND TYPE=?",
				schoolId, categoryId, type);
	}

	/**
	 * The capture types of a work type: 0 work type code, 1 capture type, 2 is captured ("NA" not
	 * answered yet, "Y" or "N" once updateWorkRequiredFlag stored the answer).
	 */
	public ArrayList<ArrayList<String>> getWorkTypeCaptureType(String schoolId, String categoryName)
	{
		return getRows("SELECT CATEGORY_ID,TYPE,IS_CAPTURED FROM SCHOOL_DETAILS_FE WHERE SCHOOL_ID=? AND CATEGORY_NAME=? GROUP BY TYPE",
				schoolId, categoryName);
	}

	public String updateWorkRequiredFlag(String schoolId, String categoryId, String type, String workRequired)
	{
		return change("UPDATE SCHOOL_DETAILS_FE SET IS_CAPTURED=? WHERE SCHOOL_ID=? AND CATEGORY_ID=? AND TYPE=?",
				workRequired, schoolId, categoryId, type);
	}

	/**
	 * Takes a submitted bill from the balance of the school in Common.getSchoolID().
	 */
	public String updateBalance(String billAmount)
	{
		return change("UPDATE SCHOOL_DETAILS_FE SET BALANCE_AMOUNT=CAST(BALANCE_AMOUNT AS REAL)-CAST(? AS REAL) WHERE SCHOOL_ID=?",
				billAmount, Common.getSchoolID());
	}

	// ---------------------------------------------------------------- FE photo saved offline

	/**
	 * saveList: 0 school id, 1 name, 2 district, 3 stage, 4 Base64 image, 5 latitude, 6 longitude,
	 * 7 accuracy, 8 work type code, 9 work type name, 10 sub type code, 11 sub type name. The
	 * capture type is stored with it.
	 */
	public boolean insertFEPhotoDetails(ArrayList<String> saveList, String categoryId, String type)
	{
		return inTransaction(() ->
		{
			execute("INSERT INTO FE_PHOTO_DETAILS (SCHOOL_ID,SCHOOL_NAME,DISTRICT,STAGE,IMAGE,LATITUDE,LONGITUDE,ACCURACY,CATEGORY_ID,"
							+ "CATEGORY_NAME,SUB_CATEGORY_ID,SUB_CATEGORY_NAME,TYPE)values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					saveList.get(0), saveList.get(1), saveList.get(2), saveList.get(3), saveList.get(4), saveList.get(5),
					saveList.get(6), saveList.get(7), categoryId, saveList.get(9), saveList.get(10), saveList.get(11), type);
		});
	}

	/**
	 * The saved photo of a school and work type in the saveList order of insertFEPhotoDetails,
	 * followed by 12 capture type; empty when none is saved.
	 */
	public ArrayList<String> getFESavedPhotoDetails(String schoolId, String categoryId)
	{
		return getRow("SELECT SCHOOL_ID,SCHOOL_NAME,DISTRICT,STAGE,IMAGE,LATITUDE,LONGITUDE,ACCURACY,CATEGORY_ID,CATEGORY_NAME,"
				+ "SUB_CATEGORY_ID,SUB_CATEGORY_NAME,TYPE FROM FE_PHOTO_DETAILS WHERE SCHOOL_ID=? AND CATEGORY_ID=?", schoolId, categoryId);
	}

	/**
	 * As getFESavedPhotoDetails, narrowed to the sub type code.
	 */
	public ArrayList<String> getFESavedSchoolDetails(String schoolId, String categoryId, String subCategoryId)
	{
		return getRow("SELECT SCHOOL_ID,SCHOOL_NAME,DISTRICT,STAGE,IMAGE,LATITUDE,LONGITUDE,ACCURACY,CATEGORY_ID,CATEGORY_NAME,"
				+ "SUB_CATEGORY_ID,SUB_CATEGORY_NAME,TYPE FROM FE_PHOTO_DETAILS WHERE SCHOOL_ID=? AND CATEGORY_ID=? AND SUB_CATEGORY_ID=?",
				schoolId, categoryId, subCategoryId);
	}

	public boolean deleteFEdetails(String schoolId, String categoryId, String subCategoryId)
	{
		return change("DELETE FROM FE_PHOTO_DETAILS WHERE SCHOOL_ID=? AND CATEGORY_ID=? AND SUB_CATEGORY_ID=?",
				schoolId, categoryId, subCategoryId).equals("Success");
	}

	public String deleteFEdetails1(String schoolId, String categoryId, String subCategoryId)
	{
		return change("DELETE FROM FE_PHOTO_DETAILS WHERE SCHOOL_ID=? AND CATEGORY_ID=? AND SUB_CATEGORY_ID=?",
				schoolId, categoryId, subCategoryId);
	}

	public String deleteFEphotodetails(String schoolId, String categoryId)
	{
		return change("DELETE FROM FE_PHOTO_DETAILS WHERE SCHOOL_ID=? AND CATEGORY_ID=?", schoolId, categoryId);
	}

	// ---------------------------------------------------------------- physical stages

	/**
	 * Each row: 0 school id, 1 name, 2 village, 3 project, 4 work category, 5 work code, 6 work type
	 * name, 7 sub type code, 8 sub type name, 9 capture type, 10 user, 11 role, 12 phase. The
	 * schools in the list replace their earlier rows.
	 */
	public boolean insertStagesSchoolDetails(ArrayList<ArrayList<String>> schoolsList)
	{
		return replaceSchoolRows("SCHOOL_DETAILS_STAGES", "INSERT INTO SCHOOL_DETAILS_STAGES (SCHOOL_ID,SCHOOL_NAME,VILLAGE,PROJECT_NAME,"
				+ "CATEGORY,CATEGORY_ID,CATEGORY_NAME,SUB_CATEGORY_ID,SUB_CATEGORY_NAME,TYPE,USER_ID,ROLE,PHASE)values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
				schoolsList);
	}

	public ArrayList<ArrayList<String>> getDistinctStagesProjectDetails(String schoolId)
	{
		return getRows("SELECT DISTINCT PROJECT_NAME FROM SCHOOL_DETAILS_STAGES WHERE SCHOOL_ID=?", schoolId);
	}

	public ArrayList<ArrayList<String>> getDistinctStagesWorkDetails(String schoolId, String projectName)
	{
		return getRows("SELECT DISTINCT CATEGORY FROM SCHOOL_DETAILS_STAGES WHERE SCHOOL_ID=? AND PROJECT_NAME=?", schoolId, projectName);
	}

	public ArrayList<ArrayList<String>> getFEStagesCategoryDetails(String schoolId, String projectName)
	{
		return getRows("SELECT DISTINCT CATEGORY_ID,CATEGORY_NAME FROM SCHOOL_DETAILS_STAGES WHERE SCHOOL_ID=? AND PROJECT_NAME=?",
				schoolId, projectName);
	}

	public ArrayList<ArrayList<String>> getFEStagesCategoryDetails(String schoolId, String workName, String projectName)
	{
		return getRows("SELECT DISTINCT CATEGORY_ID,CATEGORY_NAME FROM SCHOOL_DETAILS_STAGES WHERE SCHOOL_ID=? AND CATEGORY=? AND PROJECT_NAME=?",
				schoolId, workName, projectName);
	}

	/**
	 * 0 work code, 1 capture type.
	 */
	public ArrayList<ArrayList<String>> getWorkTypeStagesCaptureType(String schoolId, String categoryName)
	{
		return getRows("SELECT CATEGORY_ID,TYPE FROM SCHOOL_DETAILS_STAGES WHERE SCHOOL_ID=? AND CATEGORY_NAME=? GROUP BY TYPE",
				schoolId, categoryName);
	}

	// ---------------------------------------------------------------- RWS work type, progress, ACR

	/**
	 * Each row: 0 school id, 1 work type name, 2 sub type name, 3 DTYPE, 4 value, 5 column, 6
	 * capture type (entries after that are not stored). User, role and phase come from Common. The
	 * schools in the list replace their earlier rows.
	 */
	public boolean insertRwsWorkType(ArrayList<ArrayList<String>> workTypeList)
	{
		return inTransaction(() ->
		{
			for (int i = 0; i < workTypeList.size(); i++)
			{
				execute("DELETE FROM RWSWORKTYPE WHERE SCHOOL_ID=?", workTypeList.get(i).get(0));
			}
			SQLiteStatement statement = dataBase.compileStatement("INSERT INTO RWSWORKTYPE (SCHOOL_ID,WORK_TYPE_NAME,SUB_TYPE_NAME,DTYPE,VALUE,"
					+ "COLMN,CAPTURE_TYPE,USER_ID,ROLE,PHASE)values(?,?,?,?,?,?,?,?,?,?)");
			for (int i = 0; i < workTypeList.size(); i++)
			{
				insertRow(statement, new ArrayList<String>(workTypeList.get(i).subList(0, 7)),
						Common.getUserName(), Common.getRole(), Common.getPhase());
			}
		});
	}

	/**
	 * The two yes/no rows of a work type (DTYPE 'Radio'): 0 value, 1 label.
	 */
	public ArrayList<ArrayList<String>> getWorkTypeRadio(String schoolId, String categoryName)
	{
		return getRows("SELECT VALUE,SUB_TYPE_NAME FROM RWSWORKTYPE WHERE SCHOOL_ID=? AND WORK_TYPE_NAME=? AND DTYPE='Radio'",
				schoolId, categoryName);
	}

	/**
	 * The stages of a work type (DTYPE 'Stage'): 0 value, 1 stage name, 2 capture type.
	 */
	public ArrayList<ArrayList<String>> getWorkTypeStages(String schoolId, String categoryName)
	{
		return getRows("SELECT VALUE,SUB_TYPE_NAME,CAPTURE_TYPE FROM RWSWORKTYPE WHERE SCHOOL_ID=? AND WORK_TYPE_NAME=? AND DTYPE='Stage'",
				schoolId, categoryName);
	}

	public ArrayList<ArrayList<String>> getWorkCaptureTypeStages(String schoolId, String categoryName, String captureType)
	{
		return getRows("SELECT VALUE,SUB_TYPE_NAME,CAPTURE_TYPE FROM RWSWORKTYPE WHERE SCHOOL_ID=? AND WORK_TYPE_NAME=? AND DTYPE='Stage' "
				+ "AND CAPTURE_TYPE=?", schoolId, categoryName, captureType);
	}

	/**
	 * Floors of the ACR work type, the first row being the total: 0 floor, 1 DTYPE, 2 count, 3
	 * stage names separated by commas, 4 the chosen stage (empty here), 5 capture type.
	 */
	public ArrayList<ArrayList<String>> getACRDetails(String schoolId, String categoryName)
	{
		return getRows("SELECT SUB_TYPE_NAME,DTYPE,VALUE,COLMN,'',CAPTURE_TYPE FROM RWSWORKTYPE WHERE SCHOOL_ID=? AND WORK_TYPE_NAME=?",
				schoolId, categoryName);
	}

	/**
	 * Each row: 0 school id, 1 school name, 2 painting, 3 surface, 4 floor cleaning, 5 labour
	 * count, 6 progress date. The schools in the list replace their earlier rows.
	 */
	public boolean insertRwsProgress(ArrayList<ArrayList<String>> rwsProgressList)
	{
		return replaceSchoolRows("RWSPROGRESS", "INSERT INTO RWSPROGRESS (SCHOOL_ID,SCHOOL_NAME,PAINTING_WORK,SURFACE_WORK,FLOOR_CLEANING_WORK,"
				+ "LABOUR_CNT,PROGRESS_DATE,USER_ID,ROLE,PHASE)values(?,?,?,?,?,?,?,?,?,?)", rwsProgressList,
				Common.getUserName(), Common.getRole(), Common.getPhase());
	}

	/**
	 * Each row: 0 school id, 1 work type name, 2 sub type name, 3 value, 4 ACRs sanctioned, 5 ACRs
	 * yet to be started, 6 is sanctioned, 7 is yet to be started. The schools in the list replace
	 * their earlier rows.
	 */
	public boolean insertACRSanctionDetails(ArrayList<ArrayList<String>> acrSanctionList)
	{
		return replaceSchoolRows("ACR_SANCTION_DETAILS", "INSERT INTO ACR_SANCTION_DETAILS (SCHOOL_ID,WORK_TYPE_NAME,SUB_TYPE_NAME,VALUE,"
				+ "ACRS_SANCTIONED,ACRS_YET_TO_BE_STARTED,IS_SANCTIONED,IS_YET_TO_BE_STARTED,USER_ID,ROLE,PHASE)values(?,?,?,?,?,?,?,?,?,?,?)",
				acrSanctionList, Common.getUserName(), Common.getRole(), Common.getPhase());
	}

	/**
	 * The first row is the total: 0 floor, 1 value, 2 ACRs sanctioned, 3 ACRs yet to be started, 4
	 * is sanctioned, 5 is yet to be started, 6 school id, 7 work type name.
	 */
	public ArrayList<ArrayList<String>> getACRSanctionDetails(String schoolId, String categoryName)
	{
		return getRows("SELECT SUB_TYPE_NAME,VALUE,ACRS_SANCTIONED,ACRS_YET_TO_BE_STARTED,IS_SANCTIONED,IS_YET_TO_BE_STARTED,SCHOOL_ID,"
				+ "WORK_TYPE_NAME FROM ACR_SANCTION_DETAILS WHERE SCHOOL_ID=? AND WORK_TYPE_NAME=?", schoolId, categoryName);
	}

	// ---------------------------------------------------------------- RWS water source

	/**
	 * Each row: 0 category id, 1 name, 2 sub category id, 3 name, 4 input type, 5 input digits, 6
	 * max value, 7 min value, 8 max length, 9 mandatory, 10 hint, 11 UDISE code, 12 units.
	 */
	public boolean insertRwsWsData(ArrayList<ArrayList<String>> rwsWsList)
	{
		return replaceRows("RWS_WS_DETAILS", "INSERT INTO RWS_WS_DETAILS (CATEGORY_ID,CATEGORY_NAME,SUB_CATEGORY_ID,SUB_CATEGORY_NAME,INPUT_TYPE,"
				+ "INPUT_DIGITS,MAX_VALUE,MIN_VALUE,MAX_LENGTH,IS_MANDATORY,HINT,UDISE_CODE,UNITS,VALUE)values(?,?,?,?,?,?,?,?,?,?,?,?,?,'')",
				rwsWsList);
	}

	/**
	 * placeholder first, then one row per water source of the school: 0 category id, 1 name.
	 */
	public ArrayList<ArrayList<String>> getWsCategoryDetails(ArrayList<String> placeholder, String schoolId)
	{
		ArrayList<ArrayList<String>> categories = new ArrayList<ArrayList<String>>();
		categories.add(placeholder);
		categories.addAll(getRows("SELECT DISTINCT CATEGORY_ID,CATEGORY_NAME FROM RWS_WS_DETAILS WHERE UDISE_CODE=?", schoolId));
		return categories;
	}

	/**
	 * 0 to 10 as stored, 11 value (empty until entered), 12 UDISE code, 13 units.
	 */
	public ArrayList<ArrayList<String>> getWsData(String categoryId, String schoolId)
	{
		return getRows("SELECT CATEGORY_ID,CATEGORY_NAME,SUB_CATEGORY_ID,SUB_CATEGORY_NAME,INPUT_TYPE,INPUT_DIGITS,MAX_VALUE,MIN_VALUE,"
				+ "MAX_LENGTH,IS_MANDATORY,HINT,VALUE,UDISE_CODE,UNITS FROM RWS_WS_DETAILS WHERE CATEGORY_ID=? AND UDISE_CODE=?",
				categoryId, schoolId);
	}

	public int getWsCount(String schoolId)
	{
		return getCount("SELECT COUNT(*) FROM RWS_WS_DETAILS WHERE UDISE_CODE=?", schoolId);
	}

	public String deleteWSData(String schoolId, String categoryId)
	{
		return change("DELETE FROM RWS_WS_DETAILS WHERE UDISE_CODE=? AND CATEGORY_ID=?", schoolId, categoryId);
	}

	// ---------------------------------------------------------------- materials and works

	/**
	 * Each row: 0 school id, 1 material id, 2 name, 3 type, 4 quantity, 5 rate, 6 amount, 7 max
	 * rate, 8 validate rate, 9 max GST.
	 */
	public boolean insertMaterialDetails(ArrayList<ArrayList<String>> materialDetails)
	{
		return replaceRows("MATERIAL_DETAILS", "INSERT INTO MATERIAL_DETAILS (SCHOOL_ID,MATERIAL_ID,MATERIAL_NAME,MATERIAL_TYPE,QUANTITY,RATE,"
				+ "AMOUNT,MAX_RATE,VALIDATE_RATE,MAX_GST)values(?,?,?,?,?,?,?,?,?,?)", materialDetails);
	}

	public ArrayList<MaterialBean> getMaterialDetails(String schoolId)
	{
		ArrayList<MaterialBean> materials = new ArrayList<MaterialBean>();
		ArrayList<ArrayList<String>> rows = getRows("SELECT MATERIAL_ID,MATERIAL_NAME,MATERIAL_TYPE,MAX_RATE,VALIDATE_RATE,MAX_GST "
				+ "FROM MATERIAL_DETAILS WHERE SCHOOL_ID=?", schoolId);
		for (int i = 0; i < rows.size(); i++)
		{
			MaterialBean bean = new MaterialBean();
			bean.setMaterialId(rows.get(i).get(0));
			bean.setMaterial(rows.get(i).get(1));
			bean.setMaterialType(rows.get(i).get(2));
			bean.setMaxRate(rows.get(i).get(3));
			bean.setValidateRate(rows.get(i).get(4));
			bean.setMax_GST(rows.get(i).get(5));
			materials.add(bean);
		}
		return materials;
	}

	/**
	 * Each row (Material_Bills_Categories): 0 category code, 1 name, 2 school id, 3 sub category
	 * code, 4 name, 5 sub work id, 6 name.
	 */
	public boolean insertWorkDetails(ArrayList<ArrayList<String>> workDetails)
	{
		return replaceRows("WORK_DETAILS", "INSERT INTO WORK_DETAILS (CATEGORY_ID,CATEGORY_NAME,SCHOOL_ID,SUB_CATEGORY_ID,SUB_CATEGORY_NAME,"
				+ "SUB_WORK_ID,SUB_WORK_NAME,SUBMIT_FLAG)values(?,?,?,?,?,?,?,'N')", workDetails);
	}

	/**
	 * The bill categories not yet submitted: 0 category code, 1 name.
	 */
	public ArrayList<ArrayList<String>> getWorks()
	{
		return getRows("SELECT DISTINCT CATEGORY_ID,CATEGORY_NAME FROM WORK_DETAILS WHERE SUBMIT_FLAG='N'");
	}

	/**
	 * 0 sub category code, 1 name, 2 selection flag ("N").
	 */
	public ArrayList<ArrayList<String>> getSubWorks(String categoryId)
	{
		return getRows("SELECT DISTINCT SUB_CATEGORY_ID,SUB_CATEGORY_NAME,'N' FROM WORK_DETAILS WHERE CATEGORY_ID=?", categoryId);
	}

	/**
	 * 0 sub work id, 1 name.
	 */
	public ArrayList<ArrayList<String>> getCategorySubWorks(String subCategoryId)
	{
		return getRows("SELECT DISTINCT SUB_WORK_ID,SUB_WORK_NAME FROM WORK_DETAILS WHERE SUB_CATEGORY_ID=?", subCategoryId);
	}

	public String updateSubmit(String categoryId)
	{
		return change("UPDATE WORK_DETAILS SET SUBMIT_FLAG='Y' WHERE CATEGORY_ID=?", categoryId);
	}

	// ---------------------------------------------------------------- indents

	/**
	 * Each row: 0 category code, 1 name, 2 sub category code, 3 name, 4 input type, 5 allowed
	 * values, 6 max size, 7 min size, 8 max value, 9 mandatory, 10 hint, 11 school category, 12
	 * UDISE code, 13 school name, 14 indent value, 15 pull back, 16 project. The indent value is
	 * also the first entered value.
	 */
	public boolean insertIndentData(ArrayList<ArrayList<String>> indentList)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM Indent_Data");
			SQLiteStatement statement = dataBase.compileStatement("INSERT INTO Indent_Data (CATEGORY_CODE,CATEGORY_NAME,SUB_CATEGORY_CODE,"
					+ "SUB_CATEGORY_NAME,INPUT_TYPE,INPUT_ALLOWED_VALUES,MAXIMUM_SIZE,MINIMUM_SIZE,MAXIMUM_VALUE,IS_MANDATORY,HINT,SCHOOL_CATEGORY,"
					+ "UDISE_CODE,SCHOOL_NAME,INDENT_VALUE,PULL_BACK,PROJECT_NAME,VALUE,FLAG)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'N')");
			for (int i = 0; i < indentList.size(); i++)
			{
				insertRow(statement, indentList.get(i), indentList.get(i).get(14));
			}
		});
	}

	/**
	 * Each row: 0 category code, 1 name, 2 sub category code, 3 name, 4 hint (the label of the
	 * indent row the option belongs to), 5 UDISE code.
	 */
	public boolean insertIndentSpinnerData(ArrayList<ArrayList<String>> indentSpinnerList)
	{
		return replaceRows("Indent_Spinner_Data", "INSERT INTO Indent_Spinner_Data (CATEGORY_CODE,CATEGORY_NAME,SUB_CATEGORY_CODE,"
				+ "SUB_CATEGORY_NAME,HINT,UDISE_CODE)values(?,?,?,?,?,?)", indentSpinnerList);
	}

	/**
	 * One row per category of the school: 0 code, 1 name, 2 pull back, 3 flag set by
	 * updateIndentFlag.
	 */
	public ArrayList<ArrayList<String>> getIndentCategoryDetails(String schoolId)
	{
		return getRows("SELECT CATEGORY_CODE,CATEGORY_NAME,PULL_BACK,FLAG FROM Indent_Data WHERE UDISE_CODE=? GROUP BY CATEGORY_CODE", schoolId);
	}

	/**
	 * 0 to 10 as stored, 11 entered value, 12 school category, 13 UDISE code, 14 school name, 15
	 * indent value, 16 pull back, 17 flag, 18 project.
	 */
	public ArrayList<ArrayList<String>> getIndentData(String categoryId, String schoolId)
	{
		return getRows("SELECT CATEGORY_CODE,CATEGORY_NAME,SUB_CATEGORY_CODE,SUB_CATEGORY_NAME,INPUT_TYPE,INPUT_ALLOWED_VALUES,MAXIMUM_SIZE,"
				+ "MINIMUM_SIZE,MAXIMUM_VALUE,IS_MANDATORY,HINT,VALUE,SCHOOL_CATEGORY,UDISE_CODE,SCHOOL_NAME,INDENT_VALUE,PULL_BACK,FLAG,"
				+ "PROJECT_NAME FROM Indent_Data WHERE CATEGORY_CODE=? AND UDISE_CODE=?", categoryId, schoolId);
	}

	/**
	 * One row per school: 0 UDISE code, 1 name.
	 */
	public ArrayList<ArrayList<String>> getIndentSchoolData()
	{
		return getRows("SELECT UDISE_CODE,SCHOOL_NAME FROM Indent_Data GROUP BY UDISE_CODE");
	}

	/**
	 * placeholder first, then the options of the indent row labelled label: 0 code, 1 name.
	 */
	public ArrayList<ArrayList<String>> getIndentSpinnerData1(ArrayList<String> placeholder, String categoryId, String schoolId, String label)
	{
		ArrayList<ArrayList<String>> options = new ArrayList<ArrayList<String>>();
		options.add(placeholder);
		options.addAll(getRows("SELECT SUB_CATEGORY_CODE,SUB_CATEGORY_NAME FROM Indent_Spinner_Data WHERE CATEGORY_CODE=? AND UDISE_CODE=? "
				+ "AND HINT=?", categoryId, schoolId, label));
		return options;
	}

	public ArrayList<ArrayList<String>> getIndentSpinnerData2(ArrayList<String> placeholder, String categoryId, String schoolId, String label)
	{
		ArrayList<ArrayList<String>> options = new ArrayList<ArrayList<String>>();
		options.add(placeholder);
		options.addAll(getRows("SELECT SUB_CATEGORY_CODE,SUB_CATEGORY_NAME FROM Indent_Spinner_Data WHERE CATEGORY_CODE=? AND UDISE_CODE=? "
				+ "AND HINT=?", categoryId, schoolId, label));
		return options;
	}

	/**
	 * Stores entry 11 of each getIndentData row as the row's entered value.
	 */
	public String updateIndentData(String schoolId, String categoryId, ArrayList<ArrayList<String>> dataList)
	{
		return inTransaction(() ->
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				execute("UPDATE Indent_Data SET VALUE=? WHERE UDISE_CODE=? AND CATEGORY_CODE=? AND SUB_CATEGORY_CODE=? AND PROJECT_NAME=?",
						dataList.get(i).get(11), schoolId, categoryId, dataList.get(i).get(2), dataList.get(i).get(18));
			}
		}) ? "Success" : "Failed";
	}

	public String updateIndentFlag(String schoolId, String categoryId, String flag)
	{
		return change("UPDATE Indent_Data SET FLAG=? WHERE UDISE_CODE=? AND CATEGORY_CODE=?", flag, schoolId, categoryId);
	}

	public String deleteIndentData(String schoolId, String categoryId)
	{
		return change("DELETE FROM Indent_Data WHERE UDISE_CODE=? AND CATEGORY_CODE=?", schoolId, categoryId);
	}

	// ---------------------------------------------------------------- cement and sand

	/**
	 * Each row: 0 delivery UDISE code, 1 indent number, 2 indent quantity, 3 bag rate, 4 amount, 5
	 * balance quantity, 6 received quantity. getCementDetails returns the same order.
	 */
	public boolean insertCementDetails(ArrayList<ArrayList<String>> cementDetails)
	{
		return replaceRows("CEMENT_DETAILS", "INSERT INTO CEMENT_DETAILS (DELIVERY_UDISE_CODE,INDENT_NUMBER,INDENT_QUANTITY,BAG_RATE,AMOUNT,"
				+ "BALANCE_QTY,RECEIVED_QTY)values(?,?,?,?,?,?,?)", cementDetails);
	}

	public ArrayList<ArrayList<String>> getCementDetails(String schoolId)
	{
		return getRows("SELECT DELIVERY_UDISE_CODE,INDENT_NUMBER,INDENT_QUANTITY,BAG_RATE,AMOUNT,BALANCE_QTY,RECEIVED_QTY FROM CEMENT_DETAILS "
				+ "WHERE DELIVERY_UDISE_CODE=?", schoolId);
	}

	public boolean updateIndentQuan(String indentQuantity, String indentNumber, String receivedQuantity, String balanceQuantity)
	{
		return change("UPDATE CEMENT_DETAILS SET INDENT_QUANTITY=?,RECEIVED_QTY=?,BALANCE_QTY=? WHERE INDENT_NUMBER=?",
				indentQuantity, receivedQuantity, balanceQuantity, indentNumber).equals("Success");
	}

	/**
	 * Each row: 0 delivery UDISE code, 1 UDISE code, 2 indent number, 3 quantity raised, 4 balance
	 * quantity, 5 received quantity, 6 school name.
	 */
	public boolean insertCementSchoolDetails(ArrayList<ArrayList<String>> cementSchoolDetails)
	{
		return replaceRows("CEMENT_SCHOOL_DETAILS", "INSERT INTO CEMENT_SCHOOL_DETAILS (DELIVERY_UDISE_CODE,UDISE_CODE,INDENT_NUMBER,"
				+ "QUANTITY_RAISED,BALANCE_QTY,RECEIVED_QTY,SCHOOL_NAME,RECEIVED_QUANTITY,FLAG)values(?,?,?,?,?,?,?,'0','N')", cementSchoolDetails);
	}

	/**
	 * The schools of an indent not yet fully received: 0 delivery UDISE code, 1 UDISE code, 2
	 * indent number, 3 quantity raised, 4 quantity received now (updateReceivedQuan), 5 balance
	 * quantity, 6 received quantity, 7 school name.
	 */
	public ArrayList<ArrayList<String>> getCementSchoolDetails(String deliveryUdiseCode, String indentNumber)
	{
		return getRows("SELECT DELIVERY_UDISE_CODE,UDISE_CODE,INDENT_NUMBER,QUANTITY_RAISED,RECEIVED_QUANTITY,BALANCE_QTY,RECEIVED_QTY,"
				+ "SCHOOL_NAME FROM CEMENT_SCHOOL_DETAILS WHERE DELIVERY_UDISE_CODE=? AND INDENT_NUMBER=? AND FLAG='N'",
				deliveryUdiseCode, indentNumber);
	}

	public boolean updateReceivedQuan(ArrayList<ReceivedSchoolBean> receivedSchools, String indentNumber)
	{
		return inTransaction(() ->
		{
			for (int i = 0; i < receivedSchools.size(); i++)
			{
				execute("UPDATE CEMENT_SCHOOL_DETAILS SET RECEIVED_QUANTITY=? WHERE INDENT_NUMBER=? AND UDISE_CODE=?",
						receivedSchools.get(i).getReceivedQuan(), indentNumber, receivedSchools.get(i).getSchoolid());
			}
		});
	}

	public boolean updateQuansIndividualSchools(String indentNumber, String udiseCode, String receivedQuantity, String balanceQuantity)
	{
		return change("UPDATE CEMENT_SCHOOL_DETAILS SET RECEIVED_QTY=?,BALANCE_QTY=? WHERE INDENT_NUMBER=? AND UDISE_CODE=?",
				receivedQuantity, balanceQuantity, indentNumber, udiseCode).equals("Success");
	}

	/**
	 * Marks a school of the indent as fully received, which drops it from getCementSchoolDetails.
	 */
	public boolean updateReceivedSchools(String indentNumber, String udiseCode)
	{
		return change("UPDATE CEMENT_SCHOOL_DETAILS SET FLAG='Y' WHERE INDENT_NUMBER=? AND UDISE_CODE=?", indentNumber, udiseCode).equals("Success");
	}

	/**
	 * Each row: 0 delivery UDISE code, 1 indent number, 2 indent date, 3 number of trips, 4 trips
	 * amount, 5 indent quantity. getSandDetails returns the same order.
	 */
	public boolean insertSandDetails(ArrayList<ArrayList<String>> sandDetails)
	{
		return replaceRows("SAND_DETAILS", "INSERT INTO SAND_DETAILS (DELIVERY_UDISE_CODE,INDENT_NUMBER,INDENT_DATE,NO_OF_TRIPS,TRIPS_AMOUNT,"
				+ "INDENT_QUANTITY)values(?,?,?,?,?,?)", sandDetails);
	}

	public ArrayList<ArrayList<String>> getSandDetails(String schoolId)
	{
		return getRows("SELECT DELIVERY_UDISE_CODE,INDENT_NUMBER,INDENT_DATE,NO_OF_TRIPS,TRIPS_AMOUNT,INDENT_QUANTITY FROM SAND_DETAILS "
				+ "WHERE DELIVERY_UDISE_CODE=?", schoolId);
	}

	/**
	 * Each row: 0 delivery UDISE code, 1 indent number, 2 transit number, 3 transit date, 4 vehicle,
	 * 5 delivered quantity, 6 sand rate, 7 sand amount, 8 transportation amount, 9 total amount.
	 */
	public boolean insertSandTripDetails(ArrayList<ArrayList<String>> sandTripDetails)
	{
		return replaceRows("SAND_TRIP_DETAILS", "INSERT INTO SAND_TRIP_DETAILS (DELIVERY_UDISE_CODE,INDENT_NUMBER,TRANSIT_NUMBER,TRANSIT_DATE,"
				+ "VEHICLE_NUMBER,DELIVERED_QTY,SAND_RATE,SAND_AMOUNT,TRANSPORTATION_AMOUNT,TOTAL_AMOUNT,FLAG)values(?,?,?,?,?,?,?,?,?,?,'N')",
				sandTripDetails);
	}

	/**
	 * The trips of an indent not yet submitted: 0 delivery UDISE code, 1 indent number, 2 transit
	 * number, 3 vehicle, 4 transportation amount, 5 sand amount, 6 total amount, 7 transit date, 8
	 * delivered quantity, 9 sand rate.
	 */
	public ArrayList<ArrayList<String>> getSandTripDetails(String schoolId, String indentNumber)
	{
		return getRows("SELECT DELIVERY_UDISE_CODE,INDENT_NUMBER,TRANSIT_NUMBER,VEHICLE_NUMBER,TRANSPORTATION_AMOUNT,SAND_AMOUNT,TOTAL_AMOUNT,"
				+ "TRANSIT_DATE,DELIVERED_QTY,SAND_RATE FROM SAND_TRIP_DETAILS WHERE DELIVERY_UDISE_CODE=? AND INDENT_NUMBER=? AND FLAG='N'",
				schoolId, indentNumber);
	}

	/**
	 * Marks a trip as submitted, which drops it from getSandTripDetails.
	 */
	public boolean updateFlagTransit(String indentNumber, String transitNumber)
	{
		return change("UPDATE SAND_TRIP_DETAILS SET FLAG='Y' WHERE INDENT_NUMBER=? AND TRANSIT_NUMBER=?", indentNumber, transitNumber)
				.equals("Success");
	}

	// ---------------------------------------------------------------- work closure

	/**
	 * Each row: 0 school id, 1 school name, 2 work id, 3 work name, 4 role, 5 phase. Each work
	 * replaces its earlier row; works not in the list stay with their saved photos.
	 */
	public boolean insertWorkClosureData(ArrayList<ArrayList<String>> workClosureList)
	{
		return inTransaction(() ->
		{
			SQLiteStatement statement = dataBase.compileStatement("INSERT INTO WORK_CLOSURE_DETAILS (SCHOOL_ID,SCHOOL_NAME,WORK_ID,WORK_NAME,"
					+ "ROLE,PHASE,FLAG)values(?,?,?,?,?,?,'N')");
			for (int i = 0; i < workClosureList.size(); i++)
			{
				execute("DELETE FROM WORK_CLOSURE_DETAILS WHERE SCHOOL_ID=? AND WORK_ID=?", workClosureList.get(i).get(0),
						workClosureList.get(i).get(2));
				insertRow(statement, workClosureList.get(i));
			}
		});
	}

	/**
	 * The works not yet closed: 0 school id, 1 school name, 2 work id, 3 work name, 4 role, 5 phase.
	 */
	public ArrayList<ArrayList<String>> getWorkClosureDetails()
	{
		return getRows("SELECT SCHOOL_ID,SCHOOL_NAME,WORK_ID,WORK_NAME,ROLE,PHASE FROM WORK_CLOSURE_DETAILS WHERE FLAG='N'");
	}

	public ArrayList<ArrayList<String>> getWorkClosureFEDetails(String schoolId)
	{
		return getRows("SELECT SCHOOL_ID,SCHOOL_NAME,WORK_ID,WORK_NAME,ROLE,PHASE FROM WORK_CLOSURE_DETAILS WHERE FLAG='N' AND SCHOOL_ID=?", schoolId);
	}

	/**
	 * One row per school with works not yet closed: 0 school id, 1 name.
	 */
	public ArrayList<ArrayList<String>> getWorkClosureSchoolDetails()
	{
		return getRows("SELECT SCHOOL_ID,SCHOOL_NAME FROM WORK_CLOSURE_DETAILS WHERE FLAG='N' GROUP BY SCHOOL_ID");
	}

	public boolean updateWorkClosure(String flag, String workId)
	{
		return change("UPDATE WORK_CLOSURE_DETAILS SET FLAG=? WHERE WORK_ID=?", flag, workId).equals("Success");
	}

	/**
	 * The photos saved for the work (workDetails: 0 school id, 2 work id): 0 label, 1 Base64 image,
	 * 2 latitude, 3 longitude, 4 accuracy.
	 */
	public ArrayList<ArrayList<String>> getImageDataWC(ArrayList<String> workDetails)
	{
		return getRows("SELECT IMAGE_NAME,IMAGE,LATITUDE,LONGITUDE,ACCURACY FROM WORK_CLOSURE_IMAGES WHERE SCHOOL_ID=? AND WORK_ID=?",
				workDetails.get(0), workDetails.get(2));
	}

	/**
	 * Replaces the work's saved photos with imageData (rows as getImageDataWC returns them).
	 */
	public boolean addImagesWC(ArrayList<String> workDetails, ArrayList<ArrayList<String>> imageData)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM WORK_CLOSURE_IMAGES WHERE SCHOOL_ID=? AND WORK_ID=?", workDetails.get(0), workDetails.get(2));
			insertRows("INSERT INTO WORK_CLOSURE_IMAGES (IMAGE_NAME,IMAGE,LATITUDE,LONGITUDE,ACCURACY,"
					+ "SCHOOL_ID,WORK_ID)values(?,?,?,?,?,?,?)", imageData, workDetails.get(0), workDetails.get(2));
		});
	}

	// ---------------------------------------------------------------- quality control

	/**
	 * Each row (QCInspectionDetails): 0 school id, 1 school name, 2 work code, 3 work name, 4
	 * latitude, 5 longitude, 6 week start date, 7 week end date, 8 inspection day.
	 */
	public boolean insertQCIDetails(ArrayList<ArrayList<String>> qualityControlDetails)
	{
		return replaceRows("QC_INSPECTION_DETAILS", "INSERT INTO QC_INSPECTION_DETAILS (SCHOOL_ID,SCHOOL_NAME,WORK_CODE,WORK_NAME,LATITUDE,"
				+ "LONGITUDE,WEEK_START_DATE,WEEK_END_DATE,INSPECTION_DAY,WORK_STATUS_ID,FLAG)values(?,?,?,?,?,?,?,?,?,'','N')",
				qualityControlDetails);
	}

	/**
	 * The QC schools stored at login: 0 school id, 1 school name.
	 */
	public ArrayList<ArrayList<String>> getQCSchoolDetails()
	{
		return getRows("SELECT DISTINCT SCHOOL_ID,SCHOOL_NAME FROM QC_INSPECTION_DETAILS");
	}

	/**
	 * The school's works: 0 work code, 1 work name, 2 work status id, 3 inspection day, 4 week start
	 * date, 5 week end date, 6 school name, 7 latitude, 8 longitude, 9 flag.
	 */
	public ArrayList<ArrayList<String>> getQCWorkDetails(String schoolId)
	{
		return getRows("SELECT WORK_CODE,WORK_NAME,WORK_STATUS_ID,INSPECTION_DAY,WEEK_START_DATE,WEEK_END_DATE,SCHOOL_NAME,LATITUDE,LONGITUDE,"
				+ "FLAG FROM QC_INSPECTION_DETAILS WHERE SCHOOL_ID=?", schoolId);
	}

	public String updateQCIWorkFlag(String schoolId)
	{
		return change("UPDATE QC_INSPECTION_DETAILS SET FLAG='Y' WHERE SCHOOL_ID=?", schoolId);
	}

	public String deleteQCrecord(String schoolId)
	{
		return change("DELETE FROM QC_INSPECTION_DETAILS WHERE SCHOOL_ID=?", schoolId);
	}

	/**
	 * details: 0 school id, 1 image 1, 2 latitude 1, 3 longitude 1, 4 accuracy 1, 5 image 2, 6
	 * latitude 2, 7 longitude 2, 8 accuracy 2, 9 to 11 observations, 12 remarks. It replaces the
	 * school's earlier draft; getQCImageDetails returns the same order.
	 */
	public boolean insertQCImageDetails(ArrayList<String> details)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM QC_IMAGE_DETAILS WHERE SCHOOL_ID=?", details.get(0));
			insertRow(dataBase.compileStatement("INSERT INTO QC_IMAGE_DETAILS (SCHOOL_ID,IMAGE1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE2,LATITUDE2,"
					+ "LONGITUDE2,ACCURACY2,OBSERVATION1,OBSERVATION2,OBSERVATION3,REMARKS)values(?,?,?,?,?,?,?,?,?,?,?,?,?)"), details);
		});
	}

	public int getQCImageCount(String schoolId)
	{
		return getCount("SELECT COUNT(*) FROM QC_IMAGE_DETAILS WHERE SCHOOL_ID=?", schoolId);
	}

	public ArrayList<String> getQCImageDetails(String schoolId)
	{
		return getRow("SELECT SCHOOL_ID,IMAGE1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE2,LATITUDE2,LONGITUDE2,ACCURACY2,OBSERVATION1,OBSERVATION2,"
				+ "OBSERVATION3,REMARKS FROM QC_IMAGE_DETAILS WHERE SCHOOL_ID=?", schoolId);
	}

	public String deleteQCImageRecord(String schoolId)
	{
		return change("DELETE FROM QC_IMAGE_DETAILS WHERE SCHOOL_ID=?", schoolId);
	}

	/**
	 * Keeps the entered observation values of a school as a draft, replacing the earlier one.
	 */
	public boolean saveQcDetails(String schoolId, List<ObservationModuleDetail> moduleDetails)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM QC_OBSERVATION WHERE SCHOOL_ID=?", schoolId);
			for (int i = 0; i < moduleDetails.size(); i++)
			{
				execute("INSERT INTO QC_OBSERVATION (USERNAME,PHASE,SCHOOL_ID,COMPONENT_ID,SUB_COMPONENT_ID,VALUE)values(?,?,?,?,?,?)",
						Common.getUserName(), Common.getPhase(), schoolId, moduleDetails.get(i).getComponentId(),
						moduleDetails.get(i).getSubComponentId(), moduleDetails.get(i).getValue());
			}
		});
	}

	/**
	 * The draft in the order it was saved, with component id, sub component id and value set.
	 */
	public ArrayList<ObservationModuleDetail> getQcDetails(String schoolId)
	{
		ArrayList<ObservationModuleDetail> details = new ArrayList<ObservationModuleDetail>();
		ArrayList<ArrayList<String>> rows = getRows("SELECT COMPONENT_ID,SUB_COMPONENT_ID,VALUE FROM QC_OBSERVATION WHERE SCHOOL_ID=?", schoolId);
		for (int i = 0; i < rows.size(); i++)
		{
			ObservationModuleDetail detail = new ObservationModuleDetail();
			detail.setComponentId(rows.get(i).get(0));
			detail.setSubComponentId(rows.get(i).get(1));
			detail.setValue(rows.get(i).get(2));
			details.add(detail);
		}
		return details;
	}

	public String deleteQcDetails(String schoolId)
	{
		return change("DELETE FROM QC_OBSERVATION WHERE SCHOOL_ID=?", schoolId);
	}

	// ---------------------------------------------------------------- social audit check list

	/**
	 * Each row (SACheckListDetails): 0 category id, 1 name, 2 input type, 3 input digits, 4 max
	 * length, 5 min value, 6 max value, 7 hint, 8 input mandatory, 9 input required, 10 radio
	 * required, 11 remarks required, 12 grade required, 13 to 23 the same for the second field set
	 * (input type 2 ... grade required 2), 24 user. getCheckListData returns the same order.
	 */
	public boolean insertSocialAuditCheckList(ArrayList<ArrayList<String>> socialAuditCheckList)
	{
		return replaceRows("SA_CHECKLIST_DETAILS", "INSERT INTO SA_CHECKLIST_DETAILS (CATEGORY_ID,CATEGORY_NAME,INPUT_TYPE,INPUT_DIGITS,MAX_LENGTH,"
				+ "MIN_VALUE,MAX_VALUE,HINT,IS_INPUT_MANDATORY,IS_INPUT_REQUIRED,IS_RADIO_REQUIRED,IS_REMARKS_REQUIRED,IS_GRADE_REQUIRED,"
				+ "INPUT_TYPE_2,INPUT_DIGITS_2,MAX_LENGTH_2,MIN_VALUE_2,MAX_VALUE_2,HINT_2,IS_INPUT_MANDATORY_2,IS_INPUT_REQUIRED_2,"
				+ "IS_RADIO_REQUIRED_2,IS_REMARKS_REQUIRED_2,IS_GRADE_REQUIRED_2,USER_NAME)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				socialAuditCheckList);
	}

	public ArrayList<ArrayList<String>> getCheckListData()
	{
		return getRows("SELECT CATEGORY_ID,CATEGORY_NAME,INPUT_TYPE,INPUT_DIGITS,MAX_LENGTH,MIN_VALUE,MAX_VALUE,HINT,IS_INPUT_MANDATORY,"
				+ "IS_INPUT_REQUIRED,IS_RADIO_REQUIRED,IS_REMARKS_REQUIRED,IS_GRADE_REQUIRED,INPUT_TYPE_2,INPUT_DIGITS_2,MAX_LENGTH_2,MIN_VALUE_2,"
				+ "MAX_VALUE_2,HINT_2,IS_INPUT_MANDATORY_2,IS_INPUT_REQUIRED_2,IS_RADIO_REQUIRED_2,IS_REMARKS_REQUIRED_2,IS_GRADE_REQUIRED_2,"
				+ "USER_NAME FROM SA_CHECKLIST_DETAILS");
	}

	/**
	 * values: 0 school id, 1 category id, then value, radio, grade and remarks of the first and of
	 * the second field set. The category's earlier answers are replaced.
	 */
	public boolean insertCheckListEnteredDetails(ArrayList<String> values)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM SA_CHECKLIST_ENTERED_DETAILS WHERE SCHOOL_ID=? AND CATEGORY_ID=?", values.get(0), values.get(1));
			insertRow(dataBase.compileStatement("INSERT INTO SA_CHECKLIST_ENTERED_DETAILS (SCHOOL_ID,CATEGORY_ID,VALUE1,RADIO1,GRADE1,REMARKS1,"
					+ "VALUE2,RADIO2,GRADE2,REMARKS2)values(?,?,?,?,?,?,?,?,?,?)"), values);
		});
	}

	/**
	 * The answers of one category: the values of insertCheckListEnteredDetails from index 2 on;
	 * empty when not answered.
	 */
	public ArrayList<String> getCheckListEnteredDetails(String schoolId, String categoryId)
	{
		return getRow("SELECT VALUE1,RADIO1,GRADE1,REMARKS1,VALUE2,RADIO2,GRADE2,REMARKS2 FROM SA_CHECKLIST_ENTERED_DETAILS "
				+ "WHERE SCHOOL_ID=? AND CATEGORY_ID=?", schoolId, categoryId);
	}

	// ---------------------------------------------------------------- SLO dispatch

	/**
	 * Each row: 0 quantity, 1 material id, 2 godown id, 3 submission status, 4 vehicle, 5 material
	 * name, 6 godown name. The user name is stored with it.
	 */
	public boolean insertSLOGodownDetails(ArrayList<ArrayList<String>> dispatchRows)
	{
		return inTransaction(() ->
		{
			insertRows("INSERT INTO SLO_GODOWN_DETAILS (QUANTITY,MATERIAL_ID,GODOWN_ID,SUBMISSION_STATUS,"
					+ "VEHICLE_NO,MATERIAL_NAME,GODOWN_NAME,USER_NAME)values(?,?,?,?,?,?,?,?)",
					dispatchRows, Common.getUserName());
		});
	}

	/**
	 * The vehicle's rows: 0 quantity, 1 material id, 2 godown id, 3 submission status, 4 vehicle, 5
	 * user, 6 material name, 7 godown name.
	 */
	public ArrayList<ArrayList<String>> getSLOGodown(String vehicleNo)
	{
		return getRows("SELECT QUANTITY,MATERIAL_ID,GODOWN_ID,SUBMISSION_STATUS,VEHICLE_NO,USER_NAME,MATERIAL_NAME,GODOWN_NAME "
				+ "FROM SLO_GODOWN_DETAILS WHERE VEHICLE_NO=?", vehicleNo);
	}

	public String deleteSLOGodownRecord(String vehicleNo, String godownId)
	{
		return change("DELETE FROM SLO_GODOWN_DETAILS WHERE VEHICLE_NO=? AND GODOWN_ID=?", vehicleNo, godownId);
	}

	public String updateSLOGodown(String vehicleNo, String godownId, String materialId, String quantity)
	{
		return change("UPDATE SLO_GODOWN_DETAILS SET QUANTITY=? WHERE VEHICLE_NO=? AND GODOWN_ID=? AND MATERIAL_ID=?",
				quantity, vehicleNo, godownId, materialId);
	}

	public String deleteSLOGodown()
	{
		return change("DELETE FROM SLO_GODOWN_DETAILS");
	}

	/**
	 * Each row: 0 quantity, 1 material id, 2 school id, 3 indent id, 4 submission status, 5
	 * vehicle, 6 material name, 7 school name, 8 issued quantity, 9 required quantity. The user
	 * name is stored with it.
	 */
	public boolean insertSLOSchoolDetails(ArrayList<ArrayList<String>> formRows)
	{
		return inTransaction(() ->
		{
			insertRows("INSERT INTO SLO_SCHOOL_DETAILS (QUANTITY,MATERIAL_ID,SCHOOL_ID,INDENT_ID,"
					+ "SUBMISSION_STATUS,VEHICLE_NO,MATERIAL_NAME,SCHOOL_NAME,ISSUED_QUANTITY,REQUIRED_QUANTITY,USER_NAME)values(?,?,?,?,?,?,?,?,?,?,?)",
					formRows, Common.getUserName());
		});
	}

	/**
	 * The vehicle's rows: 0 quantity, 1 material id, 2 school id, 3 indent id, 4 submission status,
	 * 5 vehicle, 6 user, 7 material name, 8 school name, 9 issued quantity, 10 required quantity.
	 */
	public ArrayList<ArrayList<String>> getSLOSchool(String vehicleNo)
	{
		return getRows("SELECT QUANTITY,MATERIAL_ID,SCHOOL_ID,INDENT_ID,SUBMISSION_STATUS,VEHICLE_NO,USER_NAME,MATERIAL_NAME,SCHOOL_NAME,"
				+ "ISSUED_QUANTITY,REQUIRED_QUANTITY FROM SLO_SCHOOL_DETAILS WHERE VEHICLE_NO=?", vehicleNo);
	}

	public String deleteSLOSchoolRecord(String vehicleNo, String indentId)
	{
		return change("DELETE FROM SLO_SCHOOL_DETAILS WHERE VEHICLE_NO=? AND INDENT_ID=?", vehicleNo, indentId);
	}

	public String updateSLOSchool(String vehicleNo, String indentId, String materialId, String quantity)
	{
		return change("UPDATE SLO_SCHOOL_DETAILS SET QUANTITY=? WHERE VEHICLE_NO=? AND INDENT_ID=? AND MATERIAL_ID=?",
				quantity, vehicleNo, indentId, materialId);
	}

	public String deleteSLOSchool()
	{
		return change("DELETE FROM SLO_SCHOOL_DETAILS");
	}

	// ---------------------------------------------------------------- GLO receipt and dispatch

	/**
	 * Each row (GLO_Stock_details): 0 dispatched quantity, 1 driver mobile, 2 driver name, 3
	 * material id, 4 material name, 5 supply date, 6 supply id, 7 vehicle. The table is replaced.
	 */
	public boolean insertGLOVehicleDetails(ArrayList<ArrayList<String>> rows)
	{
		return replaceRows("GLO_VEHICLE_DETAILS", "INSERT INTO GLO_VEHICLE_DETAILS (DISPATCHED_QUANTITY,DRIVER_MOBILE,DRIVER_NAME,MATERIAL_ID,"
				+ "MATERIAL_NAME,SUPPLY_DATE,SUPPLY_ID,VEHICLE_NUMBER,STATUS)values(?,?,?,?,?,?,?,?,'N')", rows);
	}

	/**
	 * One row per vehicle and supply: 0 vehicle, 1 driver mobile, 2 driver name, 3 supply date, 4
	 * supply id.
	 */
	public ArrayList<ArrayList<String>> getGLOVehicleDetails()
	{
		return getRows("SELECT VEHICLE_NUMBER,DRIVER_MOBILE,DRIVER_NAME,SUPPLY_DATE,SUPPLY_ID FROM GLO_VEHICLE_DETAILS GROUP BY VEHICLE_NUMBER,SUPPLY_ID");
	}

	/**
	 * The materials of one supply in the insert order, then 8 received status ("N").
	 */
	public ArrayList<ArrayList<String>> getGLOMaterials(String vehicleNumber, String supplyId)
	{
		return getRows("SELECT DISPATCHED_QUANTITY,DRIVER_MOBILE,DRIVER_NAME,MATERIAL_ID,MATERIAL_NAME,SUPPLY_DATE,SUPPLY_ID,VEHICLE_NUMBER,STATUS "
				+ "FROM GLO_VEHICLE_DETAILS WHERE VEHICLE_NUMBER=? AND SUPPLY_ID=?", vehicleNumber, supplyId);
	}

	/**
	 * Rows as for insertSLOSchoolDetails.
	 */
	public boolean insertGLOSchoolDetails(ArrayList<ArrayList<String>> pendingRows)
	{
		return inTransaction(() ->
		{
			insertRows("INSERT INTO GLO_SCHOOL_DETAILS (QUANTITY,MATERIAL_ID,SCHOOL_ID,INDENT_ID,"
					+ "SUBMISSION_STATUS,VEHICLE_NO,MATERIAL_NAME,SCHOOL_NAME,ISSUED_QUANTITY,REQUIRED_QUANTITY,USER_NAME)values(?,?,?,?,?,?,?,?,?,?,?)",
					pendingRows, Common.getUserName());
		});
	}

	/**
	 * Rows as for getSLOSchool.
	 */
	public ArrayList<ArrayList<String>> getGLOSchool(String vehicleNo)
	{
		return getRows("SELECT QUANTITY,MATERIAL_ID,SCHOOL_ID,INDENT_ID,SUBMISSION_STATUS,VEHICLE_NO,USER_NAME,MATERIAL_NAME,SCHOOL_NAME,"
				+ "ISSUED_QUANTITY,REQUIRED_QUANTITY FROM GLO_SCHOOL_DETAILS WHERE VEHICLE_NO=?", vehicleNo);
	}

	public String deleteGLOSchoolRecord(String vehicleNo, String indentId)
	{
		return change("DELETE FROM GLO_SCHOOL_DETAILS WHERE VEHICLE_NO=? AND INDENT_ID=?", vehicleNo, indentId);
	}

	public String updateGLOSchool(String vehicleNo, String indentId, String materialId, String quantity)
	{
		return change("UPDATE GLO_SCHOOL_DETAILS SET QUANTITY=? WHERE VEHICLE_NO=? AND INDENT_ID=? AND MATERIAL_ID=?",
				quantity, vehicleNo, indentId, materialId);
	}

	public String deleteGLOSchool()
	{
		return change("DELETE FROM GLO_SCHOOL_DETAILS");
	}

	// ---------------------------------------------------------------- CPM invoices

	/**
	 * Each row (CPMDetails): 0 school id, 1 school name, 2 category id, 3 name, 4 indent id, 5
	 * indent quantity, 6 invoice id, 7 invoice date, 8 invoice quantity. The table is replaced.
	 */
	public String insertCpmFeDetails(ArrayList<ArrayList<String>> dataList)
	{
		return replaceRows("CPM_FE_DETAILS", "INSERT INTO CPM_FE_DETAILS (SCHOOL_ID,SCHOOL_NAME,CATEGORY_ID,CATEGORY_NAME,INDENT_ID,INDENT_QTY,"
				+ "INVOICE_ID,INVOICE_DATE,INVOICE_QTY)values(?,?,?,?,?,?,?,?,?)", dataList) ? "Success" : "Failed";
	}

	/**
	 * One row per school: 0 school id, 1 name.
	 */
	public ArrayList<ArrayList<String>> getCpmSchoolDetails()
	{
		return getRows("SELECT SCHOOL_ID,SCHOOL_NAME FROM CPM_FE_DETAILS GROUP BY SCHOOL_ID");
	}

	/**
	 * The school's invoices in the insert order.
	 */
	public ArrayList<ArrayList<String>> getCpmDetails(String schoolId)
	{
		return getRows("SELECT SCHOOL_ID,SCHOOL_NAME,CATEGORY_ID,CATEGORY_NAME,INDENT_ID,INDENT_QTY,INVOICE_ID,INVOICE_DATE,INVOICE_QTY "
				+ "FROM CPM_FE_DETAILS WHERE SCHOOL_ID=?", schoolId);
	}

	public String insertCpmEEDetails(ArrayList<ArrayList<String>> dataList)
	{
		return replaceRows("CPM_EE_DETAILS", "INSERT INTO CPM_EE_DETAILS (SCHOOL_ID,SCHOOL_NAME,CATEGORY_ID,CATEGORY_NAME,INDENT_ID,INDENT_QTY,"
				+ "INVOICE_ID,INVOICE_DATE,INVOICE_QTY)values(?,?,?,?,?,?,?,?,?)", dataList) ? "Success" : "Failed";
	}

	public ArrayList<ArrayList<String>> getCpmEESchoolDetails()
	{
		return getRows("SELECT SCHOOL_ID,SCHOOL_NAME FROM CPM_EE_DETAILS GROUP BY SCHOOL_ID");
	}

	public ArrayList<ArrayList<String>> getCpmEEDetails(String schoolId)
	{
		return getRows("SELECT SCHOOL_ID,SCHOOL_NAME,CATEGORY_ID,CATEGORY_NAME,INDENT_ID,INDENT_QTY,INVOICE_ID,INVOICE_DATE,INVOICE_QTY "
				+ "FROM CPM_EE_DETAILS WHERE SCHOOL_ID=?", schoolId);
	}

	// ---------------------------------------------------------------- TEO materials

	/**
	 * Each row: 0 amount, 1 material name, 2 quantity, 3 rate, 4 type, 5 UDISE code, 6 units, 7
	 * supplier name, 8 pre transfer amount, 9 sub category code. Rows start as not added ("N").
	 * The table is replaced.
	 */
	public boolean insertTEODetails(ArrayList<ArrayList<String>> dataList)
	{
		return replaceRows("TEO_Details", "INSERT INTO TEO_Details (AMOUNT,MATERIAL_NAME,QUANTITY,RATE,TYPE,UDISE_CODE,UNITS,SUPPLIER_NAME,"
				+ "PRE_TRANSFER_AMOUNT,SubCategoryCode,FLAG,ENTERED_QUANTITY,ENTERED_AMOUNT,OTHERS_NAME)values(?,?,?,?,?,?,?,?,?,?,'N','','','')",
				dataList);
	}

	/**
	 * The school's rows with the given flag ("N" not added, "S" added): 0 amount, 1 material name,
	 * 2 quantity, 3 rate, 4 type, 5 UDISE code, 6 units, 7 supplier name, 8 flag, 9 sub category
	 * code, 10 entered quantity, 11 entered amount, 12 pre transfer amount, 13 name given for
	 * "Others".
	 */
	public ArrayList<ArrayList<String>> getTEODetails(String schoolId, String flag)
	{
		return getRows("SELECT AMOUNT,MATERIAL_NAME,QUANTITY,RATE,TYPE,UDISE_CODE,UNITS,SUPPLIER_NAME,FLAG,SubCategoryCode,ENTERED_QUANTITY,"
				+ "ENTERED_AMOUNT,PRE_TRANSFER_AMOUNT,OTHERS_NAME FROM TEO_Details WHERE UDISE_CODE=? AND FLAG=?", schoolId, flag);
	}

	public ArrayList<ArrayList<String>> getTEOTypeDetails(String schoolId, String flag, String type)
	{
		return getRows("SELECT AMOUNT,MATERIAL_NAME,QUANTITY,RATE,TYPE,UDISE_CODE,UNITS,SUPPLIER_NAME,FLAG,SubCategoryCode,ENTERED_QUANTITY,"
				+ "ENTERED_AMOUNT,PRE_TRANSFER_AMOUNT,OTHERS_NAME FROM TEO_Details WHERE UDISE_CODE=? AND FLAG=? AND TYPE=?", schoolId, flag, type);
	}

	/**
	 * Stores what was entered for a material of the type and marks it added ("S").
	 */
	public String updateTEODetails(String quantity, String rate, String amount, String supplierName, String materialName, String units,
			String othersName, String type)
	{
		return change("UPDATE TEO_Details SET ENTERED_QUANTITY=?,RATE=?,ENTERED_AMOUNT=?,SUPPLIER_NAME=?,UNITS=?,OTHERS_NAME=?,FLAG='S' "
				+ "WHERE MATERIAL_NAME=? AND TYPE=?", quantity, rate, amount, supplierName, units, othersName, materialName, type);
	}

	/**
	 * Takes a material back out of the added list, resetting its entered quantity and amount.
	 */
	public String deleteTEODetails(String quantity, String amount, String materialName)
	{
		return change("UPDATE TEO_Details SET ENTERED_QUANTITY=?,ENTERED_AMOUNT=?,FLAG='N' WHERE MATERIAL_NAME=?", quantity, amount, materialName);
	}

	// ---------------------------------------------------------------- parent committee

	/**
	 * Each row (PC_MobileApp_Master_Details): 0 category id, 1 category name, 2 list id, 3 list
	 * name, 4 sub list id, 5 sub list name. The table is replaced.
	 */
	public boolean insertPCMasterDetails(ArrayList<ArrayList<String>> pcDetails, String schoolId)
	{
		return replaceRows("PC_MASTER_DETAILS", "INSERT INTO PC_MASTER_DETAILS (CATEGORY_ID,CATEGORY_NAME,LIST_ID,LIST_NAME,SUB_LIST_ID,"
				+ "SUB_LIST_NAME,SCHOOL_ID,FLAG)values(?,?,?,?,?,?,?,'N')", pcDetails, schoolId);
	}

	/**
	 * Each row (School_Children_Details): 0 child id, 1 name, 2 class. The table is replaced.
	 */
	public boolean insertStudentDetails(ArrayList<ArrayList<String>> studentDetails, String schoolId)
	{
		return replaceRows("STUDENT_DETAILS", "INSERT INTO STUDENT_DETAILS (CHILD_ID,CHILD_NAME,CLASS,SCHOOL_ID)values(?,?,?,?)",
				studentDetails, schoolId);
	}

	/**
	 * The list names of a master category (gender, relation, community, category, electedAs,
	 * classes, child, exofficio, designation, field).
	 */
	public ArrayList<String> getElectedMemberDetails(String categoryName)
	{
		return getColumn("SELECT LIST_NAME FROM PC_MASTER_DETAILS WHERE CATEGORY_NAME=? GROUP BY LIST_ID", categoryName);
	}

	public ArrayList<String> getSubCatList(String listId)
	{
		return getColumn("SELECT SUB_LIST_NAME FROM PC_MASTER_DETAILS WHERE LIST_ID=?", listId);
	}

	public ArrayList<String> getStudents(String className)
	{
		return getColumn("SELECT CHILD_NAME FROM STUDENT_DETAILS WHERE CLASS=?", className);
	}

	/**
	 * The ids in the same order as getStudents.
	 */
	public ArrayList<String> getStudentIds(String className)
	{
		return getColumn("SELECT CHILD_ID FROM STUDENT_DETAILS WHERE CLASS=?", className);
	}

	public int getNoofchildinClasses(String className)
	{
		return getCount("SELECT COUNT(*) FROM STUDENT_DETAILS WHERE CLASS=?", className);
	}

	/**
	 * member: 0 school id, 1 election conducted, 2 remarks, 3 category, 4 sub category, 5 class, 6
	 * surname, 7 name, 8 address, 9 mobile number, 10 gender, 11 child name, 12 relation, 13
	 * community, 14 parent label or ex-officio name, 15 "NA", 16 elected as, 17 designation, 18
	 * occupation, 19 mode (elected, exofficio, coopted), 20 child id.
	 */
	public boolean addPCMemberDetails(ArrayList<String> member)
	{
		return inTransaction(() ->
		{
			insertRow(dataBase.compileStatement("INSERT INTO PC_MEMBER_DETAILS (SCHOOL_ID,ELECTION_CONDUCTED,REMARKS,CATEGORY_NAME,LIST_NAME,"
					+ "CLASS_NAME,SUR_NAME,NAME,ADDRESS,MOBILE_NUMBER,GENDER,CHILD_NAME,RELATION_WITH_CHILD,COMMUNITY,PARENT,OTHERS,ELECTED_AS,"
					+ "DESIGNATION,OCCUPATION,MODE,CHILD_ID)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"), member);
		});
	}

	/**
	 * The members of a mode, or of every mode for "all", in the addPCMemberDetails order.
	 */
	public ArrayList<ArrayList<String>> getPCMemberDetails(String mode)
	{
		return getRows("SELECT SCHOOL_ID,ELECTION_CONDUCTED,REMARKS,CATEGORY_NAME,LIST_NAME,CLASS_NAME,SUR_NAME,NAME,ADDRESS,MOBILE_NUMBER,"
				+ "GENDER,CHILD_NAME,RELATION_WITH_CHILD,COMMUNITY,PARENT,OTHERS,ELECTED_AS,DESIGNATION,OCCUPATION,MODE,CHILD_ID "
				+ "FROM PC_MEMBER_DETAILS WHERE MODE=? OR ?='all'", mode, mode);
	}

	public ArrayList<String> getMobileNumbers(String mode)
	{
		return getColumn("SELECT MOBILE_NUMBER FROM PC_MEMBER_DETAILS WHERE MODE=?", mode);
	}

	public ArrayList<String> getElectedAs(String mode)
	{
		return getColumn("SELECT ELECTED_AS FROM PC_MEMBER_DETAILS WHERE MODE=?", mode);
	}

	public ArrayList<String> getNoOfModes()
	{
		return getColumn("SELECT DISTINCT MODE FROM PC_MEMBER_DETAILS");
	}

	public int checkForExofficio()
	{
		return getCount("SELECT COUNT(*) FROM PC_MEMBER_DETAILS WHERE MODE='exofficio'");
	}

	public int getNoofExofficioMember(String exOfficio, String mode)
	{
		return getCount("SELECT COUNT(*) FROM PC_MEMBER_DETAILS WHERE PARENT=? AND MODE=?", exOfficio, mode);
	}

	public int getcountOfMembers(String className, String electedAs)
	{
		return getCount("SELECT COUNT(*) FROM PC_MEMBER_DETAILS WHERE CLASS_NAME=? AND ELECTED_AS=?", className, electedAs);
	}

	/**
	 * True when a member already names the child by id and class, or by the name typed for
	 * "Others".
	 */
	public boolean ifChildAdded(String childId, String className, String childName)
	{
		return getCount("SELECT COUNT(*) FROM PC_MEMBER_DETAILS WHERE (CHILD_ID=? AND CLASS_NAME=?) OR CHILD_NAME=?",
				childId, className, childName) > 0;
	}

	public int getIsElectionConducted(String flag)
	{
		return getCount("SELECT COUNT(*) FROM PC_MEMBER_DETAILS WHERE ELECTION_CONDUCTED=?", flag);
	}

	public String deletePCMembers(String mode)
	{
		return change("DELETE FROM PC_MEMBER_DETAILS WHERE MODE=?", mode);
	}

	public String deletePCMemberDetails(String mobileNumber)
	{
		return change("DELETE FROM PC_MEMBER_DETAILS WHERE MOBILE_NUMBER=?", mobileNumber);
	}

	/**
	 * photoDetails: image 1, its date, latitude, longitude and accuracy, then the same for image 2
	 * ("NA" where not captured). It replaces the earlier photos.
	 */
	public boolean addPCPhotoDetails(ArrayList<String> photoDetails, String schoolId)
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM PC_PHOTO_DETAILS");
			insertRow(dataBase.compileStatement("INSERT INTO PC_PHOTO_DETAILS (IMAGE1,DATETIME1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE2,DATETIME2,"
					+ "LATITUDE2,LONGITUDE2,ACCURACY2,SCHOOL_ID)values(?,?,?,?,?,?,?,?,?,?,?)"), photoDetails, schoolId);
		});
	}

	/**
	 * The photos in the addPCPhotoDetails order; empty when none are saved.
	 */
	public ArrayList<String> getPCphotoDetails()
	{
		return getRow("SELECT IMAGE1,DATETIME1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE2,DATETIME2,LATITUDE2,LONGITUDE2,ACCURACY2 FROM PC_PHOTO_DETAILS");
	}

	/**
	 * Clears the members and photos captured for the committee.
	 */
	public String deleteAllRecords()
	{
		return inTransaction(() ->
		{
			execute("DELETE FROM PC_MEMBER_DETAILS");
			execute("DELETE FROM PC_PHOTO_DETAILS");
		}) ? "Success" : "Failed";
	}

	/**
	 * Marks the committee of the school in Common.getSchoolID() as submitted.
	 */
	public String updateFlagForParentmodule()
	{
		return change("UPDATE PC_MASTER_DETAILS SET FLAG='Y' WHERE SCHOOL_ID=?", Common.getSchoolID());
	}
}
