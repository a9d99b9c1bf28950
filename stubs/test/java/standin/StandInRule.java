package standin;

import org.junit.rules.ExternalResource;

/**
 * The tests' host part for the stand-in of the outside services: before each test it starts the
 * stand-in (once per JVM) and seeds the Firebase stand-in. Tests idle the main looper themselves.
 */
public class StandInRule extends ExternalResource {

    @Override
    protected void before() {
        Host.start();
        Host.seedFirebase();
    }
}
