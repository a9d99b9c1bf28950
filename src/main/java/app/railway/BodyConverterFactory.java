package app.railway;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import m9.z_2;

import p8.c0_2;

public class BodyConverterFactory extends m9.h_2.a_2 {
    private BodyConverterFactory() {
    }

    public static BodyConverterFactory create() {
        return new BodyConverterFactory();
    }

    /**
     * Every response type gets the same BodyConverter, whatever the type or annotations.
     */
    @Override
    public m9.h_2<c0_2, ?> d(Type type, Annotation[] annotations, z_2 retrofit) {
        return new BodyConverter();
    }
}
