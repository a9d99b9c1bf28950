package helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Dorrelix.Railman.TrainSafar.MainActivity;

/**
 * Receives the connectivity-change broadcast (declared in the manifest) and tells the one
 * registered listener whether a network is now connected or connecting.
 */
public class ConnectivityHelper extends BroadcastReceiver {

    /**
     * Set through MainActivity.setConnectivityListener; the last registration wins.
     */
    public static ConnectivityListener listener;

    public interface ConnectivityListener {
        void onConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (listener != null) {
            listener.onConnectionChanged(isConnected);
        }
    }

    /**
     * Reads the active network through MainActivity's instance, so it must not be called before
     * MainActivity.onCreate has set it.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MainActivity.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
