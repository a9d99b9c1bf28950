package app.railway;

import android.graphics.Bitmap;

import o9.o_2;
import o9.s_2;
import o9.t_2;
import o9.y_2;

public interface TrainApi {
    /**
     * Form-encoded POST. The fixed Referer header goes with every call, and relative paths resolve
     * against the base URL.
     */
    @o9.e_2
    @o9.k_2({"Referer:https://railways.makemytrip.com/listing?"})
    @o_2("N")
    m9.b_2<String> checkAvailability(
            @o9.c_2("source") String source,
            @o9.c_2("destination") String destination,
            @o9.c_2("trainNumber") String trainNumber,
            @o9.c_2("quota") String train_quota,
            @o9.c_2("class") String classname,
            @o9.c_2("doj") String date,
            @o9.c_2("paymentFlag") String paymentFlag,
            @o9.c_2("moreThanOneDay") String moreOneDay,
            @o9.c_2("ticketType") String ticketType
    );

    /**
     * The PNR is substituted into the path, and the key is sent as a query parameter.
     */
    @o9.f_2("{number}")
    m9.b_2<String> getPnrStatus(
            @s_2("number") String pnr,
            @t_2("key") String key
    );

    @o_2("services/predictScrapedPnr")
    m9.b_2<String> predictPnr(
            @t_2("key") String key,
            @t_2("showTrends") boolean showTrends,
            @o9.a_2 String body
    );

    /**
     * The leading slash resolves from the host root and drops the base URL's path.
     */
    @o9.f_2("/enquiry/captchaDraw.png")
    m9.b_2<Bitmap> fetchCaptcha(
            @t_2("") String ts
    );

    @o_2("trains")
    @o9.e_2
    m9.b_2<String> searchTrains(
            @o9.c_2("srcStn") String from,
            @o9.c_2("destStn") String to,
            @o9.c_2("date") String date,
            @o9.c_2("mmtAuth") String key,
            @o9.c_2("myBusinessSubscription") String businessKey
    );

    /**
     * The full URL given per call replaces the base URL.
     */
    @o9.f_2
    m9.b_2<String> fetchUrl(
            @y_2 String url
    );
}
