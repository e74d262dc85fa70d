/*
 * Records whether a parent committee election was held at a school, gathers member and photo data
 * through sibling screens, validates it and posts it to the ValidateFEDetails endpoint. On
 * creation it requests master lists of committee categories and children, and parseJson passes
 * them to MasterDB. The YES/NO/Select spinner decides which layout groups show, and it offers to
 * clear stored data when the choice differs from what is saved. Submit runs validate, checks
 * connectivity and asks for confirmation; submitData then builds one JSON body from MasterDB rows
 * and form fields. parseJsonData reads the reply and successMsg shows the result, possibly opening
 * the next screen.
 */
package com.tcs.stms.parent;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentCommitteeActivity extends AppCompatActivity {

	/**
	 * Created in InitializingViews. Every database read and write on this screen goes through this
	 * one instance.
	 */
	public MasterDB db;
	/**
	 * The spinner toggles these groups: layout1 for YES, layout2 plus linear for NO, layout3 for
	 * either, and all four hidden for "Select".
	 */
	public LinearLayout linear,layout1,hm_name_linear,hm_mob_linear,layout2,layout3;
	public Spinner status;
	public Button save,submit,electedMembers,exOfficioMembers,cooptedMembers,electionPhotos;
	/**
	 * Suffix for members whose role column contains "Parent" in submitData. It is reset to 1 at
	 * the start of each payload build, so the first such member becomes "Parent1".
	 */
	public  int parentCount=1;
	public EditText hmName,hmNumber,comments;
	private ProgressDialog progressDialog;
	/**
	 * Most pop-ups are stored here. Their anonymous listeners read this field when clicked, so
	 * they act on whichever dialog was assigned to it most recently.
	 */
	private Dialog dialog;
	/**
	 * Spinner entries in fixed order: index 0 "Select", 1 "YES", 2 "NO". onCreate's
	 * setSelection(1) and the listener's setSelection(0) depend on this order.
	 */
	public ArrayList<String> list;
	/**
	 * A flat photo row from getPCphotoDetails. submitData reads indices 0–4 as image 1 (name,
	 * captured date, latitude, longitude, accuracy) and 5–9 as image 2.
	 */
	private ArrayList<String> photoDetails;
	/**
	 * One inner list per committee member. submitData reads columns 1–18 and 20 by position, so
	 * the column order must match what getPCMemberDetails returns.
	 */
	private ArrayList<ArrayList<String>> pcMemberDetails;
	private ConnectivityManager connectivity;

	/**
	 * Sends UDISE_Code (the user name), SCH_Phase and Module "GetPCMemberDetails". The progress
	 * dialog is shown before the request and dismissed in both callbacks. A reply goes to
	 * parseJson; a network or server failure shows the server_error alert with only the OK button.
	 */
	private void downloadData() {

		final String buildUrl = Common.getUrl() + "ValidateFEDetails";

		progressDialog.show();
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("UDISE_Code",Common.getUserName());
			jsonRequest.put("SCH_Phase",Common.getPhase());
			jsonRequest.put("Module","GetPCMemberDetails");

			final String mRequestBody = jsonRequest.toString();

			ContextHelper.prepare(this);

			// The anonymous subclass overrides body, content type and headers, so the JSON string
			// is sent as a raw UTF-8 body instead of Volley's form parameters.
			StringRequest stringRequest = new StringRequest(Request.Method.POST,buildUrl, 
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					progressDialog.dismiss();
					parseJson(response);
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
					Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					dialog = new CustomAlert().showAlertDialog(ParentCommitteeActivity.this, type, getResources().getString(R.string.server_error));
					ImageView yes_btn = dialog.findViewById(R.id.yes);
					ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
					no_btn.setVisibility(View.GONE);
					yes_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
			}){

				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}

				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
						return null;
					}
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String > params = new HashMap<String, String>();
					params.put("Content-Type", "application/json; charset=utf-8");
					return params;
				}
			};

			// Timeout of 20000 ms with one retry. With a backoff multiplier of 1.0, Volley doubles
			// the timeout on the retry, so the second attempt waits up to 40000 ms.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
					1,1.0f));
			RequestSingleton.getInstance(this)
					.addToRequestQueue(stringRequest);

		} catch (JSONException e) {
			e.printStackTrace();
			progressDialog.dismiss();
			Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
			dialog = new CustomAlert().showAlertDialog(this,type,getResources().getString(R.string.server_exception));
			ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
			ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
			no_btn.setVisibility(View.GONE);
			yes_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} 
	
	}

	/**
	 * Status is matched to "SUCCESS" ignoring case. Any other value, including the empty string
	 * optString returns when the key is missing, is shown as an alert. Both arrays are read with
	 * getJSONArray, so if either is missing the catch block alerts the exception message. Because
	 * the inserts come after both loops, nothing is inserted in that case.
	 */
	private void parseJson(String response) {
        
		 try {
				JSONObject jobResponse = new JSONObject(response);
				
			    String Status = jobResponse.optString("Status");
			    
				if(Status.equalsIgnoreCase("SUCCESS")){
				     
					ArrayList<ArrayList<String>> PC_Details = new ArrayList<ArrayList<String>>();
					JSONArray jMenuArray = jobResponse.getJSONArray("PC_MobileApp_Master_Details");								
					ArrayList<String> listName;
					//Insert PC List Member Master Fields into Master DB
					for(int k=0;k<jMenuArray.length();k++){
						
						JSONObject jobpcDetails = jMenuArray.getJSONObject(k);
						listName = new ArrayList<String>();
						
						// Each master row holds six strings in this fixed order, and this is the
						// order insertPCMasterDetails receives. Missing keys become empty strings
						// through optString rather than failing.
						listName.add(jobpcDetails.optString("CategoryID"));
	                     listName.add(jobpcDetails.optString("CategoryName"));
	                     listName.add(jobpcDetails.optString("ListID"));
	                     listName.add(jobpcDetails.optString("ListName"));
	                     listName.add(jobpcDetails.optString("SubListID"));
	                     listName.add(jobpcDetails.optString("SubListName"));
	                    
	                     PC_Details.add(listName);
					}
					
					//Insert Student Details into MasterDB
					
					ArrayList<ArrayList<String>> StudentDetails = new ArrayList<ArrayList<String>>();
					JSONArray jStudentArray = jobResponse.getJSONArray("School_Children_Details");								
					ArrayList<String> studentName;
					
					for(int k=0;k<jStudentArray.length();k++){
						
						JSONObject jobStudentDetails = jStudentArray.getJSONObject(k);
						studentName = new ArrayList<String>();
						
						// Each child row holds three strings: ChildID, ChildName, Class.
						studentName.add(jobStudentDetails.optString("ChildID"));
						studentName.add(jobStudentDetails.optString("ChildName"));
						studentName.add(jobStudentDetails.optString("Class"));
						
						StudentDetails.add(studentName);
					}
					
					// Both inserts are keyed by Common.getSchoolID(), while the request itself
					// sent Common.getUserName() as UDISE_Code.
					db.insertPCMasterDetails(PC_Details, Common.getSchoolID());
					db.insertStudentDetails(StudentDetails, Common.getSchoolID());
					
				}else {
					
					Alert(Status);
				}
				
			} catch (JSONException e) {
				Alert(e.getMessage());
				e.printStackTrace();
					e.getMessage();
			}
		
	}

	/**
	 * Reloads the photo row from the database each time. It fails when there is no row, or when
	 * image 1's name (index 0) or image 2's name (index 5) equals "NA" ignoring case. The ||
	 * checks short-circuit, so get(0) runs only on a non-empty list. Index 5 is read for any
	 * non-empty row, so the row must hold at least six entries.
	 */
	private boolean validatePhotos() {

		photoDetails = db.getPCphotoDetails();

		if (photoDetails == null || photoDetails.size() == 0 || photoDetails.get(0).equalsIgnoreCase("NA")
				|| photoDetails.get(5).equalsIgnoreCase("NA")) {
			Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
			dialog = new CustomAlert().showAlertDialog(ParentCommitteeActivity.this, type,"Please capture images of Election Time Photos module and then try to submit");
			ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
			ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
			no_btn.setVisibility(View.GONE);
			yes_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uses a local final dialog instead of the shared field, so its OK button always dismisses
	 * exactly the dialog created here.
	 */
	public void Alert(String message){

		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
		final Dialog dialog = new CustomAlert().showAlertDialog(ParentCommitteeActivity.this,type,message);
		ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
		ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
		no_btn.setVisibility(View.GONE);
		yes_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout. It
	 * must also run before the spinner adapter is built from list and before parseJson or the
	 * listeners touch db.
	 */
	public void InitializingViews(){

		hmName = (EditText) findViewById(R.id.hmName);
		hmNumber = (EditText) findViewById(R.id.hmMobileNumber);
		status=(Spinner)findViewById(R.id.election_status);
		comments=(EditText)findViewById(R.id.comments);
		save=(Button)findViewById(R.id.savebtn);
		submit=(Button)findViewById(R.id.submitbtn);
		electionPhotos=(Button)findViewById(R.id.election_photos);
		electedMembers=(Button)findViewById(R.id.elected_members);
		exOfficioMembers=(Button)findViewById(R.id.ex_officio_members);
		cooptedMembers=(Button)findViewById(R.id.coopted_members);
        layout1=(LinearLayout)findViewById(R.id.linearLayout1);
        layout2=(LinearLayout)findViewById(R.id.linearLayout2);
        layout3=(LinearLayout)findViewById(R.id.linearLayout3);
        linear=(LinearLayout)findViewById(R.id.linear_head_master);
        hm_name_linear=(LinearLayout)findViewById(R.id.hm_name_linear);
        hm_mob_linear=(LinearLayout)findViewById(R.id.hm_mob_linear);
		list=new ArrayList<String>();
		list.add("Select");
		list.add("YES");
		list.add("NO");
		db = new MasterDB(this);
	}

	/**
	 * Returns true when an active network exists and is connected or still connecting. A
	 * connection that is only coming up therefore lets submit proceed.
	 */
	public boolean isConnectingToInternet(){
		connectivity = (ConnectivityManager) this.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * The order matters. requestWindowFeature must come before setContentView. progressDialog must
	 * exist before downloadData shows it. InitializingViews must run before downloadData, because
	 * parseJson writes through db.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_parent_committee);

		progressDialog = new ProgressDialog(ParentCommitteeActivity.this);
		progressDialog.setMessage("Please wait....");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		InitializingViews();
		downloadData();
		// downloadData only queues an asynchronous request, so the adapter is attached before any
		// master data arrives.
		ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		status.setAdapter(adapter);
		// Preselects "YES" (index 1) when the stored status is "Yes" in any case; otherwise the
		// spinner stays on "Select".
		if(Common.getStatus()!=null && Common.getStatus().equalsIgnoreCase("Yes")){
			status.setSelection(1);
		}

		status.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,int i, long l) {
				// For YES, a positive count from getIsElectionConducted("N") brings up a
				// confirmation. Accepting calls deleteAllRecords and shows the YES groups.
				// Declining sets the spinner back to index 0, which calls this listener again and
				// hides every group.
				if(status.getSelectedItem().toString().equalsIgnoreCase("yes")){

					int count=db.getIsElectionConducted("N");
					if(count>0){
						
						Typeface type=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
						dialog =new CustomAlert().showAlertDialog(ParentCommitteeActivity.this,type,"Data saved with status YES will be deleted. Do you want to continue? ");
						ImageView yes_button=(ImageView)dialog.findViewById(R.id.yes);
						yes_button.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								db.deleteAllRecords();
								layout1.setVisibility(View.VISIBLE);
								layout2.setVisibility(View.GONE);
								layout3.setVisibility(View.VISIBLE);
								linear.setVisibility(View.GONE);
							}
						});
						
						ImageView no_button=(ImageView)dialog.findViewById(R.id.no);
						no_button.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								status.setSelection(0);
							}
						});					
					}else{
						layout1.setVisibility(View.VISIBLE);
						layout2.setVisibility(View.GONE);
						layout3.setVisibility(View.VISIBLE);
						linear.setVisibility(View.GONE);
					}
				}else if(status.getSelectedItem().toString().equalsIgnoreCase("no")){
					
					// Mirror of the YES branch: it checks getIsElectionConducted("Y") and, when
					// allowed, shows layout2, layout3 and the head master section.
					int count=db.getIsElectionConducted("Y");
					
					if(count>0){
						
						Typeface type=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
						dialog =new CustomAlert().showAlertDialog(ParentCommitteeActivity.this,type,"Data saved with status NO will be deleted. Do you want to continue? ");
						ImageView yes_button=(ImageView)dialog.findViewById(R.id.yes);
						yes_button.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								db.deleteAllRecords();
								layout2.setVisibility(View.VISIBLE);
								layout1.setVisibility(View.GONE);
								layout3.setVisibility(View.VISIBLE);
								linear.setVisibility(View.VISIBLE);
							}
						});
						
						ImageView no_button=(ImageView)dialog.findViewById(R.id.no);
						no_button.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								status.setSelection(0);
							}
						});
					}else{
						layout2.setVisibility(View.VISIBLE);
						layout1.setVisibility(View.GONE);
						layout3.setVisibility(View.VISIBLE);
						linear.setVisibility(View.VISIBLE);
					}
				}else{
					// Reached for "Select" (index 0), including after a declined confirmation.
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
					linear.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// The photo screen gets mode "electionPhotos" and an empty "clearCommon" extra. The three
		// member buttons below pass "clearCommon" and the modes "elected", "exofficio" or
		// "coopted", the same mode strings validate looks for through getNoOfModes.
		electionPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ParentCommitteeActivity.this,ParentImageCaptureActivity.class);
				intent.putExtra("mode","electionPhotos");
				intent.putExtra("clearCommon", "");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		electedMembers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ParentCommitteeActivity.this,ParentCommitteeDeatilsActivity.class);
				intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("clearCommon", "clearCommon");
				intent.putExtra("mode","elected");
				startActivity(intent);
			}
		});
		exOfficioMembers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ParentCommitteeActivity.this,ParentCommitteeDeatilsActivity.class);

				intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("clearCommon", "clearCommon");
				intent.putExtra("mode","exofficio");
				startActivity(intent);
			}
		});
		cooptedMembers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		
				Intent intent = new Intent(ParentCommitteeActivity.this,ParentCommitteeDeatilsActivity.class);
				intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("clearCommon", "clearCommon");
				intent.putExtra("mode","coopted");
				startActivity(intent);
			}
		});

		// validate shows its own alert or field error when it fails. Only a passing form reaches
		// the save confirmation.
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if(validate()){
					Typeface type=Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					dialog=new CustomAlert().showAlertDialog(ParentCommitteeActivity.this,type,"Do you want to save?");
					ImageView save = (ImageView)dialog.findViewById(R.id.no);
					save.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();							
						}
					});
					
					ImageView no = (ImageView)dialog.findViewById(R.id.yes);						
					no.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();							
						}
					});
				}
			}
		});

		// The form is validated before connectivity is checked. The connection state picks which
		// of R.id.layout and R.id.internet_layout is visible. The payload is sent only after the
		// user taps yes in the confirmation.
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (validate()) {
					if (isConnectingToInternet()) {
						findViewById(R.id.internet_layout).setVisibility(View.GONE);
						findViewById(R.id.layout).setVisibility(View.VISIBLE);
						if (validate()) {
							Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
							dialog = new CustomAlert().showAlertDialog(ParentCommitteeActivity.this, type,
									"Are you sure you want to submit?");
							ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
							ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
							yes_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									submitData();
								}
							});
							no_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
						}
					} else {
						findViewById(R.id.layout).setVisibility(View.GONE);
						findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Status is lowercased and tested with contains, so "SUCCESS" or "Success: saved" both count.
	 * On success the stored records are cleared and updateFlagForParentmodule is called before the
	 * message. The message text includes "Successfully", which is the word successMsg tests to
	 * pick styling and navigation.
	 */
	public void parseJsonData(String response){
		progressDialog.dismiss();
		String result = "";
		JSONObject jobResponse;
		try {
			jobResponse = new JSONObject(response);
			result = jobResponse.optString("Status").toLowerCase();

			if(result.contains("success")){
				
				db.deleteAllRecords();
				db.updateFlagForParentmodule();
				successMsg("S U C C E S S", "Submitted Successfully for:\t" + Common.getSchoolID() ,"OK");
			}else{
				// The failure text is the lowercased status, the school ID and a note that the
				// captured data is still available. The database is left untouched in this case.
				successMsg("O O P S ! ! !", result + Common.getSchoolID() + ".\ncaptured data will be available." ,"Try Again");		
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			Alert(getResources().getString(R.string.server_exception));
		}
	}

	/**
	 * Builds one JSON object. IMEINo and Created_By take the user name and UDISE_Code takes the
	 * school ID. For YES, the ten photo fields come from photoDetails and
	 * ElectionConducted/Remarks come from columns 1 and 2 of the first member row, so at least one
	 * member row is needed. For NO, the photo fields are "NA" and a head master entry is placed
	 * first in PCCapturingDetails.
	 */
	public void submitData() {

		progressDialog.show();
		final String buildUrl = Common.getUrl() + "ValidateFEDetails";

        photoDetails=new ArrayList<String>();
        pcMemberDetails=new ArrayList<ArrayList<String>>();

        photoDetails=db.getPCphotoDetails();
        pcMemberDetails=db.getPCMemberDetails("all");

		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {

			json.put("Flag","PCMeeting");
			json.put("IMEINo", Common.getUserName());
			json.put("Module", "SaveSchoolDetails");
			json.put("Version", Common.getVersion());
			json.put("SCH_Phase", Common.getPhase());
			json.put("Created_By", Common.getUserName());
			json.put("UDISE_Code", Common.getSchoolID());
			json.put("LocationID",Common.getLocationID());

			// The payload branch follows the spinner's current selection at the moment of
			// submission, not the status stored earlier.
			if (status.getSelectedItem().toString().equalsIgnoreCase("yes")) {

				json.put("Image1Name", photoDetails.get(0));
				json.put("Image1CapturedDate", photoDetails.get(1));
				json.put("Latitude1", photoDetails.get(2));
				json.put("Longitude1", photoDetails.get(3));
				json.put("Accuracy1", photoDetails.get(4));
				json.put("Image2Name", photoDetails.get(5));
				json.put("Image2CapturedDate", photoDetails.get(6));
				json.put("Latitude2", photoDetails.get(7));
				json.put("Longitude2", photoDetails.get(8));
				json.put("Accuracy2", photoDetails.get(9));
				json.put("ElectionConducted",pcMemberDetails.get(0).get(1));
				json.put("Remarks",pcMemberDetails.get(0).get(2));

			} else {

				json.put("Image1Name","NA");
				json.put("Image1CapturedDate", "NA");
				json.put("Latitude1", "NA");
				json.put("Longitude1", "NA");
				json.put("Accuracy1", "NA");
				json.put("Image2Name","NA");
				json.put("Image2CapturedDate", "NA");
				json.put("Latitude2", "NA");
				json.put("Longitude2", "NA");
				json.put("Accuracy2", "NA");
				json.put("ElectionConducted", "N");
				// The NO path takes remarks from the comments field on screen, while the YES path
				// takes them from the stored member row.
				json.put("Remarks", comments.getText().toString());

				//Constructing JSONObject for Headmaster Info

				JSONObject jsonHMObj=new JSONObject();

				jsonHMObj.put("CategoryName","NA");
				jsonHMObj.put("ListName","NA");
				jsonHMObj.put("ClassName", "NA");
				jsonHMObj.put("SurName","NA");
				jsonHMObj.put("Name",hmName.getText().toString());
				jsonHMObj.put("Address", "NA");
				jsonHMObj.put("MobileNumber",hmNumber.getText().toString());
				jsonHMObj.put("Gender", "NA");
				jsonHMObj.put("ChildName", "NA");
				jsonHMObj.put("RelationWithChild", "NA");
				jsonHMObj.put("Community", "NA");
				jsonHMObj.put("Parent", "NA");
				jsonHMObj.put("ElectedAs", "NA");
				jsonHMObj.put("Designation","Head Master");
				jsonHMObj.put("Occupation","NA");

				jsonArray.put(jsonHMObj);
			}
			// Parent numbering restarts with every submission
			parentCount=1;
			int coOptedCount=1;

			// Each stored row is mapped by position: columns 3–13 hold category through community,
			// 20 holds ChildID, 14 the role label, 16 ElectedAs, and 17/18 the designation
			// choices.
			for(int i=0;i<pcMemberDetails.size();i++){

				JSONObject jsonPCObj=new JSONObject();

				jsonPCObj.put("CategoryName", pcMemberDetails.get(i).get(3));
				jsonPCObj.put("ListName", pcMemberDetails.get(i).get(4));
				jsonPCObj.put("ClassName", pcMemberDetails.get(i).get(5));
				jsonPCObj.put("SurName", pcMemberDetails.get(i).get(6));
				jsonPCObj.put("Name", pcMemberDetails.get(i).get(7));
				jsonPCObj.put("Address", pcMemberDetails.get(i).get(8));
				jsonPCObj.put("MobileNumber", pcMemberDetails.get(i).get(9));
				jsonPCObj.put("Gender", pcMemberDetails.get(i).get(10));
				jsonPCObj.put("ChildName", pcMemberDetails.get(i).get(11));
				jsonPCObj.put("ChildID", pcMemberDetails.get(i).get(20));
				jsonPCObj.put("RelationWithChild", pcMemberDetails.get(i).get(12));
				jsonPCObj.put("Community",pcMemberDetails.get(i).get(13));

				// Worked example: roles "Parent", "Co-opted Member", "Parent", "Co-opted Member"
				// become "Parent1", "Co-opted Member1", "Parent2", "Co-opted Member2". Any other
				// role is copied unchanged. Both tests use contains, and "Parent" is tested first.
				if(pcMemberDetails.get(i).get(14).contains("Parent")){
					jsonPCObj.put("Parent", "Parent" + parentCount);
		            parentCount++;
				}else{
					if(pcMemberDetails.get(i).get(14).contains("Co-opted Member")){
						jsonPCObj.put("Parent", pcMemberDetails.get(i).get(14)+coOptedCount);
						coOptedCount++;
					}else{
						jsonPCObj.put("Parent",pcMemberDetails.get(i).get(14));
					}
				}

				jsonPCObj.put("ElectedAs", pcMemberDetails.get(i).get(16));
				
				// The comparison is exact and case-sensitive. Only the literal "NA" in column 18
				// makes column 17 the designation.
				if(pcMemberDetails.get(i).get(18).equals("NA"))
				{
					jsonPCObj.put("Designation", pcMemberDetails.get(i).get(17));
				}
				else{
					jsonPCObj.put("Designation", pcMemberDetails.get(i).get(18));
				}
				
				jsonPCObj.put("Occupation", pcMemberDetails.get(i).get(18));
				jsonArray.put(jsonPCObj);
			}
			json.put("PCCapturingDetails", jsonArray);

			final String mRequestBody = json.toString();

	       Request<String> stringRequest = new StringRequest(Request.Method.POST,buildUrl,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					progressDialog.dismiss();
					parseJsonData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
					Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					dialog = new CustomAlert().showAlertDialog(ParentCommitteeActivity.this, type, getResources().getString(R.string.server_error));
					ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
					ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
					no_btn.setVisibility(View.GONE);
					yes_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
			}){

				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}

				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
						return null;
					}
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String > params = new HashMap<String, String>();
					params.put("Content-Type", "application/json; charset=utf-8");
					return params;
				}
			};

			// Same policy as the download: 20 s on the first try, then one retry at 40 s.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
					1,1.0f));
			RequestSingleton.getInstance(this)
					.addToRequestQueue(stringRequest);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Styling depends on whether contentmsg contains "Success" or "success". A match recolours the
	 * frame, title and button and sets the success icon. Anything else sets the failure image as
	 * the icon's background. The click handler repeats the same test to decide whether to
	 * navigate.
	 */
	public void successMsg(final String title, final String contentmsg, final String buttonText)
	{
		Typeface type=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
		dialog=new CustomAlert().showSuccessFailureAlert(ParentCommitteeActivity.this,type,title,contentmsg,buttonText);
		final FrameLayout frame= dialog.findViewById(R.id.frame_sf);
		final ImageView icon= dialog.findViewById(R.id.icon_sf);
		final TextView txttitle= dialog.findViewById(R.id.title_sf);
		final TextView content= dialog.findViewById(R.id.content_sf);
		final Button button= dialog.findViewById(R.id.button_sf);
		if(contentmsg.contains("Success") || contentmsg.contains("success"))
		{
			frame.setBackgroundColor(getResources().getColor(R.color.success));
			icon.setImageDrawable(getResources().getDrawable(R.drawable.sucess_icon));
			txttitle.setTextColor(getResources().getColor(R.color.success));

			content.setText(contentmsg);
			button.setBackgroundColor(getResources().getColor(R.color.success));
		}
		else
		{
			icon.setBackgroundResource(R.drawable.submit_fail);
			content.setText(contentmsg);
		}

		// This is the same view as button above; the handler is attached to it here.
		Button ok=dialog.findViewById(R.id.button_sf);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if(contentmsg.contains("Success") || contentmsg.contains("success"))
				{
					// After a success, an HM in "Phase - I" or "Phase - II" goes to the Ixtevo
					// list, and an HM whose phase is "NA" goes to the HM dashboard. Other roles
					// and phases just close the dialog.
					if(Common.getRole().equalsIgnoreCase("HM") && (Common.getSchPhase().equalsIgnoreCase("Phase - I") || (Common.getSchPhase().equalsIgnoreCase("Phase - II")))){

						Intent intent = new Intent(ParentCommitteeActivity.this, IxtevoListActivity.class);
						intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}else if(Common.getRole().equalsIgnoreCase("HM") && Common.getSchPhase().equalsIgnoreCase("NA")){
						Intent intent = new Intent(ParentCommitteeActivity.this, SCHPhaseHMDasboard.class);
						intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * Returns at the first failure. For YES, photos are checked first. The member check then fails
	 * unless getNoOfModes contains both "elected" and "exofficio" and checkForExofficio() is above
	 * zero; co-opted members are not required. For NO, the head master fields are checked in
	 * order, each failure setting an error on its field. "Select" always fails with an alert.
	 */
	public boolean validate(){
		
		if(status.getSelectedItem().toString().equalsIgnoreCase("yes")){

			if(!validatePhotos()){

				return false;
			}

			if(!(db.getNoOfModes().contains("elected") && db.getNoOfModes().contains("exofficio")) || db.checkForExofficio() <= 0){

				Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
				dialog = new CustomAlert().showAlertDialog(ParentCommitteeActivity.this, type, "Please save the data from all the modules and then try to save or submit");
				ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
				ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
				no_btn.setVisibility(View.GONE);
				yes_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				return false;

			}
	
			
		}else if(status.getSelectedItem().toString().equalsIgnoreCase("NO")){
			
			if(hmName.getText().toString()== null || hmName.getText().toString().length()<=0){
				
				hmName.setError("Head Master's name cannot be empty");
				return false;
			}
			
			if(hmNumber.getText().toString()== null || hmNumber.getText().toString().length()<=0){
				
				hmNumber.setError("Head Master's mobile number cannot be empty");
				return false;
			}
			
			// Only a minimum length is enforced: nine digits fail here, and ten or more pass on to
			// the later checks.
			if(hmNumber.getText().toString().length()<10){
				
				hmNumber.setError("Head Master's mobile number is invalid");
				return false;
			}
			
			if(comments.getText().toString()== null || comments.getText().toString().length()<=0){
				
				comments.setError("Comments cannot be empty");
				return false;
			}
			
			// Reject numbers made of one repeated digit
			long mobileNumber = Long.parseLong(hmNumber.getText().toString());
			// Repeats of 0 to 5 are left to the first-digit check below. Together the two checks
			// reject every ten-digit number made of one repeated digit; for example, "5555555555"
			// fails on its first digit.
			if(mobileNumber==6666666666L || mobileNumber==7777777777L || mobileNumber==8888888888L || mobileNumber==9999999999L)
			{
				hmNumber.setError("All numbers can not be same in Head Master's mobile number");
				return false;
			}
			
			// Worked example: "5123456789" passes the length and repeat checks but fails here on
			// its first digit, 5. "9876543210" passes every check.
			int firstDigit = Integer.parseInt(hmNumber.getText().toString().substring(0, 1));
			if(firstDigit==0 || firstDigit==1 || firstDigit==2 || firstDigit==3 || firstDigit==4 || firstDigit==5){
			    hmNumber.setError("Head Master's mobile number must start with 9 or 8 or 7 or 6");
			    return false;
			}
		}else{

			Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
			dialog = new CustomAlert().showAlertDialog(ParentCommitteeActivity.this, type, "Please Select the election conducted status");
			ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
			ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
			no_btn.setVisibility(View.GONE);
			yes_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			return false;
	    }
		
		return true;
	}
	}
