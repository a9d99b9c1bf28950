/*
 * Shows a dialog announcing a new app version and listing what changed. newInstance packs the item
 * list and version name into the arguments, onCreate reads them back, and onCreateView builds the
 * header, one text row per item, and two buttons. The store link is fetched once from the APP_LINK
 * node of the Firebase Realtime Database while the dialog is built, so the update button does
 * nothing until that read has finished.
 */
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

    /**
     * Read from arguments in onCreate and shown in the header.
     */
    String versionName;

    /**
     * Each entry may hold "#"-separated parts; only the text before the first "#" is displayed.
     */
    List<String> items = new ArrayList<>();

    /**
     * Written by the Firebase callback and read by the update button's click handler.
     */
    String appLink;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, so data is passed
     * through the Bundle.
     */
    public static UpdateDialogFragment newInstance(ArrayList<String> items, String versionName) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();

        args.putStringArrayList("kali", items);
        args.putString("versionname", versionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This replaces the default empty list with whatever the Bundle holds under the same
            // key used in newInstance.
            items = getArguments().getStringArrayList("kali");
            Log.d("nhi", String.valueOf(items));
            versionName = getArguments().getString("versionname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.update_show, container, false);
        LinearLayout itemList = view.findViewById(R.id.textadd);
        Button update = view.findViewById(R.id.update);
        Button hide = view.findViewById(R.id.hide);
        TextView header = view.findViewById(R.id.jj);
        header.setText("New version available v" + versionName);

        // A single-value listener reads the node once and then detaches, so later changes to
        // APP_LINK are not picked up.
        FirebaseDatabase
                .getInstance()
                .getReference("APP_LINK").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If the node is missing or not a string-compatible value, this stays null.
                appLink = dataSnapshot.getValue(String.class);
            }
        });
        // getDialog() is available here because a DialogFragment creates its dialog before
        // inflating the view.
        getDialog().setCanceledOnTouchOutside(true);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the link arrives asynchronously and may not be loaded yet
                if (appLink == null) {
                    return;
                }
                // ACTION_VIEW lets the system pick an app able to open the link, such as a browser
                // or store.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(appLink)));
            }
        });

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        // Items are added in list order, so the first entry appears at the top.
        for (int j = 0; j < items.size(); j++) {

            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins go left, top, right, bottom: a 15 pixel gap below each row.
            rowParams.setMargins(0, 0, 0, 15);

            // For example "Faster search#x" yields ["Faster search", "x"]; a string without "#"
            // yields a one-element array holding the whole string.
            String[] parts = items.get(j).split("#");

            TextView itemText = new TextView(getActivity());
            // COMPLEX_UNIT_PX sets 30 raw pixels, so the text's apparent size varies with screen
            // density.
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
            itemText.setLayoutParams(rowParams);
            itemText.setGravity(Gravity.CENTER);
            itemText.setText(parts[0]);
            row.addView(itemText);
            itemList.addView(row);
        }


        return view;

    }

}
