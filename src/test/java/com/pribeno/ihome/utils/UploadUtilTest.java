/*
 * Logs in, writes a small file to the cache directory, and sends it through UploadUtil to the
 * add-track address, together with the session fields and a message. UploadUtil reports back on a
 * listener, whose onUploadDone stores the code and reply in fields that the test thread polls with
 * Campus.waitFor. Afterwards the feed from UserEngine must start with the message and carry an
 * image.
 */
package com.pribeno.ihome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pribeno.ihome.Campus;
import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A picture posted with its text as multipart reaches the stand-in server and comes back as a status. */
@RunWith(RobolectricTestRunner.class)
public class UploadUtilTest {
	/**
	 * Written by the listener and read by the waitFor loop; reply stays null until the upload
	 * finishes.
	 */
	private int code;
	private String reply;

	@Test
	public void aMultipartUploadBecomesAStatusWithItsPicture() throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		Campus.fresh();
		User me = Campus.login(ct);
		File picture = new File(ct.getCacheDir(), "up.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// The content includes a CR LF followed by two dashes, the shape of a multipart boundary
		// line, placed inside the file itself.
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', '-', '-', 4 });
		out.close();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sess_userid", me.getUid());
		params.put("sess_username", me.getUsername());
		params.put("sess_sessionid", me.getSessionid());
		params.put("message", "图书馆的夜景");
		UploadUtil upload = UploadUtil.getInstance(ct);
		upload.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			public void onUploadDone(int responseCode, String message) {
				reply = message;
				code = responseCode;
			}

			public void onUploadProcess(int uploadSize) {
			}

			public void initUpload(int fileSize) {
			}
		});
		upload.uploadFile(picture.getPath(), "upload", "http://ihome.example/plugin/mobile2/do_addtrack.php", params);
		Campus.waitFor(() -> reply != null);
		assertEquals(200, code);
		assertTrue(reply, reply.contains("success"));
		List<NewThing> feed = BeanFactory.getInstance(UserEngine.class).getAllthings(ct, me.getUid(),
				me.getUsername(), me.getSessionid(), "10");
		assertEquals("图书馆的夜景", feed.get(0).feed_detail);
		assertTrue(feed.get(0).feed_image_1.length() > 0);
	}
}
