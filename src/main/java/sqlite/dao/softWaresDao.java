/*
 * Declares the Room queries for the softwares table: a batch upsert that returns row ids, clearing
 * every row, reading every row, and reading the rows that match both a comid and an iintid.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import sqlite.entity.softWaresEntity;

@Dao
public interface softWaresDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(List<softWaresEntity> entities);

    @Query("DELETE FROM softwares")
    void delete();

    @Query("select * from softwares")
    List<softWaresEntity> getAll();

    @Query("select * from softwares WHERE comid = :comid and iintid = :iintid")
    List<softWaresEntity> getSelect(String comid, String iintid);
}
