/*
 * Shows a menu of sixteen coach-type rows from seat_map_menu and opens Show_CoachLayout for the
 * tapped row. It passes a short code string under the "link" extra. onCreate looks up each row and
 * registers the activity itself as every row's click listener, and onClick maps the clicked view's
 * id to its code. Show_CoachLayout uses that code as a top-level key into its coach_data JSON. A
 * new row therefore needs four things: a layout id, a findViewById and setOnClickListener pair
 * here, a case in onClick and a matching JSON entry.
 */
package com.Dorrelix.Railman.TrainSafar.Coach_Layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.Dorrelix.Railman.TrainSafar.R;

public class CoachLayout extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each row is used only inside onCreate to attach the listener. findViewById's result is cast
     * to LinearLayoutCompat on assignment, so a layout view with one of these ids must be of that
     * type (or a subclass), or onCreate throws ClassCastException.
     */
    LinearLayoutCompat sleeperCoachLayout, thirdAcCoachLayout, secondAcCoachLayout, firstAcLayout, garibRathLayout,
            threeAcEconomyLayout, firstClassNonAcLayout, firstClassSecondAcLayout, firstClassThirdAcLayout,
            secondClassThirdAcLayout, acChairCarNormalTrainsLayout, acChairCarShatabdiDurontoLayout, secondSittingLayout, secondSittingJanShatabdiLayout,
            executiveClassLayout, doubleDeckerLayout;

    /**
     * One listener serves all sixteen rows, so the switch on v.getId() is the only thing that
     * tells them apart. An id with no case matches nothing, because there is no default branch,
     * and the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For example, tapping the sleeper row sends "SBSL", and Show_CoachLayout then calls
            // coachData.getJSONObject("SBSL"). A code with no such key ends in a caught
            // JSONException there, and nothing is shown.
            case R.id.sleeper_coach: {
                // Every case builds an explicit Intent to the same activity and differs only in
                // the string. The extra name "link" must match the getStringExtra("link") call on
                // the receiving side.
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBSL");
                startActivity(intent);
                break;
            }
            case R.id.Third_ac_coach: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SB3A");
                startActivity(intent);
                break;
            }
            case R.id.second_ac_coach: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SB2A");
                startActivity(intent);
                break;
            }
            case R.id.First_AC: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SB1A");
                startActivity(intent);
                break;
            }
            case R.id.Garib_Rath: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBGR");
                startActivity(intent);
                break;
            }
            case R.id.three_AC_Economy: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SB3E");
                startActivity(intent);
                break;
            }
            case R.id.First_Class_Non_AC: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBFC");
                startActivity(intent);
                break;
            }
            case R.id.First_Class_and_Second_AC: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBHA");
                startActivity(intent);
                break;
            }
            case R.id.First_Class_and_Third_AC: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBHB");
                startActivity(intent);
                break;
            }
            case R.id.AC_Chair_Car_Normal_Trains: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBCC");
                startActivity(intent);
                break;
            }
            case R.id.Second_Sitting: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SB2S");
                startActivity(intent);
                break;
            }
            case R.id.Executive_Class: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBEC");
                startActivity(intent);
                break;
            }
            // Codes are not a fixed length ("SB2SJS", "SBCCST"). They are matched as exact,
            // case-sensitive JSON keys, so spelling must agree with the resource.
            case R.id.Second_Sitting_Jan_Shatabdi: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SB2SJS");
                startActivity(intent);
                break;
            }
            case R.id.Second_Class_and_Third_AC: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBAB");
                startActivity(intent);
                break;
            }
            case R.id.AC_Chair_Car_Shatabdi_Duronto: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBCCST");
                startActivity(intent);
                break;
            }
            case R.id.Double_Decker: {
                Intent intent = new Intent(CoachLayout.this, Show_CoachLayout.class);
                intent.putExtra("link", "SBDD");
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below; otherwise they return
        // null.
        setContentView(R.layout.seat_map_menu);

        // findViewById returns null for an id absent from seat_map_menu. The matching
        // setOnClickListener below would then throw NullPointerException and stop the activity
        // from starting.
        sleeperCoachLayout = findViewById(R.id.sleeper_coach);
        thirdAcCoachLayout = findViewById(R.id.Third_ac_coach);
        secondAcCoachLayout = findViewById(R.id.second_ac_coach);
        firstAcLayout = findViewById(R.id.First_AC);
        garibRathLayout = findViewById(R.id.Garib_Rath);
        threeAcEconomyLayout = findViewById(R.id.three_AC_Economy);
        firstClassNonAcLayout = findViewById(R.id.First_Class_Non_AC);
        firstClassSecondAcLayout = findViewById(R.id.First_Class_and_Second_AC);
        firstClassThirdAcLayout = findViewById(R.id.First_Class_and_Third_AC);
        secondClassThirdAcLayout = findViewById(R.id.Second_Class_and_Third_AC);
        acChairCarNormalTrainsLayout = findViewById(R.id.AC_Chair_Car_Normal_Trains);
        acChairCarShatabdiDurontoLayout = findViewById(R.id.AC_Chair_Car_Shatabdi_Duronto);
        secondSittingLayout = findViewById(R.id.Second_Sitting);
        secondSittingJanShatabdiLayout = findViewById(R.id.Second_Sitting_Jan_Shatabdi);
        executiveClassLayout = findViewById(R.id.Executive_Class);
        doubleDeckerLayout = findViewById(R.id.Double_Decker);

        // Passing this makes onClick above the handler for every row. Skipping a row here leaves
        // it visible but unresponsive.
        sleeperCoachLayout.setOnClickListener(this);
        thirdAcCoachLayout.setOnClickListener(this);
        secondAcCoachLayout.setOnClickListener(this);
        firstAcLayout.setOnClickListener(this);
        garibRathLayout.setOnClickListener(this);
        threeAcEconomyLayout.setOnClickListener(this);
        firstClassNonAcLayout.setOnClickListener(this);
        firstClassSecondAcLayout.setOnClickListener(this);
        firstClassThirdAcLayout.setOnClickListener(this);
        secondClassThirdAcLayout.setOnClickListener(this);
        acChairCarNormalTrainsLayout.setOnClickListener(this);
        acChairCarShatabdiDurontoLayout.setOnClickListener(this);
        secondSittingLayout.setOnClickListener(this);
        secondSittingJanShatabdiLayout.setOnClickListener(this);
        executiveClassLayout.setOnClickListener(this);
        doubleDeckerLayout.setOnClickListener(this);


    }
}
