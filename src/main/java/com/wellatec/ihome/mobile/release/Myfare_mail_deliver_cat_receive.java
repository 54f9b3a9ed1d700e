/*
 * Lists received packages for each household over a date range, one row per household and date,
 * with a count for each package category and a total. onCreate reads the saved login values and
 * wires up the filter box, the jump-to-household dialog and the two date pickers. It then calls
 * connectApi for the range from FnToolTime.subMonth of today's date up to today. connectApi shows
 * a progress dialog and posts the query through Callhttpback, and the Htmlcallback built in
 * initVolleyCallback rebuilds mList from the reply and binds it to a RecyclerViewAdapter. Picking
 * a valid date reloads through searchDate, and tapping a count opens Myfare_mail_deliver for that
 * household, category and date.
 */
package com.wellatec.ihome.mobile.release;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.wellatec.ihome.mobile.release.manager.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;
import tool.FnToolString;
import tool.FnToolTime;

/**
 * Acts as the OnDateSetListener for both date pickers, so onDateSet has to tell them apart by the
 * tag each was shown with.
 */
public class Myfare_mail_deliver_cat_receive extends AppCompatActivity implements CalendarDatePickerDialogFragment.OnDateSetListener{


	/**
	 * Both texts hold the current range as year-month-day strings; connectApi writes them and
	 * searchDate reads them back for the next request.
	 */
	private TextView textStartRange,textEndRange;
	private Button main_mail_deliver_catbt1;
	private Button search;
	private EditText editSearch;
	public  String uname;
	public  String upass;
	public  String uident;
	public  String ihid;
	public  String iintid;
	public int threadid;
	/**
	 * Read from the MYFARE_MOBILE preferences in onCreate, sent with every request and handed to
	 * each row's click handler.
	 */
	public String comid;
	private ProgressDialog mProgressDialog;
	private Callhttpback mVolleyService;
	/**
	 * Row being built in notifySuccess; a new map is assigned for each household, so rows already
	 * added to mList are not overwritten.
	 */
	private HashMap<String, String> item;
	/**
	 * Created on each successful JSON reply. MoveToPosition needs it, and it exists whenever mList
	 * has rows, because mList is only filled on that same path.
	 */
	private LinearLayoutManager manager;
	/**
	 * Rows from the latest reply in the order received. Only the first row of each date carries a
	 * "date" key, which the adapter shows as a header, while every row carries "hideDate".
	 */
	private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
	/**
	 * Filtered copies rebuilt on each keystroke; copying keeps the maps in mList unchanged when
	 * their "date" is overwritten.
	 */
	private ArrayList<HashMap<String, String>> search_mList = new ArrayList<>();
	private Htmlcallback mResultCallback = null;
	private RecyclerView recycle;



	/**
	 * The activity itself, used where inner listeners need a Context.
	 */
	public Context cont;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_mail_deliver_cat);

		// Must run before Callhttpback is created, because the constructor receives
		// mResultCallback and that field is null until this call sets it.
		initVolleyCallback();

		mVolleyService = new Callhttpback(mResultCallback,this);

		new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout),this,getString(R.string.already_receive));

		recycle = findViewById(R.id.recycle);

		textStartRange = findViewById(R.id.textStartRange);
		textEndRange =  findViewById(R.id.textEndRange);
		editSearch = findViewById(R.id.editSearch);
		findViewById(R.id.constraintLayout6).setVisibility(View.VISIBLE);
		cont = this;
		threadid = 0;
		//取出帳號密碼
		SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
		uname=settings.getString("username", "");
		upass=settings.getString("password", "");
		uident=settings.getString("uident", "");
		comid=settings.getString("comid", "");

		main_mail_deliver_catbt1 = findViewById(R.id.main_mail_deliver_catbt1);
		search = findViewById(R.id.search);

		// Every opening of this screen resets these preference counters to "0".
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("unreaditem", "0");
		editor.putString("alreadyreadMail", "0");
		editor.putString("unreaditem", "0");
		editor.putString("unreadzeny", "0");
		editor.putString("xno3", "0");
		editor.apply();


		main_mail_deliver_catbt1.setVisibility(View.GONE);



		main_mail_deliver_catbt1.setOnClickListener((v) -> {

			Intent intent = new Intent(this, Myfare_mail_deliver.class) ;
			intent.putExtra("icomid", comid);
			intent.putExtra("iptype", "all");
			intent.putExtra("pstate", "0");
			intent.putExtra("title",getString(R.string.already_receive));
			startActivityForResult(intent, 0);
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters by a case-insensitive substring of hid. Each copy gets "date" from
				// "hideDate" so every match shows its own date, since the row carrying the date
				// header may be filtered out. Example: keyword "a1" matches hid "A12" under two
				// dates, and both rows show their date. An empty box rebinds the full mList.
				search_mList.clear();
				String keyword = editSearch.getText().toString();
				if (TextUtils.isEmpty(keyword)) {
					recycle.setAdapter(new RecyclerViewAdapter(cont, mList));
				} else
				{
					for (HashMap<String,String> data : mList ){
						HashMap<String, String> item = new HashMap<>();
						item.putAll(data);

						if (item.get("hid").toUpperCase().contains(keyword.toUpperCase())){
							item.put("date",data.get("hideDate"));
							search_mList.add(item);
						}
					}
					recycle.setAdapter(new RecyclerViewAdapter(cont, search_mList));
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Jumps to the first row whose hid contains the typed keyword, ignoring case; unlike the
		// filter box, the list itself is not narrowed.
		search.setOnClickListener(v1 -> {

			LayoutInflater inflater = LayoutInflater.from(this);
			final View v = inflater.inflate(R.layout.custome, null);

			AlertDialog.Builder adb = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
			adb.setTitle("請輸入搜尋戶別關鍵字");

			adb.setView(v);

			adb.setPositiveButton("確定",(dialogInterface, i) -> {
				EditText hid = v.findViewById(R.id.hid);
				// An empty keyword is contained in every hid, so it scrolls to the first row.
				String keyword = hid.getText().toString().toUpperCase();
				// The first hid that holds the keyword, in any case, is scrolled to. The not-found
				// dialog opens only after the last row has been checked, so an empty list shows
				// neither a scroll nor a message.
				for (int im = 0; im < mList.size() ; im ++){

					if (mList.get(im).get("hid").toUpperCase().contains(keyword)){
						MoveToPosition(manager,recycle,im);
						break;
					}
					else if (im == mList.size()-1){

						AlertDialog.Builder adb1 = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
						adb1.setTitle("搜尋結果");
						adb1.setMessage("搜尋不到相關資料，請檢查搜尋內容");
						adb1.setPositiveButton("確定",(dialogInterface1, i1) -> {


						}).show();
					}
				}
			});
			adb.show();
		});
		// The tag passed to show is what onDateSet searches for to know which end of the range was
		// picked.
		textStartRange.setOnClickListener(view -> new CalendarDatePickerDialogFragment()
				.setOnDateSetListener(this)
				.setDateRange(null, null)
				.setThemeCustom(R.style.date_picker)
				.show(getSupportFragmentManager(), "time_start"));
		textEndRange.setOnClickListener(view -> new CalendarDatePickerDialogFragment()
				.setOnDateSetListener(this)
				.setDateRange(null, null)
				.setThemeCustom(R.style.date_picker)
				.show(getSupportFragmentManager(), "time_end"));
		try {
			// Only the part before the first space is kept as the end date, and
			// FnToolTime.subMonth derives the start date from it. A ParseException here leaves
			// both range texts empty, since only connectApi writes them on this path.
			String ltodate = FnToolTime.FnNowDateTimeForFileName();
			String[] ls = ltodate.split(" ");
			ltodate = ls[0];

			String lfromdate = FnToolTime.subMonth(ltodate);
			connectApi(lfromdate,ltodate);

		} catch (ParseException | JSONException e) {
			e.printStackTrace();
		}


	}
	/**
	 * Shows a one-button message dialog; any exception while building it is printed and the screen
	 * carries on.
	 */
	private void ShowDialog(String apptitle,String message)  {

		try {

			AlertDialog.Builder adb = new AlertDialog.Builder(Myfare_mail_deliver_cat_receive.this,R.style.AppCompatAlertDialogStyle);
			adb.setTitle(apptitle);
			adb.setMessage(message);
			adb.setPositiveButton("確定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int whichButton) {
				}
			});
			adb.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear counts from 0, so the picker's index 2 becomes "3" before
		// FnToolString.FnStringAddZero. The same string is rebuilt in each setText below.
		String date = String.valueOf(year)+"-"+ FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1))+"-"+FnToolString.FnStringAddZero(String.valueOf(dayOfMonth));
		// The fragment's toString text is searched for the tag given to show; any tag without
		// time_start falls to the end-date branch.
		if (dialog.toString().contains("time_start")){
			// While the other end is empty the pick is only stored, with no reload. connectApi
			// fills both ends, so this case arises only if the first load never reached it.
			if (TextUtils.isEmpty(textEndRange.getText().toString())){
				textStartRange.setText(String.valueOf(year)+"-"+FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1))+"-"+FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
			}else {
				// The new start is kept and the list reloaded only when
				// FnToolTime.isDate2Bigger(newStart, end) is true; otherwise a dialog shows and
				// the old start stays in the text.
				if (FnToolTime.isDate2Bigger(date, textEndRange.getText().toString())) {
					textStartRange.setText(String.valueOf(year) + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
					searchDate();
				} else {
					new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
							.setTitle(getString(R.string.systemmessage))
							.setMessage("開始時間不得大於結束時間")
							.setCancelable(false)
							.setPositiveButton(getString(R.string.confirm), (dialog1, which) -> {

							}).show();
				}
			}
		}else{
			if (TextUtils.isEmpty(textStartRange.getText().toString())){
				textEndRange.setText(String.valueOf(year)+"-"+FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1))+"-"+FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
			}else {
				// Same rule with the arguments in start, end order: the new end is kept and
				// reloaded only when isDate2Bigger(start, newEnd) is true.
				if (FnToolTime.isDate2Bigger(textStartRange.getText().toString(), date)) {
					textEndRange.setText(String.valueOf(year) + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
					searchDate();
				} else {
					new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
							.setTitle(getString(R.string.systemmessage))
							.setMessage("結束時間不得小於開始時間")
							.setCancelable(false)
							.setPositiveButton(getString(R.string.confirm), (dialog1, which) -> {

							}).show();
				}
			}
		}

	}

	/**
	 * Reloads with whatever both range texts hold; a JSONException while building the request is
	 * printed and nothing is posted.
	 */
	private void searchDate(){

		String searchStart = textStartRange.getText().toString();
		String searchEnd = textEndRange.getText().toString();
		try {
			connectApi(searchStart, searchEnd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// A child screen that finishes with result code 2 makes this screen finish with 2 as well,
		// so that code passes up through each screen started for a result; other codes keep this
		// screen open.
		switch (resultCode) { 
		case 2:
			setResult(2);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MyfareApp.activityPaused in onPause.
		MyfareApp.activityResumed();

	}

	/**
	 * Writes the range into both texts first, so later picks are compared against the range
	 * actually requested. The body holds version, comid, iintid taken from the saved username
	 * rather than the iintid field, and data. The reply arrives in mResultCallback, which
	 * dismisses the progress dialog shown here.
	 */
	private void connectApi(String startStr, String endStr) throws JSONException {
		progressDialog(this);
		textStartRange.setText(startStr);
		textEndRange.setText(endStr);
		SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
		//連接API

		JSONObject obj = new JSONObject();
		obj.put("version", "2");
		obj.put("comid", comid);
		obj.put("iintid", settings.getString("username",""));
		// data is a JSON object written as a string with pstate 1, byDateAndHid 1 and both dates,
		// built by joining strings, so the dates go in verbatim between quotes.
		obj.put("data", "{\"pstate\":\"1\",\"byDateAndHid\":\"1\",\"start_date\":\"" + startStr + "\" , \"end_date\":\"" + endStr + "\" }");

		mVolleyService.postDataVolley("get-package-data",  "https://portal.example/icmc/index.php/api/mail-reg/get-package-data", obj);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyfareApp.activityPaused();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	/* 重新定義按鍵 */
		switch ( keyCode ) {
		// Back starts Myfare_mail and finishes this screen; other keys get no handling here.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(getApplicationContext(), Myfare_mail.class);
			startActivity(intent);
			finish();
			break;
		default:

		}
		return false;

	}

	private void initVolleyCallback() {

		// Both callbacks dismiss the progress dialog first. On success mList is cleared before
		// parsing, so a reply that is not success or not JSON leaves the list empty.
		mResultCallback = new Htmlcallback() {
			@Override
			public void notifySuccess(String requestType, String response) {
				try {


					cancelProgressDialog();
					mList.clear();
					JSONObject jsonObject = new JSONObject(response);

					// Expected shape: msg is an object keyed by date, each value an object keyed
					// by hid, and each of those an object with count fields "1" to "6", "100" and
					// "101", plus iintid and the two storage types.
					if (jsonObject.getString("status").equals("success")) {

						if (FnToolString.isJSON(jsonObject.getString("msg"))) {

							JSONObject json = new JSONObject(jsonObject.getString("msg"));
							// Rows follow the order JSONObject.keys() returns, with dates outer
							// and households inner.
							Iterator<String> dateKeys = json.keys();
							//抓取包裹清單
							while (dateKeys.hasNext()) {
								String dateKey = dateKeys.next();
								boolean first = true;
								JSONObject jData = new JSONObject(jsonObject.getJSONObject("msg").getString(dateKey));
								Iterator<String> hidKeys = jData.keys();
								while (hidKeys.hasNext()) {
									String hidKey = hidKeys.next();
									JSONObject jItem = new JSONObject(jsonObject.getJSONObject("msg").getJSONObject(dateKey).getString(hidKey));
									//存入清單
									item = new HashMap<>();
									// Only the first household under each date gets "date", so the
									// adapter shows that date once, as a header over its group.
									if (first) {
										item.put("date", dateKey);
										first = false;
									}
									item.put("hid", hidKey);
									item.put("hideDate", dateKey);
									item.put("1", jItem.optString("1"));
									item.put("2", jItem.optString("2"));
									item.put("3", jItem.optString("3"));
									item.put("4", jItem.optString("4"));
									item.put("5", jItem.optString("5"));
									item.put("6", jItem.optString("6"));
									item.put("100", jItem.optString("100"));
									item.put("101", jItem.optString("101"));

									// Sums the eight count fields, skipping empty ones. Example:
									// "1" = 2, "4" = 3 and the rest "0" give total 5. A value that
									// is not an integer stops the sum at that field, and the part
									// summed so far is stored.
									int total = 0;
									try {

										if (!TextUtils.isEmpty(jItem.optString("1"))) {
											total = total + Integer.parseInt(jItem.optString("1"));
										}
										if (!TextUtils.isEmpty(jItem.optString("2"))) {
											total = total + Integer.parseInt(jItem.optString("2"));
										}
										if (!TextUtils.isEmpty(jItem.optString("3"))) {
											total = total + Integer.parseInt(jItem.optString("3"));
										}
										if (!TextUtils.isEmpty(jItem.optString("4"))) {
											total = total + Integer.parseInt(jItem.optString("4"));
										}
										if (!TextUtils.isEmpty(jItem.optString("5"))) {
											total = total + Integer.parseInt(jItem.optString("5"));
										}
										if (!TextUtils.isEmpty(jItem.optString("6"))) {
											total = total + Integer.parseInt(jItem.optString("6"));
										}
										if (!TextUtils.isEmpty(jItem.optString("100"))) {
											total = total + Integer.parseInt(jItem.optString("100"));
										}
										if (!TextUtils.isEmpty(jItem.optString("101"))) {
											total = total + Integer.parseInt(jItem.optString("101"));
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									item.put("total", String.valueOf(total));
									item.put("iintid", jItem.optString("iintid"));
									item.put("4_item_storage_type" , jItem.optString("4_item_storage_type"));
									item.put("100_item_storage_type" , jItem.optString("100_item_storage_type"));
									mList.add(item);
								}
							}
							ImageView noData = findViewById(R.id.no_data);
							if (mList.size() == 0) {
								noData.setVisibility(View.VISIBLE);
							} else {
								noData.setVisibility(View.GONE);
							}
							// A new manager and adapter are set on every reply, which replaces any
							// filtered view with the full list while the search box keeps its
							// text.
							manager = new LinearLayoutManager(cont);
							recycle.setLayoutManager(manager);
							recycle.setAdapter(new RecyclerViewAdapter(cont, mList));
							// Later date ranges keep the divider added by the first load.
							if (recycle.getItemDecorationCount() == 0) {
								DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#000000")));
								dividerItemDecoration.setHeight(1);
								recycle.addItemDecoration(dividerItemDecoration);
							}

							// An empty result shows the no-data image and also a message dialog.
							if (mList.size() == 0) {
								ShowDialog("系統提示", "該社區用戶目前並無任何未領件資料!");
							}
						} else {
							// When msg is not JSON the cleared list is rebound, so the recycler
							// shows no rows.
							ImageView noData = findViewById(R.id.no_data);
							noData.setVisibility(View.VISIBLE);
							recycle.setAdapter(new RecyclerViewAdapter(cont, mList));
						}
					}else {

						// A reply whose status is not success shows the no-data image and a
						// connection message.
						ImageView noData = findViewById(R.id.no_data);
						noData.setVisibility(View.VISIBLE);

						ShowDialog("系統提示", "無法連線，請稍後在試。");

					}

				} catch (Exception e) {
					e.printStackTrace();
					cancelProgressDialog();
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
	 * Binds one row per map from the list reference it is given; the screen builds a new adapter
	 * whenever the shown list changes instead of notifying this one.
	 */
	public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private Context context;
		private ArrayList<HashMap<String, String>> itemList;

		RecyclerViewAdapter(Context context , ArrayList<HashMap<String, String>> itemList){

			this.context = context;
			this.itemList = itemList;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row uses the same layout.
			return 0;
		}


		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_mail_deliver_cat_list, viewGroup, false);
			return new recycle_item(itemView);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

			recycle_item recycle_item = (recycle_item) viewHolder;
			recycle_item.main_mail_deliver_cat_list_textView1.setText(itemList.get(i).get("hid"));
			// Only header rows carry "date", and other rows hide the date view. Both branches set
			// visibility and text because views are recycled between rows.
			if (TextUtils.isEmpty(itemList.get(i).get("date"))){
				recycle_item.textDate.setVisibility(View.GONE);
				recycle_item.textDate.setText("");
			}else {
				recycle_item.textDate.setVisibility(View.VISIBLE);
				recycle_item.textDate.setText(itemList.get(i).get("date"));
			}

			// For each count button, "0" clears and disables it. Any other value, including the ""
			// that optString gives for a missing field, is shown in red with the button enabled.
			if (TextUtils.equals(itemList.get(i).get("1"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView3.setText("");
				recycle_item.main_mail_deliver_cat_list_textView3.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView3.setText(itemList.get(i).get("1"));
				recycle_item.main_mail_deliver_cat_list_textView3.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView3.setEnabled(true);
			}

			if (TextUtils.equals(itemList.get(i).get("2"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView4.setText("");
				recycle_item.main_mail_deliver_cat_list_textView4.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView4.setText(itemList.get(i).get("2"));
				recycle_item.main_mail_deliver_cat_list_textView4.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView4.setEnabled(true);
			}

			if (TextUtils.equals(itemList.get(i).get("3"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView5.setText("");
				recycle_item.main_mail_deliver_cat_list_textView5.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView5.setText(itemList.get(i).get("3"));
				recycle_item.main_mail_deliver_cat_list_textView5.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView5.setEnabled(true);
			}

			if (TextUtils.equals(itemList.get(i).get("4"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView6.setText("");
				recycle_item.main_mail_deliver_cat_list_textView6.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView6.setText(itemList.get(i).get("4"));
				recycle_item.main_mail_deliver_cat_list_textView6.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView6.setEnabled(true);
			}

			if (TextUtils.equals(itemList.get(i).get("5"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView7.setText("");
				recycle_item.main_mail_deliver_cat_list_textView7.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView7.setText(itemList.get(i).get("5"));
				recycle_item.main_mail_deliver_cat_list_textView7.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView7.setEnabled(true);
			}

			if (TextUtils.equals(itemList.get(i).get("6"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView8.setText("");
				recycle_item.main_mail_deliver_cat_list_textView8.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView8.setText(itemList.get(i).get("6"));
				recycle_item.main_mail_deliver_cat_list_textView8.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView8.setEnabled(true);
			}

			if (TextUtils.equals(itemList.get(i).get("100"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView9.setText("");
				recycle_item.main_mail_deliver_cat_list_textView9.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView9.setText(itemList.get(i).get("100"));
				recycle_item.main_mail_deliver_cat_list_textView9.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView9.setEnabled(true);
			}

			if (TextUtils.equals(itemList.get(i).get("101"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView11.setText("");
				recycle_item.main_mail_deliver_cat_list_textView11.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView11.setText(itemList.get(i).get("101"));
				recycle_item.main_mail_deliver_cat_list_textView11.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView11.setEnabled(true);
			}
			// A nonzero storage type turns the category "4" and "100" counts blue, and zero or
			// empty turns them red, overriding the colour set above even on disabled buttons. A
			// non-numeric storage type makes parseInt throw NumberFormatException.
			if ((!TextUtils.isEmpty(itemList.get(i).get("4_item_storage_type")))&&(Integer.parseInt(itemList.get(i).get("4_item_storage_type")) !=0)){
				recycle_item.main_mail_deliver_cat_list_textView6.setTextColor(Color.parseColor("#0000ff"));
			}else {
				recycle_item.main_mail_deliver_cat_list_textView6.setTextColor(Color.parseColor("#ff0000"));
			}
			if ((!TextUtils.isEmpty(itemList.get(i).get("100_item_storage_type")))&&(Integer.parseInt(itemList.get(i).get("100_item_storage_type")) !=0)){
				recycle_item.main_mail_deliver_cat_list_textView9.setTextColor(Color.parseColor("#0000ff"));
			}else {
				recycle_item.main_mail_deliver_cat_list_textView9.setTextColor(Color.parseColor("#ff0000"));
			}
			if (TextUtils.equals(itemList.get(i).get("total"), "0")){
				recycle_item.main_mail_deliver_cat_list_textView10.setText("");
				recycle_item.main_mail_deliver_cat_list_textView10.setEnabled(false);
			}else {
				recycle_item.main_mail_deliver_cat_list_textView10.setText(itemList.get(i).get("total"));
				recycle_item.main_mail_deliver_cat_list_textView10.setTextColor(Color.RED);
				recycle_item.main_mail_deliver_cat_list_textView10.setEnabled(true);
			}

			// Captures one row's values at bind time, so a recycled view gets a fresh handler with
			// the new row's values on each bind. It opens Myfare_mail_deliver for that household
			// and category with pstate 1 and the row's hideDate, waiting for a result that
			// onActivityResult may pass on.
			class ItemButton_Click implements View.OnClickListener {

				private String lcomid;
				private String lhid;
				private String lptype;
				private String iintid;
				private String hideDate;


				ItemButton_Click(String icomid,String ihid,String iptype,String iiintid,String hideDate) {

					this.lcomid = icomid;
					this.lhid = ihid;
					this.lptype = iptype;
					this.iintid = iiintid;
					this.hideDate = hideDate;

				}


				@Override
				public void onClick(View v) {

					Intent intent = new Intent(Myfare_mail_deliver_cat_receive.this, Myfare_mail_deliver.class);
					intent.putExtra("ihid", lhid);
					intent.putExtra("iptype", lptype);
					intent.putExtra("iintid", iintid);
					intent.putExtra("pstate", "1");
					intent.putExtra("date", hideDate);
					intent.putExtra("title",getString(R.string.already_receive));
					startActivityForResult(intent, 0);
				}
			}

			// Category key per button: views 3 to 8 map to "1" to "6", 9 to "100", 11 to "101",
			// and 10 to "total". Disabled buttons keep their handler but do not fire it.
			recycle_item.main_mail_deliver_cat_list_textView3.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "1",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView4.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "2",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView5.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "3",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView6.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "4",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView7.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "5",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView8.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "6",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView9.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "100",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView11.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "101",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
			recycle_item.main_mail_deliver_cat_list_textView10.setOnClickListener(new ItemButton_Click(comid,itemList.get(i).get("hid"), "total",itemList.get(i).get("iintid"),itemList.get(i).get("hideDate") ));
		}

		@Override
		public int getItemCount() {

			return itemList.size();
		}

		/**
		 * Holds the row's views, looked up once when the view is created.
		 */
		private class recycle_item extends RecyclerView.ViewHolder{

			TextView main_mail_deliver_cat_list_textView1;
			TextView textDate;
			Button main_mail_deliver_cat_list_textView3,main_mail_deliver_cat_list_textView4,main_mail_deliver_cat_list_textView5,main_mail_deliver_cat_list_textView6,main_mail_deliver_cat_list_textView7;
			Button main_mail_deliver_cat_list_textView8,main_mail_deliver_cat_list_textView9,main_mail_deliver_cat_list_textView10,main_mail_deliver_cat_list_textView11;

			recycle_item(@NonNull View itemView) {
				super(itemView);

				main_mail_deliver_cat_list_textView3 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView3);
				main_mail_deliver_cat_list_textView4 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView4);
				main_mail_deliver_cat_list_textView5 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView5);
				main_mail_deliver_cat_list_textView6 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView6);
				main_mail_deliver_cat_list_textView7 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView7);
				main_mail_deliver_cat_list_textView8 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView8);
				main_mail_deliver_cat_list_textView9 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView9);
				main_mail_deliver_cat_list_textView10 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView10);
				main_mail_deliver_cat_list_textView11 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView11);
				main_mail_deliver_cat_list_textView1 = itemView.findViewById(R.id.main_mail_deliver_cat_list_textView1);
				textDate = itemView.findViewById(R.id.textDate);
			}
		}

	}
	/**
	 * Creates a new non-cancelable dialog on each call and keeps only the latest in
	 * mProgressDialog, which is the one cancelProgressDialog dismisses.
	 */
	private void progressDialog(Context context) {
		mProgressDialog = new ProgressDialog(context,R.style.AppCompatAlertDialogStyle);
		mProgressDialog.setMessage("處理中");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private void cancelProgressDialog() {
		// mProgressDialog is null until the first connectApi call.
		if (mProgressDialog != null)
			mProgressDialog.dismiss();

	}

	/**
	 * Brings row n to the top of the list where it can. If n is at or above the first visible row,
	 * scrollToPosition moves it to the top edge. If it is visible, the child at n - firstItem is
	 * that row's view, and scrolling by its top offset aligns it with the top; for example, with
	 * first visible 4 and n 6 it uses child 2. Rows below the screen get scrollToPosition, which
	 * only brings them into view.
	 */
	public void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n) {
		int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
		int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
		if (n <= firstItem) {
			mRecyclerView.scrollToPosition(n);
		} else if (n <= lastItem) {
			int top = mRecyclerView.getChildAt(n - firstItem).getTop();
			mRecyclerView.scrollBy(0, top);
		} else {
			mRecyclerView.scrollToPosition(n);
		}
	}

	/**
	 * Every resource lookup is scaled through AdaptScreenUtils so that 360 units span the screen
	 * width in portrait, or its height in landscape.
	 */
	@Override
	public Resources getResources() {
		if (ScreenUtils.isPortrait()) {
			return AdaptScreenUtils.adaptWidth(super.getResources(),360);
		} else {
			return AdaptScreenUtils.adaptHeight(super.getResources(),360);
		}
	}
}
