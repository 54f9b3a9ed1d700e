/*
 * Shows the entries of one discussion thread, fetched as JSON, and lets the user reply to an
 * entry, delete their own entries, or transfer the thread. onCreate reads the login and community
 * ids from shared preferences and the thread id from the intent, binds SpecialAdapter to mList,
 * shows a blocking progress dialog and sends a "GETCALL" request. Every response comes back
 * through the single Htmlcallback built in initVolleyCallback, which routes on request type:
 * "delete" triggers a reload, "trans" ends the screen, and anything else is parsed into mList
 * before the adapter is refreshed. Row images load in separate background tasks.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myfare_comm_agendum_detail_user extends Activity {

    /**
     * Scratch map rebuilt for each JSON entry during parsing; after a load it still refers to the
     * last entry added.
     */
    private HashMap<String, String> item = null;

    /**
     * Same list object the adapter keeps as mList1, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the rows without building a new adapter.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private ListView mListView;
    private ProgressDialog mProgressDialog;

    /**
     * Must exist before Callhttpback is constructed, because it is passed to that constructor; see
     * the call order in onCreate.
     */
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    private SpecialAdapter mSimpleAdapter;

    /**
     * sFreply is assigned only while parsing a non-deleted entry and gates the reply popup;
     * transed comes from the intent and decides whether the transfer button is shown.
     */
    public String sthreadid,sFreply,transed;

    public Context cont;
    public int threadid;

    public Button main_agendum_bt;

    /**
     * Read from shared preferences with empty-string defaults. uname is matched against each row's
     * iintid to enable deleting, and comid and iintid become query parameters of the detail
     * request.
     */
    public String uname,upass,uident,comid,iintid;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_detail );
        mListView = findViewById(R.id.listView);
        main_agendum_bt = findViewById(R.id.main_agendum_bt);

        // The callback is built first so the service below receives a non-null listener.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        cont = this;

        threadid = 0;

        SharedPreferences prefs = this.getSharedPreferences("MYFARE_MOBILE",  Context.MODE_PRIVATE);

        uname = prefs.getString("username", "");
        upass = prefs.getString("password", "");
        uident = prefs.getString("uident", "");
        comid = prefs.getString("comid", "");
        iintid = prefs.getString("iintid", "");

        // Both extras are read as Strings; sthreadid is used in every request URL and transed in
        // the button check below.
        Intent i = getIntent();
        //取得傳遞過來的資料
        sthreadid = (String) i.getExtras().get("threadid");
        transed = (String) i.getExtras().get("transed");

        // SpecialAdapter.getView fills each row itself and never calls the superclass, so these
        // from/to arrays only satisfy the SimpleAdapter constructor.
        mSimpleAdapter = new SpecialAdapter(this, mList, R.layout.main_comm_agendum_detail_list,
                new String[] {"from", "date", "title", "content", "content2"},
                new int[] {R.id.main_comm_agendum_list_detail_textView1, R.id.main_comm_agendum_list_detail_textView2,
                        R.id.main_comm_agendum_list_detail_textView3, R.id.main_comm_agendum_list_detail_textView4,
                        R.id.main_comm_agendum_list_detail_textView5 });

        // Lets the buttons inside each row take focus and clicks rather than the row swallowing
        // them.
        mListView.setItemsCanFocus(true);
        mListView.setAdapter(mSimpleAdapter);
        mListView.setTextFilterEnabled(true);

        // Shown once here; cancelProgressDialog on the parse and error paths of the response
        // dismisses it.
        progressDialog(this);

        // Any request type other than "delete" or "trans" is parsed as thread detail in
        // notifySuccess.
        mVolleyService.getDataVolley("GETCALL", "https://service-host.example/mobile_and/u_comm_detail_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim() );

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                ShowDialog("TEST","Dialogue Clicked!");
            }
        });

        // The transfer button stays only when transed is "0" and uident is "1"; in every other
        // combination it is hidden and gets no listener.
        if(!transed.equals("0") || !uident.equals("1"))
            main_agendum_bt.setVisibility(View.GONE);
        else
            main_agendum_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the detail URL, the thread id is not trimmed here.
                    String url = "https://service-host.example/mobile_and/put_trans_day_plan_user.php?tid=" + sthreadid;
                    // notifySuccess reports the transfer once the server has answered
                    mVolleyService.getDataVolley("trans", url);
                }
            });

    }

    /**
     * Builds an alert whose single positive button has an empty listener, so tapping it only
     * closes the dialog; any exception is printed, not rethrown.
     */
    public void ShowDialog(String title, String msg)
    {
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_comm_agendum_detail_user.this, R.style.AppCompatAlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(msg);

            //設定確定鍵並監聽
            dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            //顯示Dialog
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches on resultCode, not requestCode: any child returning 10, such as the reply popup,
     * reloads the thread; other codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode){
            case 10:
                mVolleyService.getDataVolley("GETCALL", "https://service-host.example/mobile_and/u_comm_detail_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim() );
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause so MyfareApp is told of each resume and pause of
        // this screen.
        MyfareApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }

    /**
     * Builds every row by hand from the shared list, applying strike-through for deleted entries,
     * per-row button states and an optional image.
     */
    public class SpecialAdapter extends SimpleAdapter {
        private int[] colors = new int[] {0, 0xD0FF0000, };
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        private List<? extends Map<String, ?>> mList1;

        public SpecialAdapter(Context context,  List<? extends Map<String, ?>> data,
                                 int layout, String[] from, int[] to) {
            super(context, data, layout, from, to);
            mInflater = LayoutInflater.from(context);
            // Keeps the caller's list itself, so getCount and getItem follow later changes to
            // mList.
            mList1 = data;
        }

        @Override
        public int getCount() {
            return mList1.size();
        }

        @Override
        public Object getItem(int position) {
            return mList1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflates a fresh view on every call instead of reusing the recycled one, so each row
            // gets its own listeners and its own image task.
            view = mInflater.inflate(R.layout.main_comm_agendum_detail_list,null);

            TextView from=view.findViewById(R.id.main_comm_agendum_list_detail_textView1);
            //        set designate value to distinct table cell
            from.setText(mList1.get(position).get("from").toString());
            // The strike-through flag is OR-ed into the existing paint flags so other text flags
            // stay set.
            if (mList1.get(position).get("deleted").toString().equals("1"))
                from.setPaintFlags(from.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            TextView date=view.findViewById(R.id.main_comm_agendum_list_detail_textView2);
            date.setText(mList1.get(position).get("date").toString());
            if (mList1.get(position).get("deleted").toString().equals("1"))
                date.setPaintFlags(date.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);

            TextView title=view.findViewById(R.id.main_comm_agendum_list_detail_textView3);
            // Entries whose threadid is empty or the literal "null" get a fixed reply label in
            // place of their title.
            if(mList1.get(position).get("threadid").toString().isEmpty() || mList1.get(position).get("threadid").toString().equals("null"))
                title.setText(" [ 回覆 ] ");
            else
                title.setText(mList1.get(position).get("title").toString());
            if (mList1.get(position).get("deleted").toString().equals("1"))
                title.setPaintFlags(title.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);

            TextView content=view.findViewById(R.id.main_comm_agendum_list_detail_textView4);
            content.setText(mList1.get(position).get("content").toString());
            if (mList1.get(position).get("deleted").toString().equals("1"))
                content.setPaintFlags(content.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);

            TextView content2=view.findViewById(R.id.main_comm_agendum_list_detail_textView5);

            // org.json's getString turns a JSON null into the text "null", which is shown as blank
            // here.
            if(!mList1.get(position).get("content2").toString().equals("null"))
                content2.setText(mList1.get(position).get("content2").toString());
            else
                content2.setText("");

            if (mList1.get(position).get("deleted").toString().equals("1"))
                content2.setPaintFlags(content2.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);

            // Only non-deleted entries with a picture path load an image; stripping "../" turns a
            // relative path such as "../upload/a.jpg" into "upload/a.jpg" so it joins onto the
            // server root.
            if (mList1.get(position).get("deleted").toString().equals("0") && !mList1.get(position).get("picurl").toString().isEmpty())
            {
                String rpath_url = mList1.get(position).get("picurl").toString();
                rpath_url = rpath_url.replace("../", "");


                final ImageView iconView = view.findViewById(R.id.main_comm_agendum_list_detail_pic3);
                // The full URL travels in the view's tag, which DownloadImageTask reads on its
                // background thread.
                iconView.setTag("https://service-host.example/" +  rpath_url.trim());
                new DownloadImageTask().execute(iconView);
            }

            final Button btn1 = view.findViewById(R.id.main_comm_agendum_detail_list_btn1);
            final Button btn_del = view.findViewById(R.id.main_comm_agendum_detail_list_btn2);

            // The reply button is disabled for deleted entries.
            if(mList1.get(position).get("deleted").toString().equals("1"))
                btn1.setEnabled(false);
            else
                btn1.setEnabled(true);


            // Delete is enabled only when the entry's iintid equals the logged-in username, after
            // trimming the username.
            if(mList1.get(position).get("iintid").equals(uname.trim()))
                btn_del.setEnabled(true);
            else
                btn_del.setEnabled(false);

            // Each listener captures this row's position and access key, since rows are not
            // recycled.
            btn1.setOnClickListener(new ItemButton_Click(position,mList1.get(position).get("accesskey").toString()));

            btn_del.setOnClickListener(new ItemButton_Click_Del(mList1.get(position).get("author").toString(),sthreadid ,mList1.get(position).get("accesskey").toString(),mList1.get(position).get("date").toString()));

            return view;
        }

        /**
         * Reply listener that opens the reply popup for one entry.
         */
        class ItemButton_Click implements View.OnClickListener
        {
            private String accesskey;
            private int position;

            ItemButton_Click(int pos,String key)
            {
                position = pos ;
                accesskey = key;
            }

            @Override
            public void onClick(View arg0) {

                // The popup opens only when sFreply is "0"; otherwise the click does nothing.
                if(sFreply.equals("0"))
                {
                    Intent i = new Intent(Myfare_comm_agendum_detail_user.this,Myfare_comm_agendum_popup_first_user.class);
                    i.putExtra("sthreadid",sthreadid);
                    i.putExtra("accesskey",accesskey);

                    // Request code 0; onActivityResult reloads only when the popup returns result
                    // 10.
                    startActivityForResult(i,0);
                }

            }

        }

        /**
         * Delete listener holding the author, thread id, access key and date of one entry.
         */
        class ItemButton_Click_Del implements View.OnClickListener
        {
            private String aid;
            private String tid;
            private String name;
            private String sdate;

            ItemButton_Click_Del(String author, String threadid , String accesskey,String date)
            {
                name = author;
                tid = threadid;
                aid = accesskey;
                sdate = date;
            }

            @Override
            public void onClick(View arg0) {

                // Author and date are URL-encoded because they may contain spaces or non-ASCII
                // text; the two keys are only trimmed.
                String url = "https://service-host.example/mobile_and/del_formxu_item.php?aname=" + URLEncoder.encode(name.trim()) + "&akey=" + aid.trim() + "&tkey=" + tid.trim() + "&fdate=" + URLEncoder.encode(sdate.trim());

                // notifySuccess reloads the thread once the server has answered the delete
                mVolleyService.getDataVolley("delete", url);


            }

        }
    }

    /**
     * Creates the one callback shared by every request this screen sends, so notifySuccess must
     * tell them apart by request type.
     */
    private void initVolleyCallback(){

        mResultCallback = new Htmlcallback() {

            @Override
            public void notifySuccess(String requestType, String result) {

                // After a delete the thread is fetched again without showing the progress dialog,
                // and the reply is then parsed on the default path.
                if (requestType.equals("delete")) {
                    mVolleyService.getDataVolley("GETCALL", "https://service-host.example/mobile_and/u_comm_detail_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim() );
                    return;
                }
                if (requestType.equals("trans")) {
                    // the screen closes with result 3 when the message is confirmed
                    setResult(3);
                    new AlertDialog.Builder(Myfare_comm_agendum_detail_user.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle("TEST")
                            .setMessage("轉拋完成")
                            .setPositiveButton("確定", (dialog, which) -> finish())
                            .show();
                    return;
                }
                try {

                    // Cleared first so a reload replaces rows rather than appending; if parsing
                    // then fails or func differs, the list is left empty.
                    mList.clear();

                    JSONObject local_row = new JSONObject(result);

                    // The "func" field decides whether the payload is thread detail; any other
                    // value just refreshes with the emptied list.
                    String function = local_row.getString("func");

                    if(function.equals("comm_detail"))
                    {
                        // "data" is read as a string and parsed again into an array.
                        JSONArray local_data = new JSONArray(local_row.getString("data"));
                        for (int i = 0; i < local_data.length() ; i++) {

                            JSONObject node = local_data.getJSONObject(i);
                            item=new HashMap<String, String>();

                            // The sender line joins the entry's hid and author with a space.
                            String from = node.getString("hid")+ " " +node.getString("author");
                            String date = node.getString("fdatetime");
                            String title = node.getString("ftitle");
                            String content = node.getString("fcontent");
                            String content2 = node.getString("fcontent2");
                            String editable = node.getString("editable");
                            String rthreadid = node.getString("threadid");

                            // Entries marked deleted are skipped entirely, but the index i still
                            // counts them.
                            if(!node.getString("deleted").equals("1"))
                            {
                                item.put("iintid",node.getString("iintid"));
                                item.put("accesskey",node.getString("accesskey"));
                                item.put("threadid",node.getString("threadid"));
                                item.put("from",from);
                                item.put("date",date);
                                item.put("title",title);
                                if(rthreadid.equals("") || rthreadid.equals("null") || rthreadid.equals(null))
                                {
                                    // For top-level entries, which have an empty or "null"
                                    // threadid, the content "dummy" is shown as blank.
                                    if(content.equals("dummy"))
                                        item.put("content","");
                                    else {
                                        item.put("content", content);
                                    }
                                }
                                else
                                {
                                    item.put("content", content);
                                }
                                if(rthreadid.equals("") || rthreadid.equals("null") || rthreadid.equals(null))
                                {
                                    item.put("content2", content2);
                                }
                                else
                                {
                                    item.put("content2", content2);
                                }
                                item.put("editable",editable);
                                item.put("picurl",node.getString("picurl"));
                                item.put("deleted",node.getString("deleted"));

                                item.put("author",node.getString("author"));

                                // Only the entry at index 0 copies its own freply; later kept
                                // entries force "1". With entries 0 and 1 both kept, sFreply ends
                                // as "1"; if only entry 0 is kept it stays at that entry's freply.
                                if(i == 0)
                                    sFreply = node.getString("freply");
                                else
                                    sFreply = "1";

                                mList.add(item);
                            }
                        }

                        mSimpleAdapter.notifyDataSetChanged();

                        cancelProgressDialog();

                    }
                    else
                    {
                        mSimpleAdapter.notifyDataSetChanged();
                        cancelProgressDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mSimpleAdapter.notifyDataSetChanged();
                    cancelProgressDialog();
                    ShowDialog("系統提示", "伺服器問題，請稍後再試！");
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    /**
     * Not cancelable, so the user cannot dismiss it; only cancelProgressDialog closes it. The
     * horizontal bar's progress value is never set.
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

    /* Cancels progressDialog */
    private void cancelProgressDialog() {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Takes one ImageView, downloads the URL from its tag on a worker thread, then sets the bitmap
     * on the UI thread.
     */
    public class DownloadImageTask extends AsyncTask<ImageView, String, Bitmap> {

        ImageView imageView = null;

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Only the first view passed to execute is used; it is kept for onPostExecute.
            this.imageView = imageViews[0];
            return download_Image((String)imageView.getTag());
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try{
                // The bitmap is null when the download failed, and any exception while setting it
                // is swallowed.
                imageView.setImageBitmap(result);
            }catch (Exception ex){}
        }

        /**
         * Opens two connections: the first decodes only the image size, the second decodes pixels
         * with the chosen sample size.
         */
        private Bitmap download_Image(String url) {

            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();

                // first pass only reads the image bounds
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = true;
                options.inPurgeable = true;
                options.inInputShareable = true;


                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                BitmapFactory.decodeStream(bis, null, options);

                // power-of-two sample size that brings the larger side near 400px
                int scale = 1;
                // Scale is 2 raised to round(log2(larger side / 400)). A 1600px side gives
                // 400/1600 = 0.25, exponent 2, scale 4, so about 400px. A 1000px side gives
                // exponent round(1.32) = 1 and scale 2, about 500px. Images of 400px or less keep
                // scale 1.
                if (options.outHeight > 400 || options.outWidth > 400) {
                    scale = (int)Math.pow(2,
                            (int) Math.round(Math.log(400 / (double)Math.max(
                                    options.outHeight, options.outWidth)) / Math.log(0.5)));
                }

                // A new connection is needed because the bounds pass has already read the first
                // stream.
                aURL = new URL(url);
                conn = aURL.openConnection();
                conn.connect();

                final BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inPreferredConfig = Bitmap.Config.RGB_565;
                options1.inPurgeable = true;
                options1.inInputShareable = true;
                options1.inSampleSize = scale;

                InputStream is1 = conn.getInputStream();
                BufferedInputStream bis1 = new BufferedInputStream(is1);
                bm = BitmapFactory.decodeStream(bis1, null, options1);

                // Both stream pairs are closed only after the second decode has finished.
                bis.close();
                is.close();
                bis1.close();
                is1.close();
            } catch (IOException e) {
                // On an IOException the error is logged and null is returned, leaving the row
                // without a picture.
                Log.e("Hub","Error getting the image from server : " + e.getMessage().toString());
            }
            return bm;
        }
    }

}
