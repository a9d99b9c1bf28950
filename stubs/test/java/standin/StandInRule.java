package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * The tests' host part for the stand-in of the outside services: before each test it starts the
 * stand-in (once per JVM), seeds the Firebase stand-in and ends any failure an earlier test set.
 */
public class StandInRule extends ExternalResource {

    @Override
    protected void before() {
        Host.start();
        Host.seedFirebase();
        Host.failWith(0);
    }

    /**
     * Idles the main looper until the condition holds (answers from the stand-in arrive on other
     * threads and are delivered through the main looper), for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the stand-in's answer");
        }
    }
}
