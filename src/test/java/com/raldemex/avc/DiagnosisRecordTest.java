/*
 * Checks the diagnosis history screen from saved data to the detail page. After logging in, it
 * saves two diagnoses through Dbutils: one built locally with id "0", then one fetched from the
 * clinic with id 1. DiagnosisRecord must list the fetched one above "0" and show its drug in that
 * row. Clicking the row must start DiagDetailActivity with extra "id" set to "1". The detail
 * screen built from that intent must show the diagnosis text and a one-drug list with name and
 * spec.
 */
package com.raldemex.avc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.obj.DiagnosisObj;
import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisRecordTest {

    @Test
    public void recordsNewestFirstAndADiagnosisFromTheClinicWithItsDrugs() throws Exception {
        AvcDoctorInfoActivityTest.login(RuntimeEnvironment.getApplication());
        Dbutils db = new Dbutils(RuntimeEnvironment.getApplication());
        DiagnosisObj old = new DiagnosisObj();
        old.DiagnosisID = "0";
        old.Diagnosis = "旧诊断";
        db.saveDiagnosis(old);
        // 问诊中取回并保存的诊断（诊所的 1 号诊断）
        db.saveDiagnosis(RaldeMexApi.getDiagosis(1));

        DiagnosisRecord rec = Robolectric.buildActivity(DiagnosisRecord.class).setup().get();
        ListView list = (ListView) rec.findViewById(R.id.list);
        // Both positions start at -1, so the assertion below fails if either id is missing: with
        // zero at -1, one < zero cannot hold.
        int one = -1, zero = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String id = ((DiagnosisObj) list.getAdapter().getItem(i)).DiagnosisID;
            if (id.equals("1")) one = i;
            if (id.equals("0")) zero = i;
        }
        // Newest first means the clinic diagnosis, saved second, must sit at a lower index than
        // "0".
        assertTrue(one >= 0 && one < zero);
        String row = ((TextView) list.getAdapter().getView(one, null, list).findViewById(R.id.text3)).getText().toString();
        assertTrue(row, row.contains("上呼吸道感染") && row.contains("阿莫西林胶囊"));
        // The click passes no view; the test only reads back the intent the listener starts and
        // builds the detail screen from it below.
        list.performItemClick(null, one, one);
        Intent detail = shadowOf(rec).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("id"));

        DiagDetailActivity d = Robolectric.buildActivity(DiagDetailActivity.class, detail).setup().get();
        assertTrue(((TextView) d.findViewById(R.id.message)).getText().toString().contains("上呼吸道感染"));
        RecyclerView drugs = (RecyclerView) d.findViewById(R.id.recylerView);
        assertEquals(1, drugs.getAdapter().getItemCount());
        // The holder is created and bound by hand with view type 0, so the drug row text is read
        // straight from position 0 without waiting for the list to lay itself out.
        RecyclerView.ViewHolder h = drugs.getAdapter().createViewHolder(drugs, 0);
        drugs.getAdapter().bindViewHolder(h, 0);
        String text = ((TextView) h.itemView.findViewById(android.R.id.text1)).getText().toString();
        assertTrue(text, text.contains("阿莫西林胶囊") && text.contains("0.25g*24粒"));
    }
}
