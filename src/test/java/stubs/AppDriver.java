package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnomex.android.mcn.clone.intro.SplashActivity;
import com.ralnomex.android.mcn.clone.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as Android would: the launcher activity first, then each activity it starts.
 * Where the device would act, it does the device's part and no more.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/** Publishes the app server's data anew and returns the app's channel record, to change what it publishes. */
	public static JSONObject publishedChannel() throws Exception {
		AppServerStub.channels = new JSONObject(StubServer.readData("app_init.json"));
		return AppServerStub.channels.getJSONObject("ktigerstv");
	}

	/**
	 * Starts SplashActivity (with the given link as its data, if any) and waits for the activity it
	 * starts, or for a prompt or message that stops it there.
	 */
	public static Intent launch(Uri data) throws Exception {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(data));
	}

	/** Starts SplashActivity with that intent (a launcher's, or a notification's). */
	public static Intent launch(Intent launch) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		save(splash, "splash");
		StubTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts
						|| ShadowAlertDialog.getLatestAlertDialog() != dialog;
			}
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The app from its start to MainActivity with its first list loaded. */
	public static ActivityController<MainActivity> startMain(Uri data) throws Exception {
		Intent next = launch(data);
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		StubTest.waitFor(new Callable<Boolean>() {
			public Boolean call() { return firstList(main.get().getWindow().getDecorView()) != null; }
		});
		return main;
	}

	/** Taps the drawer's entry at that position and waits for its list, if it has one. */
	public static void drawer(final MainActivity main, int position, boolean hasList) throws Exception {
		ListView drawer = (ListView) main.findViewById(com.ralnomex.android.mcn.clone.R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(position), position, position);
		StubTest.waitFor(new Callable<Boolean>() {
			public Boolean call() { return true; }
		});
		if (hasList) {
			StubTest.waitFor(new Callable<Boolean>() {
				public Boolean call() { return firstList(main.findViewById(com.ralnomex.android.mcn.clone.R.id.content_frame)) != null; }
			});
		}
	}

	/** The first shown ListView with rows, or null. */
	public static ListView firstList(View view) {
		if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null
				&& ((ListView) view).getAdapter().getCount() > 1) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = firstList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts that the view tree shows. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Saves what the activity shows: a PNG and its texts, under target/screens. */
	public static void save(Activity activity, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		View root = activity.getWindow().getDecorView();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		PrintWriter writer = new PrintWriter(new File(dir, name + ".txt"), "UTF-8");
		for (String text : texts(root)) {
			writer.println(text);
		}
		writer.close();
	}
}
