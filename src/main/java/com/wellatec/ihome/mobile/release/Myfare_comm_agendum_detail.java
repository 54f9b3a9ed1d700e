/*
 * Shows one discussion thread and its replies. onCreate picks one of two server endpoints by
 * comparing the "title" intent extra with two string resources, builds the query from saved
 * preferences, and starts a Volley GET. The shared callback turns the JSON reply into a list of
 * string maps, which the inner adapter shows with a layout chosen by position. The reply view
 * opens the popup activity, and a result code of 10 fetches the thread again. Rows the user owns
 * can be deleted; that request goes through the same callback, told apart by its "delete" tag, and
 * its success restarts the activity.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.UIUtil;

public class Myfare_comm_agendum_detail extends Activity {
	private Callhttpback mVolleyService;
    private Context cont;
    private RecyclerView recycle;
    private TextView reply;
    private Button main_agendum_bt;
    /**
     * sthreadid and transed come from the intent; uname, upass, uident, comid and iintid come from
     * preferences in onCreate; sFreply is written only by the response parser.
     */
    private String sthreadid, transed, uname, upass, uident, comid, iintid, sFreply;
    /**
     * The adapter is given this same list instance, so clear() in the parser also empties what the
     * RecyclerView shows; this is why the failure paths call notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Reused field: the parser points it at a fresh map for every JSON row before filling it.
     */
    private HashMap<String, String> item;
    private ProgressDialog mProgressDialog;
    private String title = "";
    /**
     * Kept as a field so onActivityResult can repeat the exact fetch; it stays empty when the
     * title matches neither string resource.
     */
    private String url_api = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_detail);
        // Must run before the next line: the Callhttpback constructor receives the current value
        // of mResultCallback, which is null until initVolleyCallback assigns it.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        Intent intent = getIntent();
        sthreadid = intent.getStringExtra("threadid");
        transed = intent.getStringExtra("transed");
        title = intent.getStringExtra("title");
        recycle = findViewById(R.id.recycle);
        reply = findViewById(R.id.reply);

        ConstraintLayout main_top_bar_linearlayout = findViewById(R.id.linearlayout);
        // Builds the top bar inside the given layout and shows the intent title in it.
        new FnToolBar().Tool_Top_Bar(this, main_top_bar_linearlayout,
                Myfare_comm_agendum_detail.this, title);
        cont = this;
        // The keys read here must match the ones the login flow writes.
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = settings.getString("username", "");
        upass = settings.getString("password", "");
        uident = settings.getString("uident", "");
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");

        // Query values are trimmed but not URL-encoded. For example, comid "A1", iintid "u7" and
        // threadid "55" give comid=A1&iintid=u7&threadid=55 on the endpoint chosen by the title.
        if (title.equals(getString(R.string.commit_reply))) {
	        url_api = "https://community.example/mobile_and/u_comm_detail_admin.php?comid="
			        + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim();
		} else if (title.equals(getString(R.string.resident_reply))) {
			url_api = "https://community.example/mobile_and/u_comm_detail_user.php?comid="
					+ comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim();
		}

        // Resets the str41 and str42 preference entries to empty strings each time this screen is
        // created.
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("str41", "");
        edit.putString("str42", "");
        edit.apply();

        // The dialog cannot be cancelled, so it blocks the screen until a callback path calls
        // cancelProgressDialog.
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", url_api);

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the header row at index 0, so nothing happens until a row is loaded.
                if (mList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(cont, Myfare_comm_agendum_popup.class);
                intent.putExtra("sthreadid", sthreadid);
	            // Index 0 is the thread header row, so the popup gets the header's accesskey and
	            // title, not those of any reply.
	            intent.putExtra("accesskey", mList.get(0).get("accesskey"));
	            intent.putExtra("ftitle", mList.get(0).get("title"));
	            // Passes the title on only when it is one of the two known strings; otherwise the
	            // popup gets no "title" extra.
	            if (title.equals(getString(R.string.commit_reply))) {
					intent.putExtra("title", getString(R.string.commit_reply));
				} else if (title.equals(getString(R.string.resident_reply))) {
					intent.putExtra("title", getString(R.string.resident_reply));
				}

                // The request code 10 is not checked on return; only the result code decides
                // whether to reload.
                startActivityForResult(intent, 10);
            }
        });
    }

	/**
	 * Shows a message with a single confirm button whose listener is empty, so pressing it only
	 * closes the dialog. Any exception raised while building or showing is printed instead of
	 * being thrown.
	 */
	public void ShowDialog(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup must set result code 10 to make this screen fetch the thread again. This
        // reload shows no progress dialog.
        if(resultCode == 10){
            mVolleyService.getDataVolley("GETCALL", url_api);
        }
    }

    /**
     * Assigned by initVolleyCallback and handed to Callhttpback in onCreate. It serves the detail
     * fetch and the delete request alike.
     */
    private Htmlcallback mResultCallback = null;

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String Tag, String response) {
                // The server has answered a delete: the screen restarts and fetches the thread
                // again, unless deleting the header has closed it already.
                if (Tag.equals("delete")) {
                    if (!isFinishing()) {
                        finish();
                        // getIntent() carries the original extras, so the new instance builds the
                        // same URL and loads the thread again.
                        startActivity(getIntent());
                    }
                    return;
                }
                try {
                    // The list is cleared before parsing. A malformed or unexpected response
                    // therefore leaves the screen empty instead of showing stale rows.
                    mList.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other func value leaves the list cleared; the adapter is told so below.
                    if (jsonObject.getString("func").equals("comm_detail")) {
                        // "data" holds a JSON array encoded as a string, so it is read as text and
                        // parsed a second time.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mJsonObject = jsonArray.getJSONObject(i);
                            item = new HashMap<>();

                            // positions 0 and 1 hold the header row: its map is added here and
                            // again below
                            if (i == 0) {
                                mList.add(item);
                            }

                            // Joins hid and author with a space: hid "3F" and author "resident"
                            // give "3F resident".
                            String from = mJsonObject.getString("hid").concat(" ").concat(mJsonObject.getString("author"));
                            String date = mJsonObject.getString("fdatetime");
                            String ftitle = mJsonObject.getString("ftitle");
                            String content = mJsonObject.getString("fcontent");
                            String content2 = mJsonObject.getString("fcontent2");
                            String editable = mJsonObject.getString("editable");
                            String threadid = mJsonObject.getString("threadid");

							// Rows with deleted "1" are dropped, so later rows move up one
							// position. Any other value is kept, but the adapter shows images and
							// offers deletion only for "0".
							if (!mJsonObject.getString("deleted").equals("1")) {
								item.put("iintid", mJsonObject.getString("iintid"));
								item.put("accesskey", mJsonObject.getString("accesskey"));
								item.put("threadid", mJsonObject.getString("threadid"));
								item.put("from", from);
								item.put("date", date);
								item.put("title", ftitle);

                                // Content is kept whenever threadid is a real value. When threadid
                                // is "" or the text "null", a content of "dummy" becomes an empty
                                // string: threadid "55" with "dummy" shows "dummy", while threadid
                                // "" with "dummy" shows nothing.
                                if(!threadid.equals("") && !threadid.equals("null") && !threadid.equals(null)){
                                    item.put("content", content);
                                }else if(!content.equals("dummy")) {
                                    item.put("content", content);
                                }else {
                                    item.put("content", "");
                                }

                                if(!threadid.equals("") && !threadid.equals("null") && !threadid.equals(null)){
                                    item.put("content2", content2);
                                }else{
                                    item.put("content2", content2);
                                }

								item.put("editable", editable);
								item.put("picurl", mJsonObject.getString("picurl"));
								item.put("deleted", mJsonObject.getString("deleted"));
								item.put("author", mJsonObject.getString("author"));
								// After the loop, sFreply holds the header's freply when the
								// header is the only kept row, and "1" when any later row is kept.
								if(i == 0){
									sFreply = mJsonObject.getString("freply");
								}else{
									sFreply = "1";
								}
								mList.add(item);
							}
                        }

                        cancelProgressDialog();
                        // Each successful load builds a new layout manager and a new adapter over
                        // the refilled mList.
                        recycle.setLayoutManager(new LinearLayoutManager(cont));
                        recycle.setAdapter(new Myfare_comm_agendum_detail.RecyclerViewAdapter(cont, mList));
                        // Reloads keep the divider added by the first load.
                        if (recycle.getItemDecorationCount() == 0) {
                            DividerItemDecoration itemDecoration = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffffff")));
                            itemDecoration.setHeight(1);
                            recycle.addItemDecoration(itemDecoration);
                        }
                    } else {
                        cancelProgressDialog();
                        // The adapter is still null if the very first load fails, so no change
                        // notice is sent then.
                        if (recycle.getAdapter() != null) {
                            recycle.getAdapter().notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Dismisses the dialog on a parse error, so the screen doesn't stay blocked, and
                    // tells the adapter that the list was cleared.
                    e.printStackTrace();
                    cancelProgressDialog();
                    if (recycle.getAdapter() != null) {
                        recycle.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void notifyError(String Tag, VolleyError error) {
                // On a network error the dialog is dismissed and a fixed message is shown. mList
                // is left untouched, so rows from an earlier load stay on screen.
                cancelProgressDialog();
				ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    /**
     * Maps list positions to four layouts through getItemViewType and binds each row from its
     * string map. It keeps a reference to the activity's mList, not a copy.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> list;
        /**
         * These values serve only as view type keys between getItemViewType and
         * onCreateViewHolder.
         */
        private static final int TYPE_ITEM = 3;
        private static final int TYPE_TOP_1 = 0;
        private static final int TYPE_TOP_2 = 1;
        private static final int TYPE_TOP_3 = 2;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type inflates its own layout. The TYPE_TOP_1 holder looks up no child
            // views, so its row shows only its layout.
            if (viewType == TYPE_TOP_1) {
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_top1, parent, false);
                return new RecyclerViewAdapter.Top1ViewHolder(view);
            } else if (viewType == TYPE_TOP_2) {
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_top2, parent, false);
                return new RecyclerViewAdapter.Top2ViewHolder(view);
            } else if (viewType == TYPE_TOP_3) {
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_top3, parent, false);
                return new RecyclerViewAdapter.Top3ViewHolder(view);
            } else if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(cont).inflate(R.layout.myfare_comm_agendum_detail_item, parent, false);
                return new RecyclerViewAdapter.ItemViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position is read once at bind time. The click listeners below use this captured
            // value, not a fresh lookup at click time.
            final int pos = holder.getAdapterPosition();
            if (holder instanceof Top2ViewHolder) {
                final Top2ViewHolder top2Holder = (Top2ViewHolder) holder;
                top2Holder.descript.setText(list.get(pos).get("content"));
                top2Holder.name.setText(list.get(pos).get("author"));
                top2Holder.date.setText(list.get(pos).get("date"));
                // A picture is shown only for a non-deleted row with a non-empty picurl. The path
                // has every "./" replaced with "/" and is appended to the server host:
                // "./img/a.jpg" becomes "/img/a.jpg".
                if (list.get(pos).get("deleted").equals("0") && !list.get(pos).get("picurl").isEmpty()) {
                    top2Holder.main_image.setVisibility(View.VISIBLE);
                    // resize with centerInside scales the image to fit within the screen width and
                    // height while keeping its aspect ratio.
                    Picasso.get()
                            .load("https://community.example" + list.get(pos).get("picurl").replace( "./", "/" ))
                            .resize(UIUtil.getScreenWidth(cont), UIUtil.getScreenHeight(cont))
                            .centerInside()
                            .into(top2Holder.main_image);

                    top2Holder.main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The drawable stays null until Picasso has set the image. Once it is
                            // set, its bitmap opens in a zoomable PhotoView inside a transparent
                            // dialog.
                            if (top2Holder.main_image.getDrawable() != null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(cont, R.style.TransparentAlertDialog);
                                View dialogView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView photoView = dialogView.findViewById(R.id.imageView);
                                photoView.setImageBitmap(((BitmapDrawable) top2Holder.main_image.getDrawable()).getBitmap());
                                alertDialog.setView(dialogView);
                                alertDialog.create().show();
                            }
                        }
                    });
                } else {
                    // A recycled holder may still show another row's picture.
                    top2Holder.main_image.setVisibility(View.GONE);
                }

                top2Holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is offered only when the row's iintid equals the trimmed saved
                        // username and the row is not marked deleted. Clicks on any other row do
                        // nothing.
                        if (list.get(pos).get("iintid").equals(uname.trim()) && list.get(pos).get("deleted").equals("0")) {
                            new AlertDialog.Builder(cont, R.style.AppCompatAlertDialogStyle).
                                    setTitle(getString(R.string.commit_reply)).
                                            setMessage(getString(R.string.repair_confirm_delete_message)).
                                    setCancelable(false).
                                    setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Stays empty if the title matches neither string
                                            // resource.
                                            String url = "";
                                            try {
                                                if (title.equals(getString(R.string.commit_reply))) {
													// Only the trimmed date is URL-encoded, so a space
													// in it becomes "+". The accesskey and sthreadid are
													// inserted as they are.
													url = "https://community.example/mobile_and/del_formx_item.php?aname=" + uname.trim()
															+ "&akey=" + list.get(pos).get("accesskey")
															+ "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(pos).get("date").trim(), "UTF-8");
												} else if (title.equals(getString(R.string.resident_reply))) {
													url = "https://community.example/mobile_and/del_formxu_item.php?aname=" + uname.trim()
															+ "&akey=" + list.get(pos).get("accesskey")
															+ "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(pos).get("date").trim(), "UTF-8");
												}
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            // The callback is shared with the detail fetch and
                                            // tells the delete's answer by its tag.
                                            mVolleyService.getDataVolley("delete", url);

                                            // Position 0 is the thread header, so deleting it
                                            // closes the screen. Any other row restarts this
                                            // activity with the same intent once the server has
                                            // answered (notifySuccess), which fetches the thread
                                            // again.
                                            if(pos == 0){
                                                finish();
                                            }
                                        }
                                    }).
                                    setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                    }
                });
            } else if (holder instanceof Top3ViewHolder) {
                // Binds the last row in the same way the branch above binds the middle rows, but
                // with its own layout.
                final Top3ViewHolder top3Holder = (Top3ViewHolder) holder;
                top3Holder.descript.setText(list.get(pos).get("content"));
                top3Holder.name.setText(list.get(pos).get("author"));
                top3Holder.date.setText(list.get(pos).get("date"));
                if (list.get(pos).get("deleted").equals("0") && !list.get(pos).get("picurl").isEmpty()) {
                    top3Holder.main_image.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load("https://community.example" + list.get(pos).get("picurl").replace( "./", "/" ))
                            .resize(UIUtil.getScreenWidth(cont), UIUtil.getScreenHeight(cont))
                            .centerInside()
                            .into(top3Holder.main_image);

                    top3Holder.main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (top3Holder.main_image.getDrawable() != null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(cont, R.style.TransparentAlertDialog);
                                View dialogView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView photoView = dialogView.findViewById(R.id.imageView);
                                photoView.setImageBitmap(((BitmapDrawable) top3Holder.main_image.getDrawable()).getBitmap());
                                alertDialog.setView(dialogView);
                                alertDialog.create().show();
                            }
                        }
                    });
                } else {
                    top3Holder.main_image.setVisibility(View.GONE);
                }

                top3Holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same ownership test and delete flow as the middle rows.
                        if (list.get(pos).get("iintid").equals(uname.trim()) && list.get(pos).get("deleted").equals("0")) {
                            new AlertDialog.Builder(cont, R.style.AppCompatAlertDialogStyle).
                                    setTitle(getString(R.string.commit_reply)).
                                            setMessage(getString(R.string.repair_confirm_delete_message)).
                                    setCancelable(false).
                                    setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            String url = "";
                                            try {
                                                if (title.equals(getString(R.string.commit_reply))) {
													url = "https://community.example/mobile_and/del_formx_item.php?aname=" + uname.trim()
															+ "&akey=" + list.get(pos).get("accesskey")
															+ "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(pos).get("date").trim(), "UTF-8");
												} else if (title.equals(getString(R.string.resident_reply))) {
													url = "https://community.example/mobile_and/del_formxu_item.php?aname=" + uname.trim()
															+ "&akey=" + list.get(pos).get("accesskey")
															+ "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(pos).get("date").trim(), "UTF-8");
												}
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            mVolleyService.getDataVolley("delete", url);

                                            if(pos == 0){
                                                finish();
                                            }
                                        }
                                    }).
                                    setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                    }
                });
            } else if (holder instanceof RecyclerViewAdapter.ItemViewHolder) {
                // Position 0 is the header row. It is the only one bound with a title and a second
                // content field.
                final RecyclerViewAdapter.ItemViewHolder itemViewHolder = (RecyclerViewAdapter.ItemViewHolder) holder;

                itemViewHolder.main_title.setText(list.get(pos).get("title"));
                itemViewHolder.main_descript.setText(list.get(pos).get("content"));
                itemViewHolder.other_descript.setText(list.get(pos).get("content2"));

                // Same picture rule as the other row types: shown only for a non-deleted row with
                // a non-empty picurl.
                if (list.get(pos).get("deleted").equals("0") && !list.get(pos).get("picurl").isEmpty()) {
                    itemViewHolder.main_image.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load("https://community.example" + list.get(pos).get("picurl").replace( "./", "/" ))
                            .resize(UIUtil.getScreenWidth(cont), UIUtil.getScreenHeight(cont))
                            .centerInside()
                            .into(itemViewHolder.main_image);

                    itemViewHolder.main_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemViewHolder.main_image.getDrawable() != null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(cont, R.style.TransparentAlertDialog);
                                View dialogView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView photoView = dialogView.findViewById(R.id.imageView);
                                photoView.setImageBitmap(((BitmapDrawable) itemViewHolder.main_image.getDrawable()).getBitmap());
                                alertDialog.setView(dialogView);
                                alertDialog.create().show();
                            }
                        }
                    });
                }

                itemViewHolder.name.setText(list.get(pos).get("author"));
                itemViewHolder.date.setText(list.get(pos).get("date"));

                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same ownership test and delete flow as the other row types; on
                        // this row, pos is 0, so confirming also closes the screen.
                        if (list.get(pos).get("iintid").equals(uname.trim()) && list.get(pos).get("deleted").equals("0")) {
                            new AlertDialog.Builder(cont, R.style.AppCompatAlertDialogStyle).
                                    setTitle(getString(R.string.commit_reply)).
                                            setMessage(getString(R.string.repair_confirm_delete_message)).
                                    setCancelable(false).
                                    setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            String url = "";
                                            try {
                                                if (title.equals(getString(R.string.commit_reply))) {
													url = "https://community.example/mobile_and/del_formx_item.php?aname=" + uname.trim()
															+ "&akey=" + list.get(pos).get("accesskey")
															+ "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(pos).get("date").trim(), "UTF-8");
												} else if (title.equals(getString(R.string.resident_reply))) {
													url = "https://community.example/mobile_and/del_formxu_item.php?aname=" + uname.trim()
															+ "&akey=" + list.get(pos).get("accesskey")
															+ "&tkey=" + sthreadid + "&fdate=" + URLEncoder.encode(list.get(pos).get("date").trim(), "UTF-8");
												}
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            mVolleyService.getDataVolley("delete", url);

                                            if(pos == 0){
                                                finish();
                                            }
                                        }
                                    }).
                                    setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                    }
                });
            }
        }

        /**
         * With 4 rows, positions 0 to 3 map to ITEM, TOP_1, TOP_2 and TOP_3. With 2 rows they map
         * to ITEM and TOP_1, so a header with no kept replies shows only the header and the filler
         * layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_ITEM;
            } else if (position == 1) {
                return TYPE_TOP_1;
            } else if (position < getItemCount() - 1) {
                return TYPE_TOP_2;
            } else if (position >= 2 && position == getItemCount() - 1) {
                return TYPE_TOP_3;
            } else {
                return TYPE_TOP_1;
            }
        }

        @Override
        public int getItemCount() {
            // This count includes the header map twice, because the parser adds it at positions 0
            // and 1.
            return list.size();
        }

        /**
         * Holder for position 1, which repeats the header map; it binds nothing.
         */
        private class Top1ViewHolder extends RecyclerView.ViewHolder {
            Top1ViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class Top2ViewHolder extends RecyclerView.ViewHolder {
            TextView descript, name, date;
            ImageView main_image;

            Top2ViewHolder(View itemView) {
                super(itemView);
                descript = itemView.findViewById(R.id.descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }

        private class Top3ViewHolder extends RecyclerView.ViewHolder {
            TextView descript, name, date;
            ImageView main_image;

            Top3ViewHolder(View itemView) {
                super(itemView);
                descript = itemView.findViewById(R.id.descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView main_title, main_descript, other_descript, name, date;
            ImageView main_image;

            ItemViewHolder(View itemView) {
                super(itemView);
                main_title = itemView.findViewById(R.id.main_title);
                main_descript = itemView.findViewById(R.id.main_descript);
                other_descript = itemView.findViewById(R.id.other_descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }
    }

    /**
     * Builds a horizontal, non-cancellable dialog with a fixed message and shows it right away.
     * The Back key cannot close it; only cancelProgressDialog can.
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

    /**
     * Reloads from onActivityResult show no new dialog but still reach this, so it dismisses the
     * dialog from onCreate again.
     */
    private void cancelProgressDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Overriding getResources makes every resource lookup in this activity, including layout
     * dimensions, use metrics scaled to a 360-unit screen width in portrait or a 360-unit screen
     * height in landscape.
     */
    @Override
    public Resources getResources() {
        if (ScreenUtils.isPortrait()) {
            // 竖屏，适配宽度
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        } else {
            // 适配高度
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }
}
