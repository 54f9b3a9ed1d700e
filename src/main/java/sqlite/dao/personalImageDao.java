/*
 * Room access to per-user community images. getData returns the rows matching both iintid and
 * comid; since that pair is the primary key, there is at most one.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import sqlite.entity.personalImageEntity;

@Dao
public interface personalImageDao {
    @Query("select * from personal_image WHERE iintid = :iintid and comid = :comid")
    List<personalImageEntity> getData(String iintid, String comid);

    /**
     * Replaces the row of the same iintid and comid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDesc(personalImageEntity entity);
}
