/*
 * Empty Room DAO that declares no query, insert or other method.
 */
package sqlite.dao;

import androidx.room.Dao;

@Dao
public interface pushMsgAnnDao {
}
