package sqlite.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = softWaresEntity.TABLE_NAME)
public class softWaresEntity {
    public static final String TABLE_NAME = "softwares";

    /**
     * With autoGenerate, an id of 0 counts as unset. The insert binds it through nullif, so SQLite
     * assigns the next rowid.
     */
    @PrimaryKey (autoGenerate = true)
    private int id;

    @ColumnInfo(name = "comid") private String comid;
    @ColumnInfo(name = "iintid") private String iintid;
    @ColumnInfo(name = "softwares_name") private String softwares_name;
    @ColumnInfo(name = "softwares_code") private String softwares_code;
    @ColumnInfo(name = "softwares_type") private String softwares_type;
    @ColumnInfo(name = "function_name") private String function_name;
    @ColumnInfo(name = "action") private String action;


    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getIintid() {
        return iintid;
    }

    public void setIintid(String iintid) {
        this.iintid = iintid;
    }

    public String getSoftwares_name() {
        return softwares_name;
    }

    public void setSoftwares_name(String softwares_name) {
        this.softwares_name = softwares_name;
    }

    public String getSoftwares_code() {
        return softwares_code;
    }

    public void setSoftwares_code(String softwares_code) {
        this.softwares_code = softwares_code;
    }

    public String getSoftwares_type() {
        return softwares_type;
    }

    public void setSoftwares_type(String softwares_type) {
        this.softwares_type = softwares_type;
    }

    public String getFunction_name() {
        return function_name;
    }

    public void setFunction_name(String function_name) {
        this.function_name = function_name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Leaves id at its default of 0, so an entity built here and then inserted becomes a new row
     * rather than replacing one.
     */
    public softWaresEntity(String comid, String iintid, String softwares_name, String softwares_code, String softwares_type, String function_name, String action) {
        this.comid = comid;
        this.iintid = iintid;
        this.softwares_name = softwares_name;
        this.softwares_code = softwares_code;
        this.softwares_type = softwares_type;
        this.function_name = function_name;
        this.action = action;
    }
}
