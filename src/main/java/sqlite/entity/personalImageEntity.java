/*
 * Room row of personal_image, keyed by the pair iintid and comid. There are no setters, so Room
 * builds instances through the constructor, whose parameter names match the fields. The image
 * fields are plain strings and count is an int; none of them are interpreted here.
 */
package sqlite.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A community's images for one user: one row per iintid and comid.
 */
@Entity(tableName = "personal_image", primaryKeys = {"iintid", "comid"})
public class personalImageEntity {
    // Both key parts are @NonNull because Room requires primary key columns to be non-null.
    @NonNull
    private String iintid;
    @NonNull
    private String comid;
    private int count;
    private String white;
    private String inner;
    private String startup;
    // A single String column, so any list of images must be encoded into one string before it is
    // stored here.
    private String building_image_inners;
    private String origin_building_image_inners;

    public personalImageEntity(@NonNull String iintid, @NonNull String comid, int count, String white, String inner, String startup, String building_image_inners, String origin_building_image_inners) {
        this.iintid = iintid;
        this.comid = comid;
        this.count = count;
        this.white = white;
        this.inner = inner;
        this.startup = startup;
        this.building_image_inners = building_image_inners;
        this.origin_building_image_inners = origin_building_image_inners;
    }

    @NonNull
    public String getIintid() { return iintid; }

    @NonNull
    public String getComid() { return comid; }

    public int getCount() { return count; }

    public String getWhite() { return white; }

    public String getInner() { return inner; }

    public String getStartup() { return startup; }

    public String getBuilding_image_inners() { return building_image_inners; }

    public String getOrigin_building_image_inners() { return origin_building_image_inners; }
}
