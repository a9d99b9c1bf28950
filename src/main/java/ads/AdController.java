package ads;

import android.app.Activity;

/**
 * The app's plain ad holder. Ads are not rebuilt here: it only holds the activity it was made for
 * and never loads or shows an ad.
 */
public class AdController {

    final Activity activity;

    public AdController(Activity activity) {
        this.activity = activity;
    }
}
