/*
 * Tests the network callers and the device identifier. A local JDK HttpServer answers every path
 * with a fixed body and records each request URI. The update checker MyAutoUpdate is pointed at
 * the HostUrl resource port, while ConnectLog is given the server address directly. The server is
 * stopped after each test.
 */
package com.elranor.CharacterClassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HostCallsTest extends AppTestBase {

	private HttpServer server;
	/**
	 * Request URIs in arrival order, kept across every serve call within one test.
	 */
	private final List<String> received = new ArrayList<>();

	/** A server on this machine, on the port that R.string.HostUrl names unless told otherwise. */
	private String serve(int port, String newestVersion) throws IOException {
		// The server binds to the loopback address. Port 0 lets the system choose a free port, and
		// the returned base URL uses the port actually bound. A backlog of 0 means the system
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestURI().toString());
			byte[] body = newestVersion.getBytes(StandardCharsets.UTF_8);
			// The content length is the byte count of the UTF-8 body. A non-ASCII body would
			// differ from its character count.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort();
	}

	private static int hostPort() {
		// getPort returns -1 when HostUrl names no port, and binding to -1 would fail.
		return URI.create(RuntimeEnvironment.getApplication().getString(R.string.HostUrl)).getPort();
	}

	@After
	public void stop() {
		// Skips tests that never started a server, or that set it to null after stopping it
		// themselves.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void updateCheckComparesTheNewestVersion() throws Exception {
		Menu menu = start(Menu.class, intent(Menu.class));
		MyAutoUpdate update = new MyAutoUpdate(menu);
		// Both values come from the installed package: version code 1 and name "1.0".
		assertEquals(1, update.versionCode);
		assertEquals("1.0", update.versionName);

		// A newest version of "2\n" is greater than 1, so check returns true, which shows the
		// trailing newline is tolerated. The request went to the version-check path.
		serve(hostPort(), "2\n");
		assertTrue(update.check());
		assertEquals("/app_vercheck/verchk_characterclassic_cn.php", received.get(0));
		stop();
		// A newest version equal to the installed one, "1", means no update.
		serve(hostPort(), "1");
		assertFalse(update.check());
		stop();
		// With the server stopped and cleared, the request fails with an IOException, and check
		// passes it on to the caller rather than returning false.
		server = null;
		try {
			update.check();
			fail("no host, no answer");
		} catch (IOException expected) {
		}
	}

	@Test
	public void updateDialogOpensTheStoreOrCloses() {
		Menu menu = start(Menu.class, intent(Menu.class));
		new MyAutoUpdate(menu).showUpdateDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.update_msg), shadowOf(dialog).getMessage().toString());
		// A dialog needs the activity's window token; a device refuses one without it.
		assertEquals(menu.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
		// The positive button opens the store page for this package with ACTION_VIEW and finishes
		// the menu. The negative button only finishes it, starting nothing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = nextStarted(menu);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.elranor.CharacterClassic", store.getDataString());
		assertTrue(menu.isFinishing());

		Menu other = start(Menu.class, intent(Menu.class));
		new MyAutoUpdate(other).showUpdateDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
		assertEquals(null, nextStarted(other));
	}

	@Test
	public void logRecordReachesTheHost() throws Exception {
		String host = serve(0, "");
		// logsave sends one GET to the log path. It carries the page, title and language given
		// here, plus the fixed type android, as query parameters in that order.
		new ConnectLog(host, "menu", "CharacterClassic", "ko").logsave();
		assertEquals(List.of("/master/rss/app_log_save.php?log_page=menu&log_type=android&log_title=CharacterClassic&log_language=ko"),
				received);
	}

	@Test
	public void serialNeedsThePhoneStatePermission() {
		// getMacAddress returns the build serial only while READ_PHONE_STATE is granted, and an
		// empty string before that.
		ShadowBuild.setSerial("R58M123ABC");
		assertEquals("", Utils.getMacAddress());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("R58M123ABC", Utils.getMacAddress());
	}
}
