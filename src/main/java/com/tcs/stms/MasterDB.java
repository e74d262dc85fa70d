/*
 * Stores and reads one school's survey data in a local SQLite database: school header details,
 * data-entry questions with their saved answers, a master list of photo categories, and captured
 * photos with their location and upload status. Every statement runs on the one writable handle
 * taken in the constructor, and every query and statement keys its rows by SCHOOL_ID. That ID
 * comes either from a parameter or from Common.getSchoolId(). Most write methods wrap their work
 * in a transaction, often deleting the school's old rows before inserting the new set, and report
 * "Success" or "Failed" instead of throwing. Read methods reuse the shared cursor and query
 * fields, copy each row into string lists or maps, and close the cursor before returning. The
 * photo-category reads compute mandatory flags from the saved data answers, so their results
 * change once answers are saved through updateDataCategoryDetails.
 */
package com.tcs.stms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.tcs.stms.Beans.ChildBean;
import com.tcs.stms.Beans.ParentBean;
import com.tcs.stms.DB.DataBaseExistanceCheckDB;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends SQLiteOpenHelper, but its create and upgrade callbacks are empty, so it creates no
 * tables itself and relies on them already existing in the database it is handed.
 */
public class MasterDB extends SQLiteOpenHelper
{

	/**
	 * Reused by every read method; each one assigns a new cursor and closes it before returning,
	 * so a cursor never outlives a single call.
	 */
	private Cursor cursor;
	/**
	 * Holds the SQL of the latest read; each read method overwrites it at its start, so it carries
	 * no meaning between calls.
	 */
	private String query = "";
	/**
	 * Writable handle obtained from DataBaseExistanceCheckDB in the constructor; all queries and
	 * transactions run on it rather than on this helper's own getWritableDatabase.
	 */
	private final SQLiteDatabase dataBase;


	ArrayList<String> values = new ArrayList<String>();
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "STMS.sqlite";

	/**
	 * Calling super only records the database name and version; the handle used for all work comes
	 * from DataBaseExistanceCheckDB.getInstance(context).
	 */
	public MasterDB(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		dataBase = DataBaseExistanceCheckDB.getInstance(context).getWritableDB();
	}



	/**
	 * Left empty: the SCHOOL_DETAILS, DATA_CATEGORY_DETAILS, MASTER_PHOTO_DETAILS and
	 * PHOTO_CATEGORY_DETAILS tables must already exist on the handle the other methods use.
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{

	}

	/**
	 * Also empty, so raising DATABASE_VERSION would leave existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{

	}


	/**
	 * Replaces the school's SCHOOL_DETAILS row by deleting the old row and inserting a new one in
	 * one transaction, so a failure after the delete rolls back and the old row stays.
	 * schoolDetails must hold at least 14 non-null entries in the insert's column order, SCHOOL_ID
	 * first and MODE_FLAG last. A shorter list or a null entry throws, which is caught and
	 * reported as "Failed".
	 */
	public String insertSchoolDetails(ArrayList<String> schoolDetails,String loginSchoolId)
	{
		String result = "Failed";
		String sql;
		try
		{
			dataBase.beginTransaction();
			sql = "DELETE FROM SCHOOL_DETAILS WHERE SCHOOL_ID=?";
			SQLiteStatement deleteStatement = dataBase.compileStatement(sql);
			// The delete uses loginSchoolId, but the inserted row's key is schoolDetails.get(0);
			// when the two differ, the row under loginSchoolId is removed and a row under the
			// other ID is added.
			deleteStatement.bindString(1, String.valueOf(loginSchoolId));
			deleteStatement.execute();
			SQLiteStatement statementField = dataBase
					.compileStatement("INSERT INTO SCHOOL_DETAILS (SCHOOL_ID,SCHOOL_NAME,BLOCK_NAME,VILLAGE_NAME,DISTRICT_NAME,SCHOOL_CATEGORY,DISTRICT_ID,LATITUDE,LONGITUDE,VIDEO_FLAG,GEOFENCE_FLAG,DATA_FLAG,IMAGE_FLAG,MODE_FLAG)"
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			statementField.clearBindings();
			statementField.bindString(1, schoolDetails.get(0));
			statementField.bindString(2, schoolDetails.get(1));
			statementField.bindString(3, schoolDetails.get(2));
			statementField.bindString(4, schoolDetails.get(3));
			statementField.bindString(5, schoolDetails.get(4));
			statementField.bindString(6, schoolDetails.get(5));
			statementField.bindString(7, schoolDetails.get(6));
			statementField.bindString(8, schoolDetails.get(7));
			statementField.bindString(9, schoolDetails.get(8));
			statementField.bindString(10, schoolDetails.get(9));
			statementField.bindString(11, schoolDetails.get(10));
			statementField.bindString(12, schoolDetails.get(11));
			statementField.bindString(13, schoolDetails.get(12));
			statementField.bindString(14, schoolDetails.get(13));
			statementField.executeInsert();
			// Without this call, endTransaction in the finally block rolls back the delete and the
			// insert together.
			dataBase.setTransactionSuccessful();
			result = "Success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			// Runs on both paths and commits only if setTransactionSuccessful was reached.
			dataBase.endTransaction();
		}
		return result;
	}


	/**
	 * Removes all of one school's rows from the four tables in one transaction, so either every
	 * delete applies or none does. SCHOOL_DETAILS is cleared last. Deleting zero rows is not an
	 * error, so an unknown school ID still returns "Success".
	 */
	public String deleteAllTables(String schoolId)
	{
		String result = "Failed";
		String sql;
		try
		{
			dataBase.beginTransaction();

			sql = "DELETE FROM DATA_CATEGORY_DETAILS where SCHOOL_ID=?";
			SQLiteStatement statementField = dataBase.compileStatement(sql);
			statementField.clearBindings();
			statementField.bindString(1, String.valueOf(schoolId));
			statementField.executeUpdateDelete();

			sql = "DELETE FROM MASTER_PHOTO_DETAILS  where SCHOOL_ID=?";
			SQLiteStatement statement = dataBase.compileStatement(sql);
			statement.clearBindings();
			statement.bindString(1, String.valueOf(schoolId));
			statement.executeUpdateDelete();

			sql = "DELETE FROM PHOTO_CATEGORY_DETAILS  where SCHOOL_ID=?";
			SQLiteStatement statement3 = dataBase.compileStatement(sql);
			statement3.clearBindings();
			statement3.bindString(1, String.valueOf(schoolId));
			statement3.executeUpdateDelete();

			sql = "DELETE FROM SCHOOL_DETAILS where SCHOOL_ID=?";
			SQLiteStatement statement1 = dataBase.compileStatement(sql);
			statement1.clearBindings();
			statement1.bindString(1, String.valueOf(schoolId));
			statement1.executeUpdateDelete();

			dataBase.setTransactionSuccessful();
			result = "Success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}
		return result;
	}

	/**
	 * Clears only the captured photo rows for the school and leaves the master photo categories
	 * and school details in place. It returns "Success" even when there were no rows.
	 */
	public String deleteAllPhotos(String schlId)
	{
		String result = "Failed";
		String sql;
		try
		{
			dataBase.beginTransaction();

			sql = "DELETE FROM PHOTO_CATEGORY_DETAILS WHERE SCHOOL_ID=?";
			SQLiteStatement statementField = dataBase.compileStatement(sql);
			statementField.clearBindings();
			statementField.bindString(1, String.valueOf(schlId));
			statementField.executeUpdateDelete();

			dataBase.setTransactionSuccessful();
			result = "Success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();

		}
		return result;
	}

	/**
	 * Removes one photo row, which must match on category, subcategory and school. For example,
	 * deleting category '60' subcategory '02' leaves the school's '60'/'01' row untouched.
	 */
	public String deletePhotos(String typeID, String subtypeID, String schoolId)
	{
		String result = "Failed";
		String sql;
		try
		{
			dataBase.beginTransaction();

			sql = "DELETE FROM PHOTO_CATEGORY_DETAILS  WHERE CATEGORY_ID=? AND SUBCATEGORY_ID=? AND SCHOOL_ID=?";
			SQLiteStatement statementField = dataBase.compileStatement(sql);
			statementField.clearBindings();
			statementField.bindString(1, String.valueOf(typeID));
			statementField.bindString(2, String.valueOf(subtypeID));
			statementField.bindString(3, String.valueOf(schoolId));
			statementField.executeUpdateDelete();

			dataBase.setTransactionSuccessful();
			result = "Success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}
		return result;
	}

	/**
	 * Returns the school's SCHOOL_DETAILS row as strings by column position, so the list follows
	 * the table's own column order rather than the insert statement's. An empty list means no row
	 * was found or the query failed. If several rows matched, their 14 values are appended one
	 * after another.
	 */
	public ArrayList<String> getSchoolDetails(String loginSchoolId)
	{
		ArrayList<String> schoolDetails = new ArrayList<String>();
		query = "SELECT * FROM SCHOOL_DETAILS where SCHOOL_ID=?";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginSchoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					schoolDetails.add(cursor.getString(0));
					schoolDetails.add(cursor.getString(1));
					schoolDetails.add(cursor.getString(2));
					schoolDetails.add(cursor.getString(3));
					schoolDetails.add(cursor.getString(4));
					schoolDetails.add(cursor.getString(5));
					schoolDetails.add(cursor.getString(6));
					schoolDetails.add(cursor.getString(7));
					schoolDetails.add(cursor.getString(8));
					schoolDetails.add(cursor.getString(9));
					schoolDetails.add(cursor.getString(10));
					schoolDetails.add(cursor.getString(11));
					schoolDetails.add(cursor.getString(12));
					schoolDetails.add(cursor.getString(13));

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return schoolDetails;
	}

	/**
	 * Replaces the school's data-entry questions by deleting the existing rows and then inserting
	 * one row per inner list, all in one transaction. Each inner list needs 11 entries: entries 0
	 * to 8 fill CATEGORY_ID through MAX_LENGTH, and entries 9 and 10 go to CAT_IS_MANDATORY and
	 * CAT_ALERT_MSG.
	 */
	public String insertDataCategoryDetails(ArrayList<ArrayList<String>> dataCategory,String loginSchoolId)
	{
		String result = "Failed";
		String sql;
		try
		{
			dataBase.beginTransaction();
			// Because the old rows are cleared first, any answers the school had already saved are
			// discarded. An empty dataCategory just clears the school's questions and still
			// returns "Success".
			sql = "DELETE FROM DATA_CATEGORY_DETAILS WHERE SCHOOL_ID=?";
			SQLiteStatement deleteStatement = dataBase.compileStatement(sql);
			deleteStatement.bindString(1, String.valueOf(loginSchoolId));
			deleteStatement.execute();
			for (int i = 0; i < dataCategory.size(); i++)
			{
				SQLiteStatement statement = dataBase
						.compileStatement("INSERT INTO DATA_CATEGORY_DETAILS (CATEGORY_ID,CATEGORY_NAME,SUBCATEGORY_ID,SUBCATEGORY_NAME,ALERT_MSG,IS_MANDATORY,INPUT,MIN_LENGTH,MAX_LENGTH,VALUE, SAVE_FLAG,CAT_IS_MANDATORY,CAT_ALERT_MSG,SCHOOL_ID)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				statement.clearBindings();
				statement.bindString(1, dataCategory.get(i).get(0));
				statement.bindString(2, dataCategory.get(i).get(1));
				statement.bindString(3, dataCategory.get(i).get(2));
				statement.bindString(4, dataCategory.get(i).get(3));
				statement.bindString(5, dataCategory.get(i).get(4));
				statement.bindString(6, dataCategory.get(i).get(5));
				statement.bindString(7, dataCategory.get(i).get(6));
				statement.bindString(8, dataCategory.get(i).get(7));
				statement.bindString(9, dataCategory.get(i).get(8));
				// A new question starts with an empty VALUE and SAVE_FLAG 'N';
				// updateDataCategoryDetails later fills VALUE and sets the flag to 'Y'.
				statement.bindString(10, "");
				statement.bindString(11,"N");
				statement.bindString(12, dataCategory.get(i).get(9));
				statement.bindString(13, dataCategory.get(i).get(10));
				statement.bindString(14, loginSchoolId);
				statement.executeInsert();
			}
			dataBase.setTransactionSuccessful();
			result = "Success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();

		}
		return result;
	}

	/**
	 * Lists each category once for the school as [CATEGORY_ID, CATEGORY_NAME, CAT_ALERT_MSG,
	 * CAT_IS_MANDATORY]. GROUP BY with no aggregate lets SQLite take the other columns from any
	 * one row of the group, so the result is consistent only when every subcategory row repeats
	 * the same category-level values.
	 */
	public ArrayList<ArrayList<String>> getDataCategoryDetails(String loginSchoolId)
	{
		ArrayList<ArrayList<String>> dataCategory = new ArrayList<ArrayList<String>>();
		query = "SELECT CATEGORY_ID,CATEGORY_NAME,CAT_ALERT_MSG,CAT_IS_MANDATORY FROM DATA_CATEGORY_DETAILS WHERE SCHOOL_ID=? " +
				"group by CATEGORY_ID";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginSchoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					ArrayList<String> value = new ArrayList<String>();
					value.add(cursor.getString(0));
					value.add(cursor.getString(1));
					value.add(cursor.getString(2));
					value.add(cursor.getString(3));
					dataCategory.add(value);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return dataCategory;
	}
	/**
	 * Returns one nine-string list per category and subcategory pair, in SELECT order. VALUE and
	 * SAVE_FLAG are not selected, so saved answers come from getSavedDataDetails instead.
	 */
	public ArrayList<ArrayList<String>> getDataSubCategoryDetails(String loginSchoolId)
	{
		ArrayList<ArrayList<String>> dataCategory = new ArrayList<ArrayList<String>>();
		query = "SELECT CATEGORY_ID,CATEGORY_NAME,SUBCATEGORY_ID,SUBCATEGORY_NAME,ALERT_MSG,IS_MANDATORY,INPUT,MIN_LENGTH,MAX_LENGTH FROM DATA_CATEGORY_DETAILS WHERE SCHOOL_ID=? GROUP BY CATEGORY_ID,SUBCATEGORY_ID";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginSchoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					ArrayList<String> value = new ArrayList<String>();
					value.add(cursor.getString(0));
					value.add(cursor.getString(1));
					value.add(cursor.getString(2));
					value.add(cursor.getString(3));
					value.add(cursor.getString(4));
					value.add(cursor.getString(5));
					value.add(cursor.getString(6));
					value.add(cursor.getString(7));
					value.add(cursor.getString(8));
					dataCategory.add(value);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return dataCategory;
	}

	/**
	 * Saves answers. For every child of every parent, it writes the child's edit value into VALUE
	 * and sets SAVE_FLAG to 'Y' on the row matching the child's category, subcategory and the
	 * school. All updates share one transaction, so a single exception discards the whole batch. A
	 * child with no matching row updates nothing, and nothing reports it.
	 */
	public String updateDataCategoryDetails(ArrayList<ParentBean> dataCategory,String loginSchoolId)
	{
		String result = "Failed";
		String sql;
		try
		{
			dataBase.beginTransaction();
			for (int i = 0; i < dataCategory.size(); i++)
			{
				for (int j = 0; j < dataCategory.get(i).getItems().size(); j++)
				{
					ChildBean childBean = dataCategory.get(i).getItems().get(j);
					sql = "UPDATE DATA_CATEGORY_DETAILS SET  VALUE=?, SAVE_FLAG='Y' WHERE CATEGORY_ID =? AND SUBCATEGORY_ID=? AND SCHOOL_ID=?";
					SQLiteStatement statement = dataBase.compileStatement(sql);
					statement.clearBindings();
					statement.bindString(1, String.valueOf(childBean.getChildEdit()));
					statement.bindString(2, String.valueOf(childBean.getChildcatId()));
					statement.bindString(3, String.valueOf(childBean.getSubCatId()));
					statement.bindString(4, String.valueOf(loginSchoolId));
					statement.executeUpdateDelete();


				}
			}
			dataBase.setTransactionSuccessful();
			result = "Success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}
		return result;
	}

	/**
	 * Returns only answered rows, each as [CATEGORY_ID, SUBCATEGORY_ID, VALUE, CATEGORY_NAME].
	 * Rows still at SAVE_FLAG 'N' from insertDataCategoryDetails are left out.
	 */
	public ArrayList<ArrayList<String>> getSavedDataDetails(String loginSchoolId)
	{
		ArrayList<ArrayList<String>> dataDetails = new ArrayList<ArrayList<String>>();
		query = "SELECT CATEGORY_ID,SUBCATEGORY_ID,VALUE,CATEGORY_NAME FROM DATA_CATEGORY_DETAILS WHERE SAVE_FLAG='Y' AND SCHOOL_ID=?";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginSchoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					ArrayList<String> value = new ArrayList<String>();
					value.add(cursor.getString(0));
					value.add(cursor.getString(1));
					value.add(cursor.getString(2));
					value.add(cursor.getString(3));
					dataDetails.add(value);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return dataDetails;
	}


	/**
	 * Stores captured photos. For each map, it deletes any existing row for the same category and
	 * subcategory and then inserts a fresh one, so retaking a photo replaces its earlier entry.
	 * Both the delete and the insert take the school from Common.getSchoolId(). All maps are
	 * handled in one transaction.
	 */
	public String insertPhotoCategoryDetails1(ArrayList<HashMap<String, String>> PhotoCategory)
	{
		String result = "Failed";
		String sql;
		try
		{
			dataBase.beginTransaction();

			// An empty list runs no statements and returns "Success" with nothing changed.
			for (int i = 0; i < PhotoCategory.size(); i++)
			{

				sql = "DELETE FROM PHOTO_CATEGORY_DETAILS where SCHOOL_ID=? and CATEGORY_ID=? and SUBCATEGORY_ID=?";
				SQLiteStatement deleteStatement = dataBase.compileStatement(sql);
				deleteStatement.bindString(1, String.valueOf(Common.getSchoolId()));
				deleteStatement.bindString(2, String.valueOf(PhotoCategory.get(i).get("CAT_ID")));
				deleteStatement.bindString(3, String.valueOf(PhotoCategory.get(i).get("SUB_CAT_ID")));
				deleteStatement.execute();

				SQLiteStatement statement = dataBase
						.compileStatement("INSERT INTO PHOTO_CATEGORY_DETAILS (CATEGORY_ID,CATEGORY_NAME,SUBCATEGORY_ID,SUBCATEGORY_NAME,ALERT_MSG,IS_MANDATORY,INPUT,MIN_LENGTH,MAX_LENGTH,IMAGE1,DATETIME1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE2,DATETIME2,LATITUDE2,LONGITUDE2,ACCURACY2 ,SCHOOL_ID)" +
								"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				statement.clearBindings();
				statement.bindString(1, PhotoCategory.get(i).get("CAT_ID"));
				statement.bindString(2, PhotoCategory.get(i).get("type"));
				statement.bindString(3, PhotoCategory.get(i).get("SUB_CAT_ID"));
				// The question metadata columns are stored empty; the photo row carries only its
				// keys, the category name and the image data.
				statement.bindString(4, "");
				statement.bindString(5, "");
				statement.bindString(6, "");
				statement.bindString(7, "");
				statement.bindString(8, "");
				statement.bindString(9, "");
				statement.bindString(10, PhotoCategory.get(i).get("IMAGE1"));
				statement.bindString(11, PhotoCategory.get(i).get("DATETIME1"));
				statement.bindString(12, PhotoCategory.get(i).get("LAT1"));
				statement.bindString(13, PhotoCategory.get(i).get("LONG1"));
				statement.bindString(14, PhotoCategory.get(i).get("ACCURACY1"));
				// The second image is optional. When IMAGE2 is absent or null, all five
				// second-image columns are stored as empty strings. Only IMAGE2 is checked, so
				// DATETIME2, LAT2, LONG2 and ACCURACY2 must be present whenever it is, or the bind
				// throws and the whole batch reports "Failed".
				if (PhotoCategory.get(i).get("IMAGE2") != null)
				{
					statement.bindString(15, PhotoCategory.get(i).get("IMAGE2"));
					statement.bindString(16, PhotoCategory.get(i).get("DATETIME2"));
					statement.bindString(17, PhotoCategory.get(i).get("LAT2"));
					statement.bindString(18, PhotoCategory.get(i).get("LONG2"));
					statement.bindString(19, PhotoCategory.get(i).get("ACCURACY2"));
				} else
				{

					statement.bindString(15,"");
					statement.bindString(16,"");
					statement.bindString(17, "");
					statement.bindString(18, "");
					statement.bindString(19, "");
				}
				statement.bindString(20, Common.getSchoolId());
				statement.executeInsert();
			}

			dataBase.setTransactionSuccessful();

			result = "Success";

		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}
		return result;
	}
	/**
	 * Lists every photo row for the current school as maps with the same keys
	 * insertPhotoCategoryDetails1 reads. type holds CATEGORY_NAME joined to SUBCATEGORY_NAME;
	 * because the insert stores an empty SUBCATEGORY_NAME, a row saved with type 'Kitchen' reads
	 * back as 'Kitchen'.
	 */
	public ArrayList<HashMap<String, String>> getPhotoDetails()
	{
		ArrayList<HashMap<String, String>> PhotoDetails = new ArrayList<HashMap<String, String>>();
		String selectQuery = "select CATEGORY_ID, SUBCATEGORY_ID,CATEGORY_NAME||SUBCATEGORY_NAME,DATETIME1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE1,DATETIME2,LATITUDE2,LONGITUDE2,ACCURACY2,IMAGE2 from PHOTO_CATEGORY_DETAILS where SCHOOL_ID=? ";
		try
		{
			cursor = dataBase.rawQuery(selectQuery, new String[]{String.valueOf(Common.getSchoolId())});
			if (cursor.moveToFirst())
			{

				do
				{
					HashMap<String, String> photo = new HashMap<String, String>();
					photo.put("CAT_ID", cursor.getString(0));
					photo.put("SUB_CAT_ID", cursor.getString(1));
					photo.put("type", cursor.getString(2));
					photo.put("DATETIME1", cursor.getString(3));
					photo.put("LAT1", cursor.getString(4));
					photo.put("LONG1", cursor.getString(5));
					photo.put("ACCURACY1", cursor.getString(6));
					// IMAGE1 and IMAGE2 are set to empty strings even though the query selects
					// them, so this list carries photo metadata without the stored image values.
					photo.put("IMAGE1", "");
					photo.put("DATETIME2", cursor.getString(8));
					photo.put("LAT2", cursor.getString(9));
					photo.put("LONG2", cursor.getString(10));
					photo.put("ACCURACY2", cursor.getString(11));
					photo.put("IMAGE2", "");
					PhotoDetails.add(photo);
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return PhotoDetails;
	}
	/**
	 * Uses the same mapping as getPhotoDetails but keeps the stored IMAGE1 and IMAGE2 values. It
	 * returns only rows whose IS_UPLOADED is 'N', and setSubmittedFalg removes a row from this
	 * set.
	 */
	public ArrayList<HashMap<String, String>> getPhotoDetailsSubmit()
	{
		ArrayList<HashMap<String, String>> PhotoDetails = new ArrayList<HashMap<String, String>>();
		String selectQuery = "select CATEGORY_ID, SUBCATEGORY_ID,CATEGORY_NAME||SUBCATEGORY_NAME,DATETIME1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE1,DATETIME2,LATITUDE2,LONGITUDE2,ACCURACY2,IMAGE2 from PHOTO_CATEGORY_DETAILS where SCHOOL_ID=? AND IS_UPLOADED='N'";
		try
		{
			cursor = dataBase.rawQuery(selectQuery, new String[]{String.valueOf(Common.getSchoolId())});
			if (cursor.moveToFirst())
			{

				do
				{
					HashMap<String, String> photo = new HashMap<String, String>();
					photo.put("CAT_ID", cursor.getString(0));
					photo.put("SUB_CAT_ID", cursor.getString(1));
					photo.put("type", cursor.getString(2));
					photo.put("DATETIME1", cursor.getString(3));
					photo.put("LAT1", cursor.getString(4));
					photo.put("LONG1", cursor.getString(5));
					photo.put("ACCURACY1", cursor.getString(6));
					photo.put("IMAGE1", cursor.getString(7));
					photo.put("DATETIME2", cursor.getString(8));
					photo.put("LAT2", cursor.getString(9));
					photo.put("LONG2", cursor.getString(10));
					photo.put("ACCURACY2", cursor.getString(11));
					photo.put("IMAGE2", cursor.getString(12));
					PhotoDetails.add(photo);
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return PhotoDetails;
	}

	/**
	 * Returns one key per photo row by joining CATEGORY_ID and SUBCATEGORY_ID with no separator.
	 * For example, '60' and '02' give '6002'.
	 */
	public ArrayList<String> getTypes(String loginSchoolId)
	{
		ArrayList<String> PhotoDetails = new ArrayList<String>();
		String selectQuery = "select CATEGORY_ID, SUBCATEGORY_ID from PHOTO_CATEGORY_DETAILS where SCHOOL_ID=? ";
		try
		{
			cursor = dataBase.rawQuery(selectQuery, new String[]{String.valueOf(loginSchoolId)});
			if (cursor.moveToFirst())
			{

				do
				{

					PhotoDetails.add(cursor.getString(0) + cursor.getString(1));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return PhotoDetails;
	}
	/**
	 * Reads the photo row for one category and subcategory into a map with the same keys as
	 * getPhotoDetailsSubmit. If several rows matched, later rows overwrite earlier ones key by
	 * key. With no match, the map is empty.
	 */
	public HashMap<String, String> getPhotos(String loginSchoolId, String typeID,	String subtypeID)
	{

		HashMap<String, String> Photo = new HashMap<String, String>();
		String selectQuery = "select CATEGORY_ID, SUBCATEGORY_ID,CATEGORY_NAME||SUBCATEGORY_NAME,DATETIME1,LATITUDE1,LONGITUDE1,ACCURACY1,IMAGE1,DATETIME2,LATITUDE2,LONGITUDE2,ACCURACY2,IMAGE2 from PHOTO_CATEGORY_DETAILS where SCHOOL_ID=?"
				+ " and CATEGORY_ID=?"
				+ " and SUBCATEGORY_ID=? ";
		try
		{
			cursor = dataBase.rawQuery(selectQuery, new String[]{String.valueOf(loginSchoolId), String.valueOf(typeID), String.valueOf(subtypeID)});
			if (cursor.moveToFirst())
			{
				do
				{
					Photo.put("CAT_ID", cursor.getString(0));
					Photo.put("SUB_CAT_ID", cursor.getString(1));
					Photo.put("type", cursor.getString(2));
					Photo.put("DATETIME1", cursor.getString(3));
					Photo.put("LAT1", cursor.getString(4));
					Photo.put("LONG1", cursor.getString(5));
					Photo.put("ACCURACY1", cursor.getString(6));
					Photo.put("IMAGE1", cursor.getString(7));
					Photo.put("DATETIME2", cursor.getString(8));
					Photo.put("LAT2", cursor.getString(9));
					Photo.put("LONG2", cursor.getString(10));
					Photo.put("ACCURACY2", cursor.getString(11));
					Photo.put("IMAGE2", cursor.getString(12));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return Photo;
	}

	/**
	 * Counts the school's photo rows by upload status in one aggregate row and returns them as
	 * [uploaded, not uploaded]. An aggregate without GROUP BY yields one row, so the list holds
	 * two entries unless the query fails. With no photo rows at all, each SUM yields NULL rather
	 * than 0. Rows whose IS_UPLOADED is neither 'Y' nor 'N' count toward neither number.
	 */
	public ArrayList<Integer> getSubmittedCounts()
	{
		ArrayList<Integer> values = new ArrayList<Integer>();
		query = "SELECT SUM(CASE WHEN IS_UPLOADED='Y' THEN 1 ELSE 0 END) UPLOADED_COUNT, " +
				"SUM(CASE WHEN IS_UPLOADED='N' THEN 1 ELSE 0 END) NOT_UPLOADED_COUNT " +
				"FROM PHOTO_CATEGORY_DETAILS WHERE SCHOOL_ID=?";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(Common.getSchoolId())});
			if (cursor.moveToFirst())
			{
				do
				{
					values.add(cursor.getInt(0));
					values.add(cursor.getInt(1));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{

			if(cursor!=null)
				cursor.close();
		}
		return values;
	}


	/**
	 * Marks one photo row as uploaded, which drops it from getPhotoDetailsSubmit and moves it from
	 * the second count of getSubmittedCounts to the first. It returns true even when no row
	 * matched, and false only when an exception was caught and the update rolled back.
	 */
	public boolean setSubmittedFalg(String schoolId, String typeID,	String subtypeID)
	{

		try
		{


			dataBase.beginTransaction();
			String sql = "UPDATE PHOTO_CATEGORY_DETAILS SET IS_UPLOADED='Y' WHERE SCHOOL_ID=? and" +
					" CATEGORY_ID=? and SUBCATEGORY_ID=?";
			SQLiteStatement statement = dataBase.compileStatement(sql);
			statement.clearBindings();
			statement.bindString(1, String.valueOf(schoolId));
			statement.bindString(2, String.valueOf(typeID));
			statement.bindString(3, String.valueOf(subtypeID));
			statement.executeUpdateDelete();
			dataBase.setTransactionSuccessful();
			// Returning inside try still runs the finally block, so endTransaction commits before
			// the caller receives true.
			return true;

		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			dataBase.endTransaction();
		}
	}






	/**
	 * Reports whether the school already has a SCHOOL_DETAILS row. Unlike the other reads it has
	 * no try block, so a query error propagates to the caller instead of being printed.
	 */
	public boolean getschoolIdExist(String loginschoolId)
	{
		String selectQuery = "select * from SCHOOL_DETAILS where SCHOOL_ID=? ";
		cursor = dataBase.rawQuery(selectQuery, new String[]{String.valueOf(loginschoolId)});
		if (cursor.getCount() > 0)
		{
			cursor.close();
			return true;
		} else
		{
			cursor.close();
			return false;
		}

	}

	/**
	 * Sets VIDEO_FLAG on the row of the school given by Common.getSchoolId(), not on a passed-in
	 * ID. If that row is absent, nothing changes and the method still returns "Success".
	 */
	public String updateVideoFlag(String videoflag)
	{
		String result = "";

		try
		{
			dataBase.beginTransaction();


			String sql = "UPDATE SCHOOL_DETAILS  SET " +
					" VIDEO_FLAG=? Where SCHOOL_ID=?";
			SQLiteStatement statement = dataBase.compileStatement(sql);
			statement.clearBindings();
			statement.bindString(1, String.valueOf(videoflag));
			statement.bindString(2, String.valueOf(Common.getSchoolId()));
			statement.executeUpdateDelete();
			dataBase.setTransactionSuccessful();
			result = "Success";

		} catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}

		return result;
	}



	/**
	 * Follows the same pattern as updateVideoFlag for DATA_FLAG. getDataFlag reads the flag back
	 * by an explicit ID, so the two agree only when that ID equals Common.getSchoolId().
	 */
	public String updateDataFlag(String dataflag)
	{
		String result = "";

		try
		{
			dataBase.beginTransaction();

			String sql = "UPDATE SCHOOL_DETAILS  SET " +
					" DATA_FLAG=? Where SCHOOL_ID=?";
			SQLiteStatement statement = dataBase.compileStatement(sql);
			statement.clearBindings();
			statement.bindString(1, String.valueOf(dataflag));
			statement.bindString(2, String.valueOf(Common.getSchoolId()));
			statement.executeUpdateDelete();
			dataBase.setTransactionSuccessful();
			result = "Success";

		} catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}

		return result;
	}

	/**
	 * Returns the school's VIDEO_FLAG, or an empty string when the school has no row. If several
	 * rows matched, the loop keeps the last row's value.
	 */
	public String getVideoFlag(String loginschoolId)
	{
		String Videoflag = "";
		query = "SELECT VIDEO_FLAG FROM SCHOOL_DETAILS WHERE SCHOOL_ID=?";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginschoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					Videoflag = cursor.getString(0);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return Videoflag;
	}
	/**
	 * Reads DATA_FLAG the same way getVideoFlag reads its flag, returning an empty string for a
	 * missing row.
	 */
	public String getDataFlag(String loginschoolId)
	{
		String dataflag = "";
		query = "SELECT DATA_FLAG FROM SCHOOL_DETAILS WHERE SCHOOL_ID=?";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginschoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					dataflag = cursor.getString(0);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return dataflag;
	}






	/**
	 * Replaces the school's master photo categories in MASTER_PHOTO_DETAILS by deleting them all
	 * and inserting one row per inner list, all in one transaction. Each inner list needs 11
	 * entries in column order up to CAT_ALERT_MSG, and the school ID is bound as the twelfth
	 * value. Once the try block completes or an Exception is caught, result holds "Success" or
	 * "Failed".
	 */
	public String insertPhotoCategoryDetailsMasterOff(ArrayList<ArrayList<String>> photoMaster,String schoolId)
	{
		String result = "";
		String sql;
		try
		{
			dataBase.beginTransaction();
			sql = "DELETE FROM MASTER_PHOTO_DETAILS WHERE SCHOOL_ID=?";
			SQLiteStatement deleteStatement = dataBase.compileStatement(sql);
			deleteStatement.bindString(1, String.valueOf(schoolId));
			deleteStatement.execute();
			// An empty photoMaster leaves the school with no master photo rows, which empties both
			// photo-category reads below.
			for (int i = 0; i < photoMaster.size(); i++)
			{
				SQLiteStatement statement = dataBase.compileStatement("INSERT INTO MASTER_PHOTO_DETAILS (CATEGORY_ID,CATEGORY_NAME,SUBCATEGORY_ID,SUBCATEGORY_NAME,ALERT_MSG,IS_MANDATORY,INPUT,MIN_LENGTH,MAX_LENGTH,CAT_IS_MANDATORY,CAT_ALERT_MSG,SCHOOL_ID)values(?,?,?,?,?,?,?,?,?,?,?,?)");
				statement.clearBindings();
				statement.bindString(1,photoMaster.get(i).get(0));
				statement.bindString(2,photoMaster.get(i).get(1));
				statement.bindString(3,photoMaster.get(i).get(2));
				statement.bindString(4,photoMaster.get(i).get(3));
				statement.bindString(5,photoMaster.get(i).get(4));
				statement.bindString(6,photoMaster.get(i).get(5));
				statement.bindString(7,photoMaster.get(i).get(6));
				statement.bindString(8,photoMaster.get(i).get(7));
				statement.bindString(9,photoMaster.get(i).get(8));
				statement.bindString(10,photoMaster.get(i).get(9));
				statement.bindString(11,photoMaster.get(i).get(10));
				statement.bindString(12,schoolId);
				statement.executeInsert();
			}
			dataBase.setTransactionSuccessful();
			result = "Success";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}
		return result;
	}


	/**
	 * Lists the school's photo subcategories from MASTER_PHOTO_DETAILS, skipping rows with an
	 * empty SUBCATEGORY_ID, each as nine strings in SELECT order. IS_MANDATORY is recomputed: for
	 * the listed category and subcategory pairs it becomes 'Y' when the saved VALUEs of a linked
	 * data category sum above zero; otherwise the stored flag is kept.
	 */
	public ArrayList<ArrayList<String>> getPhotoSubCategoryDetails(String schoolId)
	{
		ArrayList<ArrayList<String>> photoSubCategory = new ArrayList<ArrayList<String>>();
		// For example, a photo row with CATEGORY_ID '66' and SUBCATEGORY_ID '04' becomes mandatory
		// when data category '85' subcategories '01' and '02' hold 3 and 0, because the sum is 3 >
		// 0. With both answers still empty the sum is 0, and the stored IS_MANDATORY is used.
		// IFNULL turns a sum over no rows into 0. The first matching WHEN decides the value.
		query = "SELECT S.CATEGORY_ID, S.CATEGORY_NAME, S.SUBCATEGORY_ID, S.SUBCATEGORY_NAME, S.ALERT_MSG,\n" +
				" CASE WHEN S.CATEGORY_ID='66' AND S.SUBCATEGORY_ID IN ('01','04') AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W  \n" +
				"        WHERE W.CATEGORY_ID = '85'\n" +
				"        AND W.SUBCATEGORY_ID IN ('01','02')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"        WHEN S.CATEGORY_ID='67' AND S.SUBCATEGORY_ID IN ('01','04') AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W  \n" +
				"        WHERE W.CATEGORY_ID = '85'\n" +
				"        AND W.SUBCATEGORY_ID IN ('04','05')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"        WHEN S.CATEGORY_ID='68' AND S.SUBCATEGORY_ID IN ('01','04') AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W  \n" +
				"        WHERE W.CATEGORY_ID = '88'\n" +
				"        AND W.SUBCATEGORY_ID IN ('01','02')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"        WHEN S.CATEGORY_ID='69' AND S.SUBCATEGORY_ID IN ('01','04') AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W  \n" +
				"        WHERE W.CATEGORY_ID = '88'\n" +
				"        AND W.SUBCATEGORY_ID IN ('04','05')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"        WHEN S.CATEGORY_ID='60' AND S.SUBCATEGORY_ID='01' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W  \n" +
				"        WHERE W.CATEGORY_ID = '89'\n" +
				"        AND W.SUBCATEGORY_ID IN ('01','02') AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"        WHEN S.CATEGORY_ID='60' AND S.SUBCATEGORY_ID='02' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W\n" +
				"        WHERE W.CATEGORY_ID = '89'\n" +
				"        AND W.SUBCATEGORY_ID IN ('03')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"        WHEN S.CATEGORY_ID='60' AND S.SUBCATEGORY_ID='03' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W \n" +
				"        WHERE W.CATEGORY_ID = '89'\n" +
				"        AND W.SUBCATEGORY_ID IN ('04')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y' \n" +
				"        WHEN S.CATEGORY_ID='60' AND S.SUBCATEGORY_ID='07' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) " +
				"        FROM DATA_CATEGORY_DETAILS W \n" +
				"        WHERE W.CATEGORY_ID = '87'\n" +
				"        AND W.SUBCATEGORY_ID  IN ('06') AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				" ELSE S.IS_MANDATORY END IS_MANDATORY,S.INPUT,S.MIN_LENGTH,S.MAX_LENGTH FROM MASTER_PHOTO_DETAILS S where S.SUBCATEGORY_ID!='' AND S.SCHOOL_ID=?";
		try
		{
			// the school id fills all nine placeholders
			String id = String.valueOf(schoolId);
			cursor = dataBase.rawQuery(query, new String[]{id, id, id, id, id, id, id, id, id});
			if (cursor.moveToFirst())
			{
				do
				{
					ArrayList<String> value = new ArrayList<String>();
					value.add(cursor.getString(0));
					value.add(cursor.getString(1));
					value.add(cursor.getString(2));
					value.add(cursor.getString(3));
					value.add(cursor.getString(4));
					value.add(cursor.getString(5));
					value.add(cursor.getString(6));
					value.add(cursor.getString(7));
					value.add(cursor.getString(8));
					photoSubCategory.add(value);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return photoSubCategory;
	}

	/**
	 * Builds the category-level photo list, each row [CATEGORY_ID, CATEGORY_NAME, CAT_ALERT_MSG,
	 * CAT_IS_MANDATORY], as the union of two sets with duplicates removed by DISTINCT. The first
	 * set holds master categories named 'Block…', filtered by a count taken from data category
	 * '86'. The second holds every other category, with CAT_IS_MANDATORY recomputed from linked
	 * data sums the way getPhotoSubCategoryDetails does it for subcategories.
	 */
	public ArrayList<ArrayList<String>> getPhotoCategoryDetails1(String schoolId){
		ArrayList<ArrayList<String>> photoCategory = new ArrayList<ArrayList<String>>();
		// For example, with 2 and 1 saved in category '86' subcategories '01' and '02', the sum is
		// 3. SUBSTR from position 7 reads the number, so 'Block 1' through 'Block 3' are kept and
		// 'Block 4' is dropped. A name of just 'Block' reads as 0 and is kept only while the sum
		// is 0, through the NOT IN check. For category '60' the two WHENs act as an either-or,
		// since the first one that matches gives 'Y'.
		query = "SELECT DISTINCT X.CATEGORY_ID,X.CATEGORY_NAME, X.CAT_ALERT_MSG,X.CAT_IS_MANDATORY FROM(\n" +
				"SELECT M.CATEGORY_ID,M.CATEGORY_NAME, M.CAT_ALERT_MSG,M.CAT_IS_MANDATORY\n" +
				"  FROM MASTER_PHOTO_DETAILS M \n" +
				"  WHERE SUBSTR(M.CATEGORY_NAME,1,5) = 'Block' AND M.SCHOOL_ID = ?\n" +
				"  AND CAST((SUBSTR(M.CATEGORY_NAME,7,3)) AS INTEGER) <= (SELECT IFNULL(SUM(VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W \n" +
				"         WHERE W.CATEGORY_ID = '86'\n" +
				"         AND W.SUBCATEGORY_ID IN ('01','02')AND W.SCHOOL_ID = ?)\n" +
				"  AND M.CATEGORY_NAME NOT IN (CASE WHEN 0 < (SELECT IFNULL(SUM(W.VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W\n" +
				"         WHERE W.CATEGORY_ID = '86'\n" +
				"         AND W.SUBCATEGORY_ID IN ('01','02')AND W.SCHOOL_ID = ?)  THEN 'Block' ELSE '-' END)\n" +
				"  UNION ALL \n" +
				"  SELECT M.CATEGORY_ID, M.CATEGORY_NAME, M.CAT_ALERT_MSG,\n" +
				"  CASE WHEN M.CATEGORY_ID='66' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W\n" +
				"         WHERE W.CATEGORY_ID = '85'\n" +
				"         AND W.SUBCATEGORY_ID IN ('01','02')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"	WHEN M.CATEGORY_ID='67' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W\n" +
				"         WHERE W.CATEGORY_ID = '85'\n" +
				"         AND W.SUBCATEGORY_ID IN ('04','05')AND W.SCHOOL_ID = ?),0)>0  THEN 'Y'\n" +
				"\n" +
				"	WHEN M.CATEGORY_ID='68' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W\n" +
				"         WHERE W.CATEGORY_ID = '88'\n" +
				"         AND W.SUBCATEGORY_ID IN ('01','02')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"	WHEN M.CATEGORY_ID='69' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W\n" +
				"         WHERE W.CATEGORY_ID = '88'\n" +
				"         AND W.SUBCATEGORY_ID IN ('04','05')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"	WHEN M.CATEGORY_ID='60' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W \n" +
				"         WHERE W.CATEGORY_ID = '89'\n" +
				"         AND W.SUBCATEGORY_ID IN ('01','02','03','04')AND W.SCHOOL_ID = ?),0)>0 THEN 'Y'\n" +
				"\n" +
				"	WHEN M.CATEGORY_ID='60' AND IFNULL((SELECT IFNULL(SUM(W.VALUE),0) \n" +
				"         FROM DATA_CATEGORY_DETAILS W \n" +
				"         WHERE W.CATEGORY_ID = '87'\n" +
				"         AND W.SUBCATEGORY_ID IN ('06')AND W.SCHOOL_ID = ?),0)>0  THEN 'Y'\n" +
				"\n" +
				" ELSE M.CAT_IS_MANDATORY END CAT_IS_MANDATORY\n" +
				"  FROM MASTER_PHOTO_DETAILS M \n" +
				"  WHERE NOT (M.CATEGORY_NAME LIKE 'Block%')AND M.SCHOOL_ID =?) X  ";
		try
		{
			// the school id fills all ten placeholders
			String id = String.valueOf(schoolId);
			cursor = dataBase.rawQuery(query, new String[]{id, id, id, id, id, id, id, id, id, id});
			if (cursor.moveToFirst())
			{
				do
				{
					ArrayList<String> value = new ArrayList<String>();
					value.add(cursor.getString(0));
					value.add(cursor.getString(1));
					value.add(cursor.getString(2));
					value.add(cursor.getString(3));
					photoCategory.add(value);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return photoCategory;
	}


	/**
	 * Reads IMAGE_FLAG the same way as the other flag getters, returning an empty string when the
	 * school has no row.
	 */
	public String getImageFlag(String loginschoolId)
	{
		String image_flag = "";
		query = "SELECT IMAGE_FLAG FROM SCHOOL_DETAILS WHERE SCHOOL_ID=?";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginschoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					image_flag = cursor.getString(0);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		return image_flag;
	}

	/**
	 * Writes IMAGE_FLAG for the school given by Common.getSchoolId(), using the same single-column
	 * update as updateVideoFlag; a missing row still gives "Success".
	 */
	public String updateImageFlag(String imageflag)
	{
		String result = "";

		try
		{
			dataBase.beginTransaction();


			String sql = "UPDATE SCHOOL_DETAILS  SET " +
					" IMAGE_FLAG=? Where SCHOOL_ID=?";
			SQLiteStatement statement = dataBase.compileStatement(sql);
			statement.clearBindings();
			statement.bindString(1, String.valueOf(imageflag));
			statement.bindString(2, String.valueOf(Common.getSchoolId()));
			statement.executeUpdateDelete();
			dataBase.setTransactionSuccessful();
			result = "Success";

		} catch (Exception e)
		{
			e.printStackTrace();
			result = "Failed";
		}
		finally
		{
			dataBase.endTransaction();
		}

		return result;
	}

	/**
	 * Turns the stored MODE_FLAG into a word: 'Y' or 'y' gives "online", 'N' or 'n' gives
	 * "offline", and any other text or a missing row gives an empty string.
	 */
	public String getModeflag(String loginschoolId)
	{
		String mode_flag = "";
		String mod = "";
		query = "SELECT MODE_FLAG FROM SCHOOL_DETAILS where SCHOOL_ID=?";
		try
		{
			cursor = dataBase.rawQuery(query, new String[]{String.valueOf(loginschoolId)});
			if (cursor.moveToFirst())
			{
				do
				{
					mode_flag = cursor.getString(0);

				}
				while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}
		// The comparison runs after the cursor is closed and uses only the string already copied
		// out of it.
		if (mode_flag.equalsIgnoreCase("Y"))
		{
			mod = "online";
		}
		else if (mode_flag.equalsIgnoreCase("N"))
		{
			mod = "offline";
		}
		return mod;
	}
}
