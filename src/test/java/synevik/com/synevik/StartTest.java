/*
 * Asserts that launch() gives a Splash, that next() on it gives a LoginActivity, and that the
 * Splash is finishing afterwards, so it hands over rather than staying behind.
 */
package synevik.com.synevik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import synevik.com.synevik.Activities.LoginActivity;
import synevik.com.synevik.Activities.Splash;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {

    @Test
    public void splashWithNoSavedSessionHandsOverToLogin() {
        android.app.Activity splash = launch();
        assertTrue(splash instanceof Splash);
        assertTrue(next(splash) instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }
}
