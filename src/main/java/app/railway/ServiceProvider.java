package app.railway;

import m9.z_2;

import n9.k_2;

public class ServiceProvider {

    public static TrainApi service;

    /**
     * Built on the first call and then reused, so all callers share one instance.
     */
    public static TrainApi getService() {
        if (service == null) {
            service = new z_2.b_2().b("https://www.googleapis.com/blogger/v3/blogs/BLOG_ID/posts/")
                    .a(k_2.f())
                    .d()
                    .b(TrainApi.class);
        }

        return service;
    }
}
