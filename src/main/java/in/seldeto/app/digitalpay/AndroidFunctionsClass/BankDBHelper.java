/*
 * Stores bank entries (numeric ID, name, account number) in one local SQLite table and reads them
 * back as BankDetail objects, a list of names, one account number or a row count. insertBank
 * writes through a writable handle that it closes afterward, while the readers close only their
 * cursors. A static flag shared by all instances makes the first insert in each process drop and
 * rebuild the table before it writes, so rows stored earlier are gone after that insert.
 */
package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BankDBHelper extends SQLiteOpenHelper {

    /**
     * These constants are used by both CREATE statements and by the queries, but getAccountNo
     * writes the column "Name" out directly, so renaming COLUMN_NAME also needs that query
     * changed.
     */
    public static final String DATABASE_NAME = "BankDB.db";
    public static final String TABLE_NAME = "bank_detail";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_ACCOUNT_NO = "AccountNo";
   /**
    * Starts at 0 and becomes 1 after the first insertBank call. Because it is static, the value is
    * shared by every instance and goes back to 0 only when the process restarts.
    */
   public static  int insertCheck=0;
    public BankDBHelper(Context context){
        // The schema version is 1, so onUpgrade runs only after this number is raised.
        super(context,DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // Because ID is an INTEGER PRIMARY KEY, it aliases the rowid, so two rows can never
            // share an ID.
            String CREATE_TABLE_BANK = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY, " +
                    COLUMN_NAME + " TEXT, " +
                    COLUMN_ACCOUNT_NO + " TEXT "+ ")";
            db.execSQL(CREATE_TABLE_BANK);
        }catch (Exception e){}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);
        }catch (Exception e){}
    }
    /**
     * Drops and recreates the table, which leaves it empty with the same three columns as
     * onCreate.
     */
    public void TableBankDetail(SQLiteDatabase db){
        try {
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(DROP_TABLE);
            String CREATE_TABLE_BANK = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY, " +
                    COLUMN_NAME + " TEXT, " +
                    COLUMN_ACCOUNT_NO + " TEXT )";
            db.execSQL(CREATE_TABLE_BANK);
        }catch (Exception e){}
    }
    public void insertBank(String ID, String BankName, String AccountNo){
        SQLiteDatabase db=this.getWritableDatabase();
        // Only the first insert of the process rebuilds the table, so a batch of inserts starts
        // from an empty table and then keeps adding to it.
        if(insertCheck==0){
            TableBankDetail(db);
            insertCheck=1;
        }
        ContentValues cv= new ContentValues();
        // A non-numeric ID such as "12a" throws NumberFormatException here, before any row is
        // written.
        cv.put(COLUMN_ID, Integer.parseInt(ID));
        cv.put(COLUMN_NAME, BankName);
        cv.put(COLUMN_ACCOUNT_NO,AccountNo);
        // For a duplicate ID, SQLiteDatabase.insert reports the conflict by returning -1, and no
        // row is stored.
        db.insert(TABLE_NAME,null,cv);
        db.close();
    }
    public List<BankDetail> getAllBanks() {
        List<BankDetail> lstBank = new ArrayList<>();
        // query to get all bank details
        String query = "SELECT * FROM " + TABLE_NAME ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // On an empty table moveToFirst returns false, so the method returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                BankDetail bankDetail= new BankDetail();
                // The column indexes follow the order of SELECT * on the table as created: 0 is
                // ID, 1 is Name and 2 is AccountNo.
                bankDetail.setID(Integer.parseInt(cursor.getString(0)));
                bankDetail.setBankName(cursor.getString(1));
                bankDetail.setAccountNo(cursor.getString(2));
                // Adding bank details to list
                lstBank.add(bankDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return bank list
        return lstBank;
    }
    public List<String> getBankName(){
        List<String> Banks=new ArrayList<>();
        String query="SELECT "+COLUMN_NAME+" FROM " + TABLE_NAME;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(query,null);
        if(cursor.moveToFirst()){
            do{
                Banks.add(cursor.getString(0));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return  Banks;
    }
    public String getAccountNo(String BankName){
        String AccountNo="";
        // The bank name is bound to the placeholder, so it is never pasted into the SQL text.
        String query="SELECT "+COLUMN_ACCOUNT_NO+" FROM " + TABLE_NAME+" where Name=?";
        SQLiteDatabase db=this.getReadableDatabase();
        // String.valueOf turns a null name into the text "null", which is then searched for as a
        // literal name.
        Cursor cursor=db.rawQuery(query,new String[]{String.valueOf(BankName)});
        // Each matching row overwrites AccountNo, so the method returns the last match in cursor
        // order, or "" when no row matches.
        if(cursor.moveToFirst()){
            do{
                AccountNo=cursor.getString(0);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return  AccountNo;
    }

    /**
     * Counts by fetching every row.
     */
    public int getBanksCount() {
        String countQuery = "SELECT * FROM " + TABLE_NAME ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
