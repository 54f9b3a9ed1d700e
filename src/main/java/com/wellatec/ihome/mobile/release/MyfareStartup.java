/*
 * Runs the sign-in screen: the user picks one of two identities, enters an account and password,
 * and sign-in continues only once a token has been obtained. A button tap checks the input, shows
 * a progress dialog and hands the credentials to an FnAuthorizationToken whose
 * connectionTestResult is this activity; taskFinish then continues. With a token, taskFinish posts
 * to the user-info endpoint. On success it stores profile fields for each community in
 * SharedPreferences, merges building images into the personal image table on background threads,
 * and replaces the software function rows. It then opens changeCommunity when there are several
 * communities, or MyfareActivity otherwise. The fields uname, upass, uident, ierr and
 * multiple_community carry state from the click to that response.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.BuildConfig;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javabeans.userinfo;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import sqlite.dao.personalImageDao;
import sqlite.dao.softWaresDao;
import sqlite.entity.personalImageEntity;
import sqlite.entity.softWaresEntity;
import sqlite.resident;

import tool.FnAuthorizationToken;
import tool.FnToolString;

public class MyfareStartup extends Activity implements AsyncTaskResult<Boolean>{
    /**
     * Created again on each send tap, so cancelProgressDialog dismisses only the most recent
     * dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Identity code picked with the two buttons, "1" or "2"; it starts as "1" and is saved under
     * the "uident" key for each community.
     */
    private String uident="1";
    /**
     * Error count for one attempt: reset on each send tap, raised by failed input checks and set
     * to 1 by a rejected or empty response; navigation happens only while it is 0.
     */
    private int ierr=0;
    private Retrofit retrofit;
    /**
     * Main "MYFARE_MOBILE" preferences; they supply the push token and lasttime for the request
     * and receive the first community's data.
     */
    private SharedPreferences settings;
    /**
     * Captured from the input fields on the send tap; uname goes to the token helper, and upass is
     * later saved in each community's preferences.
     */
    private String uname;
    private String upass;
    /**
     * Running image number used while building inner_N keys; it is a field and is reset to 1 for
     * each community.
     */
    private int index;
    /**
     * Only set to true, when the response lists more than one community; it then routes to
     * changeCommunity instead of MyfareActivity.
     */
    private boolean multiple_community=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_startup);

        // Opened before any click handler runs, because both taskFinish and the request read from
        // it.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, which include the form fields and the
        // returned user data.
        interceptor.level(HttpLoggingInterceptor.Level.BODY);
        // 不在日誌中輸出授權權杖
        interceptor.redactHeader("Authorization");
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect, read and write timeouts are 100 seconds each, so a stalled server can keep the
        // non-cancelable progress dialog up for a long time before onFailure runs.
        httpClient.connectTimeout(100, TimeUnit.SECONDS);
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        httpClient.writeTimeout(100, TimeUnit.SECONDS);
        //輸出訊息
        httpClient.addInterceptor(interceptor);
        // Base URL comes from BuildConfig.IP; the endpoint path in userinfo_ starts with "/", so
        // it replaces any path in that base URL.
        retrofit = new Retrofit.Builder().baseUrl(BuildConfig.IP)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build()).build();

        final Button manager = findViewById(R.id.manager);
        final Button manager_2 = findViewById(R.id.manager_2);
        // The two buttons act as a radio pair: the tapped one gets the identity color, the other
        // goes back to bg_color, and uident records which one is selected.
        manager.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vv) {
                manager.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.identity));
                manager_2.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.bg_color));
                uident="1";
            }
        } );
        manager_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vv) {
                manager_2.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.identity));
                manager.setBackgroundColor(ContextCompat.getColor(MyfareStartup.this, R.color.bg_color));
                uident="2";

            }} );



        ImageView send = findViewById(R.id.send);
        // Both comparisons are between fixed literals, so with these values only the first branch
        // runs and the send icon is tinted #0191DF.
        if (TextUtils.equals("portal_manager","portal_manager")) {
            send.setColorFilter(Color.parseColor("#0191DF"));
        }
        if (TextUtils.equals("portal_manager","tao_manager")) {
            send.setColorFilter(Color.parseColor("#C29B61"));
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // Resetting here means errors from an earlier tap don't block this one.
                ierr=0;
                EditText mEdit = findViewById(R.id.account);
                EditText pEdit = findViewById(R.id.password);
                uname = mEdit.getText().toString();
                upass = pEdit.getText().toString();
                // An empty account shows a dialog and blocks sending; the password is passed on as
                // typed, even when empty.
                if (uname.equals("")) {
                    ShowMessage("系統提示", "請輸入帳號!");
                    ierr++;
                }
                if (uident.equals("NaN")) {
                    ShowMessage("系統提示", "請選擇登入身分!");
                    ierr++;
                }

                // Both checks may fail on one tap, and then both dialogs are shown; the request
                // starts only when neither failed.
                if (ierr == 0) {
                    // The dialog is shown before the token request so the user can't tap again;
                    // every exit path in taskFinish dismisses it.
                    progressDialog(MyfareStartup.this);
                    // Only the callback field is set on the new helper; the flow continues in
                    // taskFinish on this activity.
                    new FnAuthorizationToken(MyfareStartup.this, true, uname, upass).connectionTestResult = MyfareStartup.this;
                }
            }
        });
    }

    @Override
    public void taskFinish(Boolean result) {
        // Continues only if the token step reports success and left a non-empty
        // MyfareApp.access_token; any other outcome just dismisses the progress dialog.
        if(result && !TextUtils.isEmpty(MyfareApp.access_token)){
            // Form fields sent: app_type "portal_manager", device "android", token taken from the
            // stored FCM key, msg_time from "lasttime" (each defaults to "" if not stored), and
            // need_news "0"; the access token goes in the Authorization header unchanged.
            Call<userinfo> call = retrofit.create(userinfo_.class).getuserinfo(MyfareApp.access_token,"portal_manager","android",settings.getString("registrationKey_FCM",""),settings.getString("lasttime",""),"0");
            call.enqueue(new Callback<userinfo>() {
                public void onResponse(@NonNull Call<userinfo> call, @NonNull Response<userinfo> response) {
                    userinfo comb = response.body();
                    // A 2xx status alone is not enough: the body must parse and its result must be
                    // "success", otherwise the credentials message is shown and ierr becomes 1.
                    if ((comb != null) && response.isSuccessful() && TextUtils.equals(comb.getResult(), "success")) {
                            // An empty community list sets ierr to 1, so the user stays on this
                            // screen and nothing is stored.
                            if(comb.getData().getCommunitys().size()==0)
                            {
                                ShowMessage("系統提示", "無可使用社區!");
                                ierr = 1;
                            }else {
                                List<softWaresEntity> softWare_list = new ArrayList<softWaresEntity>();
                                // Maps each comid, as a string, to its community name, for example
                                // {"12":"Sun","15":"Moon"}; the whole map is saved in every
                                // community's preferences, and a repeated comid keeps the later
                                // name.
                                JSONObject json_comname_list = new JSONObject();
                                for (int i = 0; i < comb.getData().getCommunitys().size(); i++) {
                                    try {
                                        //此fx做社區名稱處理
                                        json_comname_list.put(String.valueOf(comb.getData().getCommunitys().get(i).getComid()), comb.getData().getCommunitys().get(i).getComname());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // More than one community makes navigation go to changeCommunity
                                // instead of straight to MyfareActivity.
                                if (comb.getData().getCommunitys().size() > 1 ) {
                                    multiple_community = true;
                                }

                                for (int i = 0; i < comb.getData().getCommunitys().size(); i++) {

                                    try {
                                        String comname = comb.getData().getCommunitys().get(i).getComname();
                                        String show_title = comname + comb.getData().getUsername() + " 您好!";
                                        // The per-community file name is the community name
                                        // followed by its id, for example "Sun" and 12 give
                                        // "Sun12", before FnCheckFileValid processes it with "_".
                                        String share_name = comb.getData().getCommunitys().get(i).getComname().concat(String.valueOf(comb.getData().getCommunitys().get(i).getComid()));
                                        share_name = FnToolString.FnCheckFileValid(share_name, "_");

                                        // The first community is written into the main
                                        // MYFARE_MOBILE file and every later one into its own file
                                        // named share_name, so the first community gets no
                                        // separate named file from this loop.
                                        SharedPreferences.Editor editor = (i==0 ? settings : getSharedPreferences(share_name, MODE_PRIVATE)).edit();
                                        editor.putString("community_name",json_comname_list.toString());
                                        editor.putString("community_count",String.valueOf(comb.getData().getCommunitys().size()));
                                        editor.putString("provider",comb.getData().getProvider());
                                        editor.putString("agent_id",String.valueOf(comb.getData().getAgent_id()));
                                        editor.putString("user_id",String.valueOf(comb.getData().getUser_id()));
                                        editor.putString("company_id",String.valueOf(comb.getData().getCompany_id()));
                                        editor.putString("company_id_communitys",String.valueOf(comb.getData().getCommunitys().get(i).getCompany_id()));
                                        editor.putString("company_name",comb.getData().getCompany_name());
                                        editor.putString("company_type",comb.getData().getCompany_type());
                                        editor.putString("department_id",String.valueOf(comb.getData().getDepartment_id()));
                                        // "username" is written again below with the account, and
                                        // the later put on the same key is the value that is
                                        // stored.
                                        editor.putString("username",comb.getData().getUsername());
                                        editor.putString("email",comb.getData().getEmail());
                                        editor.putString("profile",comb.getData().getProfile());
                                        editor.putString("comid", String.valueOf(comb.getData().getCommunitys().get(i).getComid()));
                                        //這邊的comname是原本的
                                        editor.putString("comname", comname);
                                        editor.putString("username", comb.getData().getAccount());
                                        editor.putString("password", upass);
                                        editor.putString("first", "1");
                                        editor.putString("iintid", comb.getData().getAccount());
                                        // Clearing lasttime means the next user-info request sends
                                        // an empty msg_time.
                                        editor.putString("lasttime", "");
                                        editor.putString("chkcount", "0");
                                        editor.putString("show_title",show_title.trim());
                                        editor.putString("sex", String.valueOf(comb.getData().getSex()));
                                        editor.putString("uident", uident);
                                        // Each xnoN key below is reset to "0", and the matching
                                        // xnoNt key is reset to an empty string.
                                        editor.putString("xno0", "0");
                                        editor.putString("xno1", "0");
                                        editor.putString("xno3", "0");
                                        editor.putString("xno6", "0");
                                        editor.putString("xno7", "0");
                                        editor.putString("xno8", "0");
                                        editor.putString("xno21", "0");
                                        editor.putString("xno22", "0");
                                        editor.putString("xno41", "0");
                                        editor.putString("xno42", "0");
                                        editor.putString("xno51", "0");
                                        editor.putString("xno52", "0");
                                        editor.putString("xno53", "0");
                                        editor.putString("xno54", "0");
                                        editor.putString("xno55", "0");
                                        editor.putString("xno56", "0");
                                        editor.putString("xno57", "0");
                                        editor.putString("xno0t", "");
                                        editor.putString("xno1t", "");
                                        editor.putString("xno3t", "");
                                        editor.putString("xno6t", "");
                                        editor.putString("xno7t", "");
                                        editor.putString("xno8t", "");
                                        editor.putString("xno21t", "");
                                        editor.putString("xno22t", "");
                                        editor.putString("xno41t", "");
                                        editor.putString("xno42t", "");
                                        editor.putString("xno51t", "");
                                        editor.putString("xno52t", "");
                                        editor.putString("xno53t", "");
                                        editor.putString("xno54t", "");
                                        editor.putString("xno55t", "");
                                        editor.putString("xno56t", "");
                                        editor.putString("xno57t", "");
                                        // apply makes the values visible in memory right away and
                                        // writes to disk in the background, so the activity that
                                        // opens next can read them.
                                        editor.apply();




                                        // Numbers the server's building images from inner_1; with
                                        // three images the keys are inner_1 to inner_3 and index
                                        // ends at 4, one past the last server image.
                                        JSONObject json_inners = new JSONObject();
                                        index = 1;
                                        for (String img : comb.getData().getCommunitys().get(i).getBuilding_image().getInners()) {
                                            json_inners.put("inner_" + index, img);
                                            index++;
                                        }
                                        // Copies the values the background thread needs into a
                                        // local array, which the anonymous Runnable can capture
                                        // because the variable is never reassigned.
                                        String[] put = new String[6];
                                        put[0] = comb.getData().getAccount();
                                        put[1] = String.valueOf(comb.getData().getCommunitys().get(i).getComid());
                                        put[2] = String.valueOf(comb.getData().getCommunitys().get(i).getBuilding_image().getInners().size());
                                        put[3] = comb.getData().getCommunitys().get(i).getCompany_image().getWhite();
                                        put[4] = comb.getData().getCommunitys().get(i).getCompany_image().getInner();
                                        put[5] = comb.getData().getCommunitys().get(i).getCompany_image().getStartup();
                                        // The loop resets index for the next community, so the thread numbers
                                        // the images it appends from this copy.
                                        final int next_index = index;
                                        // One thread per community does the personal image read
                                        // and write off the UI thread; navigation does not wait
                                        // for it.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                personalImageDao personalImageDao = resident.getDatabase(MyfareStartup.this).personalImageDao();
                                                // Looks up the stored image row for this account and
                                                // community id; only the first row returned is used
                                                // below.
                                                List<personalImageEntity> list = personalImageDao.getData(put[0], put[1]);
                                                // A first sign-in for this community stores the
                                                // server images with an empty own-image list.
                                                if (list.size() == 0) {
                                                    personalImageEntity personalImageEntity = new personalImageEntity(
                                                            put[0],//用戶ID
                                                            put[1],//社區ID
                                                            Integer.parseInt(put[2]),//張數
                                                            put[3],//背景圖
                                                            put[4],//首頁圖
                                                            put[5],//啟動圖
                                                            "",//自己
                                                            json_inners.toString());//伺服器
                                                    personalImageDao.insertDesc(personalImageEntity);
                                                } else {
                                                    // The server list hasn't changed since the last
                                                    // sign-in, so the user's own list is kept as it is
                                                    // and only the other columns are refreshed.
                                                    if (list.get(0).getOrigin_building_image_inners().equals(json_inners.toString())) {
                                                        //如果兩個都等於就不要動到他了
                                                        personalImageEntity personalImageEntity = new personalImageEntity(
                                                                put[0],//用戶ID
                                                                put[1],//社區ID
                                                                Integer.parseInt(put[2]),//張數
                                                                put[3],//背景圖
                                                                put[4],//首頁圖
                                                                put[5],//啟動圖
                                                                list.get(0).getBuilding_image_inners(),//自己
                                                                json_inners.toString());//伺服器
                                                        personalImageDao.insertDesc(personalImageEntity);
                                                    } else {
                                                        try {
                                                            // The server list changed: if the own list is valid
                                                            // JSON and an earlier server copy exists, images
                                                            // taken from the old server list are dropped from
                                                            // the own list, and what is left is appended after
                                                            // the new server images.
                                                            if (FnToolString.isJSON(list.get(0).getBuilding_image_inners()) && !TextUtils.isEmpty(list.get(0).getOrigin_building_image_inners())) {
                                                                //將origin那邊的值先抓進來arrayList
                                                                List<String> originImages = new ArrayList<>();
                                                                JSONObject origin_workImages = new JSONObject(list.get(0).getOrigin_building_image_inners());
                                                                Iterator<String> originKeys = origin_workImages.keys();
                                                                while (originKeys.hasNext()) {
                                                                    String originKey = originKeys.next(); // 获取 key
                                                                    originImages.add(origin_workImages.getString(originKey)); // 获取 value
                                                                }
                                                                JSONObject workImages = new JSONObject(list.get(0).getBuilding_image_inners());
                                                                Iterator<String> keys = workImages.keys();
                                                                // Keys are collected first and removed after the
                                                                // loop ends, so the JSONObject isn't changed while
                                                                // its key iterator is in use.
                                                                List<String> removedKeys = new ArrayList<>();
                                                                String key = "";
                                                                while (keys.hasNext()) {
                                                                    key = keys.next(); // Get key
                                                                    String value = workImages.getString(key); // Get value of the key
                                                                    if (originImages.contains(value)) {
                                                                        removedKeys.add(key);
                                                                    }
                                                                }
                                                                for (String image : removedKeys) {
                                                                    workImages.remove(image);
                                                                }
                                                                // Copied before the user's images are appended
                                                                // below, so the server column keeps only what the
                                                                // server sent.
                                                                JSONObject serverImages = new JSONObject(json_inners.toString());
                                                                // New numbers continue after the server images.
                                                                // Example: old server {inner_1:a, inner_2:b}, own
                                                                // {inner_1:a, inner_2:b, inner_3:c}, new server
                                                                // {inner_1:a, inner_2:d}; b is dropped from the own
                                                                // list, c is added as inner_3, and the own column
                                                                // becomes {inner_1:a, inner_2:d, inner_3:c}.
                                                                int index = next_index;
                                                                Iterator<String> keys_1 = workImages.keys();
                                                                while (keys_1.hasNext()) {
                                                                    key = keys_1.next(); // Get key
                                                                    String value = workImages.getString(key); // Get value of the key
                                                                    json_inners.put("inner_" + index, value);
                                                                    index++;
                                                                }

                                                                personalImageEntity personalImageEntity = new personalImageEntity(
                                                                        put[0],//用戶ID
                                                                        put[1],//社區ID
                                                                        Integer.parseInt(put[2]),//張數
                                                                        put[3],//背景圖
                                                                        put[4],//首頁圖
                                                                        put[5],//啟動圖
                                                                        json_inners.toString(),//自己
                                                                        serverImages.toString());//伺服器
                                                                personalImageDao.insertDesc(personalImageEntity);
                                                            } else {
                                                                // When the own list is not JSON, or no earlier
                                                                // server copy is stored, the own list is kept as
                                                                // stored next to the new server list.
                                                                personalImageEntity personalImageEntity = new personalImageEntity(
                                                                        put[0],//用戶ID
                                                                        put[1],//社區ID
                                                                        Integer.parseInt(put[2]),//張數
                                                                        put[3],//背景圖
                                                                        put[4],//首頁圖
                                                                        put[5],//啟動圖
                                                                        list.get(0).getBuilding_image_inners(),//自己
                                                                        json_inners.toString());//伺服器
                                                                personalImageDao.insertDesc(personalImageEntity);
                                                            }
                                                        } catch (JSONException e) {
                                                            // A parse failure here leaves the stored row for
                                                            // this community unchanged.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                        thread.start();

                                        // Makes one entry per software function, tagged with comid
                                        // and account; for example, two softwares with three
                                        // functions and one function give four entries.
                                        for (int l = 0; l < comb.getData().getCommunitys().get(i).getSoftwares().size(); l++) {
                                            for (int j = 0; j < comb.getData().getCommunitys().get(i).getSoftwares().get(l).getSoftware_functions().size(); j++) {
                                                softWare_list.add(
                                                        new softWaresEntity(String.valueOf(comb.getData().getCommunitys().get(i).getComid()),
                                                                comb.getData().getAccount(),
                                                                comb.getData().getCommunitys().get(i).getSoftwares().get(l).getName(),
                                                                comb.getData().getCommunitys().get(i).getSoftwares().get(l).getCode(),
                                                                comb.getData().getCommunitys().get(i).getSoftwares().get(l).getType(),
                                                                comb.getData().getCommunitys().get(i).getSoftwares().get(l).getSoftware_functions().get(j).getFunction_name(),
                                                                comb.getData().getCommunitys().get(i).getSoftwares().get(l).getSoftware_functions().get(j).getAction())
                                                );
                                            }
                                        }
                                    } catch (JSONException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Runs once after every community is processed: the DAO's delete()
                                // is called first, then the collected list is inserted, and an
                                // empty list skips the insert.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        softWaresDao softWaresDao = resident.getDatabase(MyfareStartup.this).softWaresDao();
                                        softWaresDao.delete();
                                        if (softWare_list.size() > 0) {
                                            softWaresDao.insert(softWare_list);
                                        }
                                    }
                                }).start();
                            }

                    }else{
                        ShowMessage("系統提示", "帳密或者身分設定錯誤，請檢查帳密!");
                        ierr=1;
                    }

                    // Reached after either branch above; with no error the dialog closes and the
                    // next screen opens even though the database threads may still be running.
                    if(ierr==0) {
                        try {
                            cancelProgressDialog();
                            Intent intent = new Intent();
                            if(multiple_community){
                                intent.setClass(MyfareStartup.this, changeCommunity.class);
                            }else {
                                intent.setClass(MyfareStartup.this, MyfareActivity.class);
                            }
                            startActivity(intent);
                            // finish removes the sign-in screen from the back stack, so Back from
                            // the next screen doesn't return here.
                            finish();
                        } catch (Exception e) {
                            // If building or starting the intent throws, the user stays here with
                            // the dialog closed and no message.
                            cancelProgressDialog();
                            e.printStackTrace();
                        }
                    }else{
                        cancelProgressDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<userinfo> call, @NonNull Throwable t) {
                    cancelProgressDialog();
                    ShowMessage("系統提示", "網路連線失敗，請檢查網路！");
                    System.out.println("onFailure= "+t.getMessage());
                }
            });
        }else{
            cancelProgressDialog();
        }
    }

    /**
     * Shows a modal message whose single "確定" button has an empty handler, so tapping it only
     * closes the dialog.
     */
    public void ShowMessage(String str_title, String str_content){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle(str_title);
        builder.setMessage(str_content);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }


    @Override
    public  boolean onKeyDown( int keyCode, KeyEvent event ){
        if( keyCode==KeyEvent.KEYCODE_BACK ){
            try {
                String bye = getIntent().getExtras().getString("bye");
                if (bye!=null && bye.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(this, MyfareActivity.class);
                    startActivity(intent);
                    finish();
                }
            }catch(Exception e){
                finish();
            }
            finish();
        }
        // Returns false for every key, including Back, so the event is reported as not handled.
        return false;
    }
    /**
     * A horizontal dialog with a maximum of 100 that can't be cancelled, so Back can't close it
     * while a request is in progress.
     */
    private void progressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * The null check covers taskFinish paths reached before any dialog was created.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public Resources getResources() {
        if (ScreenUtils.isPortrait()) {
            //params 第二个参数 是 设计稿的宽度
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            //params 第二个参数 是 设计稿的高度
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }
    /**
     * Retrofit service for the form-encoded user-info POST: the first parameter becomes the
     * Authorization header, and the other five become the fields app_type, device, token, msg_time
     * and need_news, in that order.
     */
    public interface userinfo_{
        @FormUrlEncoded
        @POST("/laravel-push/oauth/userinfo")
        Call<userinfo> getuserinfo(@Header("Authorization") String token
                ,@Field("app_type") String app_type
                ,@Field("device") String device
                ,@Field("token") String token_xd
                ,@Field("msg_time") String msg_time
                ,@Field("need_news") String need_news
        );
    }
}
