/*
 * Checks the library's static helpers one group at a time under Robolectric: date parsing and
 * formatting, image URL building, video size scaling, carrier and phone number reads, bold text,
 * stream reading, a one-button alert dialog and log level switches. The carrier and phone reads go
 * through the shadowed TelephonyManager, so each assertion follows the value set on that shadow
 * just before it. The default time zone and the log level are process-wide static state, and they
 * stay as the last step here set them.
 */
package com.cj.android.cronos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.cj.android.cronos.dialog.SimpleAlertDialog;
import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.widget.flipview.utils.IO;

import java.io.ByteArrayInputStream;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The library's utilities with rules. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	/**
	 * The Robolectric application; the helpers that take a Context read its system services and
	 * package from here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void datesUrlsAndVideoSizes() {
		// Seoul is UTC+9 with no daylight saving, so toDate, which reads the text in the default
		// zone, lands 9 hours (32400000 ms) before toUTC2LocalDate's UTC reading: 1425168000000 −
		// 32400000 = 1425135600000.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		assertEquals(1425168000000L, CNDateUtil.toUTC2LocalDate("yyyy-MM-dd HH:mm:ss", "2015-03-01 00:00:00").getTime());
		assertEquals(1425135600000L, CNDateUtil.toDate("yyyy-MM-dd HH:mm:ss", "2015-03-01 00:00:00").getTime());
		// The UTC instant formatted in the Seoul default zone shows 00:00 UTC as 09:00 local time.
		assertEquals("2015-03-01 09:00", CNDateUtil.toDateString("yyyy-MM-dd HH:mm", CNDateUtil.toUTC2LocalDate("yyyy-MM-dd HH:mm:ss", "2015-03-01 00:00:00")));
		// Input that can't be parsed gives null rather than an exception.
		assertNull(CNDateUtil.toUTC2LocalDate("yyyy-MM-dd", "not a date"));

		// The expected paths fit a nine-digit zero padding of the id whose first six digits form
		// two folders: 12345 gives 000/012 and 1234567 gives 001/234, while a non-numeric id gives
		// null.
		assertEquals("http://img.cdn.example/clipimage/vod/320/000/012/12345.jpg", CNMnetImageUrlGen.getVodImageUrl("12345", "320"));
		assertEquals("http://img.cdn.example/clipimage/artist/Other/640/001/234/1234567.jpg", CNMnetImageUrlGen.getArtistImageUrl("1234567", "640", true));
		assertNull(CNMnetImageUrlGen.getAlbumImageUrl("abc", "320"));

		// A smaller video grows to the target, a larger one shrinks (10 pixels of margin).
		assertEquals(1280, CNVideoResizeUtil.videoResizeFromHeightToWidth(640, 360, 730));
		// Each expected value fits the target minus 10 as the bound side, with the other side
		// scaled by the aspect: 730 − 10 = 720 high gives 640 × 720 / 360 = 1280 wide, 370 − 10 =
		// 360 gives 1280 × 360 / 720 = 640, and 1290 − 10 = 1280 wide gives 360 × 1280 / 640 = 720
		// high.
		assertEquals(640, CNVideoResizeUtil.videoResizeFromHeightToWidth(1280, 720, 370));
		assertEquals(720, CNVideoResizeUtil.videoResizeFromWidthToHeight(640, 360, 1290));
		// Read from the test application's own package.
		assertEquals("1.0", CNAppVersion.getAppVersion(context));
	}

	@Test
	public void carrierPhoneNumberAndDeviceId() {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Operator 45008 maps to TELECOM_TYPE_KT and 310260 to TELECOM_TYPE_OTHER, so the helper
		// reads the network operator on each call.
		shadowOf(telephony).setNetworkOperator("45008");
		assertEquals(CNTelecomUtil.TELECOM_TYPE_KT, CNTelecomUtil.getTelecomType(context));
		shadowOf(telephony).setNetworkOperator("310260");
		assertEquals(CNTelecomUtil.TELECOM_TYPE_OTHER, CNTelecomUtil.getTelecomType(context));

		// Both permissions are granted before the number reads, since Android guards the device's
		// phone number behind them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				"android.permission.READ_PHONE_NUMBERS");
		shadowOf(telephony).setLine1Number("+821012345678");
		// The +82 country prefix becomes a leading 0, and the print form splits the 11 digits as
		// 3-4-4.
		assertEquals("01012345678", CNTelecomUtil.getCtnNumber(context));
		assertEquals("010-1234-5678", CNTelecomUtil.getPrintCtnNumber(context));
		shadowOf(telephony).setLine1Number("0");
		// A bare "0" as the number gives null.
		assertNull(CNTelecomUtil.getCtnNumber(context));

		shadowOf(telephony).setDeviceId("356938035643809");
		assertEquals("356938035643809", CNTelecomUtil.getDeviceId(context));
	}

	@Test
	public void textStylesIoDialogAndLogLevels() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView text = new TextView(activity);
		CNBoldUtil.setBold(text);
		// setBold works through FAKE_BOLD_TEXT_FLAG on the view's paint.
		assertTrue((text.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);
		Button button = new Button(activity);
		CNTextStyleUtil.setBold(button);
		// Either the paint's fake-bold property or the flag satisfies the check.
		assertTrue(button.getPaint().isFakeBoldText() || (button.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);

		// The two-byte é comes back intact, so readString decodes the bytes as UTF-8.
		assertEquals("héllo", IO.readString(new ByteArrayInputStream("héllo".getBytes("UTF-8"))));
		assertEquals(3, IO.readData(new ByteArrayInputStream(new byte[] {1, 2, 3})).length);

		// One-element array, so the anonymous listener can set a flag the test reads afterwards.
		final boolean[] clicked = new boolean[1];
		// With the trailing arguments null, no negative button shows, as the assertion below
		// checks.
		SimpleAlertDialog.show(activity, "Title", "Message", "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { clicked[0] = true; }
		}, null, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a Handler message, so the main looper must
		// run before the listener's flag is set.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);

		// Levels are ordered: INFO enables info and error but not debug, and NONE turns off even
		// error.
		CNCronosLog.setLogLevel(CNCronosLog.LOG_LEVEL_INFO);
		assertFalse(CNCronosLog.isDebugLevel());
		assertTrue(CNCronosLog.isInfoLevel());
		assertTrue(CNCronosLog.isErrorLevel());
		CNCronosLog.setLogLevel(CNCronosLog.LOG_LEVEL_NONE);
		assertFalse(CNCronosLog.isErrorLevel());
	}
}
