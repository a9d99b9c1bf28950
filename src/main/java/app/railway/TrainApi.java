/*
 * Declares the HTTP endpoints as Retrofit methods returning Call objects that the caller executes
 * or enqueues. Relative paths resolve against the base URL the service was built with, a leading
 * slash resolves against the host root, and @Url replaces the URL entirely.
 */
package app.railway;

import android.graphics.Bitmap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TrainApi {
    @FormUrlEncoded
    @Headers({"Referer:https://railways.makemytrip.com/listing?"})
    @POST("N")
    Call<String> checkAvailability(
            @Field("source") String source,
            @Field("destination") String destination,
            @Field("trainNumber") String trainNumber,
            @Field("quota") String train_quota,
            @Field("class") String classname,
            @Field("doj") String date,
            @Field("paymentFlag") String paymentFlag,
            @Field("moreThanOneDay") String moreOneDay,
            @Field("ticketType") String ticketType
    );

    /**
     * The PNR fills the path segment and the key travels as a query parameter.
     */
    @GET("{number}")
    Call<String> getPnrStatus(
            @Path("number") String pnr,
            @Query("key") String key
    );

    /**
     * The body String is sent as-is through the scalars converter; key and showTrends go in the
     * query string.
     */
    @POST("services/predictScrapedPnr")
    Call<String> predictPnr(
            @Query("key") String key,
            @Query("showTrends") boolean showTrends,
            @Body String body
    );

    /**
     * The leading slash drops the base URL's path and keeps only its host.
     */
    @GET("/enquiry/captchaDraw.png")
    Call<Bitmap> fetchCaptcha(
            @Query("") String ts
    );

    @POST("trains")
    @FormUrlEncoded
    Call<String> searchTrains(
            @Field("srcStn") String from,
            @Field("destStn") String to,
            @Field("date") String date,
            @Field("mmtAuth") String key,
            @Field("myBusinessSubscription") String businessKey
    );

    /**
     * The full URL passed in overrides the base URL, so any address can be fetched as text.
     */
    @GET
    Call<String> fetchUrl(
            @Url String url
    );
}
