/*
 * Builds a coach's info tab from a JSON string passed in its arguments. onCreateView inflates
 * coach_info and sets the heading, then adds one black text row per info line to the line
 * container, in array order.
 */
package coachinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Dorrelix.Railman.TrainSafar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second tab of a coach layout. Its "data" argument is the tab's coach_data object:
 * {"text": "<tab title>", "info": ["line", ...]}; "text" is the heading, each "info" line a row.
 */
public class CoachInfoFragment extends Fragment {

    LinearLayout lineContainer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.coach_info, container, false);
        TextView title = root.findViewById(R.id.coach_info_title);
        lineContainer = root.findViewById(R.id.coach_info_lines);
        // The fragment must be created with arguments that hold "data"; getArguments() is read
        // without a null check.
        String jsonString = getArguments().getString("data");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            title.setText(jsonObject.getString("text"));
            JSONArray lines = jsonObject.getJSONArray("info");
            for (int i = 0; i < lines.length(); i++) {
                TextView textView = new TextView(requireContext());
                textView.setText(lines.getString(i));
                textView.setTextColor(Color.BLACK);
                // setTextSize with one argument takes scaled pixels, so the rows follow the user's
                // font size; the bottom padding of 20 is in raw pixels.
                textView.setTextSize(16);
                textView.setPadding(0, 0, 0, 20);
                lineContainer.addView(textView);
            }
        } catch (JSONException e) {
            // A parse failure keeps whatever was set before it. If "info" is missing, for example,
            // the heading shows and no rows are added.
            e.printStackTrace();
        }
        return root;
    }
}
