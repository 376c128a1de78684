/*
 * Keeps remembered logins in a local SQLite table keyed by mobile number, so each mobile has at
 * most one stored row. Each write opens the writable database and closes it again. Reads go
 * through getLogins, which returns the matching rows as LoginDetail objects carrying only the
 * mobile and the password.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the logins kept by "Remember me", in table login_detail, schema version 1.
 */
public class LoginDBHelper extends SQLiteOpenHelper {

    /**
     * The table and column names below are used both in the schema and in each query.
     */
    public static final String DATABASE_NAME = "LoginDB.db";
    public static final String TABLE_NAME = "login_detail";
    public static final String COLUMN_MOBILE = "Mobile";
    public static final String COLUMN_PASSWD = "Passwd";
    public static final String COLUMN_NAME = "Name";

    public LoginDBHelper(Context context){
        // Version 1; raising it runs onUpgrade on the next open.
        super(context,DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_LOGIN = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_MOBILE + " TEXT PRIMARY KEY, " +
                COLUMN_PASSWD + " TEXT, " +
                COLUMN_NAME + " TEXT )";
        db.execSQL(CREATE_TABLE_LOGIN);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so every remembered login is lost and onCreate builds the
        // table again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Keeps one row a mobile: a second insert for the same mobile replaces the first.
     */
    public void insertLogin(String Mobile, String Passwd, String Name){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv= new ContentValues();
        cv.put(COLUMN_MOBILE, Mobile.trim());
        cv.put(COLUMN_PASSWD, Passwd);
        cv.put(COLUMN_NAME, Name);
        // The mobile is trimmed before the primary-key match, so " 9810012345 " and "9810012345"
        // land on the same row, and CONFLICT_REPLACE swaps in the new password and name.
        db.insertWithOnConflict(TABLE_NAME,null,cv,SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void deleteLogin(String Mobile){
        SQLiteDatabase db=this.getWritableDatabase();
        // Matches the mobile exactly as passed, without the trimming insertLogin applies.
        db.delete(TABLE_NAME,COLUMN_MOBILE+"=?",new String[]{Mobile});
        db.close();
    }

    public List<LoginDetail> getLogins(String Mobile){
        List<LoginDetail> lstLogin=new ArrayList<LoginDetail>();
        SQLiteDatabase db=this.getReadableDatabase();
        // Name is not selected. Because Mobile is the primary key, the list holds zero or one
        // login.
        Cursor cursor=db.rawQuery("SELECT "+COLUMN_MOBILE+", "+COLUMN_PASSWD+" FROM "+TABLE_NAME+" WHERE "+COLUMN_MOBILE+"=?",new String[]{Mobile});
        if(cursor.moveToFirst()){
            do{
                LoginDetail loginDetail=new LoginDetail();
                loginDetail.setMobile(cursor.getString(0));
                loginDetail.setPasswd(cursor.getString(1));
                lstLogin.add(loginDetail);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return lstLogin;
    }
}
