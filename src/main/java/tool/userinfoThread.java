/*
 * Waits for the app's login state and then fetches the signed-in user's messages and community
 * data from a server, merging the results into per-community preference files and a local image
 * table. The constructor does all the work. It polls MyfareApp.ok once a second for up to a
 * minute, requests a token if needed and offers a reconnect dialog after ten seconds. Once ready
 * it calls get_data with the stored tokens, which posts one form request through Retrofit. The
 * response callback walks each community and reloads that community's saved counters into the
 * shared fields through get_data(SharedPreferences). It adds the new messages by category, writes
 * everything back, and reconciles building images on a background thread. After all communities it
 * refreshes the launcher badge and clears the static run flag.
 */
package tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.MyfareActivity;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.manager.BuildConfig;
import com.wellatec.ihome.mobile.release.manager.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javabeans.userinfo;

import okhttp3.OkHttpClient;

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
import sqlite.entity.authorizationTokenEntity;
import sqlite.entity.personalImageEntity;
import sqlite.resident;

/**
 * The class has no separate start method: constructing it runs the wait loop and enqueues the
 * request, and the response is handled later on Retrofit's callback. The counter fields are
 * scratch state reused for every community in turn.
 */
public class userinfoThread {

    private Context context;
    /**
     * Sent as need_news "1" or "0", and only when true does the response run the forced-update
     * version check.
     */
    private Boolean news;
    /**
     * Checked for the substring "chat." after processing to decide whether to bump refresh_sms for
     * an open chat screen.
     */
    private String pushTopic;
    /**
     * Holds the last response body; it is read throughout the callback and handed to
     * connectionTestResult.
     */
    private userinfo account_info;
    /**
     * The MYFARE_MOBILE preferences, which hold the credentials, FCM key, current comid,
     * community_name map and the chat refresh counter.
     */
    private SharedPreferences settings;

    /**
     * Static flag set true at construction and set back to false only at the end of a response
     * whose processing finished without an exception; a timeout, failure or early return leaves it
     * true.
     */
    public static Boolean run = false;

    /* 服務 */
    private Retrofit retrofit;

    /**
     * Per-category message counters. Each starts from the value stored in a community's preference
     * file and is incremented by the messages in the response, so saved totals accumulate across
     * requests. badgeCount receives the total from FnTotalOperationUnread.
     */
    private int badgeCount = 0, xno1 = 0, xno3 = 0, xno6 = 0, xno21 = 0, xno41 = 0, xno42 = 0, xno51 = 0, xno52 = 0, xno53 = 0, xno54 = 0, xno55 = 0, xno56 = 0, xno57 = 0, xno58 = 0, xno59 = 0;
    /**
     * Comma-joined ctime lists that match the counters above, e.g. "t1,t2" after two messages.
     * xno22t is only loaded and written back unchanged.
     */
    private String xno1t = "", xno3t = "", xno6t = "", xno21t = "", xno22t = "", xno41t = "", xno42t = "", xno51t = "", xno52t = "", xno53t = "", xno54t = "", xno55t = "", xno56t = "", xno57t = "", xno58t = "", xno59t = "";

    /* 簡訊 */
    private JSONObject sms;

    /* 置物櫃 */
    private int count_item = 0, count_zeny = 0;

    /* 簽領 */
    private int readMail = 0;
    /**
     * String forms of readMail, count_item and count_zeny, filled just before saving because the
     * preferences store them as strings.
     */
    private String alreadyreadMail = "", unreaditem = "", unreadzeny = "";

    /* 委員交辦、住戶反應 */
    private String str41 = "", str42 = "";

    /* 訊息時間 */
    private String lasttime = "";

    /* 事件通知 */
    private JSONObject rsc, event_warn;

    /* 建築物圖片的編號 */
    int index;

    /**
     * Optional listener that receives the response body after processing. Because the request is
     * enqueued, a caller can assign it after the constructor returns and still be notified.
     */
    public AsyncTaskMemResult<userinfo> connectionTestResult = null;

    private Notification notification_channel;

    /* 迴圈控制 */
    private Boolean loopControlBreak = false;

    /**
     * Start of the current wait window. The reconnect button resets it, which restarts both the
     * ten-second dialog window and the sixty-second limit.
     */
    Long start;

    /**
     * Limits token requests to one per attempt: the first loop pass issues one and clears the
     * flag, so later passes only wait.
     */
    private Boolean tryAgainToken = true;

    /**
     * Kept so the loop, which runs every second, does not stack a new timeout dialog while one is
     * still showing.
     */
    private AlertDialog again = null;

    /*主程式*/
    public userinfoThread(Context _context, Boolean _news, Notification _notification_channel, String _pushTopic){
        // Everything below runs on the constructing thread and may block it for up to a minute
        // through Thread.sleep; the network call itself is asynchronous.
        context = _context;
        news = _news;
        notification_channel = _notification_channel;
        pushTopic = _pushTopic;
        // Initial msg_time for the request. get_data(SharedPreferences) later overwrites this
        // field with each community's saved value, but by then the request has already been sent.
        settings = _context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        lasttime = settings.getString("lasttime", "");
        /* 開始執行連接 */
        run = true;
        // Any exception, including an interrupted sleep, is only printed. The method then returns
        // with run still true.
        try {
            // One-minute connect, read and write timeouts apply to the single userinfo call.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .build();

            // The Gson converter turns the JSON response into a userinfo bean. get_data builds the
            // userinfo_ interface from this instance.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://portal.service.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            // copyMOBILE is also run after the current community's counters are saved into
            // MYFARE_MOBILE.
            FnToolString.copyMOBILE(context);

            // Example timeline from this moment: a dialog can appear from 10 s onward, and the
            // loop gives up after 60 s unless the reconnect button resets the clock.
            start = System.currentTimeMillis();
            // Each pass lasts about one second. It fetches and returns if login is ready,
            // otherwise issues at most one token request, shows the timeout dialog after ten
            // seconds, and exits after sixty seconds or when Cancel sets loopControlBreak.
            do {
                /* 取的當前狀態 */
                if (MyfareApp.ok) {
                    // Once MyfareApp.ok is true the fetch is only enqueued, so the constructor
                    // returns almost immediately after this point.
                    tryAgainToken = true;
                    /* 呼叫方法開啟執行緒 */
                    get_data(resident.getDatabase(_context).getAuthorizationToken().getAll());
                    return;
                }

                // After the first pass this branch stays idle; further token requests come only
                // from the dialog's reconnect button, which keeps the flag false.
                if (tryAgainToken) {

                    /* tryAgainToken 為 true的話，允許重新連接 */

                    tryAgainToken = false;
                    /* 開始連接 */
                    new FnAuthorizationToken(_context, true, settings.getString("username", ""), settings.getString("password", ""));
                }

                // After ten seconds the dialog is offered only when MyfareActivity is on top. With
                // no activity or another screen in front, the constructor simply returns; for
                // example, at 11 s on a settings screen it exits without a prompt.
                if (System.currentTimeMillis() - start > 10000) {
                    // getLocalClassName is matched by substring against the full class name, so
                    // only that activity passes.
                    if ( ActivityUtils.getTopActivity() == null || !ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.MyfareActivity")) {
                        /* 跳脫 */
                        return;
                    }

                    ((MyfareActivity) _context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without this check a new dialog would open every second once ten
                            // seconds have passed. The cast on the enclosing call requires the
                            // constructor's context to be a MyfareActivity.
                            if (again == null || !again.isShowing()) {
                                again = new AlertDialog.Builder(_context, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(_context.getString(R.string.system_message))
                                        .setMessage("連線逾時，是否重新連線?")
                                        .setCancelable(false)
                                        .setPositiveButton("重新連線", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                /* 將連線時間更新 */
                                                start = System.currentTimeMillis();
                                                // Keeping the flag false stops the loop from sending
                                                // a second token request alongside the one issued
                                                // here.
                                                tryAgainToken = false;
                                                /* 重新連接 */
                                                new FnAuthorizationToken(_context, true, settings.getString("username", ""), settings.getString("password", ""));
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The loop sees this at its next while check, after
                                                // the current one-second sleep. The flag is reset to
                                                // false once the loop exits, so the next
                                                // construction starts clean.
                                                loopControlBreak = true;
                                            }
                                        }).show();
                            }
                        }
                    });
                }

                /* 等待一秒鐘 */
                Thread.sleep(1000);
                /* 只執行一分鐘 */
                if (System.currentTimeMillis() - start > 60000) {
                    // Hard stop at sixty seconds since start: the constructor returns without
                    // fetching or showing anything more.
                    return;
                }

                /* 如果有被要求需要跳脫，則直接結束此迴圈 */
            } while ( !loopControlBreak );

            /* 歸零 */
            loopControlBreak = false;

        } catch (Exception e) {
            // Errors are printed only, and run is not reset here.
            e.printStackTrace();
        }
    }



    /* 做資料的連線、整合、儲存 */
    private synchronized void get_data(List<authorizationTokenEntity> authorizationTokenEntities){

        // Maps each saved community's comid to its last stored message theID. It is sent as the
        // msg_theid form field and is empty when no community file exists yet.
        JSONObject object = new JSONObject();
        try {

            // community_name is a JSON map from comid to community name. For example,
            // {"12":"Garden"} gives the file name FnCheckFileValid("Garden12", "_"), built the
            // same way as comName in the response loop so both refer to the same file.
            SharedPreferences com = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
            JSONObject json = new JSONObject(com.getString("community_name", "{}"));

            Iterator<String> keys = json.keys();
            while ( keys.hasNext() ) {
                /* 位置名稱 */
                String key = keys.next();
                String shared_name = FnToolString.FnCheckFileValid(json.getString(key).concat(key), "_");
                // Only communities whose preference XML already exists on disk contribute an
                // entry. A community never saved before sends nothing and receives whatever the
                // server returns for an absent id.
                String file_name = "/data/data/" + context.getPackageName() + "/shared_prefs/" + shared_name + ".xml";
                if (new File(file_name).exists()) {
                    SharedPreferences shared = context.getSharedPreferences(shared_name, Context.MODE_PRIVATE);
                    // A file without comid contributes the key "", and two files with the same
                    // comid keep only the later theID.
                    object.put(shared.getString("comid",""), shared.getString("theID", ""));
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }

        // The Authorization header uses MyfareApp.access_token when it is non-empty, otherwise the
        // first stored token, which then must exist. The other fields are a fixed app type and
        // device, the FCM registration key, the last message time and the news flag.
        Call<userinfo> userinfo = retrofit.create(userinfo_.class).getuserinfo(TextUtils.isEmpty(MyfareApp.access_token) ? authorizationTokenEntities.get(0).getAccess_token() : MyfareApp.access_token, "portal_manager", "android", settings.getString("registrationKey_FCM", ""), lasttime, news ? "1" : "0", object);
        // enqueue runs the call off the calling thread. On Android, Retrofit delivers both
        // callbacks on the main thread, which is what lets them show dialogs and toasts directly.
        userinfo.enqueue(new Callback<userinfo>() {

            @Override public void onResponse(@NonNull Call<userinfo> call, @NonNull Response<userinfo> response) {
                /* 儲存所有的資料 */
                /* 以下處理所有的部分 */
                account_info = response.body();

                // For any non-2xx code, Retrofit's body() is null. After this branch the
                // processing try below stops at its first access, so nothing is saved and run
                // keeps its value.
                if ( response.code() == 401 ) {

                    /* 這邊可能需要需要顯示登入失敗 */
                    if ( ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.MyfareActivity")) {
                        // The dialog appears only when MyfareActivity is in front, so a 401 during
                        // other screens goes unreported.
                        ShowDialog("錯誤", "登入失敗，請到帳號管理設定帳密!");
                    }

                }else if(news) {
                    // A response missing the version block throws inside here and is only printed,
                    // so community processing below still runs.
                    try {
                        // Runs only when news is set. The version reported by the server is
                        // compared with BuildConfig.VERSION_NAME. Any difference combined with
                        // update_status 1 shows a non-cancelable dialog. Its button opens
                        // store_url and finishes the activity, so context must be an Activity.
                        if (!BuildConfig.VERSION_NAME.equals(account_info.getData().getMyfare_version().getVersion())) {
                            // Any other update_status leaves a mismatched version unannounced.
                            if (account_info.getData().getMyfare_version().getUpdate_status() == 1) {
                                /* Dialog */
                                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                        .setTitle("更新版本")
                                        .setMessage("有新的版本號，請更新才能繼續使用")
                                        .setCancelable(false)
                                        .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // A missing or malformed store_url throws into the
                                                    // catch below, and the activity is then not
                                                    // finished.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account_info.getData().getMyfare_version().getStore_url()));
                                                    context.startActivity(intent);
                                                    ((Activity) context).finish();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Processing is one try: an exception in any community stops the remaining
                // communities, the badge update and the run reset. The callback at the end still
                // fires.
                try{

                    // Communities are handled strictly in order because they share the counter
                    // fields. Each iteration first reloads the fields from that community's file,
                    // so nothing carries over from the previous community.
                    for ( int i = 0; i < account_info.getData().getCommunitys().size(); i++) {

                        // This name is built exactly like the file names in the request, so the
                        // counts reloaded here are the ones whose theID was sent.
                        String comName = FnToolString.FnCheckFileValid(account_info.getData().getCommunitys().get(i).getComname().concat(String.valueOf(account_info.getData().getCommunitys().get(i).getComid())), "_");

                        /* 讀取此社區已儲存的計數 */
                        get_data(context.getSharedPreferences(comName, Context.MODE_PRIVATE));

                        /* 訊息推撥訊息 */
                        xno6 += account_info.getData().getCommunitys().get(i).getMessages().getMsg_data().size();

                        // Counts occurrences of each msg_data id as a JSON map keyed by the id's
                        // string. Example: ids [7,7,9] on an empty map give 7→"1" then 7→2, and
                        // 9→"1". parseInt on getString reads both the string and integer forms.
                        for (int j = 0; j < account_info.getData().getCommunitys().get(i).getMessages().getMsg_data().size(); j++){
                            sms.put(account_info.getData().getCommunitys().get(i).getMessages().getMsg_data().get(j) + "", sms.has(account_info.getData().getCommunitys().get(i).getMessages().getMsg_data().get(j) + "") ? (Integer.parseInt(sms.getString(account_info.getData().getCommunitys().get(i).getMessages().getMsg_data().get(j) + "")) + 1) : "1");
                        }

                        /* 管理訊息 */

                        for ( int j = 0; j < account_info.getData().getCommunitys().get(i).getMessages().getData().size(); j++ ) {

                            // The branches are tried in order and the first match wins. A cCash
                            // title outranks a "設施" body, which outranks msgtype "rsc", then
                            // "package", then com_info.1 to com_info.5. Reordering them moves
                            // messages between counters.
                            if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("cCash小額") ) {
                                xno58 += 1;

                                // Each ctime list grows the same way: "" becomes "t1", then
                                // "t1,t2". The separator is added only after the first entry.
                                if ( xno58t.equals("") ) {
                                    xno58t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno58t = xno58t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }
                            }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg().contains("設施") ) {

                                /* 設施 */
                                xno1 += 1;

                                if ( xno1t.equals("") ) {
                                    xno1t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno1t = xno1t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }
                            }else if ( "rsc".equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype()) ) {

                                // Per-theid count for rsc messages, stored as strings: the first
                                // message gives "1", the next "2", and so on.
                                rsc.put(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTheid(), rsc.has(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTheid()) ? (Integer.parseInt(rsc.getString(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTheid()))+1)+"" : "1");
                                xno21 += 1;

                                if ( xno21t.equals("") ) {
                                    xno21t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno21t = xno21t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }

                            }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype().contains("package") ) {
                                /* 包裹 */
                                xno3 += 1;

                                // Every package message adds its ctime; the title checks below
                                // then classify it further.
                                if ( xno3t.equals("") ) {
                                    xno3t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno3t = xno3t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }

                                // Item and cash tallies test the title independently, so a title
                                // naming both could raise both counts.
                                if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("交託物品") || account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("領取物品") || account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("轉交物品")) {

                                    /* 物品 */
                                    count_item += 1;
                                }

                                if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("交託現金") || account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("領取現金") || account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("轉交現金")) {

                                    /* 現金 */
                                    count_zeny += 1;
                                }

                                // Counts completed sign-offs only when the title mentions neither
                                // item nor cash, keeping them apart from the two tallies above.
                                if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg().contains("簽領完成") && !account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("物品") && !account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTit().contains("現金") ) {
                                    readMail += 1;
                                }

                            }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && TextUtils.equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype(), "com_info.1")) {
                                // com_info types are matched exactly, so a value such as
                                // "com_info.10" falls through to the later branches.
                                xno51 += 1;

                                if ( xno51t.equals("") ) {
                                    xno51t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno51t = xno51t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }

                            }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && TextUtils.equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype(), "com_info.2")) {
                                xno52 += 1;

                                if ( xno52t.equals("") ) {
                                    xno52t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno52t = xno52t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }

                            }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && TextUtils.equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype(), "com_info.3")) {
                                xno53 += 1;

                                if ( xno53t.equals("") ) {
                                    xno53t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno53t = xno53t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }

                            }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && TextUtils.equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype(), "com_info.4")) {
                                xno54 += 1;

                                if ( xno54t.equals("") ) {
                                    xno54t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno54t = xno54t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }

                            }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && TextUtils.equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype(), "com_info.5")) {
                                xno55 += 1;

                                if ( xno55t.equals("") ) {
                                    xno55t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno55t = xno55t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }
                            }else if (!account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg().contains("公設介紹") && !account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg().contains("介紹") ) {

                                // Reached only when the body lacks "介紹". Within it, com_info.7 is
                                // checked first, then the body keywords, then iot.event. A message
                                // matching none of these is not counted at all.
                                if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && TextUtils.equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype(), "com_info.7")) {
                                    xno57 += 1;

                                    if ( xno57t.equals("") ) {
                                        xno57t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    } else {
                                        xno57t = xno57t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    }
                                }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg().contains("管理人員") ) {

                                    /* 管理人員 */
                                    xno6 += 1;

                                    // This shares xno6 with the msg_data total added earlier, so
                                    // that counter mixes both sources.
                                    if ( xno6t.equals("") ) {
                                        xno6t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    } else {
                                        xno6t = xno6t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    }

                                }else if(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg().contains("委員交辦")) {

                                    /* 委員交辦 */
                                    str41 = str41.concat("=").concat(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg());

                                    // str41 collects whole message bodies, each prefixed by "=":
                                    // "" becomes "=A", then "=A=B".
                                    xno41 += 1;

                                    if ( xno41t.equals("") ) {
                                        xno41t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    } else {
                                        xno41t = xno41t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    }

                                }else if(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg().contains("住戶反應")) {
                                    /* 住戶反應 */
                                    str42 = str42.concat("=").concat(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsg());

                                    // Same "=" joining as str41, here for 住戶反應 bodies.
                                    xno42 += 1;

                                    if ( xno42t.equals("") ) {
                                        xno42t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    } else {
                                        xno42t = xno42t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    }

                                }else if ( account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype() != null && TextUtils.equals(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getMsgtype(), "iot.event")) {

                                    /* 即時事件 */
                                    event_warn.put(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTheid(), event_warn.has(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTheid()) ? (Integer.parseInt(event_warn.getString(account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getTheid()))+1)+"" : "1");

                                    // Per-theid tally for iot.event messages, kept in the same
                                    // string-count form as rsc.
                                    xno59 += 1;

                                    if ( xno59t.equals("") ) {
                                        xno59t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    } else {
                                        xno59t = xno59t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                    }
                                }

                            }else {

                                // Messages whose body contains "介紹" and that matched no earlier
                                // type land here.
                                xno56 += 1;

                                if ( xno56t.equals("") ) {
                                    xno56t = account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                } else {
                                    xno56t = xno56t + "," + account_info.getData().getCommunitys().get(i).getMessages().getData().get(j).getCtime();
                                }
                            }
                        }

                        // These strings are rebuilt from the running totals after every message of
                        // this community is counted.
                        alreadyreadMail = String.valueOf(readMail);
                        unreaditem = String.valueOf(count_item);
                        unreadzeny = String.valueOf(count_zeny);

                        SharedPreferences sharedPreferences;
                        SharedPreferences.Editor editor;
                        // Set to 1 when the community being saved is the one selected in settings,
                        // which triggers copyMOBILE after the save.
                        int currentCommunity = 0;

                        // Reparsed for every community; a malformed community_name ends processing
                        // through the outer catch.
                        JSONObject communityNames = new JSONObject(settings.getString("community_name", "{}"));
                        // The community chosen by settings "comid" is written to MYFARE_MOBILE,
                        // and currentCommunity is set so copyMOBILE runs after the save. All other
                        // communities use their own file. This name is built the same way as
                        // comName. getString throws if that comid is missing from community_name,
                        // which ends processing.
                        if ( !TextUtils.equals(comName, FnToolString.FnCheckFileValid(communityNames.getString(settings.getString("comid", "")).concat(settings.getString("comid","")), "_"))){
                            /* 各社區自己的儲存檔 */
                            sharedPreferences = context.getSharedPreferences(comName, Context.MODE_PRIVATE);
                        }else{
                            // The selected community's counters live in MYFARE_MOBILE instead of
                            // their own file.
                            sharedPreferences = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                            currentCommunity = 1;
                        }

                        editor = sharedPreferences.edit();

                        // The same last_time from the response is written to each community's
                        // file.
                        editor.putString("lasttime", account_info.getData().getLast_time());

                        // Counters are saved as strings. get_data(SharedPreferences) parses them
                        // back before the next request adds to them.
                        editor.putString("xno1", String.valueOf(xno1));
                        editor.putString("xno3", String.valueOf(xno3));
                        editor.putString("xno6", String.valueOf(xno6));
                        editor.putString("xno21", String.valueOf(xno21));
                        editor.putString("xno41", String.valueOf(xno41));
                        editor.putString("xno42", String.valueOf(xno42));
                        editor.putString("xno51", String.valueOf(xno51));
                        editor.putString("xno52", String.valueOf(xno52));
                        editor.putString("xno53", String.valueOf(xno53));
                        editor.putString("xno54", String.valueOf(xno54));
                        editor.putString("xno55", String.valueOf(xno55));
                        editor.putString("xno56", String.valueOf(xno56));
                        editor.putString("xno57", String.valueOf(xno57));
                        editor.putString("xno58", String.valueOf(xno58));
                        editor.putString("xno59", String.valueOf(xno59));

                        // The body lists joined with "=" are stored whole, so they keep growing
                        // across requests.
                        editor.putString("str41", str41);
                        editor.putString("str42", str42);

                        editor.putString("xno1t", xno1t);
                        editor.putString("xno3t", xno3t);
                        editor.putString("xno6t", xno6t);
                        editor.putString("xno21t", xno21t);
                        // Written back exactly as it was loaded, since no branch above adds to it.
                        editor.putString("xno22t", xno22t);
                        editor.putString("xno41t", xno41t);
                        editor.putString("xno42t", xno42t);
                        editor.putString("xno51t", xno51t);
                        editor.putString("xno52t", xno52t);
                        editor.putString("xno53t", xno53t);
                        editor.putString("xno54t", xno54t);
                        editor.putString("xno55t", xno55t);
                        editor.putString("xno56t", xno56t);
                        editor.putString("xno57t", xno57t);
                        editor.putString("xno58t", xno58t);
                        editor.putString("xno59t", xno59t);

                        editor.putString("alreadyreadMail", alreadyreadMail);
                        editor.putString("unreaditem", unreaditem);
                        editor.putString("unreadzeny", unreadzeny);

                        // Each map is stored as JSON text, and get_data(SharedPreferences) falls
                        // back to an empty map if a stored value is not valid JSON.
                        editor.putString("xno6_group", sms.toString());
                        editor.putString("rsc", rsc.toString());
                        editor.putString("event_warn", event_warn.toString());


                        // An empty msg_theid keeps the previous theID, which the next request then
                        // sends again in msg_theid.
                        if (!TextUtils.isEmpty( account_info.getData().getCommunitys().get(i).getMessages().getMsg_theid() ) ) {
                            editor.putString("theID", account_info.getData().getCommunitys().get(i).getMessages().getMsg_theid());
                        }

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();

                        if ( currentCommunity != 0) {
                            FnToolString.copyMOBILE(context);
                        }


                        /* 建築物圖片 */
                        JSONObject json = new JSONObject();
                        // Server inner images become "inner_1" to "inner_n", and index is left at
                        // n + 1. The background thread continues numbering from next_index, a copy
                        // of it, when it appends downloaded images.
                        index = 1;
                        // Example: inners ["a","b"] give {"inner_1":"a","inner_2":"b"} and leave
                        // index at 3.
                        for (String images_inner : account_info.getData().getCommunitys().get(i).getBuilding_image().getInners()) {
                            json.put("inner_" + index,  images_inner);
                            index += 1;
                        }

                        // Copied into finals because the thread runs after the loop has moved on
                        // to later communities.
                        final String iintid = account_info.getData().getAccount();
                        final String comid = String.valueOf(account_info.getData().getCommunitys().get(i).getComid());
                        final int inner_count = account_info.getData().getCommunitys().get(i).getBuilding_image().getInners().size();
                        final String company_image_white = account_info.getData().getCommunitys().get(i).getCompany_image().getWhite();
                        final String company_image_inner = account_info.getData().getCommunitys().get(i).getCompany_image().getInner();
                        final String company_image_startup = account_info.getData().getCommunitys().get(i).getCompany_image().getStartup();
                        // Snapshot of index for the thread. The field is reset by the next
                        // community's iteration before the thread may read it.
                        final int next_index = index;

                        // One thread per community does the image-table work away from the
                        // callback thread. Threads from different communities run independently.
                        new Thread(new Runnable(){
                            @Override
                            public void run(){

                                personalImageDao personalImageDao = resident.getDatabase(context).personalImageDao();

                                // The first returned row is treated as the current record for this
                                // account and community.
                                List<personalImageEntity> personalImageEntities = personalImageDao.getData(iintid, comid);
                                
                                // A first record stores an empty current list and the server list
                                // as origin. The constructor's seventh argument is the current
                                // list and the eighth the origin.
                                if ( personalImageEntities.size() == 0 ) {
                                    /* 沒資料就直接新增 */
                                    personalImageDao.insertDesc(new personalImageEntity(iintid, comid, inner_count, company_image_white, company_image_inner, company_image_startup, "", json.toString()));

                                }else if ( personalImageEntities.get(0).getOrigin_building_image_inners().equals(json.toString())) {

                                    /* 建築物照片從來沒變過 */
                                    personalImageDao.insertDesc(new personalImageEntity(iintid, comid, inner_count, company_image_white, company_image_inner, company_image_startup, personalImageEntities.get(0).getBuilding_image_inners(), json.toString()));

                                }else{

                                    // Parsing failures in the changed case are printed, and no new
                                    // row is written.
                                    try {
                                    /* 建築物照片有變動 */
                                    /* 第一次或是不是JSON 都更新一次  */
                                    if (!FnToolString.isJSON(personalImageEntities.get(0).getBuilding_image_inners()) || TextUtils.isEmpty(personalImageEntities.get(0).getOrigin_building_image_inners())) {
                                        personalImageDao.insertDesc(new personalImageEntity(iintid, comid, inner_count, company_image_white, company_image_inner, company_image_startup, personalImageEntities.get(0).getBuilding_image_inners(), json.toString()));

                                        // Ends just this thread's run; the other communities are
                                        // unaffected.
                                        return;
                                    }else{

                                        /* 兩個都是JSON，原始圖片有的，會刪除 */
                                        JSONObject oldObject = new JSONObject(personalImageEntities.get(0).getOrigin_building_image_inners());

                                        /* 資料庫抽出來的原始 */
                                        List<String> oldImages = new ArrayList<>();

                                        // Collects the image values from the previous origin so
                                        // the current list can be compared against them.
                                        Iterator<String> keys = oldObject.keys();
                                        while ( keys.hasNext() ) {
                                            String key = keys.next();
                                            oldImages.add(oldObject.getString(key));
                                        }

                                        /* 當前有下載的 */
                                        JSONObject newObject = new JSONObject(personalImageEntities.get(0).getBuilding_image_inners());
                                        // Walks the stored current list to find entries that came
                                        // from the old server list.
                                        Iterator<String> keys2 = newObject.keys();

                                        List<String> removedKeys = new ArrayList<>();
                                        // Keys are gathered first and removed afterwards, so the
                                        // object is not modified while its key iterator is in use.
                                        while ( keys2.hasNext() ) {
                                            String key = keys2.next();
                                            String image = newObject.getString(key);
                                            /* 存在於原始裡面，要刪除的key */
                                            if (oldImages.contains(image)) {
                                                // What remains after removal are only entries that
                                                // were not part of the previous server list.
                                                removedKeys.add(key);
                                            }
                                        }

                                        /* 刪除key */
                                        for ( String key : removedKeys ) {
                                            // After this pass newObject holds only the extra
                                            // images that are to be carried over.
                                            newObject.remove(key);
                                        }

                                        /* 原始的json */
                                        JSONObject orgObject = new JSONObject(json.toString());

                                        // This local index shadows the field and starts after the
                                        // server images.
                                        int index = next_index;
                                        Iterator<String> keys3 = newObject.keys();
                                        while ( keys3.hasNext() ) {
                                            String key = keys3.next();
                                            String image = newObject.getString(key);
                                            // Example: server [a,b] gives next_index 3. A stored
                                            // list {"inner_1":"x","inner_5":"u"} with old origin
                                            // containing "x" keeps only "u". The result is
                                            // {inner_1:a, inner_2:b, inner_3:u}, with origin
                                            // {inner_1:a, inner_2:b}.
                                            json.put(("inner_".concat(String.valueOf(index))), image);
                                            index += 1;
                                        }

                                        // The merged list becomes the current value and the plain
                                        // server list the origin, ready for the next comparison.
                                        personalImageDao.insertDesc(new personalImageEntity(iintid, comid, inner_count, company_image_white, company_image_inner, company_image_startup, json.toString(), orgObject.toString()));
                                    }


                                    }catch (JSONException e) { e.printStackTrace(); }
                                }
                            }
                        }).start();
                    }

                    /* 未讀訊息改變時，要重新設定圖案 */
                    badgeCount = FnToolString.FnTotalOperationUnread(context);

                    // The badge total is read only after every community has been saved. A
                    // launcher without badge support just gets a printed exception.
                    try {
                        FnToolString.FnSetShortcutBadger(context, badgeCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /* 如果在即時通訊頁面，現在頁面將要刷新 */
                    if ( pushTopic.contains("chat.")) {
                        /* 現在頁面就在即時聊天 */
                        if ( ActivityUtils.getTopActivity() != null && (ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail") || ActivityUtils.getTopActivity().getLocalClassName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsg"))) {
                            // Adds one to the stored refresh_sms counter, but only while one of
                            // the two push message screens is in front.
                            settings.edit().putInt("refresh_sms", settings.getInt("refresh_sms", 0) + 1).apply();
                        }
                    }

                    /* 動作完成 */
                    run = false;

                }catch (Exception e) { e.printStackTrace(); }

                /* 回傳使用者資料 */
                if ( connectionTestResult != null && account_info != null ) {
                    // Called outside the processing try, so it runs even when processing failed,
                    // provided the body was not null.
                    connectionTestResult.Member_list(account_info);
                }
            }

            @Override
            public void onFailure(@NonNull Call<userinfo> call, @NonNull Throwable t) {
                String message;
                // SocketTimeoutException is itself an IOException, so it must be tested first to
                // get its own message.
                if(t instanceof SocketTimeoutException){
                    message = "網路連線逾時！";
                }else if(t instanceof IOException){
                    message = "網路連線失敗，請檢查網路！";
                }else{
                    message = "伺服器問題，請稍後再試！";
                }
                // The toast is the only reaction: run stays true and connectionTestResult is not
                // called.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose only button just closes it. Any error, such as a context
     * that cannot host a window, is printed and ignored.
     */
    public void ShowDialog(String title, String message){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.show();
        }catch (Exception e){e.printStackTrace();}
    }

    /* 取資料 */
    private void get_data(SharedPreferences sharedPreferences) throws JSONException{

        // Loads one community's saved state into the shared fields. Each JSON map that is missing
        // or invalid starts empty instead.
        if ( FnToolString.isJSON(sharedPreferences.getString("xno6_group", ""))) {
            sms = new JSONObject(sharedPreferences.getString("xno6_group", ""));
        }else{
            sms = new JSONObject();
        }

        if (FnToolString.isJSON(sharedPreferences.getString("rsc", ""))) {
            rsc = new JSONObject(sharedPreferences.getString("rsc", ""));
        }else{
            rsc = new JSONObject();
        }

        if ( FnToolString.isJSON(sharedPreferences.getString("event_warn", "")) ) {
            event_warn = new JSONObject(sharedPreferences.getString("event_warn", ""));
        }else{
            event_warn = new JSONObject();
        }

        // A stored counter that is not numeric makes Integer.valueOf throw NumberFormatException.
        // That propagates to the response loop and stops processing there.
        xno1 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno1", "")));
        xno3 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno3", "")));
        xno6 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno6", "")));
        xno21 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno21", "")));
        xno41 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno41", "")));
        xno42 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno42", "")));
        xno51 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno51", "")));
        xno52 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno52", "")));
        xno53 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno53", "")));
        xno54 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno54", "")));
        xno55 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno55", "")));
        xno56 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno56", "")));
        xno57 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno57", "")));
        xno58 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno58", "")));
        xno59 = Integer.valueOf(FnToolString.checkStringData(sharedPreferences.getString("xno59", "")));

        // Unlike the xno counters, these three fall back to 0 together if any of them fails to
        // parse.
        try{
            readMail = Integer.valueOf(sharedPreferences.getString("alreadyreadMail", "0"));
            count_item = Integer.valueOf(sharedPreferences.getString("unreaditem", "0"));
            count_zeny = Integer.valueOf(sharedPreferences.getString("unreadzeny", "0"));
        }catch (Exception e) {
            readMail = 0;
            count_item = 0;
            count_zeny = 0;
        }

        // A key that is absent yields "", so the next ctime starts a fresh list without a leading
        // comma.
        xno1t = sharedPreferences.getString("xno1t", "");
        xno3t = sharedPreferences.getString("xno3t", "");
        xno6t = sharedPreferences.getString("xno6t", "");
        xno21t = sharedPreferences.getString("xno21t", "");
        xno22t = sharedPreferences.getString("xno22t", "");
        xno41t = sharedPreferences.getString("xno41t", "");
        xno42t = sharedPreferences.getString("xno42t", "");
        xno51t = sharedPreferences.getString("xno51t", "");
        xno52t = sharedPreferences.getString("xno52t", "");
        xno53t = sharedPreferences.getString("xno53t", "");
        xno54t = sharedPreferences.getString("xno54t", "");
        xno55t = sharedPreferences.getString("xno55t", "");
        xno56t = sharedPreferences.getString("xno56t", "");
        xno57t = sharedPreferences.getString("xno57t", "");
        xno58t = sharedPreferences.getString("xno58t", "");
        xno59t = sharedPreferences.getString("xno59t", "");

        str41 = sharedPreferences.getString("str41", "");
        str42 = sharedPreferences.getString("str42", "");

        // Overwrites the msg_time field with this community's value; the request in flight is
        // unaffected.
        lasttime = sharedPreferences.getString("lasttime", "");
    }


    public interface userinfo_ {
        @FormUrlEncoded
        @POST("/laravel-push/oauth/userinfo")
        Call<userinfo> getuserinfo(@Header("Authorization")String Authorization, @Field("app_type")String app_type, @Field("device")String device, @Field("token")String token, @Field("msg_time")String msg_time, @Field("need_news")String need_news, @Field("msg_theid")JSONObject obj);
    }
}
