package faredialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the fare of each class, one row per "CLASS#amount" entry, for example "SL#455" as "SL"
 * and "₹455".
 */
public class FareOptionsDialog extends DialogFragment {

    List<String> fares = new ArrayList<>();

    /**
     * The entries go through the argument Bundle so they survive fragment recreation.
     */
    public static FareOptionsDialog newInstance(ArrayList<String> fares) {
        FareOptionsDialog dialog = new FareOptionsDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("fares", fares);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fares = getArguments().getStringArrayList("fares");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fare_options, container, false);
        LinearLayout fareRows = view.findViewById(R.id.fare_rows);
        // Tapping outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);

        for (int j = 0; j < fares.size(); j++) {
            String[] parts = fares.get(j).split("#");

            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 0, 0, 15);
            row.setLayoutParams(rowParams);

            TextView classText = new TextView(getActivity());
            classText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            classText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            classText.setText(parts[0]);
            row.addView(classText);

            TextView fareText = new TextView(getActivity());
            fareText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            fareText.setGravity(Gravity.END);
            fareText.setText("₹" + (parts.length > 1 ? parts[1] : ""));
            row.addView(fareText);

            fareRows.addView(row);
        }

        return view;
    }
}
