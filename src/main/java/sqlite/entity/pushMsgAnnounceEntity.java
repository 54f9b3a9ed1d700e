/*
 * Room table holding only an id; an id of 0 lets Room assign one.
 */
package sqlite.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "push_msg_announce")
public class pushMsgAnnounceEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
}
