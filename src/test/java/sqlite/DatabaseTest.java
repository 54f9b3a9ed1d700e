package sqlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqlite.dao.softWaresDao;
import sqlite.dao.softWaresDao_Impl;
import sqlite.entity.softWaresEntity;

/** The local store through the given softWaresDao_Impl, and its migration. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    static <T> T bg(Callable<T> c) throws Exception {
        return Executors.newSingleThreadExecutor().submit(c).get();
    }

    @Before
    @After
    public void closeDatabase() {
        resident.destroyInstance();
    }

    @Test
    public void softwaresAreReplacedAndSelectedByCommunityAndUser() throws Exception {
        softWaresDao dao = bg(() -> resident.getDatabase(ctx).softWaresDao());
        assertEquals(softWaresDao_Impl.class, dao.getClass());
        long[] ids = bg(() -> dao.insert(Arrays.asList(
                new softWaresEntity("101", "u1", "郵件管理", "mail", "1", "未領件", "mail_deliver"),
                new softWaresEntity("102", "u1", "社區公告", "news", "2", "委員交辦", "commit"))));
        softWaresEntity changed = new softWaresEntity("101", "u1", "郵件管理", "mail", "1", "已領件", "mail_receive");
        changed.setId((int) ids[0]);
        bg(() -> dao.insert(Arrays.asList(changed)));

        List<softWaresEntity> mine = bg(() -> dao.getSelect("101", "u1"));
        assertEquals(1, mine.size());
        assertEquals("mail_receive", mine.get(0).getAction());
        assertEquals(2, bg(() -> dao.getAll()).size());
        assertEquals(0, bg(() -> dao.getSelect(null, "u1")).size());
        bg(() -> {
            dao.delete();
            return null;
        });
        assertEquals(0, bg(() -> dao.getAll()).size());
    }

    @Test
    public void versionOneDatabaseGainsTheSoftwaresTable() throws Exception {
        // the tables of version 1: every table of version 2 but softwares
        resident probe = Room.databaseBuilder(ctx, resident.class, "probe.db").build();
        List<String> tables = bg(() -> {
            List<String> sql = new ArrayList<>();
            try (Cursor c = probe.getOpenHelper().getWritableDatabase().query(
                    "SELECT sql FROM sqlite_master WHERE type = 'table' AND name NOT IN ('softwares', 'android_metadata', 'room_master_table', 'sqlite_sequence')")) {
                while (c.moveToNext()) {
                    sql.add(c.getString(0));
                }
            }
            return sql;
        });
        probe.close();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("manager.db"), null);
        for (String sql : tables) {
            v1.execSQL(sql);
        }
        v1.setVersion(1);
        v1.close();

        resident db = resident.getDatabase(ctx);
        bg(() -> db.softWaresDao().insert(Arrays.asList(new softWaresEntity("101", "u1", "郵件管理", "mail", "1", "未領件", "mail_deliver"))));
        assertEquals(1, bg(() -> db.softWaresDao().getAll()).size());
        assertEquals(2, (int) bg(() -> db.getOpenHelper().getReadableDatabase().getVersion()));
    }
}
