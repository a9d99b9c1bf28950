/*
 * Retrofit hands each raw response body to convert, which decodes its bytes with BitmapFactory.
 */
package app.railway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Decodes a response body into a Bitmap, as TrainApi.fetchCaptcha returns it. A body that is not
 * an image gives null.
 */
public class BodyConverter implements Converter<ResponseBody, Bitmap> {

    @Override
    public Bitmap convert(ResponseBody value) throws IOException {
        // The finally closes the body on every path, whether decoding gives a bitmap, gives null
        // or throws.
        try {
            return BitmapFactory.decodeStream(value.byteStream());
        } finally {
            value.close();
        }
    }
}
