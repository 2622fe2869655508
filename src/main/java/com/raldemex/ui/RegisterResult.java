/*
 * Shows the outcome of a registration request and passes its identifiers on to the registration
 * list. onCreate reads the patient, doctor, hospital and result fields from the intent extras, and
 * initView copies them into the layout's text views. Pressing the OK button stores PatientId,
 * HospitalId and PhoneNbr in the "cn.raldemex.app" preferences. It then starts
 * MyRegistrationActivity with a bundle holding those identifiers plus the patient's mobile and ID
 * card number.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;

public class RegisterResult extends Activity implements View.OnClickListener {

	ActionbarSettings actionBar;
	private String department_name;
	private String doc_name, fee;
	private String hosp_name, time;


	Button btn_ok;

	String patient_mobile,patient_id_card,patient_name,patient_sex,patient_addr,PatientId;
	
	
	
	
	
        private String HospitalId;  //医院ID
	private String SchemeDaypart;
	private String Depid;
	private String doc_id;
	private String doc_level;
        private String PhoneNbr;//手机号
	private String ResNumber;
        private String ResultMsg;
        private String NumId;
       
        
        
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_result);
		// getExtras returns null when the starting intent carries no extras, so this screen must
		// be opened with the bundle filled in; absent keys simply read as null.
		Bundle bundle= this.getIntent().getExtras();
                patient_mobile = bundle.getString("patient_mobile");
                patient_id_card = bundle.getString("patient_id_card");
                patient_name = bundle.getString("patient_name");
                
                
        	 PatientId=bundle.getString("PatientId");
                 ResultMsg=bundle.getString("ResultMsg");	
		 fee = bundle.getString("fee");
                 HospitalId= bundle.getString("HospitalId");
		 PhoneNbr= bundle.getString("PhoneNbr");
		 time = bundle.getString("time");
		 department_name = bundle.getString("department_name");
		 hosp_name = bundle.getString("hosp_name");
	         department_name= bundle.getString("department_name");
	         doc_name = bundle.getString("doc_name");

		
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.sheettesult);
		
		
		// Runs after setContentView, because the findViewById lookups in initView need the
		// inflated layout.
		initView();
	}

	private void initView() {
		

		((TextView) findViewById(R.id.doc_name)).setText(doc_name);
		((TextView) findViewById(R.id.doc_dep)).setText(department_name);
		((TextView) findViewById(R.id.doc_hosp)).setText(hosp_name);
		((TextView) findViewById(R.id.doc_time)).setText(time);
		((TextView) findViewById(R.id.doc_fee)).setText(fee);
		((TextView) findViewById(R.id.name)).setText(patient_name);
		
		((TextView) findViewById(R.id.id_card)).setText(patient_id_card);
		((TextView) findViewById(R.id.mobile)).setText(patient_mobile);
		
		((TextView) findViewById(R.id.tishi)).setText(ResultMsg);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The next screen receives only these five strings; the doctor, fee and time fields
			// are not passed on.
			Bundle mbundle = new Bundle();
			mbundle.putString("HospitalId", HospitalId);
			mbundle.putString("PhoneNbr", PhoneNbr);
                         mbundle.putString("patient_mobile", patient_mobile);
                          mbundle.putString("patient_id_card", patient_id_card);
                          mbundle.putString("PatientId", PatientId);
			Intent mIntent = new Intent();
			// PatientId, HospitalId and PhoneNbr are saved under "cn.raldemex.app". Each commit
			// writes synchronously on the UI thread before the next screen starts.
			SharedPreferences share = this.getSharedPreferences("cn.raldemex.app",  Context.MODE_MULTI_PROCESS);
	                share.edit().putString("PatientId", PatientId).commit();
	                share.edit().putString("HospitalId", HospitalId).commit();
	                share.edit().putString("PhoneNbr", PhoneNbr).commit();
			mIntent.putExtras(mbundle);
			mIntent.setClass(RegisterResult.this,
					MyRegistrationActivity.class);
			startActivity(mIntent);
                        
			break;

		// Only btn_ok registers this listener, so other ids fall through without any action.
		default:
			break;
		}

  
		
	}
}
