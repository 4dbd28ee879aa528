/*
 * Stores search strings in the recored table of the shared database. Saving removes any row with
 * the same content and inserts it again, clearing deletes every row, and reading returns at most
 * ten contents ordered by id, highest first.
 */
package com.cylalia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	public static void saveRecord(Context context, String content) {
		if (content != null) {
			try {
				DatabaseManager dbManager = DatabaseManager.getInstance(context);
				// 转义单引号,避免拼接SQL出错
				String escaped = content.replace("'", "''");
				String sql = "select * from recored where content= '"+escaped+"'";
				Cursor cursor = dbManager.query(sql);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						dbManager.execSql("delete from recored where content = '"+escaped+"'");
					}
				}
				ContentValues values = new ContentValues(); 
				// The insert binds the raw content through ContentValues, so no escaping is needed
				// here.
				values.put("content", content);
				
				dbManager.insert("recored", values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void clearRecords(Context context) {
		try {
			DatabaseManager dbManager = DatabaseManager.getInstance(context);
			dbManager.execSql("delete from recored");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static List<SearchRecord> getRecords(Context context) {
		List<SearchRecord> records = new ArrayList<SearchRecord>();
		try {
			DatabaseManager dbManager = DatabaseManager.getInstance(context);
			String sql = "select * from recored order by id desc LIMIT 10";
			Cursor cursor = dbManager.query(sql);
			if (cursor != null) {
				while(cursor.moveToNext()) {
					SearchRecord record = new SearchRecord();
					record.setContent(cursor.getString(cursor.getColumnIndex("content")));
					records.add(record);
				}
			}
		} catch (Exception e) {
			// On any failure the list holds whatever rows were read before it, possibly none.
			e.printStackTrace();
		}
		
		return records;
	}
}
