/*
 * Keeps one static SQLite connection to wear.db, which is copied from the app's assets into the
 * databases folder. initDatabase must run first: it points databaseDir at the context's databases
 * folder, then copies the asset when the file is missing, the version table is empty or dbversion
 * is below 2. Every data method calls open2 before touching the connection, so a close by one
 * caller is undone by the next call.
 */
package com.cylalia.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.cylalia.storage.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseManager {
	
	/**
	 * Prefixes the data directory with "/data" to build the app's databases path; initDatabase sets
	 * it to the context's own databases folder, which is that path on a device.
	 */
	public static String databaseDir = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.cylalia/databases";

	public static DatabaseManager instance = null;
	
	/**
	 * Shared by all instances because it is static; close and open2 act on this one connection.
	 */
	static SQLiteDatabase database = null;
	
	static Context appContext = null;
	/**
	 * 初始化数据库
	 */
	public static void initDatabase(Context context) {
		databaseDir = context.getDatabasePath("wear.db").getParent();
		File file = new File(DatabaseManager.databaseDir + "/wear.db");
		if (file.exists()) {
			String sql = "select * from version";
			DatabaseManager dbManager = DatabaseManager.getInstance(context);
			Cursor cursor = dbManager.query(sql);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int dbVersion = cursor.getInt(cursor.getColumnIndex("dbversion"));
				// For example, a stored dbversion of 1 triggers a delete and a fresh copy, while 2
				// or more keeps the existing file.
				if (2 > dbVersion) {
					// 升级数据库,删除旧的数据库文件
					FileStorage.deleteFile(DatabaseManager.databaseDir + "/wear.db", context);
					// 把数据库拷贝到相应的目录
					DatabaseManager.copyDatabaseFromAssets(context);
				}
			} else {
				DatabaseManager.copyDatabaseFromAssets(context);
			}
			dbManager.close();
		} else {
			// 把数据库拷贝到相应的目录
			DatabaseManager.copyDatabaseFromAssets(context);
		}
	}
	
	/**
	 * 获取实例
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		// The latest context is stored on every call, but only the first call builds the instance.
		appContext = context;
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}
	
	public DatabaseManager(Context context) {
		open2();
	}

	public synchronized void open2() {
		// Opens only when no open connection exists, and does nothing when wear.db is absent,
		// leaving database as it was.
		if (database == null || !database.isOpen()) {
			File file = new File(databaseDir + "/wear.db");
			if (file.exists()) {
				database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			}
		}
	}

	
	/**
     * 创建数据库目录并从assets拷贝数据库文件,覆盖已有的文件
     */
    public static void copyDatabaseFromAssets(Context context) {
    	File databaseDirFile = new File(databaseDir);
		if (!databaseDirFile.exists()) {
			databaseDirFile.mkdir();
		}
		
		File file = new File(databaseDir+"/wear.db");
		
		try {
			if (file.exists()) {
				file.delete();
			}
			
			AssetManager assetManager = context.getAssets();
			InputStream inStream = assetManager.open("wear.db");
			FileOutputStream fout = new FileOutputStream(file);
			
			// Copies in 1024-byte chunks; read returns -1 at end of stream and c is the count
			// actually read, so only those bytes are written.
			byte[] buf = new byte[1024];
			int c;
			while ((c = inStream.read(buf)) !=- 1) {
				fout.write(buf, 0, c);
			}
			inStream.close();
			fout.close();
		} catch (Exception e) {
			// Failures are printed and swallowed, so a caller cannot tell whether the copy
			// succeeded.
			e.printStackTrace();
		}
    }
	
    public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
    
	public synchronized long insert(String table, ContentValues values) {
		open2();
		return database.insert(table, null, values);
	}
	
	public Cursor query(String sql) {
		open2();
		return database.rawQuery(sql, null);
	}
	
	public void execSql(String sql) {
		open2();
		database.execSQL(sql);
	}
	
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		open2();
		database.update(table, values, whereClause, whereArgs);
	}
}
