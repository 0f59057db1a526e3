/*
 * SQLite helper for one table, "services", which maps a service key to a JSON text blob. Each data
 * method takes mSyncObject, opens the database, runs one insert, query, update or delete, and
 * closes it, so calls made through this instance are serialized. An upgrade drops and recreates
 * the table, which loses all stored rows. backup copies the database file to external storage.
 */
package calbetia.vcms.experience.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import calbetia.vcms.experience.dto.JsonData;

public class SqlJsonHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "CALBETIAExperience";
    private static final String TABLE_SERVICES = "services";
    private static final String KEY_ID = "id";
    private static final String KEY_SERVICE_KEY = "service_key";
    private static final String KEY_JSON = "json";

    /**
     * Lock shared by addJson, getJson, updateJson and removeJson; backup does not take it.
     */
    private Object mSyncObject = new Object();

    private Context mContext;

    public SqlJsonHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite fills the INTEGER PRIMARY KEY when no id is given. service_key has no unique
        // constraint, so duplicate keys are possible.
        String CREATE_SERVICES_TABLE = "CREATE TABLE " + TABLE_SERVICES + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_SERVICE_KEY + " TEXT,"
                + KEY_JSON + " TEXT" + ")";
        db.execSQL(CREATE_SERVICES_TABLE);
    }

    /**
     * Any version change drops every stored row and recreates an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICES);
 
        // Create tables again
        onCreate(db);		
	}

    /**
     * Copies the database file in 1024-byte chunks to dbbackup/CALBETIAExperience.db on external
     * storage. Any exception is logged and then ignored.
     */
    public void backup(){
        try {
              InputStream myInput = new FileInputStream(mContext.getDatabasePath(DATABASE_NAME));

              File folder = new File(Environment.getExternalStorageDirectory() + "/dbbackup");
              if(!folder.exists()) {
                  folder.mkdirs();
              }

              String outFileName = folder.getPath() + "/" + DATABASE_NAME + ".db";
              OutputStream myOutput = new FileOutputStream(outFileName);
              byte[] buffer = new byte[1024];
              int length;
              // read returns -1 at end of stream, which ends the loop.
              while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
              }
              myOutput.flush();
              myOutput.close();
              myInput.close();
          }catch(Exception e){
        	  BugSenseHandler.log(SqlJsonHelper.class.getSimpleName(), e);
          }
    }

    public void addJson(JsonData json) {
        // Null or invalid JSON is skipped without notice. No id is put into the values, so SQLite
        // assigns the row id.
        if (json != null && json.isValidJson()) {
            synchronized (mSyncObject) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(KEY_SERVICE_KEY, json.getServiceKey());
                values.put(KEY_JSON, json.getJson());

                // insert json to database
                db.insert(TABLE_SERVICES, null, values);
                db.close();
            }
        }
    }



    /**
     * Returns data only when exactly one row has the key; zero rows or duplicate rows both give
     * null.
     */
    public JsonData getJson(String serviceKey) {
        synchronized (mSyncObject) {
            Log.d("sql", "getJson started for " + serviceKey);
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor =
                    db.query(TABLE_SERVICES, new String[] { KEY_ID, KEY_SERVICE_KEY, KEY_JSON }, KEY_SERVICE_KEY + "=?",
                            new String[] { serviceKey }, null, null, null, null);

            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                // Column indexes follow the projection order: id, service key, json. The id text
                // is parsed back into an int.
                JsonData json =
                        new JsonData(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));

                cursor.close();
                db.close();
                Log.d("sql", "getJson finished for " + serviceKey);
                return json;
            }
            Log.d("sql", "getJson finished for " + serviceKey + ". Not found.");
            cursor.close();
            db.close();
            return null;
        }
    }


    // Updating single json
    public int updateJson(JsonData json) {
    	// Updates every row with the json's service key and returns the number of rows changed; a
    	// null input returns 0 and touches nothing.
    	int result = 0;
        if (json != null) {
            synchronized (mSyncObject) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(KEY_SERVICE_KEY, json.getServiceKey());
                values.put(KEY_JSON, json.getJson());

                // updating row
                result = db.update(TABLE_SERVICES, values, KEY_SERVICE_KEY + " = ?",
                        new String[] { json.getServiceKey() });
                
                db.close();
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
	public int removeJson(JsonData json){
    	int result = 0;
        if (json != null) {
            synchronized (mSyncObject) {
                SQLiteDatabase db = this.getWritableDatabase();
                String where = KEY_ID + "= ?";
                // Deletes by row id, not by service key.
                result = db.delete(TABLE_SERVICES, where, new String[] { String.valueOf(json.getId()) });
                db.close();
            }
        }

        return result;
    }
}
