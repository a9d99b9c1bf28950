/*
 * Builds a screen that shows one or more images described by a JSON string passed in the fragment
 * arguments. onCreateView inflates the layout, parses the "images" array and adds views to a
 * container; a lone image is shown by itself, otherwise addImageItems adds a caption and an image
 * for each entry. Each image is loaded asynchronously with Glide from the base URL joined to the
 * entry's "path".
 */
package solneria.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.Dorrelix.Railman.TrainSafar.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolneRiaFragment extends Fragment {

    /**
     * Set in onCreateView before any view is appended, and addImageItems depends on that.
     */
    LinearLayoutCompat imageContainer;
    /**
     * One LayoutParams instance is shared by every image view: full width, with height taken from
     * the loaded image.
     */
    LinearLayout.LayoutParams imageParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Captions get a fixed height of 150 pixels.
     */
    LinearLayout.LayoutParams textParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
    /**
     * Joined to each "path" with no separator, so a path of "/a.png" gives the base followed by
     * "/a.png".
     */
    String imageBaseUrl = "https://images.ixigo.com";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.seat_image_view, container, false);
        // Fails with an exception if the arguments or the "data" entry are absent.
        String jsonString = getArguments().getString("data");
        imageContainer = root.findViewById(R.id.view);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Each element is expected to hold "path", plus "text" when there is more than one.
            JSONArray images = jsonObject.getJSONArray("images");
            // A single image is shown without a caption
            if (images.length() == 1) {
                ImageView imageView = new ImageView(requireContext());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setLayoutParams(imageParams);
                imageContainer.addView(imageView);

                JSONObject imageObj = images.getJSONObject(0);
                String imgUrl = imageObj.getString("path");
                Glide.with(requireContext()).load(imageBaseUrl + imgUrl).into(imageView);
            } else {
                // An empty array also lands here; the loop then adds nothing.
                addImageItems(images);
            }
        } catch (JSONException e) {
            // On malformed JSON, views added before the error stay and the root is still returned.
            e.printStackTrace();
        }
        return root;
    }

    private void addImageItems(
            JSONArray images
    ) throws JSONException {
        // Each entry appends its caption and then its image, so the two alternate down the
        // container.
        for (int i = 0; i < images.length(); i++) {
            JSONObject imageObj = images.getJSONObject(i);

            TextView textView = new TextView(requireContext());
            // A missing "text" throws, so no later entries are added.
            textView.setText(imageObj.getString("text"));
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(19);
            textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.robotomedium), Typeface.NORMAL);
            textView.setPadding(30, 0, 0, 0);
            textView.setBackgroundColor(Color.WHITE);
            textView.setLayoutParams(textParams);
            imageContainer.addView(textView);

            ImageView imageView = new ImageView(requireContext());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setLayoutParams(imageParams);
            imageContainer.addView(imageView);

            String imgUrl = imageObj.getString("path");
            Glide.with(requireContext()).load(imageBaseUrl + imgUrl).into(imageView);
        }
    }
}
