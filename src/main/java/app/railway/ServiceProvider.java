/*
 * Holds one shared Retrofit-backed TrainApi, built on first request and reused afterwards.
 */
package app.railway;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceProvider {

    public static TrainApi service;

    public static TrainApi getService() {
        // Two threads calling at once can each see null and build their own instance; the last
        // write wins.
        if (service == null) {
            service = new Retrofit.Builder().baseUrl("https://www.googleapis.com/blogger/v3/blogs/BLOG_ID/posts/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(TrainApi.class);
        }

        return service;
    }
}
