/*
 * Collects a from station, a to station and a journey date, then opens Train_BT_Show with them.
 * Station picks go to Station_search through startForResult, tagged "1" for from and "2" for to.
 * The "name - code" reply fills a name view and a code view, which searchtrain and the swap arrow
 * read back. The date is kept twice: as text in four display views and as journeyDate in
 * dd-MM-yyyy form, which is sent on and seeds the date picker. onCreate sets it to today, and the
 * radio buttons and onDateSet overwrite it.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Between;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Utils.Station_search;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Train_BT extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    RadioButton todayRB, tomorrowRB;
    TextView dayTV, monTV, yearTV, showWeek;
    RadioGroup rgroup;
    Button searchButton;

    ConstraintLayout swap, dateLayout;

    ImageView imageView;
    AppCompatTextView stnFrom, stnTo,stnFromCode,stnToCode;
    LinearLayoutCompat fromLayout,toLayout;

    /**
     * Two-digit day, two-digit month and four-digit year joined by "-". dateLayout's handler
     * splits it on "-" and parses each part, so every writer must keep this format.
     */
    String journeyDate;

    boolean fr = false,to = false;
    LinearLayoutCompat FacebookAddNativeAd,Btadmobbanner;

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher<Intent> startForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The result code is tested first. A cancelled result
                    // with null data therefore short-circuits before getData is used. "requstCode"
                    // "1" fills the from fields and "2" fills the to fields. "result" is "name -
                    // code", where [0] is the name and [1] is the code.
                    if(result.getResultCode()==RESULT_OK&&result.getData().getStringExtra("requstCode").equals("1")) // from station
                    {
                        // A result of "X - ABC" sets code "ABC" and name "X". The swap control
                        // becomes visible once any station has been chosen.
                        stnFromCode.setText(result.getData().getStringExtra("result").split(" - ")[1]);
                        stnFrom.setText(result.getData().getStringExtra("result").split(" - ")[0]);
                        swap.setVisibility(View.VISIBLE);
                    }
                    if(result.getResultCode()== RESULT_OK&&result.getData().getStringExtra("requstCode").equals("2")) //TO
                    {
                        stnToCode.setText(result.getData().getStringExtra("result").split(" - ")[1]);
                        stnTo.setText(result.getData().getStringExtra("result").split(" - ")[0]);
                        swap.setVisibility(View.VISIBLE);
                    }
                }
            });


    /**
     * Only names are compared, so the placeholder texts mean no station has been chosen, and two
     * different codes sharing one name are rejected as the same station.
     */
    private void searchtrain(){
        if ((!stnFrom.getText().equals("From Station Name")&&(!stnTo.getText().equals("To Station Name"))&&!stnFrom.getText().equals(stnTo.getText())) ) {

            ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Both connected branches send identical extras: from and to as "name - code", plus
            // journeyDate in dd-MM-yyyy form.
            if (mobileInfo != null && mobileInfo.isConnected()) {
                Intent intent = new Intent(this, Train_BT_Show.class);
                intent.putExtra("from", stnFrom.getText()+" - "+stnFromCode.getText());
                intent.putExtra("to", stnTo.getText()+" - "+stnToCode.getText());
                intent.putExtra("date", journeyDate);

                startActivity(intent);
            } else if (wifiInfo.isConnected()) {
                Intent intent = new Intent(this, Train_BT_Show.class);
                intent.putExtra("from", stnFrom.getText()+" - "+stnFromCode.getText());
                intent.putExtra("to", stnTo.getText()+" - "+stnToCode.getText());
                intent.putExtra("date", journeyDate);

                startActivity(intent);
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();


            }
        }else{
            Toast.makeText(this,"Please Select a Valid Station Name or Code",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        //normal date value
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,monthOfYear);
        calendar.set(Calendar.DATE,dayOfMonth);
        //formating date
        DateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy-EEEE");
        DateFormat journeyDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = calendar.getTime();
        dayTV.setText(displayDateFormat.format(date).split("-")[0]);
        monTV.setText(displayDateFormat.format(date).split("-")[1]);
        yearTV.setText(displayDateFormat.format(date).split("-")[2]);
        showWeek.setText(displayDateFormat.format(date).split("-")[3]);
        journeyDate = journeyDateFormat.format(date);
        // Both radio buttons are cleared because a date picked here need not match either button's
        // date.
        rgroup.clearCheck();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==1)// from station
            {
            if(resultCode== RESULT_OK) {
                // Here index 0 is the code and index 1 is the name, the reverse of the callback's
                // "name - code" order.
                stnFromCode.setText(data.getStringExtra("result").split("#")[0]);
                stnFrom.setText(data.getStringExtra("result").split("#")[1]);
                swap.setVisibility(View.VISIBLE);
            }
        }
        if(requestCode==2) //TO
        {
            if(resultCode== RESULT_OK) {
                stnToCode.setText(data.getStringExtra("result").split("#")[0]);
                stnTo.setText(data.getStringExtra("result").split("#")[1]);
                swap.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.train__bt);
        rgroup = findViewById(R.id.radiogroup);
        stnFrom = findViewById(R.id.stFrom);
        todayRB = findViewById(R.id.radio0);
        tomorrowRB = findViewById(R.id.radio1);
        dayTV = findViewById(R.id.textView);
        monTV = findViewById(R.id.textView2);
        yearTV = findViewById(R.id.textView3);
        showWeek = findViewById(R.id.textView4);
        FacebookAddNativeAd = findViewById(R.id._bt_facebook_Native_banner_ads);
        Btadmobbanner = findViewById(R.id.train_bt_bannerAd);
        stnTo = findViewById(R.id.stTo);
        imageView = findViewById(R.id.arrow);
        dateLayout = findViewById(R.id.dateof);
        searchButton = findViewById(R.id.trainserch);
        fromLayout = findViewById(R.id.fromliner);
        toLayout = findViewById(R.id.toliner);
        stnFromCode = findViewById(R.id.seat_from_stcode1);
        stnToCode = findViewById(R.id.seat_to_stcode1);
        swap = findViewById(R.id.st_swich);

        fromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Train_BT.this, Station_search.class);
                intent.putExtra("code","1");
                startForResult.launch(intent);
            }
        });
        stnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Train_BT.this, Station_search.class);
                intent.putExtra("code","1");
                startForResult.launch(intent);
            }
        });
        toLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Train_BT.this, Station_search.class);
                intent.putExtra("code","2");
                startForResult.launch(intent);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchtrain();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the arrow 180 degrees around its centre over 500 ms. fillAfter keeps the
                // final angle, and each click starts again from 0.
                Animation animation = new RotateAnimation(0.0f, 180.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setFillAfter(true);
                imageView.startAnimation(animation);
                // All four values are read before any is written, so the locals serve as the
                // temporaries for the swap.
                String toCode = stnToCode.getText().toString();
                String toName = stnTo.getText().toString();
                String fromCode = stnFromCode.getText().toString();
                String fromName = stnFrom.getText().toString();
                // Only the placeholder names are checked, so swapping is refused until both
                // stations have been chosen.
                if (fromName.equals("From Station Name") || toName.equals("To Station Name")) {
                    Toast.makeText(Train_BT.this, "Please Select a Valid Station Name or Code", Toast.LENGTH_LONG).show();
                } else {
                    stnFromCode.setText(toCode);
                    stnFrom.setText(toName);
                    stnToCode.setText(fromCode);
                    stnTo.setText(fromName);

                }
            }
        });
        todayRB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy-EEEE");
                DateFormat journeyDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Displays and stores the date one day after the current date.
                calendar.add(Calendar.DATE, 1);
                Date date = calendar.getTime();
                dayTV.setText(displayDateFormat.format(date).split("-")[0]);
                monTV.setText(displayDateFormat.format(date).split("-")[1]);
                yearTV.setText(displayDateFormat.format(date).split("-")[2]);
                showWeek.setText(displayDateFormat.format(date).split("-")[3]);
                journeyDate = journeyDateFormat.format(date);

            }


        });
        tomorrowRB.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy-EEEE");
                DateFormat journeyDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Displays and stores the date two days after the current date.
                calendar.add(Calendar.DATE, 2);
                Date date = calendar.getTime();
                dayTV.setText(displayDateFormat.format(date).split("-")[0]);
                monTV.setText(displayDateFormat.format(date).split("-")[1]);
                yearTV.setText(displayDateFormat.format(date).split("-")[2]);
                showWeek.setText(displayDateFormat.format(date).split("-")[3]);
                journeyDate = journeyDateFormat.format(date);
            }

        });

        Calendar calendar = Calendar.getInstance();
        DateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy-EEEE");
        DateFormat journeyDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Adding zero days keeps the current date, so the screen opens with today filled in and
        // stored as journeyDate.
        calendar.add(Calendar.DATE, 0);
        Date date = calendar.getTime();
        dayTV.setText(displayDateFormat.format(date).split("-")[0]);
        monTV.setText(displayDateFormat.format(date).split("-")[1]);
        yearTV.setText(displayDateFormat.format(date).split("-")[2]);
        showWeek.setText(displayDateFormat.format(date).split("-")[3]);
        journeyDate = journeyDateFormat.format(date);

        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Month comes back one-based from journeyDate, which is why currentMonth-1 is
                // passed to the picker below.
                String[] dateParts = journeyDate.toString().split("-");
                int currentDay = Integer.parseInt(dateParts[0]);
                int currentMonth = Integer.parseInt(dateParts[1]);
                int currentYear = Integer.parseInt(dateParts[2]);

                Calendar now = Calendar.getInstance();
                Calendar max = Calendar.getInstance();
                // The picker is bounded from the current moment up to four months ahead.
                max.add(Calendar.MONTH, 4);

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        Train_BT.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DATE));

                datePickerDialog.setMinDate(now);
                datePickerDialog.setMaxDate(max);
                // Called after newInstance, which opened on today, so the picker starts on the
                // date already in journeyDate.
                datePickerDialog.initialize(Train_BT.this, currentYear,currentMonth-1,currentDay);
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
                datePickerDialog.setAccentColor("#ff7575");
                datePickerDialog.show(getFragmentManager(), "jai");

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();


    }


}
