/*
 * Robolectric tests that check the rules the database classes keep. One covers DatabaseManager
 * keeping a database at the current version and replacing an older one. The others cover UserDao
 * holding one row per user id, newest first, and SearchHistoryDao keeping ten distinct searches,
 * newest first. The application object is shared, so its user fields carry from one save to the
 * next within a test.
 */
package com.cylalia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.cylalia.view.base.DDApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    /**
     * The application is both the context and the source of the user's fields, which is why
     * UserDao calls receive it twice.
     */
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    @Before
    public void dropTheHandleAnEarlierTestLeftOpen() {
        // one process holds one database; each test here has its own data folder
        DatabaseManager.getInstance(app).close();
    }

    /**
     * Only the id, phone and login flag are set here; any other field keeps what an earlier call
     * in the same test left.
     */
    private void saveUser(String id, String phone) {
        app.setUserId(id);
        app.setPhone(phone);
        app.setLogin(true);
        UserDao.saveUser(app, app);
    }

    /**
     * Reads the first row of the version table.
     */
    private int dbVersion() {
        Cursor cursor = DatabaseManager.getInstance(app).query("select dbversion from version");
        cursor.moveToFirst();
        int version = cursor.getInt(0);
        cursor.close();
        return version;
    }

    @Test
    public void theShippedDatabaseIsKeptAtItsVersionAndReplacedBelowIt() {
        assertTrue(app.getDatabasePath("wear.db").isFile());
        assertEquals(2, dbVersion());
        saveUser("u1", "13900000001");
        // At the current version, initDatabase keeps the data, so the saved user is still there.
        DatabaseManager.initDatabase(app);
        assertEquals(1, UserDao.getUsers(app).size());

        ContentValues old = new ContentValues();
        old.put("dbversion", 1);
        // A null where clause sets every version row to 1. The next initDatabase then replaces the
        // database, restoring version 2 and dropping the user.
        DatabaseManager.getInstance(app).update("version", old, null, null);
        DatabaseManager.initDatabase(app);
        assertEquals(2, dbVersion());
        assertEquals(0, UserDao.getUsers(app).size());
    }

    @Test
    public void aUserHasOneRowAndTheLastSavedComesFirst() {
        saveUser("u1", "13900000001");
        saveUser("u2", "13900000002");
        // Saving u1 again replaces its row and moves it to the front, leaving 2 users.
        saveUser("u1", "13900000003");
        List<UserInfo> users = UserDao.getUsers(app);
        assertEquals(2, users.size());
        assertEquals("u1", users.get(0).getUserId());
        assertEquals("13900000003", users.get(0).getPhone());
        assertEquals("u2", users.get(1).getUserId());

        // an update changes the user's row and adds none
        app.setUserId("u2");
        app.setNickname("Ann");
        UserDao.updateUser(app, app);
        // No row has id u9, so this update changes nothing and the count stays 2.
        app.setUserId("u9");
        UserDao.updateUser(app, app);
        users = UserDao.getUsers(app);
        assertEquals(2, users.size());
        assertEquals("Ann", users.get(1).getNickname());
    }

    @Test
    public void theSearchHistoryShowsTheTenLatestDistinctSearches() {
        SearchHistoryDao.saveRecord(app, "戒指");
        SearchHistoryDao.saveRecord(app, "it's gold");
        SearchHistoryDao.saveRecord(app, "项链");
        // A repeated search moves to the front instead of adding a row, which leaves 3 records,
        // newest first.
        SearchHistoryDao.saveRecord(app, "戒指");
        List<SearchRecord> records = SearchHistoryDao.getRecords(app);
        assertEquals(3, records.size());
        assertEquals("戒指", records.get(0).getContent());
        assertEquals("项链", records.get(1).getContent());
        assertEquals("it's gold", records.get(2).getContent());

        // Twelve more distinct searches make 15 in all; only the latest 10 come back, led by
        // "search 11".
        for (int i = 0; i < 12; i++) {
            SearchHistoryDao.saveRecord(app, "search " + i);
        }
        records = SearchHistoryDao.getRecords(app);
        assertEquals(10, records.size());
        assertEquals("search 11", records.get(0).getContent());
        SearchHistoryDao.clearRecords(app);
        assertEquals(0, SearchHistoryDao.getRecords(app).size());
    }
}
