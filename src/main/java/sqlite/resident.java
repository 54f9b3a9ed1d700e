/*
 * Defines the app's Room database at schema version 2, with eight entity tables and one DAO
 * accessor for each. getDatabase lazily builds a single shared instance on the file manager.db and
 * registers the 1 to 2 migration. destroyInstance closes that instance, so a later getDatabase
 * opens a fresh one.
 */
package sqlite;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import sqlite.dao.getAuthorizationToken;
import sqlite.dao.personalImageDao;
import sqlite.dao.pushMsgAnnDao;
import sqlite.dao.pushMsgDescDao;
import sqlite.dao.pushMsgListDao;
import sqlite.dao.pushMsgMemberListDao;
import sqlite.dao.pushmsgSetDao;
import sqlite.dao.softWaresDao;
import sqlite.entity.authorizationTokenEntity;
import sqlite.entity.personalImageEntity;
import sqlite.entity.pushMsgAnnounceEntity;
import sqlite.entity.pushMsgDescEntity;
import sqlite.entity.pushMsgListEntity;
import sqlite.entity.pushMsgMemberListEntity;
import sqlite.entity.pushmsgSetEntity;
import sqlite.entity.softWaresEntity;

@Database(entities = {pushMsgDescEntity.class, pushMsgListEntity.class, pushMsgMemberListEntity.class, authorizationTokenEntity.class, personalImageEntity.class, pushmsgSetEntity.class, pushMsgAnnounceEntity.class, softWaresEntity.class}, version = 2, exportSchema = false)
public abstract class resident extends RoomDatabase {

    public abstract pushMsgDescDao pushMsgDescDao();
    public abstract pushMsgListDao pushMsgListDao();
    public abstract pushMsgMemberListDao pushMsgMemberListDao();
    public abstract personalImageDao personalImageDao();
    public abstract getAuthorizationToken getAuthorizationToken();
    public abstract pushmsgSetDao pushmsgSetDao();
    public abstract pushMsgAnnDao pushMsgAnnDao();
    public abstract softWaresDao softWaresDao();

    // The single shared database, which is null until the first getDatabase call and again after
    // destroyInstance.
    private static resident INSTANCE;
    private static final String DBNAME = "manager.db";

    // synchronized so that two threads calling at once cannot both see null and build two
    // databases on the same file.
    public static synchronized resident getDatabase(final Context context) {
        if (INSTANCE == null) {
            // Without the registered migration, opening a version 1 file would fail instead of
            // upgrading it.
            INSTANCE = Room.databaseBuilder(context, resident.class, DBNAME)
                    .addMigrations(MIGRATION_1_2)
                    .build();
        }
        return INSTANCE;
    }

    // Version 2 adds the softwares table.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // Uses the column names that softWaresEntity declares, so the DAO queries find them
            // after an upgrade; the tables from version 1 are left untouched.
            database
                    .execSQL("CREATE TABLE `softwares` " +
                            "(`id` INTEGER PRIMARY KEY NOT NULL, " +
                            "`comid` TEXT, `iintid` TEXT, " +
                            "`softwares_name` TEXT, " +
                            "`softwares_code` TEXT, " +
                            "`softwares_type` TEXT, " +
                            "`function_name` TEXT, " +
                            "`action` TEXT)");
        }
    };

    public static void destroyInstance() {
        if (INSTANCE !=null) {
            INSTANCE.close();
        }

        // Cleared after closing so the next getDatabase call builds a new instance instead of
        // returning the closed one.
        INSTANCE = null;
    }

}
