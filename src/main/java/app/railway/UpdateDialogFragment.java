package app.railway;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dorrelix.Railman.TrainSafar.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialogFragment extends DialogFragment {

    String versionName;

    List<String> items = new ArrayList<>();

    String appLink;

    /**
     * Values go through the argument Bundle so they survive fragment recreation. The keys must
     * match those read in onCreate.
     */
    public static UpdateDialogFragment newInstance(ArrayList<String> test, String versionName) {
        UpdateDialogFragment wfr = new UpdateDialogFragment();
        Bundle args1 = new Bundle();

        args1.putStringArrayList("kali", test);
        args1.putString("versionname", versionName);
        wfr.setArguments(args1);
        return wfr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults.
        if (getArguments() != null) {
            items = getArguments().getStringArrayList("kali");
            Log.d("nhi", String.valueOf(items));
            versionName = getArguments().getString("versionname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view1 = inflater.inflate(R.layout.update_show, container, false);
        LinearLayout t = view1.findViewById(R.id.textadd);
        Button update = view1.findViewById(R.id.update);
        Button hide = view1.findViewById(R.id.hide);
        TextView header = view1.findViewById(R.id.jj);
        header.setText("New version available v" + versionName);

        // Reads APP_LINK once. The value arrives later through the listener, and errors are
        // ignored, so appLink can stay null.
        FirebaseDatabase
                .getInstance()
                .getReference("APP_LINK").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                appLink = dataSnapshot.getValue(String.class);
            }
        });
        // Tapping outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the link arrives asynchronously and may not be loaded yet
                if (appLink == null) {
                    return;
                }
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(appLink)));
            }
        });

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel also notifies any cancel listener, unlike a plain dismiss.
                getDialog().cancel();
            }
        });

        // Adds one centered row per item, showing only the text before the first '#'. For example,
        // "Fixed crash#x" shows "Fixed crash".
        for (int j = 0; j < items.size(); j++) {

            LinearLayout r = new LinearLayout(getActivity());
            r.setOrientation(LinearLayout.HORIZONTAL);
            // A 15 px bottom margin separates the rows.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setMargins(0, 0, 0, 15);
            String atll = items.get(j);

            String[] parts = atll.split("#");
            LinearLayout r2 = new LinearLayout(getActivity());
            r2.setOrientation(LinearLayout.HORIZONTAL);

            TextView tv3 = new TextView(getActivity());
            // The size is in raw pixels, so it does not scale with screen density or font
            // settings.
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            tv3.setLayoutParams(ll);
            String s = parts[0];
            tv3.setGravity(Gravity.CENTER);
            tv3.setText(s);
            r.addView(tv3);
            t.addView(r);
        }


        return view1;

    }

}
