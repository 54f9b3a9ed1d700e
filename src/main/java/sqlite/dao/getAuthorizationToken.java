/*
 * Room access to the token table. insert replaces any row with the same id, so repeated writes
 * with id 1 overwrite one row; getAll returns every row.
 */
package sqlite.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import sqlite.entity.authorizationTokenEntity;

@Dao
public interface getAuthorizationToken {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(authorizationTokenEntity entity);

    @Query("select * from authorization_token")
    List<authorizationTokenEntity> getAll();
}
