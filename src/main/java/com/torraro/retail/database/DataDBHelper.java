/*
 * Keeps the app's offline data in a local SQLite database named "retail": check-in and check-out
 * visits, checkout requests, survey records and answers, task lists and their question sets, route
 * stores, menus, upload retry queues and cached user info. A private SQLiteOpenHelper subclass
 * creates the tables and brings older schemas forward by adding columns. The outer class wraps it
 * with one reference-counted connection: most methods take it through open() at their start and
 * hand it back through closeDatabase() before returning, so nested or overlapping calls on the
 * same instance share a single handle. Most queries scope rows to the current user by reading the
 * "userid" key from AppHelper.sp, while a few take the panelist id as an argument and some read or
 * delete every row. Rows map to and from bean models field by field, and some columns hold JSON
 * text or, for task questions, the name of a file written through AppUtils.
 */
package com.torraro.retail.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torraro.retail.BuildConfig;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.database.bean.ImageErrorModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.database.bean.TaskListModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.MenuModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.UserInfoModel;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataDBHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; when it is higher than the version stored on the
     * device, onUpgrade runs with the stored number as oldVersion, and each threshold block there
     * decides which columns still have to be added.
     */
    private static final int DATABASE_VERSION = BuildConfig.DATABASE_VERSION;
    /**
     * Owns table creation and migration only; all reads and writes go through the outer class,
     * which obtains its SQLiteDatabase from this helper with getWritableDatabase().
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Every statement uses CREATE TABLE IF NOT EXISTS, so onUpgrade can call this again on an
         * existing database and only the missing tables get created. A fresh install gets every
         * column here directly, so any column added in onUpgrade must also appear in these
         * definitions, or new installs and upgraded devices would end up with different schemas.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // One row per visit event: a check-in row and, when the visit ends, a check-out row.
            // Later code expects the check-out row to sit at the check-in id plus one and tells
            // the two apart by whether checkin_time or checkout_time is set and not "0".
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_record (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , uuid TEXT, panelistid TEXT , storelocationid TEXT , latitude TEXT , longitude TEXT , checkin_time TEXT , checkout_time TEXT, avatar TEXT, listImg TEXT, content TEXT, update_status TEXT, store_address TEXT, store_name TEXT, memo TEXT , client_time TEXT, duration TEXT, is_route_setting_store INTEGER, audioFilePath TEXT, surveyid TEXT, checkout_type TEXT, record_id TEXT, checkin_option TEXT, is_new TEXT, is_fake_gps TEXT)");
            // Online task answers keyed by record_id; rows are added by createTaskAnswer and
            // removed per record by deleteTask.
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_task_record (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , record_id TEXT , list_image TEXT , answer_data TEXT, survey_title TEXT, surveyid TEXT, survey_english_name TEXT)");
            // Pending checkout requests; params holds a JSON object whose storelocationid and
            // record_id keys drive the duplicate check in isCheckOutModelExist.
            db.execSQL("CREATE TABLE IF NOT EXISTS checkout (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , panelistid TEXT , storelocationid TEXT , checkout_time TEXT, record_id TEXT, params TEXT)");
            // Draft answers per survey and question; several rows can exist for one pair, and
            // readers either take the newest id or group by questionid.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_question(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, surveyid TEXT, panelistid TEXT, questionid TEXT, pubdate TEXT, useranswer TEXT, finalCheck TEXT,  useranswerall TEXT, audio_url TEXT)");
            // The column list continues over the next two lines; point, rewardType, name, photo,
            // numanswer and owner are the same columns the version 52 upgrade block adds.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_tasklist (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, panelistid TEXT, taskname TEXT, taskdescription TEXT, taskimage TEXT, taskcompleted TEXT, surveyid TEXT, verificationtype TEXT, " +
                    "created_date TEXT, questions TEXT, brief TEXT, repeat TEXT, delivery_type TEXT, cint_survey_url TEXT, panel_product_db TEXT, popup_description TEXT, survey_english_name TEXT, list_elearning TEXT, point TEXT, rewardType TEXT " +
                    ", name TEXT, photo TEXT,  numanswer TEXT, owner TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_kpi (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, panelistid TEXT, kpi_name TEXT, type TEXT, listitems TEXT, duration Text)");
            // The questions column stores a file name, not the question JSON itself;
            // createTaskListQuestionRecord writes the file and the readers load it through
            // AppUtils.readFromFile.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_tasklist_question (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, panelistid TEXT, surveyid TEXT, questions TEXT, updated_date TEXT, unsupport TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_task_record_offline (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , record_id TEXT, questionid TEXT , list_image TEXT , answer_data TEXT , saved_task_name TEXT, finished_task TEXT)");
            // Offline survey submissions; finished_task and saved_task_name record whether a task
            // was completed or saved as a draft, and record_id is later rewritten to the server id
            // by updateSurveyIdRecord.
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_id_record_offline (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , uuid TEXT, surveyid TEXT, record_id TEXT, created_date TEXT, latitude TEXT , longitude TEXT, server_record_id TEXT, client_time TEXT, duration TEXT, rd_id TEXT, tracking_no TEXT, request_id TEXT, panelistid TEXT, audioFilePath TEXT, checkout_type TEXT, real_task_id TEXT, saved_task_name TEXT, finished_task TEXT, is_include_audio_in_post_answer TEXT, storelocationid TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_store (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , store_name TEXT, address TEXT, latitude TEXT, longitude TEXT, email TEXT, telephone TEXT, contact_person TEXT, panelistid TEXT, created_date TEXT, updated_date TEXT, name TEXT, store_group_id TEXT, store_group_name TEXT, start_date TEXT, end_date TEXT, pastdate_limit TEXT, storelocationid TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_menu (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , panelistid TEXT , icon TEXT, title TEXT, url TEXT, createdate TEXT, type Text, childItem TEXT)");
            // Audio uploads waiting for a retry; filled by insertAudioRetry and read back whole by
            // getAudioRetry.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_audio (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , surveyid TEXT , businesspanelist_id TEXT, audioFilePath TEXT,date TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_image (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , surveyid TEXT , questionid TEXT , businesspanelist_id TEXT, imageonly TEXT, urlimage TEXT,date TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_user (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , email TEXT , password TEXT , key_device_id TEXT , panelistid TEXT , accessKey TEXT , data TEXT)");
        }

        /**
         * The blocks are independent ifs, not else-ifs, so an old device runs every block at or
         * above its version in order. For example, oldVersion 50 runs the blocks for 50, 52, 53
         * and 54, plus the two BuildConfig-keyed blocks when 50 is at or below that value. Each
         * ALTER is guarded because ADD COLUMN throws when the column already exists, and one
         * failure must not stop the remaining steps.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("DataDBHelper", "oldVersion: " + oldVersion + ",newVersion: " + newVersion);
            if (oldVersion <= 41) {
                // Creating the missing tables first lets the ALTERs below operate on tables that
                // may not have existed at version 41; ALTERs on tables created here throw because
                // the column is already present, and the catch blocks absorb that.
                onCreate(db);
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN memo TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN store_address TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN store_name TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN delivery_type TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Versions up to 42 also run the block above when they are 41 or lower, so the
            // statements here must tolerate the tables already having been recreated.
            if (oldVersion <= 42) {
                Log.w("DataDBHelper", "Add COLUMN upgrade");
                // delete unused tables
                db.execSQL("DROP TABLE IF EXISTS tb_chat");
                db.execSQL("DROP TABLE IF EXISTS tb_listchat");
                
                try {
                    db.execSQL("ALTER TABLE tbl_task_record_offline ADD COLUMN saved_task_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_task_record_offline saved_task_name: " + e);
                }
                try {
                    db.execSQL("ALTER TABLE tbl_task_record_offline ADD COLUMN finished_task TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_task_record_offline finished_task: " + e);
                }
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN saved_task_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline saved_task_name: " + e);
                }
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN finished_task TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }
                // Runs after the finished_task columns have been added, since the UPDATE
                // statements assign to that column and would fail without it.
                updateOfflineTaskFinished(db);
            }
            
            // Both this constant and the next come from the same BuildConfig value, so the
            // cint_survey_url and unsupport blocks always run under the same condition.
            if (oldVersion <= DATABASE_VERSION_4_4_2) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN cint_survey_url TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }
            }
            
            if (oldVersion <= DATABASE_VERSION_4_4_3) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist_question ADD COLUMN unsupport TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: " + e);
                }
            }
            
            // Adds useranswerall, which getQuestionAnswer reads back and createQuestionRecord
            // writes.
            if (oldVersion <= 46) {
                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  useranswerall TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: " + e);
                }
            }
            if (oldVersion <=  47) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN panel_product_db TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }
            }
            if (oldVersion <=  48) {
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN checkin_option TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }

                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN is_new TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }
            }
            if (oldVersion <=  49) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN popup_description TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }
            }

            // Adds the flag that createSurveyIdRecord always sets to "1" for new rows and
            // audio_url on draft answers.
            if (oldVersion <=  50) {
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN is_include_audio_in_post_answer TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: " + e);
                }
                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  audio_url TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: " + e);
                }
            }

            // Mixes inline try blocks with addColumn calls; both forms log and continue, so each
            // column is attempted independently of the others.
            if (oldVersion <=  52) {
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN storelocationid TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline storelocationid: " + e);
                }
                // Each addColumn call swallows its own failure, so an existing point column does
                // not stop rewardType and the rest from being added.
                addColumn(db, "ALTER TABLE tb_tasklist ADD COLUMN point TEXT");
                addColumn(db, "ALTER TABLE tb_tasklist ADD COLUMN rewardType TEXT");
                addColumn(db, "ALTER TABLE tb_tasklist ADD COLUMN name TEXT");
                addColumn(db, "ALTER TABLE tb_tasklist ADD COLUMN photo TEXT");
                addColumn(db, "ALTER TABLE tb_tasklist ADD COLUMN numanswer TEXT");
                addColumn(db, "ALTER TABLE tb_tasklist ADD COLUMN owner TEXT");
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN survey_english_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }
                try {
                    db.execSQL("ALTER TABLE tbl_task_record ADD COLUMN survey_english_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_task_record survey_english_name: " + e);
                }
            }
            if (oldVersion <=  53) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN list_elearning TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Adds the is_fake_gps column that createRecord, updateRecord and the tbl_record
            // readers use.
            if (oldVersion <=  54) {
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN is_fake_gps TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: " + e);
                }
            }
        }
        /**
         * Runs one ALTER statement and logs rather than rethrows any exception, so the upgrade
         * keeps going past columns that already exist.
         */
        private void addColumn(SQLiteDatabase db, String sql) {
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                Log.e("DataDBHelper", "Add COLUMN upgrade: " + e);
            }
        }
        /**
         * Each UPDATE has no WHERE clause, so it touches every row; the CASE checks whether the
         * whole table has fewer than one row. If the table is empty there is nothing to update,
         * and if it has rows the count is at least 1, so in practice every existing row ends with
         * finished_task 1. Example: three offline rows, count 3, all three get 1.
         */
        private void updateOfflineTaskFinished(SQLiteDatabase db) {
            String tblSurveyTaskRecordOffline = "UPDATE tbl_survey_id_record_offline SET finished_task  = CASE   WHEN       (SELECT Count( * ) FROM tbl_survey_id_record_offline) < 1  \tTHEN \t\t0  \tELSE        1 END ";
            Log.d("DataDBHelper", "updateOfflineTaskFinished sql: " + tblSurveyTaskRecordOffline);
            db.execSQL(tblSurveyTaskRecordOffline);
            String tblTaskRecordOffline = "UPDATE tbl_task_record_offline SET finished_task  = CASE   WHEN       (SELECT Count( * ) FROM tbl_task_record_offline) < 1  \tTHEN \t\t0  \tELSE        1 END ";
            Log.d("DataDBHelper", "tbl_task_record_offline sql: " + tblSurveyTaskRecordOffline);
            db.execSQL(tblTaskRecordOffline);
        }
    }

    /**
     * Shared handle reassigned by every method from open(); while mOpenCounter is above zero, all
     * calls on this instance use the same object, so one method closing it early would break the
     * others.
     */
    private SQLiteDatabase mDB;
    /**
     * Created once per DataDBHelper instance in the constructor; each instance therefore has its
     * own helper and its own connection.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Number of open() calls not yet matched by closeDatabase(); the connection is fetched when it
     * goes from 0 to 1 and closed when it returns to 0. Every open() must be paired with exactly
     * one closeDatabase(), including on early-return paths.
     */
    private int mOpenCounter;
    /**
     * All three constants share the one BuildConfig value, so code comparing against any of them
     * uses the same threshold.
     */
    private static final int DATABASE_VERSION_4_4_2 = BuildConfig.DATABASE_UPGRADE_VERSION;
    private static final int DATABASE_VERSION_4_4_3 = BuildConfig.DATABASE_UPGRADE_VERSION;
    private static final int DATABASE_VERSION_4_4_7 = BuildConfig.DATABASE_UPGRADE_VERSION;
    
    /**
     * Only builds the helper; no file is opened here, because SQLiteOpenHelper opens and, if
     * needed, creates or upgrades the database on the first getWritableDatabase() call made by
     * open().
     */
    public DataDBHelper(Context ctx) {
        if (mDbHelper == null) {
        	mDbHelper = new DatabaseHelper(ctx, "retail", null, DATABASE_VERSION);
        }
    }
    
    /**
     * Synchronized with closeDatabase so the counter and mDB change together across threads. The
     * counter is incremented before the open attempt, so even when an exception is caught and
     * logged, the caller still owes one closeDatabase(). On a failed first open the returned
     * handle can be null, which is why some callers test mDB before using it.
     */
    private synchronized SQLiteDatabase open() {
        try{
            mOpenCounter += 1;
            if (mOpenCounter == 1) {
                mDB = mDbHelper.getWritableDatabase();
            }
            // Called on every open, not only the first; it lets readers run while a write is in
            // progress on the same database.
            mDB.enableWriteAheadLogging();
        }catch (Exception e){
            Log.i("DataDBHelper","closeDatabase Exception: " + e);
        }

        return mDB;
    }

    /**
     * Example: two overlapping callers bring the counter to 2; the first close leaves 1 and keeps
     * the handle open, the second brings it to 0 and closes it. Any transaction still open at that
     * point is ended, which commits only if it was marked successful and otherwise rolls back.
     */
    private synchronized void closeDatabase() {
        mOpenCounter -= 1;
        if (mOpenCounter == 0) {
            if (mDB != null) {
                if (mDB.inTransaction()) {
                    mDB.endTransaction();
                }

                if (mDB.isOpen()) {
                    mDB.close();
                }
            }
        }
    }
    /**
     * Returns -1 without writing for a null model, an empty panelistid, or when a matching
     * checkout row already exists; otherwise returns the new row id, or -1 if the insert itself
     * fails.
     */
    public long createCheckOutRecord(CheckOutModel useCoupon) {
        if(useCoupon == null){
            return -1;
        }
        if(TextUtils.isEmpty(useCoupon.panelistid)){
            return -1;
        }
        // The duplicate check opens and closes its own connection, so the counter is back to its
        // previous value before the insert below opens it again.
        if(isCheckOutModelExist(useCoupon)){
            return -1;
        }
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("storelocationid", useCoupon.storeLocationId);
        values.put("record_id", useCoupon.record_id);
        values.put("checkout_time", useCoupon.checkout_time);
        values.put("panelistid", useCoupon.panelistid);
        values.put("params", useCoupon.params);
        long id = mDB.insert("checkout", null, values);
        Log.d("Sang", "createCheckOutRecord id: " + id);
        closeDatabase();
        return id;
    }
    
    /**
     * Matches on the model's panelistid but takes storelocationid and record_id from its params
     * JSON, not from the model's own fields. Example: panelist "p" with params
     * {"storelocationid":"5","record_id":"9"} looks for a row p/5/9. When either key is missing,
     * the JSONException is caught and the method reports no duplicate, so the insert goes ahead.
     */
    private boolean isCheckOutModelExist(CheckOutModel useCoupon){
        mDB = open();
        try{
            JSONObject objectData = new JSONObject(useCoupon.params);
            String query = "SELECT * FROM checkout WHERE panelistid = ? AND storelocationid = ? AND record_id = ?";
            Cursor c = mDB.rawQuery(query, new String[]{useCoupon.panelistid, objectData.getString("storelocationid"), objectData.getString("record_id")});
            if (c != null){
                int count = c.getCount();
                Log.d("Sang", "isCheckOutModelExist count: " + count);
                c.close();
                closeDatabase();
                return (count > 0);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        closeDatabase();
        return false;
    }

    /**
     * Inserts one tb_tasklist row per call with no duplicate check, so callers refreshing the list
     * clear it first with deleteTaskList.
     */
    public void createTaskListRecord(TaskListModel taskList) {
        if(taskList == null){
            return;
        }
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("panelistid", taskList.panelistid);
        values.put("surveyid", taskList.surveyid);
        values.put("taskname", taskList.taskname);
        values.put("taskdescription", taskList.taskdescription);
        values.put("taskimage", taskList.taskimage);
        values.put("taskcompleted", taskList.taskcompleted);
        values.put("verificationtype", taskList.verificationtype);
        values.put("created_date", taskList.createdate);
        values.put("questions", taskList.questions);
        values.put("brief", taskList.brief);
        values.put("repeat", taskList.repeat);
        values.put("delivery_type", taskList.delivery_type);
        values.put("cint_survey_url", taskList.cint_survey_url);
        values.put("panel_product_db", taskList.panel_product_db);
        values.put("popup_description", taskList.popup_description);
        values.put("point", taskList.point);
        values.put("rewardType", taskList.rewardType);
        values.put("name", taskList.name);
        values.put("numanswer", taskList.numberAnswer);
        values.put("photo", taskList.photo);
        values.put("owner", taskList.owner);
        values.put("survey_english_name", taskList.survey_english_name);
        values.put("list_elearning", taskList.listElearningJson);

        mDB.insert("tb_tasklist", null, values);
        closeDatabase();
    }

    /**
     * The panelist id comes from the stored "userid", not from the model, and the method returns
     * -1 without writing when none is stored. The model must be non-null, since its fields are
     * read without a check. Returns the new row id.
     */
    public long createSurveyIdRecord(SurveyIdRecordModel surveyIdRecordModel) {
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)) {
            return - 1L;
        }

        // Writes the fresh uuid and the computed duration back into the caller's model, so the
        // caller sees the same values that are stored.
        surveyIdRecordModel.uuid = UUID.randomUUID().toString();
        surveyIdRecordModel.duration = AppUtils.getTaskDoneDuration();
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("surveyid", surveyIdRecordModel.surveyid);
        values.put("record_id", surveyIdRecordModel.record_id);
        // created_date is taken from AppUtils.getTaskStartTime(), not from the model's own
        // created_date.
        values.put("created_date", AppUtils.getTaskStartTime());
        values.put("latitude", surveyIdRecordModel.latitude);
        values.put("longitude", surveyIdRecordModel.longitude);
        values.put("server_record_id", surveyIdRecordModel.server_record_id);
        values.put("request_id", surveyIdRecordModel.request_id);
        // duration, rd_id and tracking_no go through String.valueOf, so a null rd_id or
        // tracking_no is stored as the text "null", not as SQL NULL.
        values.put("duration", String.valueOf(surveyIdRecordModel.duration));
        values.put("rd_id", String.valueOf(surveyIdRecordModel.rd_id));
        values.put("tracking_no", String.valueOf(surveyIdRecordModel.tracking_no));
        values.put("panelistid", panelistId);
        values.put("uuid", surveyIdRecordModel.uuid);
        values.put("checkout_type", surveyIdRecordModel.getCheckout_type());
        values.put("audioFilePath", surveyIdRecordModel.audioFilePath);
        values.put("real_task_id", surveyIdRecordModel.real_task_id);
        values.put("saved_task_name", surveyIdRecordModel.saved_task_name);
        values.put("finished_task", surveyIdRecordModel.finished_task);
        values.put("is_include_audio_in_post_answer", "1");
        values.put("storelocationid", surveyIdRecordModel.storelocationid);
        // client_time is left out when null or empty, so the column stays NULL instead of holding
        // an empty string.
        if(surveyIdRecordModel.client_time!=null && !surveyIdRecordModel.client_time.equals("")) {
            values.put("client_time", surveyIdRecordModel.client_time);
        }
        long id = mDB.insert("tbl_survey_id_record_offline", null, values);
        closeDatabase();
        return id;
    }

    /**
     * Matches on the local row id, the survey id and the current user together, so a mismatch in
     * any of them updates nothing. The duration is recomputed here from
     * AppUtils.getTaskDoneDuration() at the time of finishing.
     */
    public void updatedSurveyIdRecordForFinishedTask(String id, String surveyid, String finished_task, String audioFilePaths) {
        mDB = open();
        String panelistId = AppHelper.sp.getString("userid", "");
        ContentValues values = new ContentValues();
        values.put("finished_task", finished_task);
        values.put("audioFilePath", audioFilePaths);
        values.put("duration", AppUtils.getTaskDoneDuration());
        mDB.update("tbl_survey_id_record_offline", values, "id = ? AND surveyid = ? AND panelistid = ?", new String[]{id, surveyid, panelistId});
        closeDatabase();
    }

    /**
     * Same row match as the method above but changes only finished_task, leaving the audio path
     * and duration as they were.
     */
    public void updatedSurveyIdRecordForFinishedTaskChangeToNotFinishedYet(String id, String surveyid, String finished_task) {
        mDB = open();
        String panelistId = AppHelper.sp.getString("userid", "");
        ContentValues values = new ContentValues();
        values.put("finished_task", finished_task);
        mDB.update("tbl_survey_id_record_offline", values, "id = ? AND surveyid = ? AND panelistid = ?", new String[]{id, surveyid, panelistId});
        closeDatabase();
    }

    /**
     * Sets only saved_task_name on the row matched by id, survey and current user; the other
     * columns are unchanged.
     */
    public void updatedSurveyIdRecordSavedTaskName(String id, String surveyid, String saved_task_name) {
        mDB = open();
        String panelistId = AppHelper.sp.getString("userid", "");
        ContentValues values = new ContentValues();
        values.put("saved_task_name", saved_task_name);
        mDB.update("tbl_survey_id_record_offline", values, "id = ? AND surveyid = ? AND panelistid = ?", new String[]{id, surveyid, panelistId});
        closeDatabase();
    }

    /**
     * Because id is the primary key, at most one row can match, so the loop sees at most one
     * value. Returns "" when no row matches or the database did not open, and can return null when
     * the row exists but the column is NULL.
     */
    public String getNameOfSavedTask(String id, String surveyid) {
        String query = "SELECT saved_task_name FROM tbl_survey_id_record_offline WHERE surveyid = ? AND id = ? AND panelistid = ?";
        String[] args = new String[]{String.valueOf(surveyid), String.valueOf(id), AppHelper.sp.getString("userid", "")};
        mDB = open();
        if (mDB != null) {
            Cursor c = mDB.rawQuery(query, args);
            if (c != null && c.moveToFirst()) {
                String savedName = "";
                do {
                    savedName = c.getString(c.getColumnIndex("saved_task_name"));
                }while (c.moveToNext());
                c.close();
                closeDatabase();
                return savedName;
            }
            if (c != null) {
                c.close();
            }
        }
        closeDatabase();
        return "";
    }

    /**
     * Same lookup as getNameOfSavedTask but for audioFilePath; an empty string means no matching
     * row, while null means the row has no path stored.
     */
    public String getAudioPathOfSavedTask(String id, String surveyid) {
        String query = "SELECT audioFilePath FROM tbl_survey_id_record_offline WHERE surveyid = ? AND id = ? AND panelistid = ?";
        String[] args = new String[]{String.valueOf(surveyid), String.valueOf(id), AppHelper.sp.getString("userid", "")};
        mDB = open();
        if (mDB != null) {
            Cursor c = mDB.rawQuery(query, args);
            if (c != null && c.moveToFirst()) {
                String audioFilePath = "";
                do {
                    audioFilePath = c.getString(c.getColumnIndex("audioFilePath"));
                }while (c.moveToNext());
                c.close();
                closeDatabase();
                return audioFilePath;
            }
            if (c != null) {
                c.close();
            }
        }
        closeDatabase();
        return "";
    }

    /**
     * Rewrites record_id from the old value to the new one on every row of the current user that
     * carries the old value, and stores the server id alongside, so later lookups by the new
     * record_id find these rows.
     */
    public void updateSurveyIdRecord(String old_record_id, String new_record_id, String server_record_id) {
        mDB = open();
        String panelistId = AppHelper.sp.getString("userid", "");
        ContentValues values = new ContentValues();
        values.put("record_id", new_record_id);
        values.put("server_record_id", server_record_id);
        mDB.update("tbl_survey_id_record_offline", values, "record_id = ? AND panelistid = ?", new String[]{old_record_id, panelistId});
        closeDatabase();
    }

    /**
     * Returns an empty list when no user is stored, but null when the user has no rows, so callers
     * must handle both. Rows are not filtered by finished_task.
     */
    public List<SurveyIdRecordModel> getAllSurveyIdRecord() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)) {
            return new ArrayList<SurveyIdRecordModel>();
        }
        List<SurveyIdRecordModel> surveyIdRecordModels = new ArrayList<SurveyIdRecordModel>();
        String query = "SELECT * FROM tbl_survey_id_record_offline WHERE panelistid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    SurveyIdRecordModel surveyIdRecordModel = new SurveyIdRecordModel();
                    surveyIdRecordModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    surveyIdRecordModel.id = c.getString(c.getColumnIndex("id"));
                    surveyIdRecordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                    surveyIdRecordModel.created_date = c.getString(c.getColumnIndex("created_date"));
                    surveyIdRecordModel.latitude = c.getString(c.getColumnIndex("latitude"));
                    surveyIdRecordModel.longitude = c.getString(c.getColumnIndex("longitude"));
                    surveyIdRecordModel.server_record_id = c.getString(c.getColumnIndex("server_record_id"));
                    surveyIdRecordModel.request_id = c.getString(c.getColumnIndex("request_id"));
                    surveyIdRecordModel.client_time = c.getString(c.getColumnIndex("client_time"));
                    surveyIdRecordModel.rd_id = c.getString(c.getColumnIndex("rd_id"));
                    surveyIdRecordModel.tracking_no = c.getString(c.getColumnIndex("tracking_no"));
                    surveyIdRecordModel.real_task_id = c.getString(c.getColumnIndex("real_task_id"));
                    surveyIdRecordModel.uuid = c.getString(c.getColumnIndex("uuid"));
                    surveyIdRecordModel.setCheckout_type(c.getString(c.getColumnIndex("checkout_type")));
                    surveyIdRecordModel.audioFilePath = c.getString(c.getColumnIndex("audioFilePath"));
                    surveyIdRecordModel.saved_task_name = c.getString(c.getColumnIndex("saved_task_name"));
                    surveyIdRecordModel.finished_task = c.getString(c.getColumnIndex("finished_task"));
                    surveyIdRecordModel.is_include_audio_in_post_answer = c.getString(c.getColumnIndex("is_include_audio_in_post_answer"));
                    surveyIdRecordModel.storelocationid = c.getString(c.getColumnIndex("storelocationid"));



                    // A non-empty duration is parsed with Long.valueOf, so text that is not a
                    // whole number throws NumberFormatException out of this method; empty or NULL
                    // leaves the model's default duration.
                    if (c.getString(c.getColumnIndex("duration")) != null && !c.getString(c.getColumnIndex("duration")).equals("")) {
                        surveyIdRecordModel.duration = Long.valueOf(c.getString(c.getColumnIndex("duration")));
                    }
                    surveyIdRecordModels.add(surveyIdRecordModel);
                } while (c.moveToNext());
                c.close();
                closeDatabase();
                return surveyIdRecordModels;
            }
            c.close();
        }
        closeDatabase();
        return null;
    }

    /**
     * Despite reading every row of the current user, only rows whose finished_task is exactly "1"
     * are returned. Returns null when the user has no rows at all and an empty list when rows
     * exist but none is finished. Unlike getAllSurveyIdRecord, storelocationid is not copied into
     * the models here.
     */
    public List<SurveyIdRecordModel> getAllSurveyIdRecordWithoutSavedTaskName() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)) {
            return new ArrayList<SurveyIdRecordModel>();
        }
        List<SurveyIdRecordModel> surveyIdRecordModels = new ArrayList<SurveyIdRecordModel>();
        String query = "SELECT * FROM tbl_survey_id_record_offline WHERE panelistid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    String finishedTask = c.getString(c.getColumnIndex("finished_task"));
                    // In a do-while loop, continue jumps to the moveToNext() condition, so
                    // unfinished rows are skipped without ending the iteration.
                    if (TextUtils.isEmpty(finishedTask) || !"1".equals(finishedTask)) {
                        continue;
                    }
                    SurveyIdRecordModel surveyIdRecordModel = new SurveyIdRecordModel();
                    surveyIdRecordModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    surveyIdRecordModel.id = c.getString(c.getColumnIndex("id"));
                    surveyIdRecordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                    surveyIdRecordModel.created_date = c.getString(c.getColumnIndex("created_date"));
                    surveyIdRecordModel.latitude = c.getString(c.getColumnIndex("latitude"));
                    surveyIdRecordModel.longitude = c.getString(c.getColumnIndex("longitude"));
                    surveyIdRecordModel.server_record_id = c.getString(c.getColumnIndex("server_record_id"));
                    surveyIdRecordModel.request_id = c.getString(c.getColumnIndex("request_id"));
                    surveyIdRecordModel.client_time = c.getString(c.getColumnIndex("client_time"));
                    surveyIdRecordModel.rd_id = c.getString(c.getColumnIndex("rd_id"));
                    surveyIdRecordModel.tracking_no = c.getString(c.getColumnIndex("tracking_no"));
                    surveyIdRecordModel.real_task_id = c.getString(c.getColumnIndex("real_task_id"));
                    surveyIdRecordModel.uuid = c.getString(c.getColumnIndex("uuid"));
                    surveyIdRecordModel.setCheckout_type(c.getString(c.getColumnIndex("checkout_type")));
                    surveyIdRecordModel.audioFilePath = c.getString(c.getColumnIndex("audioFilePath"));
                    surveyIdRecordModel.finished_task = finishedTask;
                    surveyIdRecordModel.saved_task_name = c.getString(c.getColumnIndex("saved_task_name"));
                    surveyIdRecordModel.is_include_audio_in_post_answer = c.getString(c.getColumnIndex("is_include_audio_in_post_answer"));

                    if (c.getString(c.getColumnIndex("duration")) != null && !c.getString(c.getColumnIndex("duration")).equals("")) {
                        surveyIdRecordModel.duration = Long.valueOf(c.getString(c.getColumnIndex("duration")));
                    }
                    surveyIdRecordModels.add(surveyIdRecordModel);
                } while (c.moveToNext());
                c.close();
                closeDatabase();
                return surveyIdRecordModels;
            }
        }
        closeDatabase();
        return null;
    }

    /**
     * Deletes by local row id, limited to the current user; nothing happens when either the user
     * or the id is empty.
     */
    public void deleteSurveyIdRecord(String id) {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId) || TextUtils.isEmpty(id)) {
            return;
        }
        mDB = open();
        mDB.delete("tbl_survey_id_record_offline", "id = ? AND panelistid = ?", new String[]{id, panelistId});
        closeDatabase();
    }

    /**
     * The panelistid stored is always the current "userid", not a value from the store model, so
     * getRouteSettingStores finds the row only under that user.
     */
    public void createRouteSettingStore(StoreModel routeSettingStore) {
        mDB = open();
        ContentValues values = new ContentValues();
        if (routeSettingStore != null) {
            values.put("latitude", routeSettingStore.latitude);
            values.put("longitude", routeSettingStore.longitude);
            values.put("email", routeSettingStore.email);
            values.put("telephone", routeSettingStore.telephone);
            values.put("contact_person", routeSettingStore.contact_person);
            values.put("panelistid", AppHelper.sp.getString("userid", ""));
            values.put("created_date", routeSettingStore.created_date);
            values.put("updated_date", routeSettingStore.updated_date);
            values.put("storelocationid", routeSettingStore.storelocationid);
            values.put("store_name", routeSettingStore.store_name);
            values.put("address", routeSettingStore.address);
            values.put("name", routeSettingStore.name);
            values.put("store_group_id", routeSettingStore.store_group_id);
            values.put("store_group_name", routeSettingStore.store_group_name);
            values.put("pastdate_limit", routeSettingStore.pastdate_limit);
            values.put("start_date", routeSettingStore.start_date);
            values.put("end_date", routeSettingStore.end_date);
        }
        mDB.insert("tb_store", null, values);
        closeDatabase();
    }

    /**
     * Clears only the current user's stores, so callers can refill the list with
     * createRouteSettingStore without affecting other users' rows.
     */
    public void deleteRouteSettingStoreList() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)) {
            return;
        }
        mDB = open();
        mDB.delete("tb_store", "panelistid = ?", new String[]{panelistId});
        closeDatabase();
    }

    /**
     * Uses the panelist id given by the caller instead of the stored "userid". Returns an empty
     * list, never null, for an invalid id or when nothing matches.
     */
    public ArrayList<StoreModel> getRouteSettingStores(String panelistid) {
        ArrayList<StoreModel> listStore = new ArrayList<>();
        if(!AppUtils.isValidString(panelistid)){
            return listStore;
        }
        String query = "SELECT * FROM tb_store WHERE panelistid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistid});
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    StoreModel storeList = new StoreModel();
                    storeList.latitude = (c.getString(c.getColumnIndex("latitude")));
                    storeList.longitude = (c.getString(c.getColumnIndex("longitude")));
                    storeList.email = (c.getString(c.getColumnIndex("email")));
                    storeList.telephone = (c.getString(c.getColumnIndex("telephone")));
                    storeList.contact_person = (c.getString(c.getColumnIndex("contact_person")));
                    storeList.created_date = (c.getString(c.getColumnIndex("created_date")));
                    storeList.updated_date = (c.getString(c.getColumnIndex("updated_date")));
                    storeList.storelocationid = (c.getString(c.getColumnIndex("storelocationid")));
                    storeList.store_name = (c.getString(c.getColumnIndex("store_name")));
                    storeList.address = (c.getString(c.getColumnIndex("address")));
                    storeList.name = (c.getString(c.getColumnIndex("name")));
                    storeList.store_group_id = (c.getString(c.getColumnIndex("store_group_id")));
                    storeList.store_group_name = (c.getString(c.getColumnIndex("store_group_name")));
                    storeList.start_date = (c.getString(c.getColumnIndex("start_date")));
                    storeList.end_date = (c.getString(c.getColumnIndex("end_date")));
                    storeList.pastdate_limit = (c.getString(c.getColumnIndex("pastdate_limit")));
                    storeList.id = (c.getString(c.getColumnIndex("id")));
                    listStore.add(storeList);
                } while (c.moveToNext());
                c.close();
                closeDatabase();
                return listStore;
            }
        }
        closeDatabase();
        return listStore;
    }

    /**
     * The child list is stored as JSON text in childItem, which getMenu turns back into a List of
     * MenuModel with Gson.
     */
    public void createMenu(MenuModel ot) {
        mDB = open();
        ContentValues values = new ContentValues();
        if (ot != null) {
            values.put("icon", ot.icon);
            values.put("url", ot.url);
            values.put("title", ot.title);
            values.put("createdate", ot.createdate);
            values.put("panelistid", AppHelper.sp.getString("userid", ""));
            values.put("type",ot.type);
            values.put("childItem", new Gson().toJson(ot.child));

        }
        // Inserting Row
        mDB.insert("tb_menu", null, values);
        closeDatabase();
    }

    /**
     * Reads every row in tb_menu, regardless of panelist, and rebuilds each child list from its
     * JSON column.
     */
    public ArrayList<MenuModel> getMenu() {
        ArrayList<MenuModel> listMenu = new ArrayList<>();
        mDB = open();
        String query = "SELECT * FROM tb_menu";
        Cursor c = mDB.rawQuery(query, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    MenuModel ot = new MenuModel();
                    ot.icon = (c.getString(c.getColumnIndex("icon")));
                    ot.url = (c.getString(c.getColumnIndex("url")));
                    ot.title = (c.getString(c.getColumnIndex("title")));
                    ot.panelistid = (c.getString(c.getColumnIndex("panelistid")));
                    ot.createdate = (c.getString(c.getColumnIndex("createdate")));
                    ot.type = (c.getString(c.getColumnIndex("type")));
                    // A TypeToken is needed because List<MenuModel> loses its element type at
                    // runtime, and Gson would otherwise not know what to build for each element.
                    Type listType = new TypeToken<List<MenuModel>> () {
                    }.getType();
                    ot.child = new Gson().fromJson(c.getString(c.getColumnIndex("childItem")), listType);
                    listMenu.add(ot);

                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return listMenu;
    }

    /**
     * Removes every menu row for all users; any exception is swallowed, so callers get no signal
     * when the delete fails.
     */
    public void deleteMenu() {
        try {
            mDB = open();
            mDB.delete("tb_menu", null, null);
            closeDatabase();
        } catch (Exception ignored) {

        }
    }
    
    /**
     * The file name is the panelist id and survey id joined by an underscore; for example,
     * panelist "7" and survey "12" give the file "7_12", and that name is what goes into the
     * questions column. A null model still opens and closes the connection but writes nothing.
     */
    public void createTaskListQuestionRecord(TaskListQuestionModel taskList) {
        mDB = open();
        ContentValues values = new ContentValues();
        if (taskList != null) {
            values.put("panelistid", taskList.panelistid);
            values.put("surveyid", taskList.surveyid);
            values.put("updated_date", taskList.updated_date);
            values.put("unsupport", taskList.unsupport);
            // questions are kept in a file; the column stores the file name
            String questionId = taskList.panelistid + "_" + taskList.surveyid;
            AppUtils.writeToFile(AppHelper.getAppContext(), questionId, taskList.questions);
            values.put("questions", questionId);
            mDB.insert("tb_tasklist_question", null, values);
        }
        closeDatabase();
    }
    
    /**
     * Returns "" when the user or survey id is empty, the literal string "unsupport" as soon as
     * any matching row has unsupport "1", and otherwise the text of the file named in the last
     * matching row. If reading throws, the exception is logged and null is returned.
     */
    public String getTaskListQuestion1(String surveyid) {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId) || TextUtils.isEmpty(surveyid)) {
            return "";
        }
        String questions = null;
        String content = null;
        String query = "SELECT questions, unsupport  FROM tb_tasklist_question WHERE panelistid = ? AND surveyid = ?";
        mDB = open();
        try {
            Cursor c = mDB.rawQuery(query, new String[]{panelistId, surveyid});
            if (c != null){
                if (c.moveToFirst()) {
                    do {
                        // The unsupport flag takes priority: the cursor and the connection are
                        // released right here and the question file is never read.
                        if ("1".equals(c.getString(c.getColumnIndex("unsupport")))) {
                            c.close();
                            closeDatabase();
                            return "unsupport";
                        } else {
                            questions = c.getString(c.getColumnIndex("questions"));
                        }
                    } while (c.moveToNext());
                    c.close();
                }
            }
            // Runs after the loop, with the file name taken from the last matching row.
            content = AppUtils.readFromFile(AppHelper.getAppContext(), questions);
        } catch (Exception e) {
            Log.d("Sang", "getTaskListQuestion1 Exception: " + e);
        }
        closeDatabase();
        return content;
    }
    
    
    /**
     * Always returns a model, never null; it stays empty when the user or survey id is missing or
     * no row matches. With several matching rows the fields end up holding the last row's values,
     * and questions holds the file's contents rather than the file name.
     */
    public TaskListQuestionModel getTaskListQuestion_v2(String surveyid) {
        TaskListQuestionModel taskListQuestionModel =new TaskListQuestionModel();
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId) || TextUtils.isEmpty(surveyid)) {
            return taskListQuestionModel;
        }
        
        String query = "SELECT panelistid,surveyid,questions,updated_date,unsupport FROM tb_tasklist_question WHERE panelistid = ? AND surveyid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId, surveyid});
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        taskListQuestionModel.panelistid = c.getString(c.getColumnIndex("panelistid"));
                        taskListQuestionModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                        taskListQuestionModel.unsupport = c.getString(c.getColumnIndex("unsupport"));
                    
                        String part = c.getString(c.getColumnIndex("questions"));
                        taskListQuestionModel.questions = AppUtils.readFromFile(AppHelper.getAppContext(), part);
                        taskListQuestionModel.updated_date = c.getString(c.getColumnIndex("updated_date"));
                    } while (c.moveToNext());
                }
            }catch (Exception e){
                Log.e("DataDBHelper", "640 Exception : "+ e);
                c.close();
            }
            c.close();
        }
        closeDatabase();
        return taskListQuestionModel;
    }
    
    /**
     * Deletes each question file named in the current user's rows before deleting the rows
     * themselves, because once the rows are gone the file names are lost. Files are removed
     * through Context.deleteFile, which resolves names inside the app's files directory.
     */
    public void deleteAllTaskListQuestionRecord() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)) {
            return;
        }
        mDB = open();
        Cursor c = mDB.rawQuery("SELECT questions FROM tb_tasklist_question WHERE panelistid = ?", new String[]{panelistId});
        if (c != null) {
            while (c.moveToNext()) {
                if (!TextUtils.isEmpty(c.getString(0))) {
                    AppHelper.getAppContext().deleteFile(c.getString(0));
                }
            }
            c.close();
        }
        mDB.delete("tb_tasklist_question", "panelistid = ?", new String[]{panelistId});

        // java.io.File.delete removes a directory only when it is empty, so this succeeds only if
        // nothing is left inside "surveys".
        final File f = new File(AppHelper.getAppContext().getFilesDir(), "/surveys/");
        if (f.exists()) {
            if (f.delete()) {
                Log.i("DataDBHelper", "file.delete()");
            }
        }
        closeDatabase();
    }
    
    /**
     * Returns an empty list for an empty panelist id, and null both when no rows match and when
     * any exception occurs. Fewer columns are copied than in getTaskListWithout1Time; for example,
     * point, owner and cint_survey_url are not read here.
     */
    public List<TaskListModel> getTaskList(String panelistid) {
        if (TextUtils.isEmpty(panelistid)) {
            return new ArrayList<TaskListModel>();
        }
        try{
            List<TaskListModel> taskLists = new ArrayList<TaskListModel>();
            String query = "SELECT * FROM tb_tasklist WHERE panelistid = ?";
            mDB = open();
            Cursor c = mDB.rawQuery(query, new String[]{panelistid});
            if (c != null){
                if (c.moveToFirst()) {
                    do {
                        TaskListModel ot = new TaskListModel();
                        ot.surveyid = c.getString(c.getColumnIndex("surveyid"));
                        ot.panelistid = c.getString(c.getColumnIndex("panelistid"));
                        ot.taskname = c.getString(c.getColumnIndex("taskname"));
                        ot.taskdescription = c.getString(c.getColumnIndex("taskdescription"));
                        ot.taskimage = c.getString(c.getColumnIndex("taskimage"));
                        ot.taskcompleted = c.getString(c.getColumnIndex("taskcompleted"));
                        ot.verificationtype = c.getString(c.getColumnIndex("verificationtype"));
                        ot.createdate = c.getString(c.getColumnIndex("created_date"));
                        ot.questions = c.getString(c.getColumnIndex("questions"));
                        ot.brief = c.getString(c.getColumnIndex("brief"));
                        ot.repeat = c.getString(c.getColumnIndex("repeat"));
                        ot.delivery_type = c.getString(c.getColumnIndex("delivery_type"));
                        ot.survey_english_name = c.getString(c.getColumnIndex("survey_english_name"));
                        ot.listElearningJson = c.getString(c.getColumnIndex("list_elearning"));
                        taskLists.add(ot);
                    } while (c.moveToNext());
                    c.close();
                    closeDatabase();
                    return taskLists;
                }
                c.close();
                closeDatabase();
            }
            return null;
        }catch (Exception e){
            closeDatabase();
            return null;
        }
    }

    /**
     * Unlike getTaskList, this returns an empty list, not null, when no rows match; null comes
     * back only when the cursor is null or an exception is thrown.
     */
    public List<TaskListModel> getTaskListWithout1Time(String panelistid, boolean isOnline) {
        if (TextUtils.isEmpty(panelistid)) {
            return new ArrayList<TaskListModel>();
        }
        try{
            List<TaskListModel> taskLists = new ArrayList<TaskListModel>();
            
            // repeatable tasks, or tasks without an offline survey record yet
            String query =  "SELECT * FROM tb_tasklist WHERE panelistid = ? AND "
                    + "(repeat = 2 OR tb_tasklist.surveyid  NOT IN "
                    + "(SELECT surveyid FROM tbl_survey_id_record_offline WHERE surveyid=tb_tasklist.surveyid AND panelistid=tb_tasklist.panelistid) "
                    + ") "
                    + (isOnline? "" : " AND verificationtype <> 558");
            
            // Example: survey "S1" with repeat 1 that already has a row in
            // tbl_survey_id_record_offline for this panelist is left out; with repeat 2 it is
            // kept. When isOnline is false, rows with verificationtype 558 are also excluded.
            mDB = open();
            Cursor c = mDB.rawQuery(query, new String[]{panelistid});
            if (c != null){
                if (c.moveToFirst()) {
                    do {
                        TaskListModel ot = new TaskListModel();
                        ot.surveyid = c.getString(c.getColumnIndex("surveyid"));
                        ot.panelistid = c.getString(c.getColumnIndex("panelistid"));
                        ot.taskname = c.getString(c.getColumnIndex("taskname"));
                        ot.taskdescription = c.getString(c.getColumnIndex("taskdescription"));
                        ot.taskimage = c.getString(c.getColumnIndex("taskimage"));
                        ot.taskcompleted = c.getString(c.getColumnIndex("taskcompleted"));
                        ot.verificationtype = c.getString(c.getColumnIndex("verificationtype"));
                        ot.createdate = c.getString(c.getColumnIndex("created_date"));
                        ot.questions = c.getString(c.getColumnIndex("questions"));
                        ot.brief = c.getString(c.getColumnIndex("brief"));
                        ot.repeat = c.getString(c.getColumnIndex("repeat"));
                        ot.delivery_type = c.getString(c.getColumnIndex("delivery_type"));
                        ot.cint_survey_url = c.getString(c.getColumnIndex("cint_survey_url"));
                        ot.panel_product_db = c.getString(c.getColumnIndex("panel_product_db"));
                        ot.popup_description = c.getString(c.getColumnIndex("popup_description"));
                        ot.point = c.getString(c.getColumnIndex("point"));
                        ot.rewardType = c.getString(c.getColumnIndex("rewardType"));
                        ot.photo = c.getString(c.getColumnIndex("photo"));
                        ot.numberAnswer = c.getString(c.getColumnIndex("numanswer"));
                        ot.name = c.getString(c.getColumnIndex("name"));
                        ot.owner = c.getString(c.getColumnIndex("owner"));
                        ot.survey_english_name = c.getString(c.getColumnIndex("survey_english_name"));
                        ot.listElearningJson = c.getString(c.getColumnIndex("list_elearning"));
                        taskLists.add(ot);
                    } while (c.moveToNext());
                }
                c.close();
                closeDatabase();
                return taskLists;
            }
            closeDatabase();
            return null;
        }catch (Exception e){
            closeDatabase();
            return null;
        }
    }

    /**
     * Deletes every task row for the given panelist; the catch still calls closeDatabase so the
     * counter stays balanced when the delete throws.
     */
    public void deleteTaskList(String panelistid) {
        if (TextUtils.isEmpty(panelistid)) {
            return;
        }
        try{
            mDB = open();
            mDB.delete("tb_tasklist", "panelistid = ?", new String[]{panelistid});
            closeDatabase();
        }catch (Exception e){
            closeDatabase();
        }
    }

    /**
     * Always inserts a new row, even when the same survey and question already have answers, so
     * readers choose the newest by id. finalCheck is written only when set; a null model inserts a
     * row with no values. Returns the new row id, or -1 on failure.
     */
    public long createQuestionRecord(QuestionDataModel questionDataModel) {
        mDB = open();
        ContentValues values = new ContentValues();
        if (questionDataModel != null) {
            values.put("surveyid", questionDataModel.surveyid);
            values.put("panelistid", questionDataModel.panelistid);
            values.put("pubdate", questionDataModel.pubdate);
            values.put("useranswer", questionDataModel.useranswer);
            values.put("questionid", questionDataModel.questionid);
            values.put("useranswerall", questionDataModel.useranswerall);
            values.put("audio_url", questionDataModel.audio_url);
            if(questionDataModel.finalcheck != null){
                values.put("finalCheck", questionDataModel.finalcheck);
            }

        }
        // Inserting Row
        long id = mDB.insert("tb_question", null, values);
        closeDatabase();
        return id;
    }

    /**
     * Returns null for blank arguments or when no row matches. ORDER BY id DESC LIMIT 1 picks the
     * most recently inserted answer for the pair, and the match is not limited to the current
     * user.
     */
    public QuestionDataModel getQuestionAnswer(String surveyid, String questionid) {
        if (surveyid == null || surveyid.trim().length() <= 0 || questionid == null || questionid.trim().length()<=0) {
            return null;
        }
        QuestionDataModel questionDataModel = new QuestionDataModel();
        String query = "SELECT * FROM tb_question WHERE surveyid = ? AND questionid = ? ORDER BY id DESC LIMIT 1";
        mDB = open();
        if (mDB != null) {
            Cursor c = mDB.rawQuery(query, new String[]{surveyid, questionid});
            if (c.moveToFirst()) {
                do {
                    questionDataModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    questionDataModel.questionid = c.getString(c.getColumnIndex("questionid"));
                    questionDataModel.pubdate = c.getString(c.getColumnIndex("pubdate"));
                    questionDataModel.useranswer = c.getString(c.getColumnIndex("useranswer"));
                    questionDataModel.useranswerall = c.getString(c.getColumnIndex("useranswerall"));
                    questionDataModel.audio_url = c.getString(c.getColumnIndex("audio_url"));
                    questionDataModel.panelistid = c.getString(c.getColumnIndex("panelistid"));
                } while (c.moveToNext());
                c.close();
                closeDatabase();
                return questionDataModel;
            }
            c.close();
            closeDatabase();
            return null;
        }
        closeDatabase();
        return null;
        
    }

    /**
     * Returns an empty list when the survey id is empty or both question ids are empty. With one
     * id given, only that question's rows are read; with both, rows for either question are read
     * and grouped into one row per question id.
     */
    public List<QuestionDataModel> getQuestionAnswerForMatrixPiping(String surveyid, String questionid1, String questionid2) {
        if (TextUtils.isEmpty(surveyid) || (TextUtils.isEmpty(questionid1) && TextUtils.isEmpty(questionid2))){
            return new ArrayList<QuestionDataModel>();
        }
        String query = "SELECT * FROM tb_question WHERE surveyid = ? AND ";
        String[] args;
        // Example: surveyid "S", questionid1 "q1", questionid2 "q2" gives "questionid IN (?,
        // ?)group by questionid" with arguments S, q1, q2, yielding at most two rows.
        if(!TextUtils.isEmpty(questionid1) && !TextUtils.isEmpty(questionid2)){
            query += "questionid IN (?, ?)group by questionid";
            args = new String[]{surveyid, questionid1, questionid2};
        }else if(!TextUtils.isEmpty(questionid1)) {
            query += "questionid = ?";
            args = new String[]{surveyid, questionid1};
        }else {
            query += "questionid = ?";
            args = new String[]{surveyid, questionid2};
        }
        mDB = open();
        List<QuestionDataModel> questionDataModels = new ArrayList<QuestionDataModel>();
        if (mDB != null) {
            Cursor c = mDB.rawQuery(query, args);
            if (c.moveToFirst()) {
                do {
                    QuestionDataModel questionDataModel = new QuestionDataModel();
                    questionDataModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    questionDataModel.questionid = c.getString(c.getColumnIndex("questionid"));
                    questionDataModel.pubdate = c.getString(c.getColumnIndex("pubdate"));
                    questionDataModel.useranswer = c.getString(c.getColumnIndex("useranswer"));
                    questionDataModel.panelistid = c.getString(c.getColumnIndex("panelistid"));
                    questionDataModels.add(questionDataModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return questionDataModels;
    }
    /**
     * Requires all three arguments to be non-blank. When several rows match, the loop leaves the
     * last row's values in the model. This overload does not fill useranswerall or audio_url.
     */
    public QuestionDataModel getQuestionAnswer(String surveyid, String questionid, String finalcheck) {
        if (surveyid == null || surveyid.trim().length() <= 0 || questionid == null || questionid.trim().length()<=0 || finalcheck == null || finalcheck.trim().length() <= 0) {
            return null;
        }
        QuestionDataModel questionDataModel = new QuestionDataModel();
        String query = "SELECT * FROM tb_question WHERE surveyid = ? AND questionid = ? AND finalCheck = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{surveyid, questionid, finalcheck});
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    questionDataModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    questionDataModel.questionid = c.getString(c.getColumnIndex("questionid"));
                    questionDataModel.pubdate = c.getString(c.getColumnIndex("pubdate"));
                    questionDataModel.useranswer = c.getString(c.getColumnIndex("useranswer"));
                    questionDataModel.panelistid = c.getString(c.getColumnIndex("panelistid"));
                } while (c.moveToNext());
                c.close();
                closeDatabase();
                return questionDataModel;
            } else {
                c.close();
                closeDatabase();
                return null;
            }
        }
        closeDatabase();
        return null;
    }

    /**
     * Deletes the rows for one survey, question and finalCheck value. The arguments must not be
     * null, since the selection arguments are bound directly.
     */
    public void deleteQuestionAnswer(String surveyid, String questionid, String finalcheck) {
        mDB = open();
        mDB.delete("tb_question", "surveyid = ? AND questionid = ? AND finalCheck = ?", new String[]{surveyid, questionid, finalcheck});
        closeDatabase();
    }

    /**
     * Removes every draft answer for the survey, for all panelists.
     */
    public void deleteQuestion(String surveyId) {
        if ( TextUtils.isEmpty(surveyId)) {
            return;
        }
        mDB = open();
        mDB.delete("tb_question", "surveyid = ?", new String[]{surveyId});
        closeDatabase();
    }

    /**
     * True when tb_question holds at least one row for the survey, from any panelist;
     * queryNumEntries counts without loading any rows.
     */
    public boolean isSurveyExist(String surveysId){
        if(surveysId == null){
            return false;
        }
        mDB = open();
        boolean exist = DatabaseUtils.queryNumEntries(mDB, "tb_question", "surveyid=?", new String[]{surveysId}) > 0;
        closeDatabase();
        return  exist;
    }

    /**
     * Collects every non-empty useranswer in tb_question for all surveys and users; rows with a
     * null or empty answer are skipped.
     */
    public List<String> getAllUserAnswersFromDraft() {
        List<String> answers = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tb_question";
        mDB = open();
        Cursor cursor = mDB.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String answer = cursor.getString(cursor.getColumnIndex("useranswer"));
                if (answer != null && !answer.isEmpty()) {
                    answers.add(answer);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        closeDatabase();
        return answers;
    }

    /**
     * Removes all pending checkouts for the current user. The delete runs in a non-exclusive
     * transaction; setTransactionSuccessful is reached only if the delete did not throw, so
     * endTransaction in finally commits on success and rolls back otherwise.
     */
    public void deleteCheckOut() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)) {
            return;
        }
        mDB = open();
        mDB.beginTransactionNonExclusive();
        try{
            mDB.delete("checkout", "panelistid = ?", new String[]{panelistId});
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
        closeDatabase();
    }

    /**
     * Same transaction pattern as the overload above, limited to one store location; nothing
     * happens when the user or the location id is empty.
     */
    public void deleteCheckOut(String storeLocationId) {
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)|| TextUtils.isEmpty(storeLocationId)) {
            return;
        }
        mDB = open();
        mDB.beginTransactionNonExclusive();
        try{
            mDB.delete("checkout", "panelistid = ? AND storelocationid = ?", new String[]{panelistId, storeLocationId});
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
        closeDatabase();
    }

    /**
     * Always returns a list and never null; it is empty when no user is stored, when no rows
     * match, or when the query fails.
     */
    public List<CheckOutModel> getAllCheckOut() {
        List<CheckOutModel> checkOutList = new ArrayList<CheckOutModel>();
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)) {
            return checkOutList;
        }
        try{
            String selectQuery = "SELECT  * FROM checkout WHERE panelistid = ?";
            mDB = open();
            Cursor c = mDB.rawQuery(selectQuery, new String[]{panelistId});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Each model is built from the stored storelocationid and params JSON;
                        // panelistid is filled in afterwards from its own column.
                        CheckOutModel couponUse = new CheckOutModel(c.getString(c.getColumnIndex("storelocationid")), c.getString(c.getColumnIndex("params")));
                        couponUse.panelistid = c.getString(c.getColumnIndex("panelistid"));
                        checkOutList.add(couponUse);
                    } while (c.moveToNext());
                }
                c.close();
            }
            closeDatabase();
        }
        catch (SQLiteException e){
            // older tables may lack the panelistid column
            try {
                // The column is added after a failed query, so this call still returns the list
                // collected so far, and only later calls can use the new column.
                mDB.execSQL("ALTER TABLE checkout ADD COLUMN panelistid TEXT");
            } catch (Exception ex){
                Log.e("DataDBHelper", "Add checkout upgrade panelistid " + ex);
            }
            closeDatabase();
        }catch (Exception e) {
            closeDatabase();
        }
        return checkOutList;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. A fresh random uuid is generated for
     * every row and is not copied back into the record.
     */
    public long createRecord(OfflineModel record) {
        String uuid = UUID.randomUUID().toString();
        mDB = open();
        ContentValues values = new ContentValues();

        values.put("panelistid", record.panelistid);
        values.put("latitude", record.latitude);
        values.put("longitude", record.longitude);
        values.put("checkin_time", record.checkin_time);
        values.put("checkout_time", record.checkout_time);
        values.put("avatar", record.avatar);
        values.put("listImg", record.listImg);
        values.put("update_status", record.update_status);
        values.put("content", record.comment);
        values.put("memo", record.memo);
        values.put("uuid", uuid);
        values.put("client_time", record.client_time);
        values.put("checkout_type", record.checkout_type);
        values.put("is_fake_gps", record.isFakeGPS);
        // is_new is written only when newStore is exactly "1"; any other value leaves the column
        // NULL.
        boolean isNew = "1".equals(record.newStore);
        if (isNew) {
            values.put("is_new", record.newStore);
        }
        // Store details are stored only when the store id passes AppUtils.isValideId, or when the
        // store is new and AppHelper.allowSelectStoreOffline() allows it. In that case the row is
        // also flagged is_route_setting_store 1, which getAllCheckInRecordOffline turns into
        // isRouteSetting.
        if (AppUtils.isValideId(record.storelocationid) || (isNew && AppHelper.allowSelectStoreOffline())) {
            values.put("storelocationid", record.storelocationid);
            values.put("store_name", record.store_name);
            values.put("store_address", record.store_address);
            values.put("is_route_setting_store", 1);
        }
        if (record.checkInOptions != null) {
            values.put("checkin_option", record.checkInOptions);
        }
        // Inserting Row
        long id = mDB.insert("tbl_record", null, values);
        closeDatabase();
        return id;
    }

    /**
     * Returns an empty OfflineModel, never null, when no row has the id or when any exception
     * occurs, so callers have to tell it apart by its empty fields. This constructor form omits
     * store_name and store_address.
     */
    public OfflineModel getRecordByRecordId(long id) {
        try {
            // The id is a long and is concatenated into the SQL, so it is always a number; the
            // other lookups in this class use bound arguments instead.
            String selectQuery = "SELECT  * FROM tbl_record WHERE id = " + id;
            mDB = open();
            Cursor c = mDB.rawQuery(selectQuery, null);
            OfflineModel ot;
            if (c != null && c.moveToFirst()) {
                ot = new OfflineModel(c.getString(c.getColumnIndex("id"))
                        , c.getString(c.getColumnIndex("panelistid"))
                        , c.getString(c.getColumnIndex("latitude"))
                        , c.getString(c.getColumnIndex("longitude"))
                        , c.getString(c.getColumnIndex("checkin_time"))
                        , c.getString(c.getColumnIndex("checkout_time"))
                        , c.getString(c.getColumnIndex("avatar"))
                        , c.getString(c.getColumnIndex("listImg"))
                        , c.getString(c.getColumnIndex("content"))
                        , c.getString(c.getColumnIndex("update_status"))
                        , c.getString(c.getColumnIndex("storelocationid"))
                        , c.getString(c.getColumnIndex("memo"))
                    );
                ot.client_time = c.getString(c.getColumnIndex("client_time"));
                ot.duration = c.getString(c.getColumnIndex("duration"));
                ot.uuid = c.getString(c.getColumnIndex("uuid"));
                ot.record_id = c.getString(c.getColumnIndex("record_id"));
                ot.checkout_type = c.getString(c.getColumnIndex("checkout_type"));
                ot.isFakeGPS = c.getString(c.getColumnIndex("is_fake_gps"));
                c.close();
            }else {
                if (c != null) {
                    c.close();
                }
                ot = new OfflineModel();
            }
            closeDatabase();
            return ot;
        } catch (Exception e){
            closeDatabase();
            return new OfflineModel();
        }
    }

    /**
     * Rows come back in ascending id order, so a check-in row comes before the check-out row
     * written after it. Returns an empty list when no user is stored or no rows match.
     */
    public List<OfflineModel> getAllRecordOffline() {
        List<OfflineModel> listOffline = new ArrayList<OfflineModel>();
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)) {
            return listOffline;
        }
        String selectQuery = "SELECT  * FROM tbl_record WHERE panelistid = ? ORDER BY id ASC";
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, new String[]{panelistId});
        if (c != null && c.moveToFirst()) {
            do {
                OfflineModel ot = new OfflineModel(c.getString(c.getColumnIndex("id"))
                        , c.getString(c.getColumnIndex("panelistid"))
                        , c.getString(c.getColumnIndex("latitude"))
                        , c.getString(c.getColumnIndex("longitude"))
                        , c.getString(c.getColumnIndex("checkin_time"))
                        , c.getString(c.getColumnIndex("checkout_time"))
                        , c.getString(c.getColumnIndex("avatar"))
                        , c.getString(c.getColumnIndex("listImg"))
                        , c.getString(c.getColumnIndex("content"))
                        , c.getString(c.getColumnIndex("update_status"))
                        , c.getString(c.getColumnIndex("storelocationid"))
                        , c.getString(c.getColumnIndex("store_name"))
                        , c.getString(c.getColumnIndex("store_address"))
                        , c.getString(c.getColumnIndex("memo"))
                );
                ot.client_time = c.getString(c.getColumnIndex("client_time"));
                ot.duration = c.getString(c.getColumnIndex("duration"));
                ot.uuid = c.getString(c.getColumnIndex("uuid"));
                ot.task_surveyid = c.getString(c.getColumnIndex("surveyid"));
                ot.checkout_type = c.getString(c.getColumnIndex("checkout_type"));
                ot.record_id = c.getString(c.getColumnIndex("record_id"));
                ot.checkInOptions = c.getString(c.getColumnIndex("checkin_option"));
                ot.newStore = c.getString(c.getColumnIndex("is_new"));
                ot.setAudioFilePath(c.getString(c.getColumnIndex("audioFilePath")));
                ot.isFakeGPS = c.getString(c.getColumnIndex("is_fake_gps"));

                listOffline.add(ot);
            } while (c.moveToNext());
            c.close();
        }
        closeDatabase();
        return listOffline;
    }

    /**
     * Updates the row with the model's id using the same rules as createRecord for is_new, the
     * store columns and checkin_option. Those columns are left unchanged when their condition
     * fails, and uuid and content are never touched here.
     */
    public void updateRecord(OfflineModel record) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("panelistid", record.panelistid);
        values.put("latitude", record.latitude);
        values.put("longitude", record.longitude);
        values.put("checkin_time", record.checkin_time);
        values.put("checkout_time", record.checkout_time);
        values.put("checkout_type", record.checkout_type);
        values.put("avatar", record.avatar);
        values.put("listImg", record.listImg);
        values.put("update_status", record.update_status);
        values.put("memo", record.memo);
        values.put("client_time", record.client_time);
        values.put("is_fake_gps", record.isFakeGPS);
        boolean isNew = "1".equals(record.newStore);
        if (isNew) {
            values.put("is_new", record.newStore);
        }
        if (AppUtils.isValideId(record.storelocationid) || (isNew && AppHelper.allowSelectStoreOffline())) {
            values.put("storelocationid", record.storelocationid);
            values.put("store_name", record.store_name);
            values.put("store_address", record.store_address);
            values.put("is_route_setting_store", 1);
        }
        if (record.checkInOptions != null) {
            values.put("checkin_option", record.checkInOptions);
        }

        mDB.update("tbl_record", values, "id = ?", new String[]{String.valueOf(record.id)});
        closeDatabase();
    }

    /**
     * Stores the duration as text in tbl_record and links the record to the survey by writing
     * surveyid on the same row.
     */
    public void updateRecordDuration(long recordId, long duration, String surveyId) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("duration", String.valueOf(duration));
        values.put("surveyid", surveyId);
        mDB.update("tbl_record", values, "id = ?", new String[]{String.valueOf(recordId)});
        closeDatabase();
    }

    /**
     * Sets the audio path and survey id on one tbl_record row identified by its local id.
     */
    public void updateRecordAudioPath(long recordId, String audioFilePath, String surveyId) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("audioFilePath", audioFilePath);
        values.put("surveyid", surveyId);
        mDB.update("tbl_record", values, "id = ?", new String[]{String.valueOf(recordId)});
        closeDatabase();
    }

    /**
     * Passes false for isRouteSettingStore, so is_route_setting_store keeps its stored value;
     * nothing happens for an empty record id.
     */
    public void updateStoreWithNew(String recordId, OfflineModel record) {
        if ( TextUtils.isEmpty(recordId)) {
            return;
        }
        updateStoreLocationId(recordId, record, false);
    }

    /**
     * Updates the check-in row whose id equals recordId and the check-out row at recordId plus
     * one. Example: recordId "10" updates row 10 if its checkin_time is set and not "0", and row
     * 11 if its checkout_time is set and not "0". recordId must be numeric, since Integer.parseInt
     * is applied to it, and record.panelistid must match the current user.
     */
    public void updateStoreLocationId(String recordId, OfflineModel record, boolean isRouteSettingStore) {
        // record.panelistid is dereferenced with equals, so it must be non-null; a record
        // belonging to another user is ignored.
        if (record == null || recordId == null || !record.panelistid.equals(AppHelper.sp.getString("userid", ""))) {
            return;
        }
        String selectQuery = "SELECT  * FROM tbl_record WHERE panelistid = ? ORDER BY id ASC";
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, new String[]{record.panelistid});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String panId = c.getString(c.getColumnIndex("panelistid"));
                    if (TextUtils.isEmpty(panId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    // An empty store id leaves the stored storelocationid as it is, while
                    // store_name and store_address are always overwritten, even with null.
                    if (!TextUtils.isEmpty(record.storelocationid)) {
                        values.put("storelocationid", record.storelocationid);
                    }
                    values.put("store_name", record.store_name);
                    values.put("store_address", record.store_address);

                    // When true, the row is flagged 0 so that getAllCheckInRecordOffline no longer
                    // reports it as a route-setting store.
                    if (isRouteSettingStore) {
                        values.put("is_route_setting_store", 0);
                    }
                    String tmpId = c.getString(c.getColumnIndex("id"));
                    Log.d("Sang", "moveToFirst tmpId: " + tmpId );
                    // the check-in row itself
                    if (recordId.equals(tmpId) && !TextUtils.isEmpty(c.getString(c.getColumnIndex("checkin_time"))) && !"0".equals(c.getString(c.getColumnIndex("checkin_time")))) {
                        mDB.update("tbl_record", values, "id = ?", new String[]{recordId});
                        Log.d("Sang", "updating check in ");
                    }
                    // the check-out row that follows it
                    if  (!TextUtils.isEmpty(tmpId) && tmpId.equals(String.valueOf(Integer.parseInt(recordId) + 1)) && !TextUtils.isEmpty(c.getString(c.getColumnIndex("checkout_time"))) && !"0".equals(c.getString(c.getColumnIndex("checkout_time")))) {
                        Log.d("Sang", "CHECKOUT_TIME: " + c.getString(c.getColumnIndex("panelistid")));
                        try {
                            mDB.update("tbl_record", values, "id = ?", new String[]{String.valueOf(Integer.parseInt(recordId) + 1)});
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        Log.d("Sang", "moveToFirst ok: ");
    }

    /**
     * Changes only the check-out row at recordId plus one. Example: recordId "10" requires a row
     * 11 for the current user with checkout_time greater than 0 before storelocationid on row 11
     * is set; otherwise it returns without writing. recordId must be numeric.
     */
    public void updateCheckoutStoreLocationId(String recordId, String storeLoationId) {
        Log.d("Sang", "updateCheckoutStoreLocationId storeLocationId: " + storeLoationId);
        String panelistId = AppHelper.sp.getString("userid", "");
        if (storeLoationId == null || recordId == null || TextUtils.isEmpty(panelistId)) {
            return;
        }
        mDB = open();
        // The computed id is concatenated into the SQL as a number, while the panelist id is bound
        // as an argument.
        String selectQuery = "SELECT  * FROM tbl_record WHERE panelistid = ? AND id = " + (Integer.parseInt(recordId) + 1) + " AND checkout_time > 0 ORDER BY id ASC";
        Cursor c = mDB.rawQuery(selectQuery, new String[]{panelistId});
        if (c != null) {
            int count = 0;
            if (c.moveToFirst()) {
                do {
                    String panId = c.getString(c.getColumnIndex("panelistid"));
                    if (TextUtils.isEmpty(panId)) {
                        continue;
                    } else {
                        count += 1;
                        Log.d("Sang", "moveToFirst: " + c.getString(c.getColumnIndex("panelistid")));
                    }
                } while (c.moveToNext());
            }
            c.close();
            // No qualifying check-out row was found, so the connection is released and nothing is
            // written.
            if (count == 0) {
                closeDatabase();
                return;
            }
        }

        Log.d("Sang", "updateCheckoutStoreLocationId ok: ");
        ContentValues values = new ContentValues();
        values.put("storelocationid", storeLoationId);
        try {
            mDB.update("tbl_record", values, "id = ?", new String[]{String.valueOf(Integer.parseInt(recordId) + 1)});
        } catch (Exception e){
            e.printStackTrace();
        }
        closeDatabase();
    }
    
    /**
     * Overwrites the avatar column with the given path on the row with this local id.
     */
    public void updateRecordSelfie(String recordId, String path) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("avatar", path);
        mDB.update("tbl_record", values, "id = ?", new String[]{recordId});
        closeDatabase();
    }

    /**
     * Overwrites the listImg column of one row; the value replaces whatever was stored before
     * rather than being appended to it.
     */
    public void updateRecordImageUrl(String recordId, String url) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("listImg", url);
        mDB.update("tbl_record", values, "id = ?", new String[]{recordId});
        closeDatabase();
    }

    /**
     * Deletes one tbl_record row by local id, without checking the panelist.
     */
    public void deleteRecord(String recordId) {
        mDB = open();
        mDB.delete("tbl_record", "id = ?", new String[]{String.valueOf(recordId)});
        closeDatabase();
    }

    /**
     * Selects rows whose checkout_time is 0, which are the check-in events, in ascending id order,
     * and marks each model as an offline check-in. Returns an empty list when no user is stored.
     */
    public List<OfflineModel> getAllCheckInRecordOffline() {
        List<OfflineModel> listOffline = new ArrayList<OfflineModel>();
        String panelistId = AppHelper.sp.getString("userid", "");
        if ( TextUtils.isEmpty(panelistId)) {
            return listOffline;
        }
        String selectQuery = "SELECT  * FROM tbl_record WHERE checkout_time = 0  AND panelistid = ? ORDER BY id ASC";
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, new String[]{panelistId});
        if (c != null && c.moveToFirst()) {
            do {
                Log.w("Sang", "c.getString(c.getColumnIndex(AppConstant.ID)) 1445: " + c.getString(c.getColumnIndex("id")));
                OfflineModel ot = new OfflineModel(c.getString(c.getColumnIndex("id"))
                        , c.getString(c.getColumnIndex("panelistid"))
                        , c.getString(c.getColumnIndex("latitude"))
                        , c.getString(c.getColumnIndex("longitude"))
                        , c.getString(c.getColumnIndex("checkin_time"))
                        , c.getString(c.getColumnIndex("checkout_time"))
                        , c.getString(c.getColumnIndex("avatar"))
                        , c.getString(c.getColumnIndex("listImg"))
                        , c.getString(c.getColumnIndex("content"))
                        , c.getString(c.getColumnIndex("update_status"))
                        , c.getString(c.getColumnIndex("storelocationid"))
                        , c.getString(c.getColumnIndex("memo"))
                );
                ot.client_time = c.getString(c.getColumnIndex("client_time"));
                ot.isCheckInOffline = true;
                ot.store_name = c.getString(c.getColumnIndex("store_name"));
                ot.store_address = c.getString(c.getColumnIndex("store_address"));
                // is_route_setting_store is stored as an integer; only the value 1 sets
                // isRouteSetting, so 0 or NULL (read back as 0) leaves it at its default.
                int isRouteSetting = c.getInt(c.getColumnIndex("is_route_setting_store"));
                if (isRouteSetting == 1) {
                    ot.isRouteSetting = true;
                }
                ot.record_id = c.getString(c.getColumnIndex("record_id"));
                ot.checkout_type = c.getString(c.getColumnIndex("checkout_type"));
                ot.checkInOptions = c.getString(c.getColumnIndex("checkin_option"));
                ot.newStore = c.getString(c.getColumnIndex("is_new"));
                ot.duration = c.getString(c.getColumnIndex("duration"));
                ot.task_surveyid = c.getString(c.getColumnIndex("surveyid"));
                ot.isFakeGPS = c.getString(c.getColumnIndex("is_fake_gps"));

                listOffline.add(ot);
            } while (c.moveToNext());
            c.close();
        }
        closeDatabase();
        return listOffline;
    }

    /**
     * Removes every online task answer linked to the record id.
     */
    public void deleteTask(String recordId) {
        mDB = open();
        mDB.delete("tbl_task_record", "record_id = ?", new String[]{String.valueOf(recordId)});
        closeDatabase();
    }
    /**
     * Always inserts a new row for the record; repeated calls for the same survey add more rows,
     * which getTaskByRecordId returns together.
     */
    public void createTaskAnswer(AnswerOfflineModel audioModel) {
        Log.d("Sang","model.record_id: " +  audioModel.record_id);
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("record_id", audioModel.record_id);
        values.put("list_image", audioModel.image);
        values.put("answer_data", audioModel.answer_data);
        values.put("survey_title", audioModel.survey_title);
        values.put("survey_english_name", audioModel.survey_english_name);
        values.put("surveyid", audioModel.surveyid);
        // Inserting Row
        long id = mDB.insert("tbl_task_record", null, values);
        closeDatabase();
        Log.e("Sang", "createTaskAnswer: " + id);
    }

    /**
     * Returns every tbl_task_record row for the record id, or an empty list when the id is empty
     * or nothing matches.
     */
    public ArrayList<AnswerOfflineModel> getTaskByRecordId(String recordId) {
        if ( TextUtils.isEmpty(recordId)) {
            return new ArrayList<AnswerOfflineModel>();
        }
        String selectQuery = "SELECT  * FROM tbl_task_record WHERE record_id = ?";
        ArrayList<AnswerOfflineModel> listOffline = new ArrayList<AnswerOfflineModel>();
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, new String[]{recordId});
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    AnswerOfflineModel ot = new AnswerOfflineModel(c.getString(c.getColumnIndex("record_id"))
                            , c.getString(c.getColumnIndex("list_image"))
                            , c.getString(c.getColumnIndex("answer_data"))
                    );
                    ot.survey_title = c.getString(c.getColumnIndex("survey_title"));
                    ot.survey_english_name = c.getString(c.getColumnIndex("survey_english_name"));
                    ot.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    listOffline.add(ot);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return listOffline;
    }

    /**
     * Acts as an upsert keyed by record_id and questionid: if any row matches, those rows are
     * updated; otherwise a new row is inserted. saved_task_name is written only when non-empty, so
     * an update with an empty name keeps the previously saved one.
     */
    public void createTaskRecordOffline(AnswerOfflineModel audioModel, String task_saved_name, String finished_task) {
        String selectQuery = "SELECT  * FROM tbl_task_record_offline WHERE record_id = ? and questionid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, new String[]{String.valueOf(audioModel.record_id), String.valueOf(audioModel.questionid)});
        if (c != null) {
            if (c.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("record_id", audioModel.record_id);
                values.put("list_image", audioModel.image);
                values.put("answer_data", audioModel.answer_data);
                values.put("questionid", audioModel.questionid);
                if (!TextUtils.isEmpty(task_saved_name)) {
                    values.put("saved_task_name", task_saved_name);
                }
                values.put("finished_task", finished_task);
                long id = mDB.update("tbl_task_record_offline", values, "record_id = ? AND questionid = ?", new String[]{audioModel.record_id, audioModel.questionid});
                Log.e("Sang", "createTaskRecordOffline delete: " + id);
                c.close();
                closeDatabase();
                return;
            }
            c.close();
        }
        Log.d("Sang", "createTaskRecordOffline: " + task_saved_name + ", finished_task: " + finished_task);
        ContentValues values = new ContentValues();
        values.put("record_id", audioModel.record_id);
        values.put("list_image", audioModel.image);
        values.put("answer_data", audioModel.answer_data);
        values.put("questionid", audioModel.questionid);
        if (!TextUtils.isEmpty(task_saved_name)) {
            values.put("saved_task_name", task_saved_name);
        }
        values.put("finished_task", finished_task);
        // Inserting Row
        long id = mDB.insert("tbl_task_record_offline", null, values);
        closeDatabase();
        Log.e("Sang", "TABLE_TBL_TASK_RECORD_OFFLINE: " + id);
    }
    
    /**
     * Returns the question ids that already have offline answers for the record, one entry per
     * row, so a question with several rows appears more than once.
     */
    public List<String> getTaskRecordOfflineExist(String record_id) {
        String selectQuery = "SELECT questionid FROM tbl_task_record_offline WHERE record_id = ?";
        mDB = open();
        List<String> listQuestionExist = new ArrayList<String>();
        Cursor c = mDB.rawQuery(selectQuery, new String[]{String.valueOf(record_id)});
        if (c != null){
            if (c.moveToFirst()) {
                if (c.getCount() > 0) {
                    do {
                        listQuestionExist.add(c.getString(c.getColumnIndex("questionid")));
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        closeDatabase();
        return listQuestionExist;
    }

    public List<AnswerOfflineModel> getTaskListOfflineByRecordId(String record_id) {
        // Grouping by questionid yields one row per question for the record, so each question
        // appears once in the result.
        String selectQuery = "SELECT  * FROM tbl_task_record_offline WHERE record_id = ? group by  ";
        selectQuery += "questionid ";
        List<AnswerOfflineModel> listOffline = new ArrayList<AnswerOfflineModel>();
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, new String[]{String.valueOf(record_id)});
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    AnswerOfflineModel ot = new AnswerOfflineModel(c.getString(c.getColumnIndex("record_id"))
                            , c.getString(c.getColumnIndex("list_image"))
                            , c.getString(c.getColumnIndex("answer_data"))
                    );
                    
                    ot.saved_task_name = c.getString(c.getColumnIndex("saved_task_name"));
                    ot.questionid = c.getString(c.getColumnIndex("questionid"));
                    listOffline.add(ot);
                } while (c.moveToNext());
                c.close();
            }
        }
        closeDatabase();
        return listOffline;
    }

    /**
     * Returns an empty list when record_id is empty. With a question id, only that question's rows
     * are read; with null, all rows of the record are returned newest first.
     */
    public List<AnswerOfflineModel> getTaskListOfflineByRecordId(String record_id, String question_id) {
        List<AnswerOfflineModel> listOffline = new ArrayList<AnswerOfflineModel>();
        if (TextUtils.isEmpty(record_id)) {
            return listOffline;
        }
        String selectQuery = "SELECT  * FROM tbl_task_record_offline WHERE record_id = ?";
        String[] args;
        if(question_id != null) {
            selectQuery += " AND questionid = ?";
            args = new String[]{record_id, question_id};
        }else {
            selectQuery += " ORDER BY id DESC";
            args = new String[]{record_id};
        }
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, args);
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    AnswerOfflineModel ot = new AnswerOfflineModel(c.getString(c.getColumnIndex("record_id"))
                            , c.getString(c.getColumnIndex("list_image"))
                            , c.getString(c.getColumnIndex("answer_data"))
                    );
                    ot.questionid = c.getString(c.getColumnIndex("questionid"));
                    listOffline.add(ot);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return listOffline;
    }

    /**
     * Removes every offline answer of the record, for all questions.
     */
    public void deleteTaskOffline(String record_id) {
        mDB = open();
        mDB.delete("tbl_task_record_offline", "record_id = ?", new String[]{record_id});
        closeDatabase();
    }

    /**
     * Removes only one question's offline answers within the record, leaving the others in place.
     */
    public void deleteTaskOffline(String record_id, String newQuestion) {
        Log.e("Sang", "deleteTaskOffline newQuestion: " + newQuestion);
        mDB = open();
        mDB.delete("tbl_task_record_offline", "record_id = ? AND questionid  = ?", new String[]{record_id, newQuestion});
        closeDatabase();
    }

    /**
     * The stored date is the file name without its extension: for "/files/rec/abc.m4a" the last
     * path segment is "abc.m4a" and the value becomes "abc". The file name must contain a dot,
     * because indexOf returns -1 otherwise and subSequence then throws.
     */
    public void insertAudioRetry(AudioModel audioModel) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("surveyid", audioModel.getSurveyId());
        values.put("businesspanelist_id", audioModel.getBusinessPaneListId());
        values.put("audioFilePath", audioModel.getStringAudioFilePath());
        // file name without extension is stored as the date
        String[] split = audioModel.getStringAudioFilePath().split("/");
        String path = split[split.length - 1];
        values.put("date", path.subSequence(0, path.indexOf(".")).toString());
        // Inserting Row
        mDB.insertWithOnConflict("tb_audio", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();
    }
    /**
     * Returns every queued audio upload for all users, with the stored date text passed to
     * setTime.
     */
    public List<AudioModel> getAudioRetry() {
        List<AudioModel> arrayList = new ArrayList<AudioModel>();
        String selectQuery = "SELECT  * FROM tb_audio";
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, null);
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    AudioModel model = new AudioModel();
                    model.setStringAudioFilePath(c.getString(c.getColumnIndex("audioFilePath")));
                    model.setSurveyId(c.getString(c.getColumnIndex("surveyid")));
                    model.setBusinessPaneListId(c.getString(c.getColumnIndex("businesspanelist_id")));
                    model.setTime(c.getString(c.getColumnIndex("date")));
                    arrayList.add(model);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return arrayList;
    }
    /**
     * Clears the whole image retry queue for all users.
     */
    public void deleteAllImagesRetry() {
        mDB = open();
        mDB.delete("tb_image", null, null);
        closeDatabase();
    }
    /**
     * Removes the queued images for one question and business panelist id pair.
     */
    public void deleteImageRetry(String questionId, String businesspanelist_id) {
        mDB = open();
        mDB.delete("tb_image", "questionid = ? AND businesspanelist_id = ?", new String[]{questionId, businesspanelist_id});
        closeDatabase();
    }
    /**
     * When businesspanelist_id is non-empty, rows for the same question and id are deleted before
     * the insert, so the queue keeps a single entry for that pair. The first delete inside the
     * loop already removes every match, and later iterations delete nothing.
     */
    public void insertImageRetry(ImageErrorModel audioModel, String businesspanelist_id) {
        Log.d("Sang", "insertImageRetry business_panel_list_id: " + businesspanelist_id +", audioModel.getQuestionId(): " + audioModel.getQuestionId() + " getPaths: " + audioModel.getPaths());
        mDB = open();
        if(!TextUtils.isEmpty(businesspanelist_id)) {
            String selectQuery = "SELECT  * FROM tb_image WHERE questionid = ? AND businesspanelist_id = ?";
            Cursor c = mDB.rawQuery(selectQuery, new String[]{String.valueOf(audioModel.getQuestionId()), businesspanelist_id});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {

                        long id = mDB.delete("tb_image", "questionid = ? AND businesspanelist_id = ?", new String[]{audioModel.getQuestionId(), businesspanelist_id});
                        Log.e("Sang", "insertImageRetry: " + audioModel.getQuestionId() + " id: " + id);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }

            ContentValues values = new ContentValues();
            values.put("surveyid", audioModel.getSurveyId());
            values.put("businesspanelist_id", audioModel.getBusinessPaneListId());
            // The path list is stored through its toString() form; getImageRetry turns that string
            // back into a list with AppUtils.getTakenStoreImages.
            values.put("urlimage", audioModel.getPaths().toString());
            values.put("imageonly", audioModel.getImageOnly());
            values.put("questionid", audioModel.getQuestionId());
            // Inserting Row
            mDB.insertWithOnConflict("tb_image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            closeDatabase();
    }
    /**
     * Returns every queued image upload; pathsString keeps the raw stored text alongside the
     * parsed path list.
     */
    public List<ImageErrorModel> getImageRetry() {
        List<ImageErrorModel> arrayList = new ArrayList<ImageErrorModel>();
        String selectQuery = "SELECT  * FROM tb_image";
        mDB = open();
        Cursor c = mDB.rawQuery(selectQuery, null);
        if (c != null){
            if (c.moveToFirst()) {
                do {
                    ImageErrorModel model = new ImageErrorModel();
                    model.pathsString = c.getString(c.getColumnIndex("urlimage"));
                    model.setPaths(AppUtils.getTakenStoreImages(model.pathsString));
                    model.setImageOnly(c.getString(c.getColumnIndex("imageonly")));
                    model.setSurveyId(c.getString(c.getColumnIndex("surveyid")));
                    model.setQuestionId(c.getString(c.getColumnIndex("questionid")));
                    model.setBusinessPaneListId(c.getString(c.getColumnIndex("businesspanelist_id")));

                    arrayList.add(model);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return arrayList;
    }
    /**
     * Reads all cached user rows into models in one pass; the list is empty when the table has no
     * rows or the database did not open.
     */
    public List<UserInfoModel> getUserInfoList() {

                String selectQuery = "SELECT  * FROM tb_user";
        if(TextUtils.isEmpty(selectQuery)){
            return new ArrayList<UserInfoModel>();
        }
        List<UserInfoModel> userInfoModels = new ArrayList<UserInfoModel>();
        mDB = open();
        if (mDB != null) {
            Cursor c = mDB.rawQuery(selectQuery, null);
            if (c != null){
                if (c.moveToFirst()) {
                    do {
                        UserInfoModel userInfoModel = new UserInfoModel(c.getString(c.getColumnIndex("email")), c.getString(c.getColumnIndex("password")), c.getString(c.getColumnIndex("key_device_id")),c.getString(c.getColumnIndex("panelistid")),c.getString(c.getColumnIndex("data")),c.getString(c.getColumnIndex("accessKey")));
                        userInfoModels.add(userInfoModel);
                    } while (c.moveToNext());
                }
                c.close();
            }
            closeDatabase();
        }
        return userInfoModels;
    }
    /**
     * Keeps at most one row per non-empty panelist id by deleting existing rows for that id before
     * inserting. With an empty panelist id nothing is deleted, so each call adds another row.
     */
    public void insertUserInfo(UserInfoModel userInfoModel) {
        if(userInfoModel == null){
            return;
        }
        mDB = open();
        if(!TextUtils.isEmpty(userInfoModel.getPanelistId())){
            String selectQuery = "SELECT  * FROM tb_user WHERE panelistid = ?";
            Cursor c = mDB.rawQuery(selectQuery, new String[]{userInfoModel.getPanelistId()});
            if( c!= null && c.getCount()> 0){
                Log.d("Sang","c.getCount(): " + c.getCount());
                mDB.delete("tb_user", "panelistid = ?", new String[]{userInfoModel.getPanelistId()});
            }
            if (c != null) {
                c.close();
            }
        }


        Log.d("Sang","insertUserInfo: " + userInfoModel.getData());
        ContentValues values = new ContentValues();
        values.put("email", userInfoModel.getEmail());
        values.put("key_device_id", userInfoModel.getDeviceId());
        values.put("panelistid", userInfoModel.getPanelistId());
        values.put("accessKey", userInfoModel.getAccessKey());
        values.put("data", userInfoModel.getData());

        // Inserting Row
        mDB.insertWithOnConflict("tb_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();

    }
}
