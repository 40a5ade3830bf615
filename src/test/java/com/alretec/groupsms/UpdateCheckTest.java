/*
 * Runs the real version-check service against a local HTTP server and checks the dashboard's
 * update banner. serve answers every path with a fixed body. launchAndCheck points the check URL
 * at it, launches the dashboard, builds the service from the intent the launch started and idles
 * until the service stops itself. An answer of "1" leaves an update required, while "0" or a
 * stopped server leaves none. The banner shows only on a resume after the check, hides after
 * "later" fades it out, and hides when "yes" opens the store page.
 */
package com.alretec.groupsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alretec.versionscheckerandroidservice.VersionsCheckerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Resets the app's singletons and the checker's preference name before each test.
		Host.newProcess();
	}

	@After
	public void tearDown() {
		// Stops the server after each test; a test that stops it itself sets the field to null
		// first.
		if (this.server != null) {
			this.server.stop(0);
		}
	}

	/**
	 * Serves the answer on this machine, and returns its URL.
	 */
	private String serve(String answer) throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the URL.
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		this.server.createContext("/", exchange -> {
			byte[] body = answer.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		this.server.start();
		// The path is arbitrary because the context at "/" answers every path.
		return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/version";
	}

	/**
	 * Launches the dashboard, which starts the check, and runs that check to its end.
	 */
	private static ActivityController<DashboardActivity> launchAndCheck(String url) throws Exception {
		// The URL is set before launch because onCreate passes it to startCheck.
		AppConstants.versionCheckUrl = url;
		ActivityController<DashboardActivity> dashboard = DashboardActivityTest.launch();
		Intent check = DashboardActivityTest.nextStartedService(dashboard.get(), VersionsCheckerService.class);
		ServiceController<VersionsCheckerService> service = Robolectric.buildService(VersionsCheckerService.class, check).create().startCommand(0, 1);
		// Idles until the service stops itself, then asserts it did, so a check that never ends
		// fails here.
		Host.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		return dashboard;
	}

	@Test
	public void requiredUpdateShowsTheBanner() throws Exception {
		ActivityController<DashboardActivity> controller = launchAndCheck(serve("1"));
		DashboardActivity dashboard = controller.get();
		assertTrue(VersionsCheckerService.isUpdateRequired(dashboard));
		View banner = dashboard.findViewById(R.id.rl_reminder);
		// The result arrives after the launch's first resume, so the banner stays hidden until a
		// pause and resume.
		assertEquals(View.GONE, banner.getVisibility());
		// This resume reads the flag and shows the banner with the update_available text.
		controller.pause().resume();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(dashboard.getString(R.string.update_available), ((TextView) dashboard.findViewById(R.id.tv_reminder)).getText().toString());

		dashboard.findViewById(R.id.tv_reminder_later).performClick();
		// Idling one second lets the fade-out end so the banner is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, banner.getVisibility());

		// Another resume shows the banner and its buttons again, since an update is still
		// required.
		controller.pause().resume();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tv_reminder_yes).getVisibility());
		dashboard.findViewById(R.id.tv_reminder_yes).performClick();
		Intent store = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(AppConstants.freeAppMarketUrl), store.getData());
		// Yes opens the store page and hides the banner at once.
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void noUpdateOrNoServerShowsNoBanner() throws Exception {
		String url = serve("0");
		ActivityController<DashboardActivity> controller = launchAndCheck(url);
		assertFalse(VersionsCheckerService.isUpdateRequired(controller.get()));
		controller.pause().resume();
		assertEquals(View.GONE, controller.get().findViewById(R.id.rl_reminder).getVisibility());

		// With the server stopped, the check still stops itself and reports no update.
		this.server.stop(0);
		this.server = null;
		assertFalse(VersionsCheckerService.isUpdateRequired(launchAndCheck(url).get()));
	}
}
