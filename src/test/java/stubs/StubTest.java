package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** Base of the tests that talk to the stand-in servers; library tests run in a plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class StubTest {
	@BeforeClass
	public static void startStubs() throws Exception {
		StubServer.start();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
