/*
 * Robolectric tests of the device services the activity offers the game: activity indicator, alert
 * dialogs, URL and mail checks, file queries, reachability, local notifications, e-mail with
 * attachment, context menu, video close button and app restart. Each test starts a fresh app and
 * activity through Harness.start and calls an activity method. Where the work is posted, it idles
 * the main looper, then reads the results from Robolectric shadows or from the native calls that
 * NativeShadows records.
 */
package net.welmenix.xtreme;

import static android.content.DialogInterface.*;
import static android.content.Intent.*;
import static android.net.NetworkCapabilities.*;
import static android.text.InputType.*;
import static net.welmenix.xtreme.NativeShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.view.*;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	Application app = RuntimeEnvironment.getApplication();
	ActivityController<XtremeActivity> c;
	XtremeActivity a;

	@Before public void up() { c = Harness.start(); a = c.get(); }

	/**
	 * Compares only the latest alertDialogCallback, after idling so that a posted callback has
	 * run.
	 */
	static void cb(Object... w) {
		Harness.idle();
		List<Object[]> l = of("alertDialogCallback");
		assertArrayEquals(w, l.get(l.size() - 1));
	}

	static void ga(String e) {
		var l = ShadowLog.getLogsForTag("FirebaseAnalytics");
		// Every alert in these tests uses title T and message M, which the logged event parameters
		// echo back.
		assertEquals("logEvent alert_view_" + e + " {message=M, title=T}", l.get(l.size() - 1).msg);
	}

	static <T> T only(Collection<T> l) {
		assertEquals(1, l.size());
		return l.iterator().next();
	}

	static int n(String n) { return of(n).size(); }

	@Test public void activityIndicator() {
		a.ActivityIndicator_create(40, 4);
		a.ActivityIndicator_startAnimating();
		Harness.idle();
		Dialog d = XtremeActivity.getActivityIndicatorDialog(a);
		assertTrue(d.isShowing());
		assertTrue(d.findViewById(android.R.id.content) instanceof ViewGroup g && g.getChildAt(0) instanceof ProgressBar);
		a.ActivityIndicator_stopAnimating();
		Harness.idle();
		assertFalse(d.isShowing());
	}

	/**
	 * Arrays.copyOf keeps the first n labels of a to d; field adds a text input with hint h, and
	 * kb selects its keyboard type.
	 */
	AlertDialog alert(int n, boolean field, int kb) {
		a.showAlertDialog(9, "T", "M", Arrays.copyOf(new String[]{"a", "b", "c", "d"}, n), field, "h", kb);
		Harness.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test public void alertDialog() {
		int[] b = {BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE};
		for (int n = 1; n <= 4; n++)
			for (int i = 0, k = Math.min(n, 3); i < k; i++) {
				alert(n, false, 0).getButton(b[3 - k + i]).performClick();
				cb(9L, i, "");
			}
		AlertDialog d = alert(2, true, 1);
		EditText e = (EditText) shadowOf(d).getView();
		e.setText("x@y.z");
		// The typed text comes back with the callback; for two labels, positive is index 1.
		d.getButton(BUTTON_POSITIVE).performClick();
		cb(9L, 1, "x@y.z");
		ga("close");
		d = alert(1, false, 0);
		ga("open");
		d.cancel();
		cb(9L, -1, "");
		a.finish();
		// Once the activity is finishing, a new request shows no new dialog and is logged as
		// ignored.
		assertSame(d, alert(1, false, 0));
		ga("ignore");
		// Keyboard type 1 gave the field an e-mail address input type.
		assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, e.getInputType() & (TYPE_MASK_CLASS | TYPE_MASK_VARIATION));
	}

	@Test public void device() throws Exception {
		String url = "https://127.0.0.1/x";
		assertFalse(a.canOpenURL(url) || a.canSendMail());
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
		// Each check is true only once some activity resolves its intent: a view intent for the
		// URL, and a send intent of type message/rfc822 for mail.
		assertTrue(a.canOpenURL(url) && !a.canSendMail());
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION_SEND).setType("message/rfc822"), new ResolveInfo());
		assertTrue(a.canSendMail());
		String u = a.generateUUID();
		assertNotEquals(u, a.generateUUID());
		assertEquals(u, UUID.fromString(u).toString());
		File d = new File(a.getFilesDir(), "d"), f = new File(d, "f");
		new File(d, "s").mkdirs();
		Files.write(f.toPath(), new byte[1]);
		f.setLastModified(1700000000000L);
		assertEquals(1700000000000L, a.getFileModificationDate(f.getPath()));
		assertEquals(0, a.getFileModificationDate(d + "/x"));
		String[] l = a.getFolderContent(d.getPath());
		// The names include the subfolder; their order is not fixed, hence the sort, and a missing
		// folder gives an empty array.
		Arrays.sort(l);
		assertArrayEquals(new String[]{"f", "s"}, l);
		assertEquals(0, a.getFolderContent(d + "/x").length);
		// Keys and values are split on & and = before they are URL-decoded: b%26 becomes b&,
		// x%3Dy+z becomes x=y z, and c= gives an empty value.
		assertEquals(Map.of("a", "gold coins", "b&", "x=y z", "c", ""), a.splitQuery("x://o?a=gold%20coins&b%26=x%3Dy+z&c="));
		assertTrue(a.splitQuery("x://o").isEmpty());
	}

	@Test public void reachability() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		ShadowConnectivityManager s = shadowOf(cm);
		Network w = cm.getActiveNetwork();
		NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
		shadowOf(nc).addTransportType(TRANSPORT_WIFI);
		s.setNetworkCapabilities(w, nc);
		a.startReachabilityNotifier();
		var k = only(s.getNetworkCallbacks());
		k.onAvailable(w);
		// Wifi transport gives status 1 on onAvailable and 0 on onLost; without wifi, the same
		// network gives status 2.
		assertEquals(1, a.getReachabilityStatus());
		k.onLost(w);
		assertEquals(0, a.getReachabilityStatus());
		c.pause().stop().destroy();
		// Destroying the activity unregisters its callback, and a new activity has exactly one
		// callback registered without startReachabilityNotifier being called.
		assertTrue(s.getNetworkCallbacks().isEmpty());
		a = Robolectric.buildActivity(XtremeActivity.class).setup().get();
		shadowOf(nc).removeTransportType(TRANSPORT_WIFI);
		only(s.getNetworkCallbacks()).onAvailable(w);
		assertEquals(2, a.getReachabilityStatus());
		assertEquals(3, n("callbackNetworkStatusChanged"));
	}

	@Test public void localNotifications() throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		long t = ShadowSystem.currentTimeMillis();
		a.scheduleNotificationWithMessage("Bonus!", 60.9f, null, 2);
		ShadowAlarmManager.ScheduledAlarm al = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, al.type);
		// The 60.9-second delay becomes an alarm about 60000 ms ahead, with the fraction dropped,
		// checked within a 500 ms tolerance.
		assertEquals(60000, al.triggerAtTime - t, 500);
		al.operation.send();
		Harness.idle();
		Notification no = only(shadowOf(nm).getAllNotifications());
		assertEquals(XtremeActivity.NOTIF_CHANNEL_NEWS, no.getChannelId());
		assertEquals("Xtreme Slots", no.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Bonus!", no.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, no.getSmallIcon().getResId());
		a.cancelAllNotifications();
		assertEquals(0, shadowOf(nm).size());
		assertTrue(a.isRegisterForRemoteNotifications());
		shadowOf(nm).setNotificationsEnabled(false);
		assertFalse(a.isRegisterForRemoteNotifications());
	}

	@Test public void email() throws Exception {
		String P = "content://net.welmenix.xtremevegas.provider/";
		File f = new File(a.getFilesDir(), "shot.png");
		Files.write(f.toPath(), new byte[]{7, 8, 9});
		a.sendEmail(new String[]{"x@y.z"}, "S", "B", f.getPath(), false);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The mail intent travels as EXTRA_INTENT inside the intent started for result with
		// request code 7001.
		assertEquals(7001, r.requestCode);
		Intent m = r.intent.getParcelableExtra(EXTRA_INTENT, Intent.class);
		assertArrayEquals(new String[]{"x@y.z"}, m.getStringArrayExtra(EXTRA_EMAIL));
		Uri u = m.getParcelableExtra(EXTRA_STREAM, Uri.class);
		// The attachment is served by CacheFileProvider under the fixed name Xtreme Slots.jpg, and
		// reading it back gives the original bytes.
		assertEquals(P + "Xtreme Slots.jpg", u.toString());
		ContentResolver cr = a.getContentResolver();
		assertArrayEquals(new byte[]{7, 8, 9}, cr.openInputStream(u).readAllBytes());
		assertEquals(0, n("deviceCallbackEmailSent"));
		shadowOf(a).receiveResult(r.intent, 0, null);
		// Any result, even code 0, triggers deviceCallbackEmailSent.
		assertEquals(1, n("deviceCallbackEmailSent"));
		a.sendEmail(new String[0], "S", "B", "", false);
		m = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(EXTRA_INTENT, Intent.class);
		assertFalse(m.hasExtra(EXTRA_STREAM));
		// The encoded segment decodes to a path with parent steps. The provider keeps only its
		// final name, shot.png, which has no copy in the cache dir, so opening it fails.
		assertThrows(Exception.class, () -> cr.openInputStream(Uri.parse(P + "..%2Ffiles%2Fshot.png")));
	}

	@Test public void contextMenu() {
		a.openContextMenu(new String[]{"Copy", "Share", "Quit"});
		Harness.idle();
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, d.getAdapter().getCount());
		assertEquals("Share", ((MenuItem) d.getAdapter().getItem(1)).getTitle());
		d.clickOnItem(1);
		Harness.idle();
		assertArrayEquals(new Object[]{1}, one("contextItemSelected"));
	}

	@Test public void videoCloseButton() {
		a.video_addCloseButton();
		Harness.idle();
		ImageButton b = XtremeActivity.getVideoCloseButton(a);
		ViewGroup p = (ViewGroup) a.getGLSurfaceView().getParent();
		assertSame(p, b.getParent());
		// The button sits in the GL view's parent, in the bottom-right corner.
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) b.getLayoutParams()).gravity);
		assertEquals(R.drawable.videoclose, shadowOf(b.getBackground()).getCreatedFromResId());
		b.performClick();
		assertEquals(1, n("videoCloseButtonClicked"));
		a.video_removeCloseButton();
		Harness.idle();
		assertEquals(-1, p.indexOfChild(b));
	}

	/**
	 * Turns System.exit into a SecurityException that names the status, while allowing every other
	 * permission; DoNotInstrument keeps Robolectric from rewriting this class.
	 */
	@DoNotInstrument static class NoExit extends SecurityManager {
		@Override public void checkPermission(Permission p) {}
		@Override public void checkExit(int s) { throw new SecurityException("exit " + s); }
	}

	@Test public void restartApp() {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class, a::restartApp).getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName(app, XtremeActivity.class), i.getComponent());
		// Before it exits, restartApp starts the activity anew in a cleared task and finishes the
		// current one.
		assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
		assertTrue(a.isFinishing());
	}
}
