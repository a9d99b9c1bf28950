/*
 * Runs the captcha step in three asynchronous hops. loadCaptcha fetches an image through a lazily
 * built Retrofit client whose converter yields Bitmaps, showCaptchaDialog asks for the answer, and
 * requestBooking sends the PNR and answer through ServiceProvider. Every dead end goes through
 * fail, which shows a toast and stops a spin view. Only a clean booking reaches the static
 * callback, so a screen must set callback before it calls loadCaptcha.
 */
package com.Dorrelix.Railman.TrainSafar.PNR;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.Dorrelix.Railman.TrainSafar.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.railway.BodyConverterFactory;
import app.railway.ServiceProvider;
import app.railway.TrainApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Gets a PNR's booking from the enquiry service: loads the captcha image, asks the user for it in
 * a dialog, sends the PNR with the typed answer, and hands the raw booking JSON to the static
 * callback. A refused answer ("errorMessage") or a failure is shown as a toast.
 */
public class PnrCaptchaLoader {

    private static final String ENQUIRY_URL = "https://enquiry.example/";

    /**
     * Static, so the screen that registered last receives the booking.
     */
    public static CaptchaCallback callback;

    /**
     * Shared by every loader; it is built once in getCaptchaApi and kept for the life of the
     * process.
     */
    private static TrainApi captchaApi;

    /**
     * The screen whose inflater, dialog and views are used; it must still be showing when the
     * answers arrive.
     */
    Activity activity;

    public interface CaptchaCallback {
        void onCaptchaResponse(String response);
    }

    public PnrCaptchaLoader(Activity activity) {
        this.activity = activity;
    }

    // Built on first use; BodyConverterFactory turns every body into a Bitmap.
    private static TrainApi getCaptchaApi() {
        if (captchaApi == null) {
            captchaApi = new Retrofit.Builder().baseUrl(ENQUIRY_URL)
                    .addConverterFactory(BodyConverterFactory.create())
                    .build()
                    .create(TrainApi.class);
        }
        return captchaApi;
    }

    public void loadCaptcha(final String pnr) {
        // The timestamp only keeps each captcha request distinct.
        getCaptchaApi().fetchCaptcha(String.valueOf(System.currentTimeMillis())).enqueue(new Callback<Bitmap>() {
            @Override
            public void onResponse(Call<Bitmap> call, Response<Bitmap> response) {
                // BodyConverter returns null for a body that is not an image, so a bad image lands
                // in the else branch, as does an error status.
                if (response.body() != null) {
                    showCaptchaDialog(pnr, response.body());
                } else {
                    fail("Captcha could not be loaded");
                }
            }

            @Override
            public void onFailure(Call<Bitmap> call, Throwable t) {
                fail(t.getMessage());
            }
        });
    }

    private void showCaptchaDialog(final String pnr, Bitmap captcha) {
        // Inflated with no parent because AlertDialog takes it as its content view.
        View view = activity.getLayoutInflater().inflate(R.layout.pnr_captcha_dialog, null);
        ImageView captchaImage = view.findViewById(R.id.captcha_image);
        final EditText captchaInput = view.findViewById(R.id.captcha_input);
        captchaImage.setImageBitmap(captcha);
        new AlertDialog.Builder(activity)
                .setTitle("Enter the captcha")
                .setView(view)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer is trimmed but otherwise sent as typed.
                        requestBooking(pnr, captchaInput.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling, rather than dismissing, fires the cancel listener below.
                        // Back and an outside tap also cancel, so every way out except Submit ends
                        // in fail(null).
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // With a null message the spin stops and no toast is shown.
                        fail(null);
                    }
                })
                .show();
    }

    // Ends a request that brings no booking: shows the message, if any, and stops PNR_St's
    // refresh spin, which only a booking's answer would stop otherwise.
    private void fail(String message) {
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        // Looked up by id on the activity; where that view is absent, there is nothing to stop.
        View spin = activity.findViewById(R.id.pnr_refresh);
        if (spin != null) {
            spin.clearAnimation();
        }
    }

    private void requestBooking(String pnr, String answer) {
        // The PNR and answer are joined into the query as they are: pnr 1234567890 and answer ab12
        // give enquiry/pnrEnquiry?pnr=1234567890&captcha=ab12 after the base.
        String url = ENQUIRY_URL + "enquiry/pnrEnquiry?pnr=" + pnr + "&captcha=" + answer;
        ServiceProvider.getService().fetchUrl(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    fail("Server is Busy");
                    return;
                }
                try {
                    JSONObject booking = new JSONObject(body);
                    // A refused answer or PNR is marked by an "errorMessage" key, and any reply
                    // without it is taken as the booking. With no callback registered, the booking
                    // is dropped and no message is shown.
                    if (booking.has("errorMessage")) {
                        fail(booking.getString("errorMessage"));
                    } else if (callback != null) {
                        callback.onCaptchaResponse(body);
                    }
                } catch (JSONException e) {
                    fail("Server is Busy");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                fail(t.getMessage());
            }
        });
    }
}
