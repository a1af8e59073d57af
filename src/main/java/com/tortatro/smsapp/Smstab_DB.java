/*
 * Keeps favourite SMS messages in a local SQLite table, each row holding an auto-assigned SmsId, a
 * caller-supplied id and the message text. Rows are added with insertMessage, removed by id,
 * listed whole or as ids only, and looked up by SmsId. Every method opens its own database handle
 * from this helper.
 */
package com.tortatro.smsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Smstab_DB extends SQLiteOpenHelper  {

    private static final String LOGCAT = null;
    Context context;
    public Smstab_DB(Context applicationcontext){
          // Database version 1; raising it makes the framework call onUpgrade.
          super(applicationcontext, "smstab_database.db", null, 1);
          context=applicationcontext;
          Log.d(LOGCAT,"Created");
    }
    @Override
    public void onCreate(SQLiteDatabase database) {

        // SmsId is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
        // insertMessage does.
        String query="CREATE TABLE Favourite_SMS ( SmsId INTEGER PRIMARY KEY,id INTEGRE, Message TEXT)";

        database.execSQL(query);
        Log.d(LOGCAT,"Favourite_SMS Created");
    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old,int current_version) {
        String query;
        // Upgrading drops the table, so all stored favourites are lost before it is recreated.
        query = "DROP TABLE IF EXISTS Favourite_SMS";
        database.execSQL(query);
        onCreate(database);
    }
   
    public void insertMessage(HashMap<String, String> queryValues){

    	SQLiteDatabase database=this.getWritableDatabase();
    	ContentValues values=new ContentValues();
        values.put("Message", queryValues.get("Message"));
        // Nothing makes id unique, so inserting the same id twice creates two rows.
        values.put("id",queryValues.get("id"));

        database.insert("Favourite_SMS", null, values);
        database.close();
     }
    public void deleteMessage(String id){
        Log.d(LOGCAT,"delete");
        SQLiteDatabase database=this.getWritableDatabase();
        String deleteQuery="DELETE FROM  Favourite_SMS where id=?";
        Log.d("query",deleteQuery);
        // Deletes every row whose id matches, using a bound argument rather than string
        // concatenation.
        database.execSQL(deleteQuery, new Object[] { id });
    }
    public ArrayList<HashMap<String, String>>getAllMessages(){
    	ArrayList<HashMap<String, String>> msgList;
    	msgList=new ArrayList<HashMap<String, String>>();
        String selectQuery="SELECT  * FROM Favourite_SMS";
        SQLiteDatabase database=this.getWritableDatabase();
        Cursor cursor=database.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            do{
                HashMap<String, String> map=new HashMap<String, String>();
                // Column indexes follow the CREATE order: 0 is SmsId, 1 is id, 2 is Message.
                map.put("SmsId", cursor.getString(0));
                map.put("id", cursor.getString(1));
                map.put("Message", cursor.getString(2));
                msgList.add(map);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return msgList;
    }
    public ArrayList<String> getAllMessageID(){
        ArrayList<String> msgs_ids;
        msgs_ids=new ArrayList<String>();
        String selectQuery="SELECT  * FROM Favourite_SMS";
        SQLiteDatabase database=this.getWritableDatabase();
        Cursor cursor=database.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            do{
                // Collects column 1, the caller-supplied id, not SmsId.
                msgs_ids.add(cursor.getString(1));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return msgs_ids;
    }
    public HashMap<String, String> getMessageInfo(String id){
        HashMap<String, String> messageList;
        messageList=new HashMap<String, String>();
        SQLiteDatabase database=this.getReadableDatabase();
        // Looks up by SmsId, unlike deleteMessage, which matches on id.
        String selectQuery="SELECT * FROM Favourite_SMS where SmsId=?";
        Cursor cursor=database.rawQuery(selectQuery, new String[] { id });
        if(cursor.moveToFirst()){
            do{
                // SmsId is unique, so at most one row matches; an unknown SmsId yields an empty
                // map.
                messageList.put("Message", cursor.getString(2));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return messageList;
    }

}
