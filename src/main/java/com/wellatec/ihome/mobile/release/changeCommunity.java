/*
 * Reads the community_name entry of MYFARE_MOBILE as a JSON object that maps each comid to its
 * display name, and lists the names in that iteration order. A tap first runs
 * FnToolString.copyMOBILE, then copies the chosen community's preference file into MYFARE_MOBILE.
 * It then opens MyfareActivity and closes this screen.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.FnToolString;

/**
 * Lists the communities saved at login; the chosen one becomes the current one (MYFARE_MOBILE).
 */
public class changeCommunity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_change_community);
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, "選擇社區");
        final SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // Filled in step, so index i in names and in comids refers to the same community and a
        // tapped position maps back to its comid.
        final List<String> comids = new ArrayList<>(), names = new ArrayList<>();
        try {
            // A missing entry parses as {} and leaves the list empty; malformed text throws here,
            // before anything is added, and also leaves it empty.
            JSONObject json = new JSONObject(settings.getString("community_name", "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String comid = keys.next();
                comids.add(comid);
                names.add(json.getString(comid));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.community_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The current community keeps its values in its own file; the chosen one's file,
            // named as MyfareStartup names it, becomes MYFARE_MOBILE.
            FnToolString.copyMOBILE(this);
            // The file name is the display name followed by the comid, passed through
            // FnCheckFileValid with "_".
            String share_name = FnToolString.FnCheckFileValid(names.get(position).concat(comids.get(position)), "_");
            // Copies from the chosen file into settings, which is MYFARE_MOBILE, so the screen
            // opened next reads the new community.
            FnToolString.FnCopyPreferences(getSharedPreferences(share_name, MODE_PRIVATE), settings);
            startActivity(new Intent(this, MyfareActivity.class));
            finish();
        });
    }
}
