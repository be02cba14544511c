package com.valrorel.fragment.imagecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valrorel.fragment.imagecache.http.DownloadListener;
import com.valrorel.fragment.imagecache.http.DownloadRequest;
import com.valrorel.fragment.imagecache.http.NetworkError;
import com.valrorel.fragment.imagecache.task.ImageLoadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The app download's worker: the body lands under the save path, and a cancel by that path stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoadTaskTest {

	private HttpServer server;
	private final byte[] body = new byte[100000];
	private String base;
	private File dir;

	static class Recorder implements DownloadListener {
		long total = -2;
		String success;
		NetworkError error;
		String cancelled;
		long cancelledAt;
		Runnable onFirstProgress;

		public void onStart(long size) { total = size; }
		public void onError(NetworkError e) { error = e; }
		public void onSuccess(String path) { success = path; }
		public void onCancel(String path, long done, long size) { cancelled = path; cancelledAt = done; }
		public void onProgress(long size) {
			if (onFirstProgress != null) {
				onFirstProgress.run();
				onFirstProgress = null;
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		dir = Files.createTempDirectory("apk").toFile();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void downloadSavesTheBodyUnderTheSavePathAndAMissingFileFails() throws Exception {
		Recorder recorder = new Recorder();
		DownloadRequest request = new DownloadRequest(null, recorder);
		String path = new File(dir, "hashed").getPath();
		request.setSavePath(path);
		new ImageLoadTask(base + "/app.apk", request).run();
		assertEquals(body.length, recorder.total);
		assertEquals(path, recorder.success);
		assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
		assertFalse(new File(path + ".temp").exists());

		Recorder missing = new Recorder();
		DownloadRequest missingRequest = new DownloadRequest(null, missing);
		missingRequest.setSavePath(new File(dir, "other").getPath());
		new ImageLoadTask(base + "/none.apk", missingRequest).run();
		assertTrue(missing.error != null);
		assertNull(missing.success);
	}

	@Test
	public void cancelBySavePathStopsTheDownload() {
		final Recorder recorder = new Recorder();
		final DownloadRequest request = new DownloadRequest(null, recorder);
		final String path = new File(dir, "hashed").getPath();
		request.setSavePath(path);
		request.cancel(base + "/app.apk");
		recorder.onFirstProgress = new Runnable() {
			public void run() {
				request.cancel(path);
			}
		};
		new ImageLoadTask(base + "/app.apk", request).run();
		assertNull(recorder.success);
		assertEquals(path, recorder.cancelled);
		assertTrue(recorder.cancelledAt > 0 && recorder.cancelledAt < body.length);
		assertFalse(new File(path).exists());
	}
}
