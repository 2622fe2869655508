/*
 * Shows one stored diagnosis, looked up in the local database by the "id" extra. The top text
 * lists symptoms, complaint, advice, doctor and date, and the RecyclerView lists the prescribed
 * drugs through the inner adapter. An optional "land" extra forces landscape before the layout is
 * set. If no record is found, both views stay empty.
 */
package com.raldemex.avc;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.obj.DiagnosisObj;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;

import java.util.ArrayList;

public class DiagDetailActivity extends Activity {

    private RecyclerView recyclerView;
    private ActionbarSettings actionBar;
    private Dbutils dbutils;
    private TextView message;
    private String diagId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before setContentView, so the layout is set in the requested
        // orientation.
        if (getIntent().getBooleanExtra("land", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_diag_detail);
        actionBar = new ActionbarSettings(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        actionBar.setTitle(R.string.diag);
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        message = (TextView) findViewById(R.id.message);
        // AvcDoctorInfoActivity passes this id as the string form of the diagnosis id it received.
        diagId = getIntent().getStringExtra("id");
        dbutils = new Dbutils(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the first matching record is shown, even if several come back.
        ArrayList<DiagnosisObj> data = dbutils.getDiagnosis(diagId);
        if (data != null && data.size() > 0) {
            DiagnosisObj obj = data.get(0);
            if (obj != null) {
                message.append("症状：" + obj.Diagnosis + "\n\n");
                message.append("病情描述：" + obj.Complaint + "\n\n");
                message.append("诊断意见：" + obj.Advice + "\n\n");
                message.append("问诊医生：" + obj.DoctorName + "\n\n");
                message.append("诊断日期：" + obj.Time + "\n\n");
                // The adapter is set only when a record is found; otherwise the list has no
                // adapter and shows no rows.
                recyclerView.setAdapter(new DgAdapter(obj.mDiaDrugs));
            }
        }
    }

    /**
     * Binds each drug to the two text lines of the platform's two-line list item.
     */
    class DgAdapter extends RecyclerView.Adapter<DgAdapter.ViewHolder> {

        ArrayList<DiagnosisObj.DiaDrug> drugs;

        public DgAdapter(ArrayList<DiagnosisObj.DiaDrug> drugs) {
            this.drugs = drugs;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DiagnosisObj.DiaDrug drug = drugs.get(position);
            holder.text1.setText(drug.DrugName + "\t[规格：" + drug.Spec + "]\t\t[数量：" + drug.Amount + "]\t");
            // A null Channel becomes empty text, and the dose segment is left out entirely when
            // Memo is null.
            holder.text2.setText((drug.Channel == null ? "" : drug.Channel) + (drug.Memo == null ? "" : "\t[剂量：" + drug.Memo + "]\t"));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, null);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null drug list gives zero rows instead of throwing.
            return drugs == null ? 0 : drugs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView text1, text2;

            public ViewHolder(View view) {
                super(view);
                text1 = (TextView) view.findViewById(android.R.id.text1);
                text2 = (TextView) view.findViewById(android.R.id.text2);
            }
        }
    }
}
