/*
 * Shows the details of one received mail item, fetched from a web API. onCreate binds the views
 * and builds the response callback, then reads the item's extcode, comid and hid from the
 * launching intent and calls getData. getData shows a blocking progress dialog and posts a JSON
 * request. The callback parses the first record of the reply into labels, an icon and a picture,
 * and keeps its sign value in api_sign. The progress dialog is dismissed on both the success and
 * the error path, and showSign later draws the sign value either as a downloaded image or through
 * SignView.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.UIUtil;

public class Myfare_mail_received_detail extends Activity {
    /**
     * Filled from the launching intent's extras; an empty or null ihid makes getData send only
     * extcode, otherwise comid and hid are sent too.
     */
    private String extcode, comid, ihid;
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    /**
     * Stays empty until a successful response supplies the record's sign field, so showSign before
     * then renders an empty string through SignView.
     */
    private String api_sign = "";
    private TextView text_name, text_intcode, text_extcode, text_ptype, text_source_name, text_address;
    private TextView text_cellphone, text_already_sign_note, text_receive_date, text_sign_type;
    private TextView text_sign_note, text_sign_date;
    private ImageView image_icontype, image_img;
    /**
     * Replaced with a new dialog on each progressDialog call; cancelProgressDialog dismisses
     * whichever one was created last.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Maps ISO currency codes to display labels for cash items; the cash branch looks codes up by
     * constant name, and an unknown code falls back to the raw string.
     */
    public enum currency_type
    {
        TWD("台幣NT$"),CNY("人民幣￥"),USD("美元$"),EUR("歐元€"),GBP("英鎊￡"),AUD("澳幣A$"),
        JPY("日幣￥"),CAD("加幣C$"),NZD("紐元NZ$"),MOP("澳門幣MOP$"),HKD("港幣HK$"),
        SGD("新幣S$"),KRW("韓元₩");
        private final String value;
        private currency_type(String v)
        {
            value = v;
        }
        /**
         * Returns the label rather than the constant name, so valueOf("USD").toString() gives the
         * label stored for USD.
         */
        @Override
        public String toString() {
            return value;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_received_detail);
        // Must run before any response arrives, because notifySuccess writes straight into these
        // view fields.
        findviewbyid();
        findViewById(R.id.sign).setOnClickListener(v -> showSign());
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout),this, "已領件內容");
        // Must precede the Callhttpback construction: the callback reference is passed as an
        // argument there, so building it later would hand over null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        Intent intentdata = getIntent();
        extcode = intentdata.getStringExtra("extcode");
        comid = intentdata.getStringExtra("comid");
        ihid = intentdata.getStringExtra("hid");
        // Runs last because it reads extcode, comid and ihid, which are only set from the intent
        // just above.
        getData();
    }
    /**
     * Builds the request from the login state stored in preferences (top-level comid and username)
     * plus an inner data string built by hand as JSON. The reply is handled asynchronously by
     * mResultCallback.
     */
    public void getData(){
        try
        {
            progressDialog(Myfare_mail_received_detail.this);
            // The stored comid identifies the logged-in account, while the intent's comid only
            // goes inside the data string when a hid was supplied.
            SharedPreferences sharedPref = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
            JSONObject jo=new JSONObject();
            jo.put("version","2");
            jo.put("comid",sharedPref.getString("comid", ""));
            jo.put("iintid", sharedPref.getString("username", ""));
            if(ihid==null||ihid.equals("")){
                // extcode is URL-encoded before being embedded, so for example "AB 12" becomes
                // {"extcode":"AB+12"}.
                jo.put("data", "{\"extcode\":\""+ java.net.URLEncoder.encode(extcode).replaceAll("'", "") +"\"}");
            }else{
                // comid and hid are trimmed, so " 7 " is sent as "7".
                jo.put("data", "{\"extcode\":\""+ java.net.URLEncoder.encode(extcode).replaceAll("'", "") +"\",\"comid\":\""+ comid.trim() +"\",\"hid\":\""+ ihid.trim() +"\"}");
            }
            // The tag "package" comes back as requestTag, but the callback does not branch on it.
            mVolleyService.postDataVolley("package", "https://portal.mailreg.example/icmc/index.php/api/mail-reg/get-package-data",jo);
        }
        catch(Exception ex)
        {
            // Exceptions are only printed.
            ex.printStackTrace();
        }
    }
    /**
     * Shows a simple alert with a single button whose handler is empty, so pressing it just closes
     * the alert.
     */
    public void ShowDialog(String title, String Msg) {
        try
        {
            AlertDialog.Builder a_builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            a_builder.setTitle(title);
            a_builder.setMessage(Msg);
            a_builder.setPositiveButton("確定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            a_builder.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    private void initVolleyCallback()
    {
        // Parses the server reply on success and fills the screen; on a transport error it shows a
        // retry message instead.
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestTag, String response) {
                try {
                    JSONObject resultobject = new JSONObject(response);
                    // Any status other than "success" leaves every field untouched; the code only
                    // dismisses the progress dialog at the end of the method.
                    String sstatus = resultobject.getString("status");
                    if(sstatus.equals("success"))
                    {
                        // msg holds a JSON array encoded as a string, so it is parsed a second
                        // time. Only index 0 is used, and an empty array throws, which lands in
                        // the catch that dismisses the dialog.
                        JSONArray JSONMsg = new JSONArray(resultobject.getString("msg"));
                        final JSONObject jsonObject_result =JSONMsg.getJSONObject(0);
                        text_name.setText(jsonObject_result.getString("receiver"));
                        String intcode = "";
                        // Maps direction code 0, 1 or 2 to a label; any other code leaves the
                        // label empty. Code 1 also rewrites the name line with a prefix placed
                        // before the receiver.
                        switch (jsonObject_result.getString("intcode")) {
                            case "0":
                                intcode = "外->住戶";
                                break;
                            case "1":
                                intcode = "住戶->外";
                                text_name.setText("外賓  / " + jsonObject_result.getString("receiver"));
                                break;
                            case "2":
                                intcode = "住戶->住戶";
                                break;
                        }
                        text_intcode.setText(intcode);
                        text_extcode.setText(jsonObject_result.getString("extcode"));

                        String item = "";
                        String remark2 = "";
                        // Chooses the type label, icon and note from ptype. Codes 1–6 take the
                        // note from remark2, 100 from remark4, and 101 builds a money string. An
                        // unknown ptype leaves the label and note empty and the icon unchanged.
                        switch (jsonObject_result.getString("ptype")) {
                            case "1":
                                item = "信函";
                                remark2 = jsonObject_result.getString("remark2");
                                image_icontype.setImageResource(R.drawable.letter_2x);
                                break;
                            case "2":
                                item = "印刷品";
                                remark2 = jsonObject_result.getString("remark2");
                                image_icontype.setImageResource(R.drawable.print_2x);
                                break;
                            case "3":
                                item = "小包";
                                remark2 = jsonObject_result.getString("remark2");
                                image_icontype.setImageResource(R.drawable.package_s_2x);
                                break;
                            case "4":
                                item = "包裹";
                                remark2 = jsonObject_result.getString("remark2");
                                image_icontype.setImageResource(R.drawable.package_b_2x);
                                break;
                            case "5":
                                item = "掛號";
                                remark2 = jsonObject_result.getString("remark2");
                                image_icontype.setImageResource(R.drawable.post_2x);
                                break;
                            case "6":
                                item = "衣物";
                                remark2 = jsonObject_result.getString("remark2");
                                image_icontype.setImageResource(R.drawable.letter_2x);
                                break;
                            case "100":
                                item = "物品";
                                remark2 = jsonObject_result.getString("remark4");
                                image_icontype.setImageResource(R.drawable.item_icon);
                                break;
                            case "101":
                                item = "現金";
                                String cur;
                                try
                                {
                                    // For "JPY" this yields that constant's label; a code that is
                                    // not a constant, such as "XYZ", throws
                                    // IllegalArgumentException and the raw "XYZ" is shown instead.
                                    cur = currency_type.valueOf(jsonObject_result.getString("currency")).toString();
                                }
                                catch (IllegalArgumentException e)
                                {
                                    cur = jsonObject_result.getString("currency");
                                }
                                // For example, a currency label plus remark2 "500", followed by a
                                // line break and remark4 only when remark4 is non-empty.
                                remark2 = cur + jsonObject_result.getString("remark2") + (TextUtils.isEmpty(jsonObject_result.getString("remark4"))?"":"\n"+jsonObject_result.getString("remark4"));
                                image_icontype.setImageResource(R.drawable.money_icon);
                                break;
                        }
                        text_ptype.setText(item);

                        // An empty item_img shows the bundled no-picture drawable and attaches no
                        // click handler; otherwise an 800×600 centered thumbnail is loaded and a
                        // click opens it full screen.
                        if(!TextUtils.equals(jsonObject_result.getString("item_img"), ""))
                        {
                            Picasso.get().load(jsonObject_result.getString("item_img")).resize(800,600).centerInside().into(image_img);
                            image_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try
                                    {
                                        final AlertDialog.Builder a_builder = new AlertDialog.Builder(Myfare_mail_received_detail.this, R.style.TransparentAlertDialog);
                                        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View layout = inflater.inflate(R.layout.imageview_laout, null);
                                        PhotoView imageView = layout.findViewById(R.id.imageView);
                                        // Loads the same URL into a zoomable PhotoView, sized to
                                        // the screen width and four fifths of the screen height,
                                        // e.g. a 2000 px tall screen gives 2000 − 400 = 1600 px.
                                        Glide.with(Myfare_mail_received_detail.this)
                                                .asBitmap()
                                                .load(jsonObject_result.getString("item_img"))
                                                .apply(new RequestOptions()
                                                        .override(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this)-(UIUtil.getScreenHeight(Myfare_mail_received_detail.this)/5))
                                                        .placeholder(R.drawable.progress_animation)
                                                        .error(R.drawable.pushmsg_no_image)
                                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                .into(imageView);
                                        a_builder.setView(layout);
                                        Dialog a_dialog = a_builder.create();
                                        // The window is needed to make the dialog background
                                        // transparent, so the dialog is shown only when the window
                                        // exists.
                                        if ((a_dialog != null) && (a_dialog.getWindow() != null)) {
                                            a_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            a_dialog.show();
                                        }
                                    }
                                    catch(Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        else
                        {
                            Picasso.get().load(R.drawable.nopic).resize(800, 600).centerInside().into(image_img);
                        }
                        String source_name = jsonObject_result.getString("source");
                        // Each value is appended to the text the view already holds, so the
                        // layout's initial text works as a label prefix.
                        text_source_name.setText((new StringBuilder(text_source_name.getText().toString()).append(source_name)));
                        text_address.setText((new StringBuilder(text_address.getText().toString()).append(jsonObject_result.getString("sender_addr"))));
                        text_cellphone.setText((new StringBuilder(text_cellphone.getText().toString()).append(jsonObject_result.getString("sender_phone"))));
                        text_already_sign_note.setText((new StringBuilder(text_already_sign_note.getText().toString()).append(remark2)));
                        text_receive_date.setText((new StringBuilder(text_receive_date.getText().toString()).append(jsonObject_result.getString("rec_datetime"))));

                        String sign_type = "";
                        // Maps the pickup state to a sign-type label; codes other than 0, 1, 2, 3
                        // and 99 append nothing.
                        switch (jsonObject_result.getString("pstate")) {
                            case "0":
                                sign_type = "未領取";
                                break;
                            case "1":
                                sign_type = "收件人領件簽收";
                                break;
                            case "2":
                                sign_type = "代領人領件簽收";
                                break;
                            case "3":
                                sign_type = "轉寄郵差簽收";
                                break;
                            case "99":
                                sign_type = "未領取退件簽收";
                                break;
                        }
                        text_sign_type.setText((new StringBuilder(text_sign_type.getText().toString()).append(sign_type)));
                        text_sign_note.setText((new StringBuilder(text_sign_note.getText().toString()).append(jsonObject_result.getString("remark3"))));
                        text_sign_date.setText((new StringBuilder(text_sign_date.getText().toString()).append(jsonObject_result.getString("release_datetime"))));
                        // Kept for showSign, which decides from this value whether to load an
                        // image or hand the content to SignView.
                        api_sign = jsonObject_result.getString("sign");
                    }
                    // Reached for both success and non-success statuses, so the non-cancelable
                    // progress dialog never stays up after a parsed reply.
                    cancelProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }
            @Override
            public void notifyError(String requestTag, final VolleyError error) {
                // The dialog is dismissed before the alert opens, because it is not cancelable and
                // would otherwise block the screen.
                cancelProgressDialog();
                ShowDialog("系統提示","無法連線，請稍後在試。");
            }
        };

    }
    /**
     * Opens a titleless white dialog with a view half the screen height. Any api_sign containing
     * "http" is treated as an image URL; everything else, including an empty value, is passed to
     * SignView as draw content.
     */
    public void showSign() {
        try
        {
            final Dialog m_dialog = new Dialog(Myfare_mail_received_detail.this);
            m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // nothing;
                }
            });
            if(api_sign.contains("http"))
            {
                ImageView iv = new ImageView(this);
                // The image is resized to screen width by half the screen height to match the
                // dialog view. Both load callbacks are empty, so a failed load leaves a blank
                // view.
                Picasso.get().load(api_sign).resize(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this)/2).into(iv, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                m_dialog.addContentView(iv, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this)/2));
                m_dialog.show();
            }
            else
            {
                SignView sv = new SignView(this);
                sv.setDrawContent(api_sign);
                m_dialog.addContentView(sv, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this)/2));
                m_dialog.show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Creates and shows a horizontal-style dialog with maximum 100 that the user cannot cancel;
     * its progress value is never updated here.
     */
    private void progressDialog(Context context){
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void cancelProgressDialog(){
        // Guards the case where no progress dialog was ever created.
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }
    private void findviewbyid() {
        text_name = findViewById(R.id.text_name);
        text_intcode = findViewById(R.id.text_intcode);
        text_extcode = findViewById(R.id.text_extcode);
        text_ptype = findViewById(R.id.text_ptype);
        text_source_name = findViewById(R.id.text_source_name);
        text_address = findViewById(R.id.text_address);
        text_cellphone = findViewById(R.id.text_cellphone);
        text_already_sign_note = findViewById(R.id.text_already_sign_note);
        text_receive_date = findViewById(R.id.text_receive_date);
        text_sign_type = findViewById(R.id.text_sign_type);
        text_sign_note = findViewById(R.id.text_sign_note);
        text_sign_date = findViewById(R.id.text_sign_date);
        image_icontype = findViewById(R.id.image_icontype);
        // The picture view is bound to the id image_ing.
        image_img = findViewById(R.id.image_ing);
    }
    /**
     * The framework calls this for every resource lookup, so layouts are scaled against a 360-unit
     * design width in portrait and a 360-unit design height in landscape.
     */
    @Override
    public Resources getResources() {
        if (ScreenUtils.isPortrait()) {
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }
}
