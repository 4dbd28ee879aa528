/*
 * Copies a DDApplication's user fields to and from the user table of the shared database. saveUser
 * keeps one row per user_id by deleting a matching row before inserting, updateUser rewrites the
 * row whose user_id matches, and getUsers reads every row into UserInfo objects. Each method
 * closes the shared connection when done, and DatabaseManager reopens it on the next call.
 */
package com.cylalia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cylalia.view.base.DDApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDao {

	public static void saveUser(Context context, DDApplication info) {
		// A null info is ignored; errors inside are printed and not rethrown.
		if (info != null) {
			try {
				DatabaseManager dbManager = DatabaseManager.getInstance(context);
				String sql = "select * from user where user_id= '"+info.getUserID()+"'";
				Cursor cursor = dbManager.query(sql);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						dbManager.execSql("delete from user where user_id = '"+info.getUserID()+"'");
					}
					
				}
				ContentValues values = new ContentValues(); 
				values.put("token", info.getToken());
				values.put("user_id", info.getUserID());
				values.put("phone", info.getPhone());
				values.put("nickname", info.getNickname());
				values.put("logo", info.getLogo());
				// The login flag is stored as the text true or false and read back by
				// Boolean.valueOf in getUsers.
				values.put("login", String.valueOf(info.isLogin()));
				values.put("login_type", info.getLoginType());
				values.put("is_member", info.getIsMember());
				values.put("is_password", info.getPassword());
				dbManager.insert("user", values);
				dbManager.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static void updateUser(Context context, DDApplication info) {
		if (info != null) {
			try {
				DatabaseManager dbManager = DatabaseManager.getInstance(context);
				// Binding the id through whereArgs avoids quoting; if no row matches, nothing is
				// changed and no row is added.
				String sql = "user_id= ?";
					
				ContentValues values = new ContentValues(); 
				values.put("token", info.getToken());
				values.put("user_id", info.getUserID());
				values.put("phone", info.getPhone());
				values.put("nickname", info.getNickname());
				values.put("logo", info.getLogo());
				values.put("login", String.valueOf(info.isLogin()));
				values.put("login_type", info.getLoginType());
				values.put("is_member", info.getIsMember());
				values.put("is_password", info.getPassword());
				
				dbManager.update("user", values, sql, new String[]{info.getUserID()});
				dbManager.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static List<UserInfo> getUsers(Context context) {
		List<UserInfo> infos = new ArrayList<UserInfo>();
		try {
			DatabaseManager dbManager = DatabaseManager.getInstance(context);
			String sql = "select * from user";
			Cursor cursor = dbManager.query(sql);
			if (cursor != null) {
				while(cursor.moveToNext()) {
					UserInfo user = new UserInfo();
					user.setToken(cursor.getString(cursor.getColumnIndex("token")));
					user.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
					user.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
					// Boolean.valueOf yields true only for the text true, ignoring case, so null
					// or any other value reads as not logged in.
					user.setLoggedIn(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("login"))));
					user.setLoginType(cursor.getString(cursor.getColumnIndex("login_type")));
					user.setMember(cursor.getString(cursor.getColumnIndex("is_member")));
					user.setPassword(cursor.getString(cursor.getColumnIndex("is_password")));
					infos.add(user);
				}
			}
			// Reverses the order in which the query returned rows; for example, rows A, B, C come
			// back as C, B, A.
			Collections.reverse(infos);
			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return infos;
	}
}
