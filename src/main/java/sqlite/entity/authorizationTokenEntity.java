/*
 * Room row of authorization_token, holding the token text in the form FnAuthorizationToken builds:
 * the type, a space, then the token.
 */
package sqlite.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The access token last issued; one row, id 1.
 */
@Entity(tableName = "authorization_token")
public class authorizationTokenEntity {
    @PrimaryKey
    private int id;
    private String access_token;

    /**
     * Room builds rows through this constructor, whose parameter names match the fields.
     */
    public authorizationTokenEntity(int id, String access_token) {
        this.id = id;
        this.access_token = access_token;
    }

    public int getId() {
        return id;
    }

    public String getAccess_token() {
        return access_token;
    }
}
