/*
 * Uploads files through the CNHttpUpload singleton to a URL whose answer lists each multipart part
 * it received, and checks those parts. fileUpload resizes and rotates an image and sends it with
 * plain fields. cloneFileUploadImage sends an image that CallerStub.FILES then records by file
 * name. fileUploadEx sends a file with a given content type and reports progress to a listener;
 * after cancelUpload, the next call returns null.
 */
package com.cj.android.cronos.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.CallerStub;
import stubs.StubTest;

public class CNHttpUploadTest extends StubTest {
	private static final String URL = "http://upload.example/upload";
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes a real 400 by 200 PNG into the app cache folder with the JDK's ImageIO, so the upload
	 * code gets a decodable image of known size.
	 */
	private File image(String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static JSONArray parts(CNHttpResponse.SimpleHttpResponse response) throws Exception {
		assertEquals(200, response.getHttpStatusCode());
		return new JSONObject(response.getHttpResponseBodyAsString()).getJSONArray("parts");
	}

	@Test
	public void fileUploadSendsTheImageResizedAndRotatedWithItsFields() throws Exception {
		// LinkedHashMap keeps insertion order, so the title is part 0 and the photo is part 1.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("title", "Spring camp");
		params.put("photo", image("camp.png"));
		// The last two arguments are the rotation in degrees and the target width, matching the 90
		// and 100 in the size check below.
		JSONArray parts = parts(CNHttpUpload.getInstance().fileUpload(context, URL, null, params, 90, 100));
		assertEquals("Spring camp", parts.getJSONObject(0).getString("value"));
		JSONObject photo = parts.getJSONObject(1);
		assertEquals("camp.png", photo.getString("filename"));
		// 400x200 fitted to 100 wide is 100x50; turned 90 degrees, 50x100.
		assertEquals(50, photo.getInt("width"));
		assertEquals(100, photo.getInt("height"));
	}

	@Test
	public void cloneUploadAndUploadExWithProgressAndCancel() throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("photo", image("clone.png"));
		JSONObject photo = parts(CNHttpUpload.getInstance().cloneFileUploadImage(context, URL, null, params)).getJSONObject(0);
		assertEquals("clone.png", photo.getString("filename"));
		assertTrue(CallerStub.FILES.containsKey("clone.png"));

		final long[] progress = new long[2];
		CNHttpUpload.OnCNHttpUploadEventListener listener = new CNHttpUpload.OnCNHttpUploadEventListener() {
			public void onCNHttpUploadConnecting() { }
			public void onCNHttpUploadConnected() { }
			public void onCNHttpUploadProgress(long readbytes, long total, boolean canceled) {
				progress[0] = readbytes;
				progress[1] = total;
			}
		};
		File plain = new File(context.getCacheDir(), "notes.txt");
		// 5000 zero bytes make a non-image file of known size, so its size and the progress can be
		// checked exactly.
		java.nio.file.Files.write(plain.toPath(), new byte[5000]);
		params.clear();
		params.put("notes", plain);
		JSONObject notes = parts(CNHttpUpload.getInstance().fileUploadEx(context, URL, null, params, "text/plain", listener)).getJSONObject(0);
		assertEquals(5000, notes.getInt("size"));
		assertEquals("text/plain", notes.getString("contentType"));
		assertEquals(5000, progress[0]);
		assertEquals(5000, progress[1]);

		CNHttpUpload.getInstance().cancelUpload();
		// Calling cancelUpload first makes this upload return null rather than a response.
		assertNull(CNHttpUpload.getInstance().fileUploadEx(context, URL, null, params, null, listener));
	}
}
