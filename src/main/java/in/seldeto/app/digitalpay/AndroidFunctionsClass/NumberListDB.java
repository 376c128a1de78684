package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * SQLite store of the number series (first four digits of a mobile number) and their operator,
 * in table number_list, schema version 1.
 */
public class NumberListDB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "NumberListDB.db";
    public static final String TABLE_NAME = "number_list";
    public static final String COLUMN_SERIES = "Series";
    public static final String COLUMN_OPERATOR = "Operator";
    /**
     * Shared by all instances, as in BankDBHelper: the first insert in the process drops and
     * recreates the table, later inserts append.
     */
    public static int insertCheck=0;

    public NumberListDB(Context context){
        super(context,DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableNumberList(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableNumberList(db);
    }

    public void TableNumberList(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_SERIES + " TEXT PRIMARY KEY, " +
                COLUMN_OPERATOR + " TEXT )");
    }

    /**
     * Stores every series of a list in the form of OperatorHelper.Number_List. A list that can't
     * be read is logged and leaves the table as it was.
     */
    public void insertNumberList(String NumberList){
        SQLiteDatabase db=this.getWritableDatabase();
        try {
            JSONArray jArray = new JsonParseHelper().getParseJsonArray(NumberList, "numbers");
            if(insertCheck==0){
                TableNumberList(db);
                insertCheck=1;
            }
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObjChild = jArray.getJSONObject(i);
                ContentValues cv= new ContentValues();
                cv.put(COLUMN_SERIES, jObjChild.getString("Series"));
                cv.put(COLUMN_OPERATOR, jObjChild.getString("Operator"));
                db.insertWithOnConflict(TABLE_NAME,null,cv,SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            Log.v("Error:", String.valueOf(e.getMessage()));
        }
        db.close();
    }

    public HashMap<String, String> getAllNumberList(){
        HashMap<String, String> NumberList=new HashMap<String, String>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT " + COLUMN_SERIES + ", " + COLUMN_OPERATOR + " FROM " + TABLE_NAME,null);
        if(cursor.moveToFirst()){
            do{
                NumberList.put(cursor.getString(0),cursor.getString(1));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return NumberList;
    }
}
