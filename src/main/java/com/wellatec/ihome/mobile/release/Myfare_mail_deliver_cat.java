/*
 * Shows, for one community, a per-household table of item counts fetched from a server, and opens
 * Myfare_mail_deliver for whichever household and count column the user taps. onCreate reads the
 * community id and login name from the MYFARE_MOBILE preferences and shows a progress dialog. Each
 * onResume then posts a request, and the Htmlcallback built in initVolleyCallback parses the reply
 * into mList and installs the adapter and layout manager. The live text filter, the search dialog
 * and the adapter all read that shared mList. A result code of 2 from any screen opened here
 * closes this screen as well and passes the 2 on.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;

/**
 * Each row of the list is one household ("hid") with up to nine count buttons; a count of "0"
 * leaves its button blank and disabled.
 */
public class Myfare_mail_deliver_cat extends Activity{
	
	//設定全域變數
    public Context cont;
    private Button main_mail_deliver_catbt1;
    
    /**
     * Created and shown once in onCreate, and dismissed only when a response reaches
     * notifySuccess.
     */
    private ProgressDialog mProgressDialog;
    LinearLayoutManager manager;
    public int threadid;
    RecyclerView recycle;
    /**
     * Scratch slot reused by the parse loop; each row gets a fresh map, so entries already added
     * to mList are never overwritten.
     */
    private HashMap<String, String> item;
    /**
     * Full result of the last successful load, cleared and refilled by notifySuccess; the adapter
     * installed there holds this same list object.
     */
    ArrayList<HashMap<String,String>> mList = new ArrayList<HashMap<String,String>>();
    /**
     * Must be assigned by initVolleyCallback before mVolleyService is built, since the constructor
     * receives whatever value this field holds at that moment.
     */
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    public String comid ;
    public String iintid ;
    public String uname,upass,ihid,uident;
    private Button search;
    private EditText editSearch;
    /**
     * Filtered copies of mList rows, rebuilt on every keystroke in editSearch.
     */
    private ArrayList<HashMap<String,String>> search_mList = new ArrayList<HashMap<String,String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_deliver_cat);
        // This call has to come before the next line, otherwise Callhttpback would be constructed
        // with a null callback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,this);

        //上方狀態欄
        new FnToolBar().Tool_Top_Bar(this,this.findViewById(R.id.linearlayout),this,this.getString(R.string.not_receive));

        recycle = findViewById(R.id.recycle);
        editSearch = findViewById(R.id.editSearch);
        
        //show the progress bar
        progressDialog(this);

        // onCreate runs before the first onResume, so comid below is already loaded when onResume
        // sends the first request.
        cont = this;
        threadid=0;
        SharedPreferences sp = this.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        uname = sp.getString("username","");
        upass = sp.getString("password","");
        uident = sp.getString("uident","");
        this.comid = sp.getString("comid","");
        main_mail_deliver_catbt1 = findViewById(R.id.main_mail_deliver_catbt1);
        search = findViewById(R.id.search);

        // Each time the screen is created, these stored counters are written as "0"; apply()
        // commits to memory at once and writes to disk in the background.
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("unreaditem", "0");
        editor.putString("alreadyreadMail", "0");
        editor.putString("unreaditem", "0");
        editor.putString("unreadzeny", "0");
        editor.putString("xno3", "0");
        editor.apply();

        
        // Opens the delivery screen for the whole community: it passes icomid with iptype "all"
        // and no hid, unlike the per-button listener in the adapter, which passes one household
        // and one type.
        main_mail_deliver_catbt1.setOnClickListener(v -> {
            Intent intent = new Intent(this, Myfare_mail_deliver.class);
            intent.putExtra("icomid", comid);
            intent.putExtra("iptype", "all");
            intent.putExtra("pstate", "0");
            intent.putExtra("title", getString(R.string.not_receive));
            startActivityForResult(intent, 0);
        });

        // Filters as the user types. The filter matches the typed text anywhere in a row's hid,
        // ignoring case. For example, "a1" keeps a row whose hid is "3A1F", because "3A1F"
        // contains "A1".
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count){
            	// Cleared first so that each keystroke starts from an empty result and old matches
            	// do not pile up.
            	search_mList.clear();
                String keyword = editSearch.getText().toString();
                // An empty box swaps the full mList back in, so deleting the keyword restores
                // every row.
                if(TextUtils.isEmpty(keyword))
                {
                	recycle.setAdapter(new RecyclerViewAdapter(cont,  mList));
                }
                else
                {
                   	for(HashMap<String,String> map : mList)
                   	{
                   		HashMap<String,String> myMap = new HashMap<String,String>();
                   		// Copies the row into a new map, so the filtered list holds its own maps
                   		// and never the same objects that mList holds.
                   		myMap.putAll(map);
                   		String rowHid = myMap.get("hid").toUpperCase();
                   		if(rowHid.contains(keyword.toUpperCase()))
                   		{
                            search_mList.add(myMap);
                   		}   		
                   	}
					// A new adapter is installed on each change, which rebinds the whole visible
					// list instead of diffing it.
					recycle.setAdapter(new RecyclerViewAdapter(cont,  search_mList));
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        
        
        
        // The search button asks for a keyword in a dialog and scrolls to the first matching row
        // rather than filtering. Its positions are indexes into mList.
        search.setOnClickListener(v -> {
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.custome, null);
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle("請輸入搜尋戶別關鍵字")
                    .setView(dialogView)
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            // The EditText lives in the inflated dialog layout, so it is looked up
                            // on dialogView and not on the activity.
                            EditText txt_custome_use = dialogView.findViewById(R.id.hid);
                            String searchtext = txt_custome_use.getText().toString().toUpperCase();
                            // Like the filter above, the dialog's button matches the keyword
                            // anywhere in the hid, in any case. The first matching row wins. An
                            // empty mList runs no iterations, so no result dialog is shown.
                            for( int i=0;i<mList.size();i++)
                            {
                                if(mList.get(i).get("hid").toUpperCase().contains(searchtext))
                                {
                                    MoveToPosition(manager, recycle, i);
                                    break;
                                }
                                else if(i==mList.size() -1)
                                {
                                    // Reached only when the last index has been checked without a
                                    // match, so the "not found" dialog appears at most once per
                                    // search.
                                    new AlertDialog.Builder(Myfare_mail_deliver_cat.this, R.style.AppCompatAlertDialogStyle)
                                            .setTitle("搜尋結果")
                                            .setMessage("搜尋不到相關資料，請檢查搜尋內容")
                                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1)
                                                {

                                                }
                                            })
                                            .show();
                                }
                            }


                        }
                    })
                    .show();

        });

    }

    /**
     * Shows a one-button message dialog whose button only closes it; any exception thrown while
     * building or showing the dialog is printed instead of passed to the caller.
     */
    public void ShowDialog(String title,String message)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {

                }
            });
            builder.show();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Any request code is accepted here; every screen started from this one uses request code 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 2 is passed up the chain: this screen sets 2 itself and finishes, so
        // whatever started it can close in turn.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    /**
     * The list is fetched again on every resume, including the return from Myfare_mail_deliver, so
     * counts changed there show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyfareApp.activityResumed();
        try
        {
            SharedPreferences sp = this.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
            //呼叫http request
            String post_url ="https://portal.example/icmc/index.php/api/mail-reg/get-package-list";
            JSONObject input = new JSONObject();
            // The body carries version "2", the community id loaded in onCreate, and the stored
            // "username" under the key iintid.
            input.put("version","2");
            input.put("comid",comid);
            input.put("iintid",sp.getString("username",""));
            // The call returns before the reply arrives; the reply goes to mResultCallback,
            // handled in notifySuccess or notifyError.
            mVolleyService.postDataVolley("POSTCALL",post_url,input);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
      super.onPause();
      MyfareApp.activityPaused();
    }
    
    /**
     * The back key starts Myfare_mail explicitly and finishes this screen, instead of relying on
     * the back stack.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{ 
			//非首頁返回按鈕需手動設定
			startActivity(new Intent(getApplicationContext(),Myfare_mail.class));
			//清除此頁面
			finish();
    	}
		// false is returned for every key, including back after it has been handled above.
		return false;
	}
    /**
     * Builds the response handler. It must run before mVolleyService is created in onCreate.
     */
    private void initVolleyCallback(){

        // notifySuccess rebuilds the list from a JSON reply shaped like
        // {"status":"success","msg":[...]} and installs the views. notifyError only reports that
        // the server could not be reached.
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {

                try  {
                	// Dismissed before parsing, so the progress dialog goes away even if the reply
                	// turns out to be malformed.
                	cancelProgressDialog();

            		// Cleared before parsing, so a reload after resume replaces the rows instead
            		// of appending to them.
            		mList.clear();
        			//Get JSON
        			JSONObject jsonObject = new JSONObject(response);
        			String status = jsonObject.getString("status");
        			if(status.equals("success")){
	        			// msg is read as a string and parsed again. This accepts either a JSON
	        			// array value or a string that contains one, because getString on an array
	        			// returns its JSON text.
	        			JSONArray JsonArray = new JSONArray(jsonObject.getString("msg"));  
	        			for(int i=0; i < JsonArray.length() ; i++ ){
	        				JSONObject orderJSONObj = JsonArray.getJSONObject(i);
	        				// Every key below is read with getString, so a row missing any of them
	        				// throws. That jumps to the catch below and leaves the rows parsed so
	        				// far in mList.
	        				item = new HashMap<String, String>();
	        				
	        				item.put("hid", orderJSONObj.getString("hid"));   
	        				item.put("1",orderJSONObj.getString("1"));
	        				item.put("2",orderJSONObj.getString("2"));
	        				item.put("3",orderJSONObj.getString("3"));
	        				item.put("4",orderJSONObj.getString("4"));
	        				item.put("5",orderJSONObj.getString("5"));
	        				item.put("6",orderJSONObj.getString("6"));
	        				item.put("100",orderJSONObj.getString("100"));
	        				item.put("101",orderJSONObj.getString("101"));
	        				item.put("total",orderJSONObj.getString("total"));
	        				item.put("iintid",orderJSONObj.getString("iintid"));
	        				item.put("4_item_storage_type",orderJSONObj.getString("4_item_storage_type"));
	        				item.put("100_item_storage_type",orderJSONObj.getString("100_item_storage_type"));
	        				
	        				mList.add(item);
	        			}


                        // An empty result turns on the no-data image; the empty-result dialog is
                        // shown further down, after the adapter is set.
                        if(mList.size()==0)
                        {
                            ImageView noData = findViewById(R.id.no_data);
                            noData.setVisibility(View.VISIBLE);

                        }

                        // A new manager on each load resets the scroll position. MoveToPosition
                        // reads this field, so the search dialog depends on at least one
                        // successful load.
                        manager = new LinearLayoutManager(cont);
                		recycle.setLayoutManager(manager);
                		recycle.setAdapter(new RecyclerViewAdapter(cont,  mList));
                		//add the dividing line, once: each resume loads the list again
                		if (recycle.getItemDecorationCount() == 0) {
                			// The divider is only added while the list has no decoration yet, so
                			// repeated loads do not stack extra dividers. It is drawn in black
                			// with a height of 1.
                			DividerItemDecoration dividerLine = 
                					new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL, 
                							new ColorDrawable(Color.parseColor("#000000")));
                			dividerLine.setHeight(1);
                			recycle.addItemDecoration(dividerLine);
                		}

		                if(mList.size()==0)
		                {
		                	ShowDialog("系統提示","該社區用戶目前並無任何未領件資料!");
		                }

        			}
                    }catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }
            // Shows a message only; the progress dialog is left as it is.
            @Override
            public void notifyError(String requestType, VolleyError error) {

                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        };
    }

    //进度条显示函数
    private void progressDialog(Context context){
        // A horizontal bar out of 100 that is never advanced in this activity, so it only signals
        // that a request is pending until cancelProgressDialog dismisses it.
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false); //是否可以点击透明部分回退
        mProgressDialog.show();
    }

    //进度条关闭函数
    private void cancelProgressDialog(){
        // The null check covers a dismiss requested before progressDialog has created the dialog.
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * Scrolls so that row n of the current adapter is shown, using the visible range to choose a
     * method. Rows before the first visible one, or after the last, use scrollToPosition, which
     * only scrolls until the row comes into view.
     */
    public void MoveToPosition(LinearLayoutManager manager,RecyclerView mRecyclerView, int n) {
        // Both positions come from the layout manager installed in notifySuccess.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem ){
            //当要置顶的项在当前显示的第一个项的前面时
        	mRecyclerView.scrollToPosition(n);
        }else if ( n <= lastItem ){
            //当要置顶的项已经在屏幕上显示时
        	mRecyclerView.scrollBy(0, mRecyclerView.getChildAt(n - firstItem).getTop());
        }else{
            //当要置顶的项在当前显示的最后一项的后面时
        	mRecyclerView.scrollToPosition(n);
         }
    }

    /**
     * Binds a list of row maps to one layout per row, and each row's count buttons start
     * Myfare_mail_deliver for that household and count column.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    	 
        private Context context;
        private ArrayList<HashMap<String,String>> itemList;
        /**
         * The list is stored by reference, so an adapter built on mList shows any later changes to
         * mList, once a notify or rebind takes place.
         */
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String,String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }
        @Override
        public int getItemViewType(int position) {
            // Only one view type exists, so every row uses the same layout.
            return 0;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {

            // Inflated with the parent for layout parameters but not attached, since RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_mail_deliver_cat_list, parent, false);
            return new recycle_item(view);

        }

        /**
         * Holds the row's household label and nine count buttons, looked up once per inflated view
         * so binding does not search the view tree.
         */
        private class recycle_item extends RecyclerView.ViewHolder {
        	TextView main_mail_deliver_cat_list_textView1;
        	Button main_mail_deliver_cat_list_textView3,main_mail_deliver_cat_list_textView4,main_mail_deliver_cat_list_textView5,main_mail_deliver_cat_list_textView6,
                   main_mail_deliver_cat_list_textView7,main_mail_deliver_cat_list_textView8,main_mail_deliver_cat_list_textView9,main_mail_deliver_cat_list_textView10,main_mail_deliver_cat_list_textView11;
            recycle_item(View view) {
                super(view);

                main_mail_deliver_cat_list_textView3 = view.findViewById(R.id.main_mail_deliver_cat_list_textView3);
                main_mail_deliver_cat_list_textView4 = view.findViewById(R.id.main_mail_deliver_cat_list_textView4);
                main_mail_deliver_cat_list_textView5 = view.findViewById(R.id.main_mail_deliver_cat_list_textView5);
                main_mail_deliver_cat_list_textView6 = view.findViewById(R.id.main_mail_deliver_cat_list_textView6);
                main_mail_deliver_cat_list_textView7 = view.findViewById(R.id.main_mail_deliver_cat_list_textView7);
                main_mail_deliver_cat_list_textView8 = view.findViewById(R.id.main_mail_deliver_cat_list_textView8);
                main_mail_deliver_cat_list_textView9 = view.findViewById(R.id.main_mail_deliver_cat_list_textView9);
                main_mail_deliver_cat_list_textView10 = view.findViewById(R.id.main_mail_deliver_cat_list_textView10);
                main_mail_deliver_cat_list_textView11 = view.findViewById(R.id.main_mail_deliver_cat_list_textView11);
                main_mail_deliver_cat_list_textView1 = view.findViewById(R.id.main_mail_deliver_cat_list_textView1);
            }
        }
        
        /**
         * Count keys map to buttons as follows: "1"→textView3, "2"→textView4, "3"→textView5,
         * "4"→textView6, "5"→textView7, "6"→textView8, "100"→textView9, "101"→textView11,
         * "total"→textView10. Each branch writes text, enabled state and (when non-zero) color,
         * because recycled holders keep the values of the row they showed before.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
	
   			((recycle_item) holder).main_mail_deliver_cat_list_textView1.setText(itemList.get(position).get("hid"));

            // TextUtils.equals compares strings, so only the exact text "0" blanks the button; for
            // example "00" would still be shown in red and enabled.
            if(TextUtils.equals(itemList.get(position).get("1"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView3.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView3.setEnabled(false);
   			}
   				else
   				{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView3.setText(itemList.get(position).get("1"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView3.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView3.setEnabled(true);
   				}
            
            if(TextUtils.equals(itemList.get(position).get("2"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView4.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView4.setEnabled(false);
   			}
   				else
   				{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView4.setText(itemList.get(position).get("2"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView4.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView4.setEnabled(true);
   				}
           
            if(TextUtils.equals(itemList.get(position).get("3"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView5.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView5.setEnabled(false);
   			}
   				else
   				{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView5.setText(itemList.get(position).get("3"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView5.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView5.setEnabled(true);
   				}
            
            if(TextUtils.equals(itemList.get(position).get("4"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView6.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView6.setEnabled(false);
   			}
   			else
   			{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView6.setText(itemList.get(position).get("4"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView6.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView6.setEnabled(true);
   			}
            
            
            if(TextUtils.equals(itemList.get(position).get("5"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView7.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView7.setEnabled(false);
   			}
   			else
   			{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView7.setText(itemList.get(position).get("5"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView7.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView7.setEnabled(true);
   			}
            
            
            if(TextUtils.equals(itemList.get(position).get("6"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView8.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView8.setEnabled(false);
   			}
   			else
   			{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView8.setText(itemList.get(position).get("6"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView8.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView8.setEnabled(true);
   			}
            
            
            if(TextUtils.equals(itemList.get(position).get("100"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView9.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView9.setEnabled(false);
   			}
   			else
   			{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView9.setText(itemList.get(position).get("100"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView9.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView9.setEnabled(true);
   			}
            
            
            if(TextUtils.equals(itemList.get(position).get("101"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView11.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView11.setEnabled(false);
   			}
   			else
   			{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView11.setText(itemList.get(position).get("101"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView11.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView11.setEnabled(true);
   			}
            
            
            // Runs after the red set above and overrides it for the "4" button: a non-zero storage
            // type turns the text blue (#0000ff), and zero keeps it red. The field must parse as
            // an integer.
            if(Integer.parseInt(itemList.get(position).get("4_item_storage_type")) != 0)
            {
            	((recycle_item) holder).main_mail_deliver_cat_list_textView6.setTextColor(Color.parseColor("#0000ff"));
            }
            else
            {
            	 ((recycle_item) holder).main_mail_deliver_cat_list_textView6.setTextColor(Color.parseColor("#ff0000"));
            }
            
            if(Integer.parseInt(itemList.get(position).get("100_item_storage_type")) != 0)
            {
            	((recycle_item) holder).main_mail_deliver_cat_list_textView9.setTextColor(Color.parseColor("#0000ff"));
            }
            else
            {
            	 ((recycle_item) holder).main_mail_deliver_cat_list_textView9.setTextColor(Color.parseColor("#ff0000"));
            }
            
            
            // The "total" column goes to textView10, out of order with the other columns, because
            // textView11 holds key "101".
            if(TextUtils.equals(itemList.get(position).get("total"), "0"))
   			{
   				((recycle_item) holder).main_mail_deliver_cat_list_textView10.setText("");
   				((recycle_item) holder).main_mail_deliver_cat_list_textView10.setEnabled(false);
   			}
   			else
   			{			
   					((recycle_item) holder).main_mail_deliver_cat_list_textView10.setText(itemList.get(position).get("total"));
   					((recycle_item) holder).main_mail_deliver_cat_list_textView10.setTextColor(Color.RED);
   					((recycle_item) holder).main_mail_deliver_cat_list_textView10.setEnabled(true);
   			}
            
            // A local listener class, created anew for each button on each bind, so every listener
            // carries the hid, type and iintid of the row as it was when bound.
            class ItemButton_Click implements View.OnClickListener  {
                private String lcomid,lhid,lptype,iintid;
                ItemButton_Click(String lcomid,String lhid,String lptype,String mIintid) {
                    this.lcomid = lcomid;
                    this.lhid = lhid;
                    this.lptype = lptype;
                    this.iintid = mIintid;
                }
                @Override
                public void onClick(View v) {
                    // The extras carry the household, the count column key (for example "100" or
                    // "total"), the row's iintid and pstate "0"; the lcomid field is not put into
                    // the intent.
                    Intent intent = new Intent(Myfare_mail_deliver_cat.this,Myfare_mail_deliver.class);

                    intent.putExtra("ihid", lhid);
                    intent.putExtra("iptype", lptype);
                    intent.putExtra("iintid", iintid);
                    intent.putExtra("pstate", "0");
                    intent.putExtra("title", Myfare_mail_deliver_cat.this.getString(R.string.not_receive));
                    // Started with request code 0, so a result of 2 from the delivery screen
                    // reaches onActivityResult and closes this screen as well.
                    Myfare_mail_deliver_cat.this.startActivityForResult(intent,0);

                }
            }
            
            ((recycle_item) holder).main_mail_deliver_cat_list_textView3.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"1",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView4.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"2",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView5.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"3",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView6.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"4",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView7.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"5",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView8.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"6",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView9.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"100",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView11.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"101",itemList.get(position).get("iintid")));
            ((recycle_item) holder).main_mail_deliver_cat_list_textView10.setOnClickListener(new ItemButton_Click(comid,itemList.get(position).get("hid"),"total",itemList.get(position).get("iintid")));

        }
        
        @Override
        public int getItemCount() {
            // Counts the list this adapter was built with, which is mList or search_mList
            // depending on which one was passed in.
            return itemList.size();
        }
    }

    /**
     * Resources are scaled through AdaptScreenUtils so the layouts are sized against a 360-unit
     * design.
     */
    @Override
    public Resources getResources() {
        // Portrait fits the width to 360 units, while landscape fits the height to 360 units, so
        // the shorter screen side always spans 360 design units.
        if (ScreenUtils.isPortrait()){
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        }else{
            return AdaptScreenUtils.adaptHeight(super.getResources(), 360);
        }
    }


}
