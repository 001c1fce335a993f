package synevik.com.synevik;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=Start` launches the app as Android would, from the manifest's
 * launcher activity, against the shop server stand-in, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppDriver {

    @Test
    public void start() {
        for (Activity screen = launch(); screen != null; screen = next(screen))
            System.out.println("screen: " + screen.getClass().getSimpleName());
    }
}
