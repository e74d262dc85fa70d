/*
 * Provides one shared SQLite database for the app, seeded from a database file packaged in the
 * app's assets and later migrated in place. The first getInstance call builds the helper, whose
 * constructor copies the asset to the app's database path when no file is there yet. The copy goes
 * to a temporary file that is then renamed, so a half-written copy never sits at that path.
 * Callers then get a handle through getWritableDB or openDataBase; both keep it in one static
 * field, which close clears. Opening through the helper compares the file's stored schema version
 * with DATABASE_VERSION and runs onUpgrade to add the tables and columns introduced since.
 */
package com.tcs.stms.DB;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.ApiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseExistanceCheckDB extends SQLiteOpenHelper {
    /**
     * The same name serves as the asset that is copied and as the database file under the app's
     * database directory.
     */
    private static final String DATABASE_NAME = "STMS.sqlite";
    /**
     * Schema version the helper upgrades to; onUpgrade has a branch for each older version from 1
     * to 10, and a database already stored with this number is opened without running onUpgrade.
     */
    private static final int DATABASE_VERSION = 11;

    /**
     * Absolute file path of the database, set by the constructor and read by checkDataBase,
     * copyDataBase, createDataBase and openDataBase; being static, it holds the path from the
     * latest construction.
     */
    private static String DB_PATH;

    /**
     * Application context, kept so the asset manager can be reached during the copy without
     * holding on to an activity.
     */
    private Context myContext;

    /**
     * Cached handle shared by openDataBase, getWritableDB and close; it is read-only or writable
     * depending on which of the first two set it last.
     */
    private static SQLiteDatabase myDataBase;
    /**
     * Singleton created lazily by getInstance and never reset in this class.
     */
    private static DataBaseExistanceCheckDB instance;


    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    private DataBaseExistanceCheckDB(Context context) {
        // The helper is registered with the file name and target version before anything is
        // copied; the same helper later creates the empty placeholder file and runs onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getPath();
        // Only the application context is kept, whatever kind of context was passed in.
        this.myContext = context.getApplicationContext();

        try {
            // Runs the copy synchronously on the calling thread, so the first getInstance call
            // waits until the asset is on disk.
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // File.exists is also true for a directory, so any entry at DB_PATH counts as an existing
        // database.
        boolean isDataExist = true;
        File file = new File(DB_PATH);
        if (!file.exists()) {
            isDataExist = false;
        }
        return isDataExist;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {

        // Path to the just created empty db
        String outFileName = DB_PATH;

        // Open your local db as the input stream, and a temporary file beside the db as the
        // output stream; it is moved into place only once the copy is complete. Both streams are
        // closed when the block ends, the output first.
        File tmpFile = new File(outFileName + ".tmp");
        // FileOutputStream truncates a temporary file left by an earlier interrupted copy, so each
        // copy starts from an empty file. The asset is opened by DATABASE_NAME, so the asset and
        // the on-disk file must share that name.
        try (InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
             OutputStream myOutput = new FileOutputStream(tmpFile)) {
            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // InputStream.read returns -1 at end of stream and otherwise at least one byte for
            // this non-empty buffer, so a positive count ends the loop exactly at the end of the
            // asset; a 2500-byte asset is written as chunks of 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
        // The rename runs after the try block has closed both streams, so the file that appears at
        // DB_PATH is complete; if renameTo reports failure the temporary file stays behind and
        // this method throws, which createDataBase turns into an Error.
        if (!tmpFile.renameTo(new File(outFileName))) {
            throw new IOException("Could not move " + tmpFile.getPath() + " to " + outFileName);
        }

    }

    /**
     * The first call constructs the helper, and with it any asset copy; later calls return the
     * same object whatever context they pass.
     */
    public static DataBaseExistanceCheckDB getInstance(Context ctx) {

        if (instance == null) {
            instance = new DataBaseExistanceCheckDB(ctx.getApplicationContext());
        }
        return instance;
    }

    @Override
    public synchronized void close() {
        // Closing and nulling the cached handle makes the next getWritableDB call open a fresh one
        // through the helper; super.close then closes the helper's own database if it is open.
        if (myDataBase != null)
            myDataBase.close();
        myDataBase = null;
        super.close();
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() throws IOException {

        // Only the presence of the file is tested, not its contents. An interrupted copy leaves
        // only a temporary file, so the database is copied again on the next start.
        boolean dbExist = checkDataBase();

        // An existing file is kept as it is; schema changes reach it only through onUpgrade when
        // it is next opened through the helper.
        if (dbExist) {
            // do nothing - database already exist
        } else {
            // By calling this method an empty database will be created
            // into the default system path
            // of your application so we are going to be able to overwrite
            // that database with our database.
            this.getReadableDatabase();
            // getReadableDatabase above creates an empty database file, and with it the database
            // directory that the FileOutputStream in copyDataBase writes into; onCreate does
            // nothing for it. close then releases that handle; when reached from the constructor,
            // myDataBase is still null.
            close();
            // The empty placeholder is removed so only the copied asset ends up at DB_PATH; the
            // result of delete is not checked.
            new File(DB_PATH).delete();
            try {
                copyDataBase();
            } catch (IOException e) {
                // The Error is not an IOException, so the constructor's catch does not handle it;
                // it leaves getInstance with instance still null, and the next getInstance call
                // tries the whole copy again.
                throw new Error("Error copying database");
            }
        }

    }

    /**
     * Open the database read-only, so we can query it
     */
    public void openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH;
        // This opens the file directly rather than through the helper, so no onCreate or onUpgrade
        // runs for this handle. It throws SQLException if no database exists at DB_PATH. Any
        // handle myDataBase held before is closed and replaced by the result.
        if (myDataBase != null)
            myDataBase.close();
        // A write attempted through this read-only handle fails in SQLite; getWritableDB swaps it
        // for a writable handle.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * The handle is cached in a static field after the first call. The first getWritableDatabase
     * call is where onUpgrade runs when the stored version is lower than DATABASE_VERSION. A
     * read-only handle left by openDataBase is replaced by a writable one.
     */
    public synchronized SQLiteDatabase getWritableDB() {

        // The check and the open run under the method's lock, which close shares, so two threads
        // calling at once do not both open a handle.
        if (myDataBase == null || myDataBase.isReadOnly()) {
            // instance is this same object once getInstance has returned. If DB_PATH holds no file
            // at this point, the helper creates an empty database instead of copying the asset.
            myDataBase = instance.getWritableDatabase();
        }
        return myDataBase;
    }

    /**
     * Left empty because the tables come from the copied asset; the helper calls it only for a
     * database whose stored version is 0, such as the placeholder createDataBase makes and then
     * deletes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Each branch is cumulative: the branch for a version runs its own statements and then every
     * statement of the branches for later versions, so one pass takes a database from that version
     * straight to 11. Android runs onUpgrade inside a transaction, so if a statement throws,
     * nothing is committed and the stored version stays old. An ALTER TABLE ADD for a column that
     * already exists is such a failure, so each statement may run only once. newVersion is not
     * read, and an oldVersion outside 1 to 10 changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // From version 1 every change runs, beginning with the two WORK_DETAILS columns that
        // appear in no other branch.
        if (oldVersion == 1) {
            // SQLite accepts the VARCHAR2(n) type names; because they contain CHAR the columns get
            // TEXT affinity, and the length is not enforced.
            ApiHelper.execStatements(db, "ALTER TABLE \"WORK_DETAILS\" ADD \"SUB_WORK_ID\" VARCHAR2(30)",
                    "ALTER TABLE \"WORK_DETAILS\" ADD \"SUB_WORK_NAME\" VARCHAR2(30);",
                    "CREATE TABLE \"QC_OBSERVATION\" (\"USERNAME\" VARCHAR2(10), \"PHASE\" VARCHAR2(10), " +
                            "\"SCHOOL_ID\" VARCHAR2(30), \"COMPONENT_ID\" VARCHAR2(10), \"SUB_COMPONENT_ID\" VARCHAR2(10), " +
                            "\"VALUE\" VARCHAR2(30))", "ALTER TABLE \"Indent_Data\" ADD \"PROJECT_NAME\" VARCHAR2(100);");

            ApiHelper.execStatements(db, "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"PROJECT_NAME\" VARCHAR2(100);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"CATEGORY\" VARCHAR2(100);",
                    "CREATE TABLE \"RWSPROGRESS\" (\"SCHOOL_ID\" VARCHAR2(100), \"SCHOOL_NAME\" VARCHAR2(100), "
                            + "\"PAINTING_WORK\" VARCHAR2(100), \"SURFACE_WORK\" VARCHAR2(100), "
                            + "\"FLOOR_CLEANING_WORK\" VARCHAR2(100), \"LABOUR_CNT\" VARCHAR2(100), \"PROGRESS_DATE\" VARCHAR2(100),"
                            + " \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));",
                    "CREATE TABLE \"RWSWORKTYPE\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" VARCHAR2(100), "
                            + "\"SUB_TYPE_NAME\" VARCHAR2(100), \"DTYPE\" VARCHAR2(100), \"VALUE\" VARCHAR2(100), "
                            + "\"COLMN\" VARCHAR2(100), \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));");

            // RWSWORKTYPE is created in the previous call, so the ALTER adding CAPTURE_TYPE finds
            // the table; swapping the two calls would make it fail. The branches for 2, 3 and 4
            // keep the same create-before-alter order.
            ApiHelper.execStatements(db, "ALTER TABLE \"RWSWORKTYPE\" ADD \"CAPTURE_TYPE\" VARCHAR2(100);",
                    "CREATE TABLE \"ACR_SANCTION_DETAILS\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" " +
                            "VARCHAR2(100), \"SUB_TYPE_NAME\" VARCHAR2(100), " +
                            "\"VALUE\" VARCHAR2(100), \"ACRS_SANCTIONED\" VARCHAR2(100), " +
                            "\"ACRS_YET_TO_BE_STARTED\" VARCHAR2(100), \"IS_SANCTIONED\" VARCHAR2(100), " +
                            "\"IS_YET_TO_BE_STARTED\" VARCHAR2(100), \"USER_ID\" VARCHAR2(100), " +
                            "\"ROLE\" VARCHAR2(100), \"PHASE\" VARCHAR2(100));",
                    "CREATE TABLE \"SCHOOL_DETAILS_STAGES\" (\"SCHOOL_ID\" VARCHAR2(20), \"SCHOOL_NAME\" VARCHAR2(20)," +
                            " \"VILLAGE\" VARCHAR2(20), \"PROJECT_NAME\" VARCHAR2(20), \"CATEGORY\" VARCHAR2(20), " +
                            "\"CATEGORY_ID\" VARCHAR2(20), \"CATEGORY_NAME\" VARCHAR2(20), \"SUB_CATEGORY_ID\" VARCHAR2(20), " +
                            "\"SUB_CATEGORY_NAME\" VARCHAR2(20), \"TYPE\" VARCHAR2(20), " +
                            "\"USER_ID\" VARCHAR2(20), \"ROLE\" VARCHAR2(20), \"PHASE\" VARCHAR2(20));",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);");

            // These four statements are the tail shared by every branch from 7 down to 1; the last
            // one, SubCategoryCode, is the whole of the branch for 10.
            ApiHelper.execStatements(db, "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);",
                    "ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");

        } else if (oldVersion == 2) {
            // Version 2 gets the version 1 list minus the two WORK_DETAILS columns, so it starts
            // by creating QC_OBSERVATION.
            ApiHelper.execStatements(db, "CREATE TABLE \"QC_OBSERVATION\" (\"USERNAME\" VARCHAR2(10), \"PHASE\" VARCHAR2(10), " +
                            "\"SCHOOL_ID\" VARCHAR2(30), \"COMPONENT_ID\" VARCHAR2(10), \"SUB_COMPONENT_ID\" VARCHAR2(10), " +
                            "\"VALUE\" VARCHAR2(30))", "ALTER TABLE \"Indent_Data\" ADD \"PROJECT_NAME\" VARCHAR2(100);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"PROJECT_NAME\" VARCHAR2(100);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"CATEGORY\" VARCHAR2(100);");

            ApiHelper.execStatements(db, "CREATE TABLE \"RWSPROGRESS\" (\"SCHOOL_ID\" VARCHAR2(100), \"SCHOOL_NAME\" VARCHAR2(100), "
                            + "\"PAINTING_WORK\" VARCHAR2(100), \"SURFACE_WORK\" VARCHAR2(100), "
                            + "\"FLOOR_CLEANING_WORK\" VARCHAR2(100), \"LABOUR_CNT\" VARCHAR2(100), \"PROGRESS_DATE\" VARCHAR2(100),"
                            + " \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));",
                    "CREATE TABLE \"RWSWORKTYPE\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" VARCHAR2(100), "
                            + "\"SUB_TYPE_NAME\" VARCHAR2(100), \"DTYPE\" VARCHAR2(100), \"VALUE\" VARCHAR2(100), "
                            + "\"COLMN\" VARCHAR2(100), \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));",
                    "ALTER TABLE \"RWSWORKTYPE\" ADD \"CAPTURE_TYPE\" VARCHAR2(100);",
                    "CREATE TABLE \"ACR_SANCTION_DETAILS\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" " +
                            "VARCHAR2(100), \"SUB_TYPE_NAME\" VARCHAR2(100), " +
                            "\"VALUE\" VARCHAR2(100), \"ACRS_SANCTIONED\" VARCHAR2(100), " +
                            "\"ACRS_YET_TO_BE_STARTED\" VARCHAR2(100), \"IS_SANCTIONED\" VARCHAR2(100), " +
                            "\"IS_YET_TO_BE_STARTED\" VARCHAR2(100), \"USER_ID\" VARCHAR2(100), " +
                            "\"ROLE\" VARCHAR2(100), \"PHASE\" VARCHAR2(100));");
            ApiHelper.execStatements(db, "CREATE TABLE \"SCHOOL_DETAILS_STAGES\" (\"SCHOOL_ID\" VARCHAR2(20), \"SCHOOL_NAME\" VARCHAR2(20)," +
                            " \"VILLAGE\" VARCHAR2(20), \"PROJECT_NAME\" VARCHAR2(20), \"CATEGORY\" VARCHAR2(20), " +
                            "\"CATEGORY_ID\" VARCHAR2(20), \"CATEGORY_NAME\" VARCHAR2(20), \"SUB_CATEGORY_ID\" VARCHAR2(20), " +
                            "\"SUB_CATEGORY_NAME\" VARCHAR2(20), \"TYPE\" VARCHAR2(20), " +
                            "\"USER_ID\" VARCHAR2(20), \"ROLE\" VARCHAR2(20), \"PHASE\" VARCHAR2(20));",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);");

            // db.execSQL runs a single statement and throws SQLException if it fails, for example
            // when IS_CAPTURED already exists on SCHOOL_DETAILS_FE.
            db.execSQL("ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);");

            db.execSQL("ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        } else if (oldVersion == 3) {
            // Version 3 already has QC_OBSERVATION, so its list starts at the Indent_Data column.
            ApiHelper.execStatements(db, "ALTER TABLE \"Indent_Data\" ADD \"PROJECT_NAME\" VARCHAR2(100);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"PROJECT_NAME\" VARCHAR2(100);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"CATEGORY\" VARCHAR2(100);",
                    "CREATE TABLE \"RWSPROGRESS\" (\"SCHOOL_ID\" VARCHAR2(100), \"SCHOOL_NAME\" VARCHAR2(100), "
                            + "\"PAINTING_WORK\" VARCHAR2(100), \"SURFACE_WORK\" VARCHAR2(100), "
                            + "\"FLOOR_CLEANING_WORK\" VARCHAR2(100), \"LABOUR_CNT\" VARCHAR2(100), \"PROGRESS_DATE\" VARCHAR2(100),"
                            + " \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));");
            ApiHelper.execStatements(db, "CREATE TABLE \"RWSWORKTYPE\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" VARCHAR2(100), "
                            + "\"SUB_TYPE_NAME\" VARCHAR2(100), \"DTYPE\" VARCHAR2(100), \"VALUE\" VARCHAR2(100), "
                            + "\"COLMN\" VARCHAR2(100), \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));",
                    "ALTER TABLE \"RWSWORKTYPE\" ADD \"CAPTURE_TYPE\" VARCHAR2(100);",
                    "CREATE TABLE \"ACR_SANCTION_DETAILS\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" " +
                            "VARCHAR2(100), \"SUB_TYPE_NAME\" VARCHAR2(100), " +
                            "\"VALUE\" VARCHAR2(100), \"ACRS_SANCTIONED\" VARCHAR2(100), " +
                            "\"ACRS_YET_TO_BE_STARTED\" VARCHAR2(100), \"IS_SANCTIONED\" VARCHAR2(100), " +
                            "\"IS_YET_TO_BE_STARTED\" VARCHAR2(100), \"USER_ID\" VARCHAR2(100), " +
                            "\"ROLE\" VARCHAR2(100), \"PHASE\" VARCHAR2(100));",
                    "CREATE TABLE \"SCHOOL_DETAILS_STAGES\" (\"SCHOOL_ID\" VARCHAR2(20), \"SCHOOL_NAME\" VARCHAR2(20)," +
                            " \"VILLAGE\" VARCHAR2(20), \"PROJECT_NAME\" VARCHAR2(20), \"CATEGORY\" VARCHAR2(20), " +
                            "\"CATEGORY_ID\" VARCHAR2(20), \"CATEGORY_NAME\" VARCHAR2(20), \"SUB_CATEGORY_ID\" VARCHAR2(20), " +
                            "\"SUB_CATEGORY_NAME\" VARCHAR2(20), \"TYPE\" VARCHAR2(20), " +
                            "\"USER_ID\" VARCHAR2(20), \"ROLE\" VARCHAR2(20), \"PHASE\" VARCHAR2(20));");
            ApiHelper.execStatements(db, "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);");

            db.execSQL("ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        } else if (oldVersion == 4) {
            // Version 4 starts at the SCHOOL_DETAILS_FE columns; Indent_Data.PROJECT_NAME is taken
            // as already present.
            ApiHelper.execStatements(db, "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"PROJECT_NAME\" VARCHAR2(100);",
                            "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"CATEGORY\" VARCHAR2(100);",
                            "CREATE TABLE \"RWSPROGRESS\" (\"SCHOOL_ID\" VARCHAR2(100), \"SCHOOL_NAME\" VARCHAR2(100), "
                            + "\"PAINTING_WORK\" VARCHAR2(100), \"SURFACE_WORK\" VARCHAR2(100), "
                            + "\"FLOOR_CLEANING_WORK\" VARCHAR2(100), \"LABOUR_CNT\" VARCHAR2(100), \"PROGRESS_DATE\" VARCHAR2(100),"
                            + " \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));",
                    "CREATE TABLE \"RWSWORKTYPE\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" VARCHAR2(100), "
                            + "\"SUB_TYPE_NAME\" VARCHAR2(100), \"DTYPE\" VARCHAR2(100), \"VALUE\" VARCHAR2(100), "
                            + "\"COLMN\" VARCHAR2(100), \"ROLE\" VARCHAR2(30), \"USER_ID\" VARCHAR2(30), \"PHASE\" VARCHAR2(30));");

            ApiHelper.execStatements(db, "ALTER TABLE \"RWSWORKTYPE\" ADD \"CAPTURE_TYPE\" VARCHAR2(100);",
                    "CREATE TABLE \"ACR_SANCTION_DETAILS\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" " +
                            "VARCHAR2(100), \"SUB_TYPE_NAME\" VARCHAR2(100), " +
                            "\"VALUE\" VARCHAR2(100), \"ACRS_SANCTIONED\" VARCHAR2(100), " +
                            "\"ACRS_YET_TO_BE_STARTED\" VARCHAR2(100), \"IS_SANCTIONED\" VARCHAR2(100), " +
                            "\"IS_YET_TO_BE_STARTED\" VARCHAR2(100), \"USER_ID\" VARCHAR2(100), " +
                            "\"ROLE\" VARCHAR2(100), \"PHASE\" VARCHAR2(100));",
                    "CREATE TABLE \"SCHOOL_DETAILS_STAGES\" (\"SCHOOL_ID\" VARCHAR2(20), \"SCHOOL_NAME\" VARCHAR2(20)," +
                            " \"VILLAGE\" VARCHAR2(20), \"PROJECT_NAME\" VARCHAR2(20), \"CATEGORY\" VARCHAR2(20), " +
                            "\"CATEGORY_ID\" VARCHAR2(20), \"CATEGORY_NAME\" VARCHAR2(20), \"SUB_CATEGORY_ID\" VARCHAR2(20), " +
                            "\"SUB_CATEGORY_NAME\" VARCHAR2(20), \"TYPE\" VARCHAR2(20), " +
                            "\"USER_ID\" VARCHAR2(20), \"ROLE\" VARCHAR2(20), \"PHASE\" VARCHAR2(20));",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);");

            ApiHelper.execStatements(db, "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);",
                    "ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        } else if (oldVersion == 5) {
            // Version 5 is taken to have RWSWORKTYPE already, since its first statement alters
            // that table rather than creating it.
            ApiHelper.execStatements(db, "ALTER TABLE \"RWSWORKTYPE\" ADD \"CAPTURE_TYPE\" VARCHAR2(100);",
                    "CREATE TABLE \"ACR_SANCTION_DETAILS\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" " +
                            "VARCHAR2(100), \"SUB_TYPE_NAME\" VARCHAR2(100), " +
                            "\"VALUE\" VARCHAR2(100), \"ACRS_SANCTIONED\" VARCHAR2(100), " +
                            "\"ACRS_YET_TO_BE_STARTED\" VARCHAR2(100), \"IS_SANCTIONED\" VARCHAR2(100), " +
                            "\"IS_YET_TO_BE_STARTED\" VARCHAR2(100), \"USER_ID\" VARCHAR2(100), " +
                            "\"ROLE\" VARCHAR2(100), \"PHASE\" VARCHAR2(100));",
                    "CREATE TABLE \"SCHOOL_DETAILS_STAGES\" (\"SCHOOL_ID\" VARCHAR2(20), \"SCHOOL_NAME\" VARCHAR2(20)," +
                            " \"VILLAGE\" VARCHAR2(20), \"PROJECT_NAME\" VARCHAR2(20), \"CATEGORY\" VARCHAR2(20), " +
                            "\"CATEGORY_ID\" VARCHAR2(20), \"CATEGORY_NAME\" VARCHAR2(20), \"SUB_CATEGORY_ID\" VARCHAR2(20), " +
                            "\"SUB_CATEGORY_NAME\" VARCHAR2(20), \"TYPE\" VARCHAR2(20), " +
                            "\"USER_ID\" VARCHAR2(20), \"ROLE\" VARCHAR2(20), \"PHASE\" VARCHAR2(20));",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);");

            ApiHelper.execStatements(db, "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);",
                    "ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        } else if (oldVersion == 6) {
            // Version 6 starts by creating ACR_SANCTION_DETAILS; CAPTURE_TYPE is taken as already
            // present.
            ApiHelper.execStatements(db, "CREATE TABLE \"ACR_SANCTION_DETAILS\" (\"SCHOOL_ID\" VARCHAR2(100), \"WORK_TYPE_NAME\" " +
                            "VARCHAR2(100), \"SUB_TYPE_NAME\" VARCHAR2(100), " +
                            "\"VALUE\" VARCHAR2(100), \"ACRS_SANCTIONED\" VARCHAR2(100), " +
                            "\"ACRS_YET_TO_BE_STARTED\" VARCHAR2(100), \"IS_SANCTIONED\" VARCHAR2(100), " +
                            "\"IS_YET_TO_BE_STARTED\" VARCHAR2(100), \"USER_ID\" VARCHAR2(100), " +
                            "\"ROLE\" VARCHAR2(100), \"PHASE\" VARCHAR2(100));",
                    "CREATE TABLE \"SCHOOL_DETAILS_STAGES\" (\"SCHOOL_ID\" VARCHAR2(20), \"SCHOOL_NAME\" VARCHAR2(20)," +
                            " \"VILLAGE\" VARCHAR2(20), \"PROJECT_NAME\" VARCHAR2(20), \"CATEGORY\" VARCHAR2(20), " +
                            "\"CATEGORY_ID\" VARCHAR2(20), \"CATEGORY_NAME\" VARCHAR2(20), \"SUB_CATEGORY_ID\" VARCHAR2(20), " +
                            "\"SUB_CATEGORY_NAME\" VARCHAR2(20), \"TYPE\" VARCHAR2(20), " +
                            "\"USER_ID\" VARCHAR2(20), \"ROLE\" VARCHAR2(20), \"PHASE\" VARCHAR2(20));",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);");

            db.execSQL("ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);");
            db.execSQL("ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);");
            db.execSQL("ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");

        } else if (oldVersion == 7) {
            // Version 7 starts with SCHOOL_DETAILS_STAGES, then adds the three MATERIAL_DETAILS
            // columns.
            ApiHelper.execStatements(db, "CREATE TABLE \"SCHOOL_DETAILS_STAGES\" (\"SCHOOL_ID\" VARCHAR2(20), \"SCHOOL_NAME\" VARCHAR2(20)," +
                            " \"VILLAGE\" VARCHAR2(20), \"PROJECT_NAME\" VARCHAR2(20), \"CATEGORY\" VARCHAR2(20), " +
                            "\"CATEGORY_ID\" VARCHAR2(20), \"CATEGORY_NAME\" VARCHAR2(20), \"SUB_CATEGORY_ID\" VARCHAR2(20), " +
                            "\"SUB_CATEGORY_NAME\" VARCHAR2(20), \"TYPE\" VARCHAR2(20), " +
                            "\"USER_ID\" VARCHAR2(20), \"ROLE\" VARCHAR2(20), \"PHASE\" VARCHAR2(20));",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);");

            db.execSQL("ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);");
            db.execSQL("ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        } else if (oldVersion == 8) {
            // A database at version 8 gets MAX_RATE, VALIDATE_RATE and MAX_GST on
            // MATERIAL_DETAILS, then IS_CAPTURED, then SubCategoryCode, five statements in all,
            // and is then stored as version 11.
            ApiHelper.execStatements(db,
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"VALIDATE_RATE\" VARCHAR2(20);",
                    "ALTER TABLE \"MATERIAL_DETAILS\" ADD \"MAX_GST\" VARCHAR2(20);",
                    "ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);");

            db.execSQL("ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        } else if (oldVersion == 9) {
            // Version 9 needs only the last two columns, in the same order the longer branches end
            // with.
            db.execSQL("ALTER TABLE \"SCHOOL_DETAILS_FE\" ADD \"IS_CAPTURED\" VARCHAR2(5);");
            db.execSQL("ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        } else if (oldVersion == 10) {
            // Version 10 differs from the current schema only by this TEO_Details column; a
            // database already at 11 never reaches onUpgrade.
            db.execSQL("ALTER TABLE \"TEO_Details\" ADD \"SubCategoryCode\" VARCHAR2(20);");
        }
    }

}
