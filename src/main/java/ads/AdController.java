/*
 * The constructor takes an activity but neither keeps nor uses it.
 */
package ads;

import android.app.Activity;

/**
 * The app's plain ad holder. Ads are not rebuilt here: it never loads or shows an ad.
 */
public class AdController {

    public AdController(Activity activity) {
    }
}
