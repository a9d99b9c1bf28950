/*
 * Supplies a Retrofit converter factory that hands every response body to a BodyConverter,
 * whatever the declared return type or annotations.
 */
package app.railway;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BodyConverterFactory extends Converter.Factory {
    private BodyConverterFactory() {
    }

    /**
     * The constructor is private, so this static method is the only way to get an instance; each
     * call builds a new one.
     */
    public static BodyConverterFactory create() {
        return new BodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type, annotations and Retrofit arguments are ignored, so all endpoints using this
        // factory share the same conversion.
        return new BodyConverter();
    }
}
