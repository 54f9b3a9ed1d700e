/*
 * Loads mail and package records from a server each time the screen resumes, turns each JSON
 * record into a map of display strings, and lists them in a RecyclerView with one layout per kind
 * of record plus a select-all header. The pstate extra sets the mode: with "1" the rows are
 * read-only and open a detail screen; otherwise rows can be ticked, and each tick or select-all
 * narrows the list to rows with a compatible privacy setting. mList holds the loaded rows,
 * search_mList the narrowed list, and b_check one tick flag per shown row by index, so each list
 * swap rebuilds the flags and installs a new adapter. The send button passes the ticked rows of
 * search_mList to another screen, and when that screen returns this activity restarts itself so
 * the list loads afresh.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.FnToolString;
import tool.UIUtil;

/*---------------------------------------------------------------------------------------------
未取件包裹.
---------------------------------------------------------------------------------------------*/
public class Myfare_mail_deliver extends Activity {
    private EditText search;
    private RecyclerView recycle;
    /**
     * Filled from the launching intent in onCreate. pstate picks the mode: "0" lets rows be ticked
     * and sent, and "1" hides the boxes and makes each row open a detail screen. ihid, iptype,
     * iit2 and searchDate shape the request body built in onResume, and ihid also filters records
     * in notifySuccess.
     */
    private String iptype, ihid, iit2, pstate = "", searchDate = "";
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback;
    /**
     * mList holds every row from the last successful load, with an empty header map at index 0
     * unless pstate is "1". search_mList holds the narrowed rows shown after a search, a
     * select-all or a tick, and it is the list send_select reads.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>(), search_mList = new ArrayList<>();
    /**
     * Row being built in notifySuccess; each accepted record gets a fresh map before it is
     * appended to mList.
     */
    private HashMap<String, String> item;
    private Context cont;
    /**
     * Replaced rather than updated whenever the shown list changes. Each new adapter wraps the
     * list object it is given, so later edits to mList or search_mList show up on the next bind.
     */
    private RecyclerViewAdapter adapter;
    private String comid;
    /**
     * Created in notifySuccess and read by MoveToPosition to learn which rows are on screen.
     */
    private LinearLayoutManager manager;
    /**
     * count is scratch space for list sizes. The other four are view-type codes returned by
     * getItemViewType and matched in onCreateViewHolder: 0 for ptype "100", 1 for "101", 2 for any
     * other ptype, and 3 for the header map, which has no ptype.
     */
    private int count, items_general = 2, items_money = 1, items_item = 0, selectAll = 3;
    /**
     * Only the most recent dialog is kept here, and cancelProgressDialog dismisses that one.
     */
    private ProgressDialog mProgressDialog;
    private ImageView search_button;
    /**
     * One tick flag per row of the list on screen, aligned by index: b_check.get(i) is the state
     * of row i. Each method that swaps the shown list rebuilds these flags alongside it, and
     * onBindViewHolder reads them by adapter position.
     */
    private ArrayList<Boolean> b_check = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_deliver);
        cont = this;
        // The callback has to exist before the service is built, because Callhttpback receives
        // mResultCallback in its constructor.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        // comid falls back to "" when never stored.
        SharedPreferences sharedPreferences = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        Intent intent = getIntent();
        comid = sharedPreferences.getString("comid", "");
        ihid = intent.getStringExtra("ihid");
        iptype = intent.getStringExtra("iptype");
        iit2 = intent.getStringExtra("iintid");
        pstate = intent.getStringExtra("pstate");

        recycle = findViewById(R.id.recycle);
        search = findViewById(R.id.search);
        // The search button id comes from a library's resource class, so the inflated layout must
        // hold a view with that id.
        search_button = findViewById(org.angmarch.views.R.id.search_button);
        searchDate = intent.getStringExtra("date");
        findViewById(R.id.send).setOnClickListener(view -> send_select());


        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnOperationUnread(getApplicationContext()));
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, intent.getStringExtra("title"));

        // Filtering runs only over rows already loaded in mList, and no request is made. Matching
        // is a case-sensitive substring test on the composed extcode, source and receiver strings,
        // so a household id joined into source or receiver also matches. For example, searching
        // "12F" finds a row whose receiver was built as "12F  R".
        search_button.setOnClickListener(view -> {
            String str_search = search.getText().toString();
            // The flags are rebuilt, unchecked, for the list shown.
            b_check.clear();
            // An empty query restores the full list; search_mList keeps its earlier content in
            // that branch.
            if (!str_search.equals("")) {
                search_mList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    // the select-all header row carries no mail fields; it stays first, as
                    // send_select expects
                    if (!mList.get(i).containsKey("extcode")) {
                        search_mList.add(mList.get(i));
                        b_check.add(false);
                        continue;
                    }
                    if (mList.get(i).get("extcode").contains(str_search)
                            || mList.get(i).get("source").contains(str_search)
                            || mList.get(i).get("receiver").contains(str_search)) {
                        search_mList.add(mList.get(i));
                        b_check.add(false);
                    }
                }
                // b_check was grown in step with search_mList above, so the new adapter's
                // positions and the flags line up.
                adapter = new RecyclerViewAdapter(cont, search_mList);
            } else {
                for (int i = 0; i < mList.size(); i++) {
                    b_check.add(false);
                }
                adapter = new RecyclerViewAdapter(cont, mList);
            }
            recycle.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        });
    }

    /*---------------------------------------------------------------------------------------------
       系統提示顯示.
    ---------------------------------------------------------------------------------------------*/
    public void ShowDialog(String title, String alert) {
        // Shows a one-button alert whose button only closes it. Any exception from building or
        // showing it is printed and dropped.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(title);
            alertDialog.setMessage(alert);
            alertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*---------------------------------------------------------------------------------------------
        送出確認.
     ---------------------------------------------------------------------------------------------*/
    public void send_select() {
        // Collects the ticked rows from search_mList, starting at index 1 because index 0 holds
        // the header map there. Only search_mList is read, so rows are sent only after a search, a
        // select-all or a tick has filled it.
        ArrayList<HashMap<String, String>> send_mList = new ArrayList<>();
        count = search_mList.size();
        // Example: with search_mList [header, A, B] and b_check [true, false, true], index 0 is
        // skipped whatever its flag, and only B is sent.
        for (int i = 1; i < count; i++) {
            if (b_check.get(i)) {
                send_mList.add(search_mList.get(i));
            }
        }
        if (send_mList.size() != 0) {

            // The list of maps travels as a Serializable extra. Request code 0x296 is the code
            // onActivityResult watches to reload this screen.
            Intent intent = new Intent(this, Myfare_mail_deliver_detail.class);
            intent.putExtra("send_data", send_mList);
            intent.putExtra("hid", ihid);
            intent.putExtra("comid", comid);
            startActivityForResult(intent, 0x296);
        } else {
            // Nothing ticked: a notice says no mail is selected, and the list stays as it is.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setMessage("您尚未選取任何郵件!");
            alertDialog.setNegativeButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the send screen, whatever its resultCode, finishes this activity and
        // starts it again with the same intent, so the list and all flags come from a fresh load.
        // Returns from the received-detail screen use request code 0 and fall through, and
        // onResume reloads then.
        if (requestCode == 0x296) {
            finish();
            startActivity(getIntent());
        }
    }

    /*---------------------------------------------------------------------------------------------
        全選or無.
     ---------------------------------------------------------------------------------------------*/
    private void choose_all(Boolean show_all) {
        // Rebuilds the shown list for the header checkbox. Checking it shows an empty header map
        // plus only the rows whose is_privacy is "0", "2" or the text "null", all already ticked,
        // so rows with "1" or "3" are left out of a bulk send. Unchecking shows all of mList
        // unticked.
        search_mList.clear();
        b_check.clear();
        if (show_all) {
            b_check.add(0, true);
            search_mList.add(0, new HashMap<>());
            // The loop skips index 0, which is the header map in mList and has no is_privacy key.
            // Example: mList [header, A("0"), B("1"), C("2")] gives search_mList [header, A, C]
            // with flags [true, true, true].
            for (int i = 0; i < mList.size(); i++) {
                if (i != 0) {
                    if (mList.get(i).get("is_privacy").equals("null") || TextUtils.equals(mList.get(i).get("is_privacy"), "0") || TextUtils.equals(mList.get(i).get("is_privacy"), "2")) {
                        search_mList.add(mList.get(i));
                        b_check.add(true);
                    }
                }
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                b_check.add(false);
            }
        }
        // The adapter shows search_mList after a select-all and mList after clearing it, matching
        // the flags just built.
        adapter = new RecyclerViewAdapter(cont, show_all ? search_mList : mList);
        recycle.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /*---------------------------------------------------------------------------------------------
        公開or不公開.
     ---------------------------------------------------------------------------------------------*/
    private void search_hid_privacy(HashMap<String, String> map) {
        // Runs after a row tick has flipped its flag and narrows the list around the tapped row's
        // map. The value of FnToolString.FnCheckArrayList over the updated flags picks the branch:
        // 0 resets to the full unticked list, 1 rebuilds around map, and any other value leaves
        // the list and adapter as they are.
        int check_index = 0, flag = FnToolString.FnCheckArrayList(b_check);
        if (flag == 0) {
            // Reset branch: all flags false, and the full mList is shown.
            b_check.clear();
            b_check.add(0, false);
            for (int i = 0; i < mList.size(); i++) {
                b_check.add(false);
            }
            adapter = new RecyclerViewAdapter(cont, mList);
            recycle.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (flag == 1) {
            // Index 0 of mList is the header here, because this method is only reached when pstate
            // is not "1", and notifySuccess inserts the header then; it stays unticked.
            search_mList.clear();
            b_check.clear();
            b_check.add(0, false);
            search_mList.add(mList.get(0));
            // A shareable row (is_privacy "0", "2" or "null") brings in every shareable row, so it
            // can be sent with others of its kind. Only the row whose extcode equals map's is
            // ticked, and check_index records where it lands. Example: mList [header, A("0"),
            // B("1"), C("2")], tapping C gives [header, A, C], flags [false, false, true] and
            // check_index 2.
            if (map.get("is_privacy").equals("null") || TextUtils.equals(map.get("is_privacy"), "0") || TextUtils.equals(map.get("is_privacy"), "2")) {
                for (int i = 1; i < mList.size(); i++) {
                    if (mList.get(i).get("is_privacy").equals("null") || TextUtils.equals(mList.get(i).get("is_privacy"), "0") || TextUtils.equals(mList.get(i).get("is_privacy"), "2")) {
                        search_mList.add(mList.get(i));
                        if (TextUtils.equals(map.get("extcode"), mList.get(i).get("extcode"))) {
                            check_index = search_mList.size() - 1;
                            b_check.add(true);
                        } else {
                            b_check.add(false);
                        }
                    }
                }
            } else {
                // A row with is_privacy "1" or "3" brings in only rows whose composed receiver
                // text equals map's, so household id and name must both match. Any other
                // is_privacy value leaves just the header.
                if (TextUtils.equals(map.get("is_privacy"), "1") || TextUtils.equals(map.get("is_privacy"), "3")) {
                    for (int i = 1; i < mList.size(); i++) {
                        if (TextUtils.equals(mList.get(i).get("receiver"), map.get("receiver"))) {
                            search_mList.add(mList.get(i));

                            if (TextUtils.equals(map.get("extcode"), mList.get(i).get("extcode"))) {
                                check_index = search_mList.size() - 1;
                                b_check.add(true);
                            } else {
                                b_check.add(false);
                            }
                        }
                    }
                }
            }
            adapter = new RecyclerViewAdapter(cont, search_mList);
            recycle.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Brings the tapped row, now at check_index in the rebuilt list, into view.
            MoveToPosition(manager, recycle, check_index);
        }
    }

    /*---------------------------------------------------------------------------------------------
        讀取api.
    ---------------------------------------------------------------------------------------------*/
    @Override
    protected void onResume() {
        // Runs on first start and on each return to the screen, so the list is fetched again and
        // rebuilt from scratch each time. The progress dialog stays up until the callback answers.
        super.onResume();
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
            JSONObject obj = new JSONObject();
            obj.put("version", "2");
            obj.put("comid", comid);
            // iintid is the username stored in the same preferences file, or empty text if none
            // was saved.
            obj.put("iintid", sharedPreferences.getString("username", ""));
            // data is stored as a JSON string, not a nested object. For pstate "0", "all" asks for
            // item_state 1, "total" adds hid and iit2 only when ihid is set, and any other iptype
            // is sent as ptype. Example: pstate "0", iptype "3" and ihid "12F" give
            // {"pstate":"0","hid":"12F","ptype":"3"}.
            if (pstate.equals("0")) {
                switch (iptype) {
                    case "all":
                        obj.put("data", "{\"pstate\":\"0\",\"item_state\":\"1\"}");
                        break;
                    case "total":
                        if (ihid == null || TextUtils.isEmpty(ihid))
                            obj.put("data", "{\"pstate\":\"0\",\"item_state\":\"1\"}");
                        else
                            obj.put("data", "{\"pstate\":\"0\",\"hid\":\"" + ihid + "\",\"iit2\":\"" + iit2 + "\",\"item_state\":\"1\"}");
                        break;
                    default:
                        if (ihid == null || TextUtils.isEmpty(ihid))
                            obj.put("data", "{\"pstate\":\"0\",\"ptype\":\"" + iptype + "\"}");
                        else
                            obj.put("data", "{\"pstate\":\"0\",\"hid\":\"" + ihid + "\",\"ptype\":\"" + iptype + "\"}");
                        break;
                }
            } else if (pstate.equals("1")) {
                switch (iptype) {
                    case "all":
                        obj.put("data", "{\"pstate\":\"1\",\"item_state\":\"2\"}");
                        break;
                    case "total":
                        if (ihid == null || TextUtils.isEmpty(ihid))
                            obj.put("data", "{\"pstate\":\"1\",\"item_state\":\"2\"}");
                        else
                            obj.put("data", "{\"pstate\":\"1\",\"start_date\":\"" + searchDate + "\",\"end_date\":\"" + searchDate + "\"}");
                        break;
                    default:
                        if (ihid == null || TextUtils.isEmpty(ihid))
                            obj.put("data", "{\"pstate\":\"1\",\"ptype\":\"" + iptype + "\"}");
                        else
                            obj.put("data", "{\"pstate\":\"1\",\"ptype\":\"" + iptype + "\" ,\"start_date\":\"" + searchDate + "\",\"end_date\":\"" + searchDate + "\"}");
                        break;
                }
            }
            FnToolString.i("郵件包裹API", obj.toString());
            progressDialog(this);
            // The response comes back through mResultCallback with the request type
            // "get-package-data", which notifySuccess checks before parsing.
            mVolleyService.postDataVolley("get-package-data", "https://portal.mailroom.example/icmc/index.php/api/mail-reg/get-package-data", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*---------------------------------------------------------------------------------------------
      回傳獲取.
    ---------------------------------------------------------------------------------------------*/
    private void initVolleyCallback() {
        // The callback pair closes the progress dialog opened in onResume on success, on a
        // non-success status, on any exception and on a network error.
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject JObject = new JSONObject(response);
                    if (requestType.equals("get-package-data")) {
                        if (JObject.getString("status").equals("success")) {
                            // Old rows and flags are dropped before parsing, so a reload never
                            // duplicates rows.
                            mList.clear();
                            b_check.clear();
                            // msg is read as text and parsed as an array; each accepted element
                            // becomes one map.
                            JSONArray array = new JSONArray(JObject.getString("msg"));
                            for (int i = 0; i < array.length(); i++) {
                                JObject = array.getJSONObject(i);
                                String ptype, intcode;
                                // Java binds && tighter than ||, so a row is kept if pstate is
                                // "0", or if no hid was given, or if pstate is "1", intcode is not
                                // "1" and hid equals ihid, or if intcode is "1" and sender_addr
                                // equals ihid. The last test ignores pstate.
                                if (TextUtils.equals(pstate, "0") || TextUtils.isEmpty(ihid) || TextUtils.equals(pstate, "1") && !TextUtils.equals(JObject.getString("intcode"), "1") && TextUtils.equals(ihid, JObject.getString("hid")) || TextUtils.equals(JObject.getString("intcode"), "1") && TextUtils.equals(ihid, JObject.getString("sender_addr"))) {
                                    ptype = JObject.getString("ptype");
                                    intcode = JObject.getString("intcode");

                                    // Fields read with getString must exist in every record, or a
                                    // JSONException ends the whole load in the catch below. The
                                    // fields read with optString further down default to empty
                                    // text when absent.
                                    item = new HashMap<>();
                                    item.put("extcode", JObject.getString("extcode"));
                                    item.put("rec_datetime", JObject.getString("rec_datetime"));
                                    item.put("release_datetime", JObject.getString("release_datetime"));
                                    item.put("receiver", JObject.getString("receiver"));
                                    item.put("sender_addr", JObject.getString("sender_addr"));
                                    item.put("source", JObject.getString("source"));
                                    item.put("item_name", JObject.getString("item_name"));
                                    item.put("item_storage_type", JObject.getString("item_storage_type"));
                                    item.put("item_entrusted_date", JObject.getString("item_entrusted_date"));
                                    item.put("remark2", JObject.getString("remark2"));
                                    item.put("currency", JObject.getString("currency"));

                                    // The switch turns raw codes into display text. type becomes
                                    // the direction label, and the household id is joined to the
                                    // name with two spaces, so hid "12F" and receiver "R" become
                                    // "12F  R". For ptype "100" or "101" the outside party gets a
                                    // guest prefix, and any other intcode leaves type empty and
                                    // the fields as received.
                                    String type = "";
                                    switch (intcode) {
                                        case "1": //out
                                            type = "住戶->外";
                                            if (ptype.equals("100") || ptype.equals("101")) {
                                                //item_mail
                                                item.put("receiver", "外賓 / ".concat(JObject.getString("receiver")));
                                            }
                                            item.put("source", JObject.getString("sender_addr").concat("  ").concat(JObject.getString("source")));
                                            break;
                                        case "0": //in
                                            type = "外->住戶";
                                            if (ptype.equals("100") || ptype.equals("101")) {
                                                //item_mail
                                                item.put("source", "外賓 / ".concat(JObject.getString("source")));
                                            }
                                            item.put("receiver", JObject.getString("hid").concat("  ").concat(JObject.getString("receiver")));
                                            break;
                                        case "2": //in
                                            type = "住戶->住戶";
                                            item.put("source", JObject.getString("sender_addr").concat("  ").concat(JObject.getString("source")));
                                            item.put("receiver", JObject.getString("hid").concat("  ").concat(JObject.getString("receiver")));
                                            break;
                                    }
                                    // hid_r keeps the raw hid for the detail screen, since
                                    // receiver may now hold joined text. intcode keeps the label,
                                    // and intcode_origin keeps the raw code that the adapter
                                    // switches on.
                                    item.put("hid_r", JObject.getString("hid"));
                                    item.put("ptype", ptype);
                                    item.put("intcode", type);
                                    item.put("intcode_origin", intcode);
                                    item.put("pstate", JObject.getString("pstate"));
                                    item.put("is_privacy", JObject.optString("is_privacy"));
                                    item.put("overdue", JObject.optString("overdue"));
                                    item.put("sender_privacy", JObject.optString("sender_privacy"));
                                    item.put("receiver_privacy", JObject.optString("receiver_privacy"));
                                    // Empty text here means no picture, and showPic then does
                                    // nothing.
                                    item.put("picture", TextUtils.isEmpty(JObject.optString("item_img")) ? "" : JObject.optString("item_img"));

                                    mList.add(item);
                                    // A flag is added with each row so that b_check stays aligned
                                    // with mList.
                                    b_check.add(false);
                                }
                            }
                            // count is the number of real rows, taken before any header is added.
                            // When it is zero the no-data view is shown, and nothing in this class
                            // hides it again.
                            count = mList.size();
                            if (count == 0) {
                                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                            }
                            // The empty header map is added only when pstate is not "1". Having no
                            // ptype key, it is drawn with the select-all layout by
                            // getItemViewType, and its flag at index 0 shifts the others along
                            // with the rows.
                            if (!TextUtils.equals(pstate, "1")) {
                                mList.add(0, new HashMap<>());
                                b_check.add(0, false);
                            }

                            // A fresh layout manager is kept in manager so that MoveToPosition
                            // reads the one attached to the list.
                            manager = new LinearLayoutManager(cont);
                            recycle.setLayoutManager(manager);
                            recycle.setAdapter(new RecyclerViewAdapter(cont, mList));

                            // Reloads keep the divider added by the first load.
                            if (recycle.getItemDecorationCount() == 0) {
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#FFFFFF")));
                                dividerItemDecoration.setHeight(1);
                                recycle.addItemDecoration(dividerItemDecoration);
                            }
                            cancelProgressDialog();
                        } else {
                            // A status other than success only closes the dialog, and the previous
                            // list stays on screen.
                            cancelProgressDialog();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as malformed JSON or a missing field, is printed and the
                    // dialog closed without a message to the user.
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A network failure closes the dialog and shows a retry-later notice; the list is
                // left unchanged.
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    /*---------------------------------------------------------------------------------------------
       加載進度產生.
    ---------------------------------------------------------------------------------------------*/
    private void progressDialog(Context context) {
        // Each call makes a new dialog and replaces the field. It can't be cancelled by the user,
        // so only cancelProgressDialog closes it.
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /*---------------------------------------------------------------------------------------------
        加載進度取消.
    ---------------------------------------------------------------------------------------------*/
    private void cancelProgressDialog() {
        // The null check covers a call made before any dialog was created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    /*---------------------------------------------------------------------------------------------
      勾選移動.
    ---------------------------------------------------------------------------------------------*/
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // Moves row n to or near the top of the list. At or above the first visible row,
        // scrollToPosition aligns it to the top. Inside the visible range, scrolling by its
        // child's top offset lifts it to the top. Below the range, scrollToPosition scrolls just
        // far enough to show it at the bottom.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt counts from the first visible row, so n - firstItem is the child index.
            // Example: firstItem 3 and n 5 use child 2, and a top of 240 px gives scrollBy(0,
            // 240).
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    public Resources getResources() {
        // AdaptScreenUtils rescales the display metrics so that layouts sized for a 360-unit
        // design span the screen width in portrait or the screen height in landscape. Each
        // resource lookup through this activity sees those metrics.
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }

    private void showPic(String pic) {
        // Empty text, as stored for a record with no item_img, shows nothing.
        if (!TextUtils.isEmpty(pic)) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentAlertDialog);
                LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View outerView = layoutInflater.inflate(R.layout.imageview_laout, null);
                PhotoView imageView = outerView.findViewById(R.id.imageView);
                // The image is loaded at screen size into a zoomable PhotoView. The later
                // diskCacheStrategy(NONE) and skipMemoryCache(true) override the RESOURCE strategy
                // in the applied options, so each opening fetches the image again.
                Glide.with(imageView)
                        .load(pic)
                        .override(UIUtil.getScreenWidth(this.getApplicationContext()), UIUtil.getScreenHeight(this.getApplicationContext()))
                        .apply(new RequestOptions().placeholder(R.drawable.progress_animation).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageView);
                builder.setView(outerView);
                AlertDialog dialog = builder.create();
                // The transparent window background leaves only the image visible, and the dialog
                // is shown only when a window exists.
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Binds one of four row layouts per map and routes taps either to tick handling or to the
     * detail screen, depending on pstate. It holds the list it was given, not a copy, and reads
     * ticks from b_check by the same index.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> dataList;
        private Context context;

        RecyclerViewAdapter(Context _context, ArrayList<HashMap<String, String>> _items) {
            this.context = _context;
            this.dataList = _items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType comes from getItemViewType. Codes 0, 1 and 3 pick the item, money and
            // select-all layouts, and any other code, in practice 2, falls through to the general
            // layout.
            if (viewType == items_item) {
                View view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_item, parent, false);
                return new Myfare_mail_deliver.RecyclerViewAdapter.item_data(view);
            } else if (viewType == items_money) {
                View view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_money, parent, false);
                return new Myfare_mail_deliver.RecyclerViewAdapter.money_data(view);
            } else if (viewType == selectAll) {
                View view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_select, parent, false);
                return new Myfare_mail_deliver.RecyclerViewAdapter.select_data(view);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.main_mail_deliver_list_general, parent, false);
            return new Myfare_mail_deliver.RecyclerViewAdapter.general_data(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int postion) {
            try {
                // The position is taken from the holder and captured by the click listeners below,
                // so each tap acts on the index the row had when it was bound.
                final int position = holder.getAdapterPosition();
                if (holder instanceof item_data) {
                    final item_data itemData = (item_data) holder;
                    // name starts as the receiver text and is replaced below for outgoing rows.
                    itemData.name.setText(dataList.get(position).get("receiver"));
                    itemData.extcode.setText(dataList.get(position).get("extcode"));
                    itemData.intcode.setText(dataList.get(position).get("intcode"));
                    itemData.descript_value_1.setText(dataList.get(position).get("item_name"));
                    itemData.descript_value_2.setText(dataList.get(position).get("item_storage_type"));
                    itemData.descript_value_3.setText(dataList.get(position).get("receiver"));
                    // The row's own pstate picks the date: rec_datetime when it is "0", otherwise
                    // release_datetime.
                    itemData.date.setText(TextUtils.equals(dataList.get(position).get("pstate"), "0") ? dataList.get(position).get("rec_datetime") : dataList.get(position).get("release_datetime"));

                    // The privacy note is hidden for is_privacy "0" and for outgoing rows
                    // (intcode_origin "1"); otherwise it shows receiver_privacy.
                    if (TextUtils.equals(dataList.get(position).get("is_privacy"), "0") || TextUtils.equals(dataList.get(position).get("intcode_origin"), "1")) {
                        itemData.note.setVisibility(View.GONE);
                        itemData.note.setText("");
                    } else {
                        itemData.note.setVisibility(View.VISIBLE);
                        itemData.note.setText(dataList.get(position).get("receiver_privacy"));
                    }
                    // overdue "0" or empty hides the badge. Any other value is shown as a day
                    // count, so "3" shows 已3天.
                    if (TextUtils.equals(dataList.get(position).get("overdue"), "0") || TextUtils.equals(dataList.get(position).get("overdue"), "")) {
                        itemData.limit_icon.setVisibility(View.GONE);
                        itemData.overdue.setVisibility(View.GONE);
                        itemData.overdue.setText("");
                    } else {
                        itemData.limit_icon.setVisibility(View.VISIBLE);
                        itemData.overdue.setVisibility(View.VISIBLE);
                        itemData.overdue.setText(new StringBuilder("已").append(dataList.get(position).get("overdue")).append("天"));
                    }
                    switch (dataList.get(position).get("intcode_origin")) {
                        case "1": //out
                            // Outgoing rows show the sender instead. "  寄" is appended, and the
                            // last three characters, the two spaces and 寄, are drawn at 80% size;
                            // source "12F  S" becomes "12F  S  寄".
                            Spannable span = new SpannableString(dataList.get(position).get("source") + "  寄");
                            span.setSpan(new RelativeSizeSpan(0.8f), span.length() - 3, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            itemData.name.setText(span);
                            itemData.descript_3.setText("收件人");
                            itemData.descript_value_3.setText(dataList.get(position).get("receiver"));
                            break;
                        case "0": //in
                            itemData.descript_3.setText("寄件人");
                            itemData.descript_value_3.setText(dataList.get(position).get("source"));
                            break;
                        case "2": //in
                            itemData.descript_3.setText("寄件人");
                            itemData.descript_value_3.setText(dataList.get(position).get("source"));
                            break;
                    }
                    if (!b_check.get(position)) {
                        itemData.checkbox.setImageResource(R.drawable.uncheck);
                    } else {
                        itemData.checkbox.setImageResource(R.drawable.check);
                    }
                    // With pstate "1" the rows are read-only: there is no checkbox, and a tap
                    // opens the received-detail screen with the row's extcode and raw hid. Request
                    // code 0 doesn't match 0x296, so on return only onResume reloads the list.
                    if (pstate.equals("1")) {
                        itemData.checkbox.setVisibility(View.GONE);
                        itemData.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, Myfare_mail_received_detail.class);
                                intent.putExtra("extcode", dataList.get(position).get("extcode"));
                                intent.putExtra("hid", dataList.get(position).get("hid_r"));
                                intent.putExtra("comid", comid);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } else {
                        // Otherwise a tap flips this row's flag and icon first, and then
                        // search_hid_privacy rebuilds the list around the row with a new adapter,
                        // so this holder's view is replaced right after.
                        itemData.itemView.setOnClickListener(view -> {
                            if (b_check.get(position)) {
                                itemData.checkbox.setImageResource(R.drawable.uncheck);
                                b_check.set(position, false);
                            } else {
                                itemData.checkbox.setImageResource(R.drawable.check);
                                b_check.set(position, true);
                            }
                            search_hid_privacy(dataList.get(position));
                        });
                    }
                    // Opens the stored picture address in a zoom dialog; empty text does nothing.
                    itemData.textPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPic(dataList.get(position).get("picture"));
                        }
                    });
                } else if (holder instanceof money_data) {
                    final money_data moneyData = (money_data) holder;
                    moneyData.name.setText(dataList.get(position).get("receiver"));
                    moneyData.extcode.setText(dataList.get(position).get("extcode"));
                    moneyData.intcode.setText(dataList.get(position).get("intcode"));
                    // Money rows show currency followed by remark2, so "$" and "500" give "$500".
                    moneyData.descript_value_1.setText(new StringBuilder(dataList.get(position).get("currency")).append(dataList.get(position).get("remark2")));
                    moneyData.descript_value_2.setText(dataList.get(position).get("receiver"));

                    moneyData.date.setText(TextUtils.equals(dataList.get(position).get("pstate"), "0") ? dataList.get(position).get("rec_datetime") : dataList.get(position).get("release_datetime"));

                    if (TextUtils.equals(dataList.get(position).get("is_privacy"), "0") || TextUtils.equals(dataList.get(position).get("intcode_origin"), "1")) {
                        moneyData.note.setVisibility(View.GONE);
                        moneyData.note.setText("");
                    } else {
                        moneyData.note.setVisibility(View.VISIBLE);
                        moneyData.note.setText(dataList.get(position).get("receiver_privacy"));
                    }
                    if (TextUtils.equals(dataList.get(position).get("overdue"), "0") || TextUtils.equals(dataList.get(position).get("overdue"), "")) {
                        moneyData.limit_icon.setVisibility(View.GONE);
                        moneyData.overdue.setVisibility(View.GONE);
                        moneyData.overdue.setText("");
                    } else {
                        moneyData.limit_icon.setVisibility(View.VISIBLE);
                        moneyData.overdue.setVisibility(View.VISIBLE);
                        moneyData.overdue.setText(new StringBuilder("已").append(dataList.get(position).get("overdue")).append("天"));
                    }
                    if (pstate.equals("1")) {
                        moneyData.checkbox.setVisibility(View.GONE);
                    }
                    switch (dataList.get(position).get("intcode_origin")) {
                        case "1": //out
                            Spannable span = new SpannableString(dataList.get(position).get("source") + "  寄");
                            span.setSpan(new RelativeSizeSpan(0.8f), span.length() - 3, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            moneyData.name.setText(span);
                            // For outgoing money rows the second label names the person picking
                            // up, filled from receiver; incoming rows name the sender from source.
                            moneyData.descript_2.setText("領件人");
                            moneyData.descript_value_2.setText(dataList.get(position).get("receiver"));
                            break;
                        case "0": //in
                            moneyData.descript_2.setText("寄件人");
                            moneyData.descript_value_2.setText(dataList.get(position).get("source"));
                            break;
                        case "2": //in
                            moneyData.descript_2.setText("寄件人");
                            moneyData.descript_value_2.setText(dataList.get(position).get("source"));
                            break;
                    }
                    if (!b_check.get(position)) {
                        moneyData.checkbox.setImageResource(R.drawable.uncheck);
                    } else {
                        moneyData.checkbox.setImageResource(R.drawable.check);
                    }
                    if (pstate.equals("1")) {
                        moneyData.checkbox.setVisibility(View.GONE);
                        moneyData.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, Myfare_mail_received_detail.class);
                                intent.putExtra("extcode", dataList.get(position).get("extcode"));
                                intent.putExtra("hid", dataList.get(position).get("hid_r"));
                                intent.putExtra("comid", comid);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } else {
                        moneyData.itemView.setOnClickListener(view -> {
                            if (b_check.get(position)) {
                                moneyData.checkbox.setImageResource(R.drawable.uncheck);
                                b_check.set(position, false);
                            } else {
                                moneyData.checkbox.setImageResource(R.drawable.check);
                                b_check.set(position, true);
                            }
                            search_hid_privacy(dataList.get(position));
                        });
                    }
                    moneyData.textPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPic(dataList.get(position).get("picture"));
                        }
                    });
                } else if (holder instanceof general_data) {
                    final general_data general_data = (general_data) holder;
                    String type = "";
                    // ptype codes 1 to 6 pick the icon and type label, and code 6 reuses the
                    // letter icon. Other codes set neither and leave the label empty.
                    switch (dataList.get(position).get("ptype")) {
                        case "1":   //s-letter
                            general_data.icon_type.setImageResource(R.drawable.letter_2x);
                            type = getString(R.string.信函);
                            break;
                        case "2":   //s-print
                            general_data.icon_type.setImageResource(R.drawable.print_2x);
                            type = getString(R.string.印刷品);
                            break;
                        case "3":   //s-small package
                            general_data.icon_type.setImageResource(R.drawable.package_s_2x);
                            type = getString(R.string.小包);
                            break;
                        case "4":   //s-normal package
                            general_data.icon_type.setImageResource(R.drawable.package_b_2x);
                            type = getString(R.string.包裹);
                            break;
                        case "5":   //s-register
                            general_data.icon_type.setImageResource(R.drawable.post_2x);
                            type = getString(R.string.掛號);
                            break;
                        case "6":   //item
                            general_data.icon_type.setImageResource(R.drawable.letter_2x);
                            type = getString(R.string.衣物);
                            break;
                    }

                    // The storage badge shows only for a non-empty type other than 常溫 (room
                    // temperature): 冷藏 in blue, 冷凍 in red, anything else in black. The else branch
                    // resets text and colour because holders are reused across rows.
                    if (dataList.get(position).containsKey("item_storage_type") && !TextUtils.isEmpty(dataList.get(position).get("item_storage_type")) && !TextUtils.equals(dataList.get(position).get("item_storage_type"), "常溫")) {
                        general_data.textSaveType.setVisibility(View.VISIBLE);
                        general_data.textSaveType.setText(dataList.get(position).get("item_storage_type"));
                        switch (Objects.requireNonNull(dataList.get(position).get("item_storage_type"))) {
                            case "冷藏":
                                general_data.textSaveType.setTextColor(Color.parseColor("#0000ff"));
                                break;
                            case "冷凍":
                                general_data.textSaveType.setTextColor(Color.parseColor("#ff0000"));
                                break;
                            default:
                                general_data.textSaveType.setTextColor(Color.parseColor("#000000"));
                                break;
                        }
                    } else {
                        general_data.textSaveType.setVisibility(View.GONE);
                        general_data.textSaveType.setText("");
                        general_data.textSaveType.setTextColor(Color.parseColor("#000000"));
                    }
                    general_data.textPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPic(dataList.get(position).get("picture"));
                        }
                    });
                    general_data.name.setText(dataList.get(position).get("receiver"));
                    general_data.extcode.setText(dataList.get(position).get("extcode"));
                    general_data.intcode.setText(dataList.get(position).get("intcode"));
                    general_data.ptype.setText(type);
                    general_data.date.setText(TextUtils.equals(dataList.get(position).get("pstate"), "0") ? dataList.get(position).get("rec_datetime") : dataList.get(position).get("release_datetime"));

                    if (TextUtils.equals(dataList.get(position).get("is_privacy"), "0") || TextUtils.equals(dataList.get(position).get("intcode_origin"), "1")) {
                        general_data.note.setVisibility(View.GONE);
                        general_data.note.setText("");
                    } else {
                        general_data.note.setVisibility(View.VISIBLE);
                        general_data.note.setText(dataList.get(position).get("receiver_privacy"));
                    }
                    if (TextUtils.equals(dataList.get(position).get("overdue"), "0") || TextUtils.equals(dataList.get(position).get("overdue"), "")) {
                        general_data.limit_icon.setVisibility(View.GONE);
                        general_data.overdue.setVisibility(View.GONE);
                        general_data.overdue.setText("");
                    } else {
                        general_data.limit_icon.setVisibility(View.VISIBLE);
                        general_data.overdue.setVisibility(View.VISIBLE);
                        general_data.overdue.setText(new StringBuilder("已").append(dataList.get(position).get("overdue")).append("天"));
                    }
                    if (pstate.equals("1")) {
                        general_data.checkbox.setVisibility(View.GONE);
                    }
                    if (!b_check.get(position)) {
                        general_data.checkbox.setImageResource(R.drawable.uncheck);
                    } else {
                        general_data.checkbox.setImageResource(R.drawable.check);
                    }
                    if (pstate.equals("1")) {
                        general_data.checkbox.setVisibility(View.GONE);
                        general_data.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, Myfare_mail_received_detail.class);
                                intent.putExtra("extcode", dataList.get(position).get("extcode"));
                                intent.putExtra("hid", dataList.get(position).get("hid_r"));
                                intent.putExtra("comid", comid);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } else {
                        general_data.itemView.setOnClickListener(view -> {
                            if (b_check.get(position)) {
                                general_data.checkbox.setImageResource(R.drawable.uncheck);
                                b_check.set(position, false);
                            } else {
                                general_data.checkbox.setImageResource(R.drawable.check);
                                b_check.set(position, true);
                            }
                            search_hid_privacy(dataList.get(position));
                        });
                    }
                } else if (holder instanceof select_data) {
                    // The header mirrors the flag at index 0, which choose_all sets true when
                    // everything is selected.
                    final select_data select_data = (select_data) holder;
                    if (!b_check.get(position)) {
                        select_data.checkbox.setImageResource(R.drawable.uncheck);
                    } else {
                        select_data.checkbox.setImageResource(R.drawable.check);
                    }
                    // Only pstate "0" makes the header tappable. A tap toggles between
                    // choose_all(true) and choose_all(false), each of which replaces the adapter.
                    if (pstate.equals("0")) {
                        select_data.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (b_check.get(position)) {
                                    select_data.checkbox.setImageResource(R.drawable.uncheck);
                                    choose_all(false);
                                } else {
                                    select_data.checkbox.setImageResource(R.drawable.check);
                                    choose_all(true);
                                }
                            }
                        });
                    }
                }
            } catch (NullPointerException e) {
                // Only NullPointerException is caught, such as a switch on the null value of a
                // missing key; the row then stays partly bound.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A row without ptype is a header map. ptype "100" maps to the item layout (0), "101"
            // to the money layout (1), and anything else to the general layout (2).
            if (dataList.get(position).containsKey("ptype")) {
                switch (dataList.get(position).get("ptype")) {
                    case "100":
                        return items_item;
                    case "101":
                        return items_money;
                    default:
                        return items_general;
                }
            }
            return selectAll;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holder for the header row; binding sets only its checkbox icon and its click.
         */
        private class select_data extends RecyclerView.ViewHolder {
            ImageView checkbox;
            ConstraintLayout linearLayout18;
            TextView textCount;

            select_data(View view) {
                super(view);
                checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                textCount = view.findViewById(R.id.textCount);
                linearLayout18 = view.findViewById(R.id.linearLayout18);
            }
        }

        /**
         * Holder for the general layout. Binding fills the text views, icon_type, checkbox and
         * limit_icon, and attaches the picture tap to textPic.
         */
        private class general_data extends RecyclerView.ViewHolder {
            TextView name, intcode, extcode, note, date, ptype, overdue, textSaveType, textPic;
            ImageView checkbox, icon_type, limit_icon, imageView29;
            ConstraintLayout linearLayout18;

            general_data(View view) {
                super(view);
                icon_type = view.findViewById(R.id.icon_type);
                checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                name = view.findViewById(R.id.name);
                intcode = view.findViewById(R.id.intcode);
                extcode = view.findViewById(R.id.extcode);
                limit_icon = view.findViewById(R.id.limit_icon);
                ptype = view.findViewById(R.id.ptype);
                note = view.findViewById(R.id.note);
                date = view.findViewById(R.id.date);
                overdue = view.findViewById(R.id.overdue);
                textSaveType = view.findViewById(R.id.textSaveType);
                linearLayout18 = view.findViewById(R.id.linearLayout18);
                imageView29 = view.findViewById(R.id.imageView29);
                textPic = view.findViewById(R.id.textPic);
            }
        }

        /**
         * Holder for ptype "101" rows. Binding fills descript_value_1 with the amount and relabels
         * descript_2 with its value for the other party.
         */
        private class money_data extends RecyclerView.ViewHolder {
            TextView name, intcode, extcode, note, descript_1, descript_2, descript_value_1, descript_value_2, date, overdue, textPic;
            ImageView checkbox, limit_icon;

            money_data(View view) {
                super(view);
                checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                name = view.findViewById(R.id.name);
                intcode = view.findViewById(R.id.intcode);
                extcode = view.findViewById(R.id.extcode);
                limit_icon = view.findViewById(R.id.limit_icon);
                note = view.findViewById(R.id.note);
                descript_1 = view.findViewById(R.id.descript_1);
                descript_2 = view.findViewById(R.id.descript_2);
                descript_value_1 = view.findViewById(R.id.descript_value_1);
                descript_value_2 = view.findViewById(R.id.descript_value_2);
                date = view.findViewById(R.id.date);
                overdue = view.findViewById(R.id.overdue);
                textPic = view.findViewById(R.id.textPic);
            }
        }

        /**
         * Holder for ptype "100" rows. Binding fills descript_value_1 to 3 with item name, storage
         * type and the other party, and descript_3 is relabelled for each direction.
         */
        private class item_data extends RecyclerView.ViewHolder {
            TextView name, intcode, extcode, note, descript_1, descript_2, descript_3, descript_value_1, descript_value_2, descript_value_3, date, overdue, textPic;
            ImageView checkbox, limit_icon;

            item_data(View view) {
                super(view);
                checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
                name = view.findViewById(R.id.name);
                intcode = view.findViewById(R.id.intcode);
                extcode = view.findViewById(R.id.extcode);
                limit_icon = view.findViewById(R.id.limit_icon);
                note = view.findViewById(R.id.note);
                descript_1 = view.findViewById(R.id.descript_1);
                descript_2 = view.findViewById(R.id.descript_2);
                descript_3 = view.findViewById(R.id.descript_3);
                descript_value_1 = view.findViewById(R.id.descript_value_1);
                descript_value_2 = view.findViewById(R.id.descript_value_2);
                descript_value_3 = view.findViewById(R.id.descript_value_3);
                date = view.findViewById(R.id.date);
                overdue = view.findViewById(R.id.overdue);
                textPic = view.findViewById(R.id.textPic);

            }
        }
    }

}
