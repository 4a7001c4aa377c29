/*
 * Hosts the Cocos2d-x game and connects it to Android services: analytics and attribution, S3
 * downloads, the Parse backend and live queries, OneSignal push, in-app review, dialogs, email,
 * local notifications, QR codes and connectivity. Public methods take requests, and results come
 * back asynchronously through the static native callbacks, tagged with the caller's callbackId. S3
 * file-size results are posted to the GL thread. Lifecycle methods share state: onCreate sets up
 * helpers, version info and analytics before nativeOnCreate, and onStart delivers launch push or
 * deep-link data. onDestroy records whether the network callback was active so the next instance
 * restarts it, and static fields persist across activity instances in one process.
 */
package net.welmenix.xtreme;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.notifications.IPermissionObserver;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class XtremeActivity extends Cocos2dxActivity {
	public static final String NOTIF_CHANNEL_COLLECTABLE = "net.welmenix.xtreme.notifications.collectable";
	public static final String NOTIF_CHANNEL_NEWS = "net.welmenix.xtreme.notifications.news";
	public static final String NOTIF_CHANNEL_PROMOTIONS = "net.welmenix.xtreme.notifications.promotions";
	/**
	 * Order must match the names array in createNotificationChannels, which pairs entries by
	 * index.
	 */
	public static String[] notificationChannelIds = { NOTIF_CHANNEL_COLLECTABLE, NOTIF_CHANNEL_PROMOTIONS, NOTIF_CHANNEL_NEWS };

	/**
	 * Static, so one live-query connection serves every activity instance; set by parselq_Init.
	 */
	private static ParseLiveQueryClient parseLiveQueryClient;

	/**
	 * Below API N this switch, rather than a NetworkCallback, decides whether networkStatusChanged
	 * reaches native code.
	 */
	private static boolean sNotifyNetworkStatusChanged;
	/**
	 * True between onResume and onPause; read through isRunning.
	 */
	private static boolean running = false;
	/**
	 * Pending push data that readParameters delivers once and then nulls.
	 */
	public static HashMap<String, Object> oneSignalPushData = null;
	/**
	 * Formats millisecond ISO 8601 timestamps in UTC; the static block fixes the time zone.
	 */
	private static final DateFormat PRECISE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	/**
	 * Static, so the value written in onDestroy is still there for the next instance's onCreate.
	 */
	private static boolean startReachabilityNotifierOnCreate;

	static {
		PRECISE_DATE_FORMAT.setTimeZone(new SimpleTimeZone(0, "GMT"));
		startReachabilityNotifierOnCreate = false;
	}

	private Dialog activityIndicatorDialog;
	private String appName;
	/**
	 * Written only by the network callback through setIsNetworkConnected, so it stays false until
	 * onAvailable has fired.
	 */
	private boolean isNetworkConnected;
	private int versionCode;
	private String versionName;

	private String deviceId;
	/**
	 * Titles for the next context menu, stored by openContextMenu and read by onCreateContextMenu.
	 */
	private String[] items;
	/**
	 * Non-null while a callback is registered; stopReachabilityNotifier and onDestroy check this.
	 */
	private ConnectivityManager.NetworkCallback networkCallback;

	private final int SEND_MAIL_REQUEST = 7001;
	/**
	 * True while the mail chooser is open, so onActivityResult routes SEND_MAIL_REQUEST to
	 * onMailActivityResult instead of the helpers.
	 */
	private boolean waitingMail;

	private FbHelper fbHelper;
	private IAPHelper iapHelper;
	private SignInHelper signInHelper;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Null whenever no close button is on screen.
	 */
	private ImageButton videoCloseButton = null;

	/**
	 * The S3 metadata call blocks on the network, so it runs on a background executor. The size is
	 * then posted to the GL thread for awsCallbackRemoteFileSize. Any failure, including a missing
	 * object, is swallowed and reported as -1.
	 */
	public static void aws_remoteFileSize(final int callbackId, final AmazonS3Client s3Client, final XtremeActivity activity, final String bucketName, final String keyName) {
		Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ObjectMetadata metaData;
				long fileSize = -1;

				try {
					metaData = s3Client.getObjectMetadata(bucketName, keyName);
					fileSize = metaData.getContentLength();
				} catch (Exception e) {
				}

				// Copied to a final local because the inner Runnable can only capture effectively
				// final values.
				final long finalFileSize = fileSize;
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						awsCallbackRemoteFileSize(callbackId, finalFileSize);
					}
				});
			}
		});
	}

	/**
	 * An absolute path is read from the file system; anything else is treated as an asset path.
	 * The copy goes into the cache dir under destinationName and overwrites any earlier file of
	 * that name.
	 */
	private void copyFileForIntent(String sourcePath, String destinationName) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			File destFile = new File(getCacheDir() + File.separator + destinationName);

			if (sourcePath.startsWith("/")) {
				in = new FileInputStream(new File(sourcePath));
			} else {
				in = getAssets().open(sourcePath);
			}
			out = new FileOutputStream(destFile);

			byte[] buffer = new byte[1024];
			int read;
			// Copies in 1024-byte chunks until read reports end of stream with -1.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The nested finally closes the output even when closing the input throws. An
			// exception from close replaces any exception from the copy.
			try {
				if (in != null) in.close();
			} finally {
				if (out != null) out.close();
			}
		}
	}

	/**
	 * Channels exist only from Android O, so older versions return at once.
	 */
	private void createNotificationChannels() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		// Names and descriptions are parallel to notificationChannelIds, so index 1 pairs the
		// promotions id with "Promotions". Reordering one array without the others mislabels
		// channels.
		String[] notificationChannelNames = new String[]{"Collectable Items", "Promotions", "News"};
		String[] notificationChannelDescriptions = new String[]{"", "", ""};

		for (int i = 0; i < notificationChannelIds.length; i++) {
			String notificationChannelId = notificationChannelIds[i];
			String notificationChannelName = notificationChannelNames[i];
			int notificationChannelImportance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName,
					notificationChannelImportance);
			channel.setDescription(notificationChannelDescriptions[i]);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Builds a broadcast to LocalNotificationReceiver carrying the text, sound name and unread
	 * count, the count under the "channel" extra. notificationId is the request code. Intents that
	 * differ only in extras count as equal, so the same id reuses one PendingIntent, and flags
	 * decide whether its extras are replaced.
	 */
	private PendingIntent getPendingIntent(String message, String sound, int notificationId, int flags, int unreadCount) {
		Intent notificationIntent = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra("sound", sound);
		notificationIntent.putExtra("channel", unreadCount);

		return PendingIntent.getBroadcast(getApplicationContext(), notificationId, notificationIntent, flags);
	}

	/**
	 * Parse pushes carry their payload as a JSON string in the com.parse.Data extra. Null is
	 * returned both when the extra is absent and when it is not valid JSON.
	 */
	private JSONObject getPushData(Intent intent) {
		try {
			String js = intent.getStringExtra("com.parse.Data");

			if (js == null) return null;
			else  return new JSONObject(js);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the codes shared with getReachabilityStatus: 0 means no network, 1 means Wi-Fi, and 2
	 * means any other connected or connecting type, such as mobile data.
	 */
	private int getReachabilityStatus_legacy() {
		int reachabilityStatus;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) reachabilityStatus = 1;
			else reachabilityStatus = 2;
		} else reachabilityStatus = 0;

		return reachabilityStatus;
	}

	@SuppressWarnings("deprecation")
	private void getVersionCode_legacy(PackageInfo pInfo) {
		versionCode = pInfo.versionCode;
	}

	/**
	 * Polynomial hash with base 31 and start value 7. Int arithmetic wraps on overflow, so long
	 * texts still give a valid but possibly negative value. Example: "ab" gives 7*31+97 = 314,
	 * then 314*31+98 = 9832.
	 */
	private int hashStr(String str) {
		int hash = 7;

		for (int i = 0, strLen = str.length(); i < strLen; i++) {
			hash = hash * 31 + str.charAt(i);
		}

		return hash;
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Copies top-level keys only, so nested JSONObject or JSONArray values are stored as they are.
	 * A null input yields an empty map, which readParameters treats as no push.
	 */
	public static HashMap<String, Object> jsonDataToMap(JSONObject data) {
		HashMap<String, Object> mapData = new HashMap<String, Object>();

		if (data != null) {
			for (Iterator<String> iter = data.keys(); iter.hasNext(); ) {
				String key = iter.next();

				try {
					Object value = data.get(key);
					mapData.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return mapData;
	}

	/**
	 * Forwards only while startReachabilityNotifier_legacy has set the flag. On N and newer the
	 * flag stays false, and the registered NetworkCallback reports changes instead.
	 */
	public static void networkStatusChanged() {
		if (sNotifyNetworkStatusChanged) callbackNetworkStatusChanged();
	}

	/**
	 * Tells native code the mail chooser returned, whatever its result code. The flag is then
	 * cleared so later results go to the helpers.
	 */
	private void onMailActivityResult() {
		deviceCallbackEmailSent();
		waitingMail = false;
	}

	/**
	 * Builds debug text for error reports: nested ParseObject values are expanded recursively, and
	 * every entry ends with a comma. Example: class Score, id a1 and one key points=5 give
	 * "ParseObject = {_ClassName = Score,_ObjectId = a1,points = 5,}".
	 */
	private String parseObjectToString(ParseObject obj) {
		String s = "ParseObject = {";

		s = s + "_ClassName = " + obj.getClassName() + ",";
		s = s + "_ObjectId = " + obj.getObjectId() + ",";

		for (String key : obj.keySet()) {
			Object objValue = obj.get(key);

			if (objValue instanceof ParseObject) {
				s = s + key + " = " + parseObjectToString((ParseObject) objValue) + ",";
			} else {
				s = s + key + " = " + objValue.toString() + ",";
			}
		}

		s = s + "}";

		return s;
	}

	/**
	 * Priority order is a Parse push in the intent, then stored OneSignal data, then query
	 * parameters of a deep link. Only the first source found is delivered, and it is consumed so
	 * that a later start does not deliver it again.
	 */
	private void readParameters() {
		HashMap<String, Object> push = getPushDataMap(getIntent());
		if (!push.isEmpty()) {
			// onStart runs readParameters again on every start, so the extra is removed to keep
			// the same push from being delivered twice.
			getIntent().removeExtra("com.parse.Data");
			setPushNotification(push, true);
		} else if (oneSignalPushData != null) {
			setPushNotification(oneSignalPushData, true);
			// Nulled after delivery for the same reason.
			oneSignalPushData = null;
		} else {
			try {
				Uri uri = getIntent().getData();
				if (uri != null) {
					// Clearing the data URI keeps the deep link from being read again on a later
					// start.
					getIntent().setData(null);
					HashMap<String, String> urlData = splitQuery(uri.toString());
					if (!urlData.isEmpty()) {
						setUrlData(urlData);
					}
				}
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void startReachabilityNotifier_legacy() {
		// Below API N the static flag gates networkStatusChanged; no callback is registered.
		sNotifyNetworkStatusChanged = true;
	}

	@SuppressWarnings("deprecation")
	private void stopReachabilityNotifier_legacy() {
		sNotifyNetworkStatusChanged = false;
	}

	//----------------------------------------------------------------------------//
	// ActivityIndicator                                                          //
	//----------------------------------------------------------------------------//

	public void ActivityIndicator_create(final float size, float thickness) {
		runOnUiThread(new Runnable() {
			public void run() {
				activityIndicatorDialog = new Dialog(XtremeActivity.this, R.style.ActivityIndicatorTheme);

				activityIndicatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				activityIndicatorDialog.setContentView(R.layout.dialog_progress);

				activityIndicatorDialog.setCancelable(false);
			}
		});
	}

	public void ActivityIndicator_startAnimating() {
		runOnUiThread(new Runnable() {
			public void run() {
				// A dialog shown on a finishing activity has no valid window, so showing is
				// skipped then.
				if (!isFinishing()) {
					activityIndicatorDialog.show();
				}
			}
		});
	}

	public void ActivityIndicator_stopAnimating() {
		runOnUiThread(new Runnable() {
			public void run() {
				// hide keeps the dialog for the next start, unlike dismiss.
				activityIndicatorDialog.hide();
			}
		});
	}

	//----------------------------------------------------------------------------//
	// Alert Dialog                                                               //
	//----------------------------------------------------------------------------//

	public void _showAlertDialog(final long alertView, final String title, final String message, String[] buttonTitles, boolean addTextField, String placeHolder, int keyboardType) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogsTheme);

		// set dialog message
		alertDialogBuilder
			.setMessage(message)
			.setTitle(title);

		final EditText input;
		if (addTextField) {
			input = new EditText(this);
			input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			input.setHint(placeHolder);
			// Only keyboardType 1 changes the input type, to an e-mail address keyboard; any other
			// value keeps default text input.
			if (keyboardType == 1) {
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			alertDialogBuilder.setView(input);
		} else {
			input = null;
		}

		String[] buttons = buttonTitles;
		int buttonIndex = 0;

		// buttonTitles must hold at least one title, since buttons[0] is read for the positive
		// button without a check.
		if (buttons.length > 1) {
			alertDialogBuilder.setNegativeButton(buttons[buttonIndex],
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ga_alertViewClose(title, message);
						XtremeActivity.alertDialogCallback(alertView, 0, input != null ? input.getText().toString() : "");
					}
				});

			// Dropping the used title lets the next step read buttons[0] again, while buttonIndex
			// counts the titles used so far.
			buttons = Arrays.copyOfRange(buttons, 1, buttons.length);
			buttonIndex++;
		}

		if (buttons.length > 1) {
			// Copied into a final so the listener keeps the index from this point, not later
			// increments.
			final int buttonIndex2 = buttonIndex;

			alertDialogBuilder.setNeutralButton(buttons[0],
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ga_alertViewClose(title, message);
						XtremeActivity.alertDialogCallback(alertView, buttonIndex2, input != null ? input.getText().toString() : "");
					}
				});

			buttons = Arrays.copyOfRange(buttons, 1, buttons.length);
			buttonIndex++;
		}

		final int buttonIndex3 = buttonIndex;

		alertDialogBuilder.setPositiveButton(buttons[0],
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ga_alertViewClose(title, message);
					XtremeActivity.alertDialogCallback(alertView, buttonIndex3, input != null ? input.getText().toString() : "");
				}
			});

		// Cancelling, for example with the back key, picks no button, so -1 tells native code that
		// no title was chosen.
		alertDialogBuilder.setOnCancelListener(
			new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					XtremeActivity.alertDialogCallback(alertView, -1, input != null ? input.getText().toString() : "");
				}
			});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	//----------------------------------------------------------------------------//
	// Adjust                                                                     //
	//----------------------------------------------------------------------------//

	public void adjust_LogEvent(String eventToken) {
		AdjustEvent event = new AdjustEvent(eventToken);
		Adjust.trackEvent(event);
	}

	/**
	 * Revenue is always recorded in US dollars; productId is attached to the same event.
	 */
	public void adjust_LogPurchase(String eventToken, String productId, double amount) {
		AdjustEvent event = new AdjustEvent(eventToken);

		event.setRevenue(amount, "USD");
		event.setProductId(productId);
		Adjust.trackEvent(event);
	}

	//----------------------------------------------------------------------------//
	// AWS                                                                        //
	//----------------------------------------------------------------------------//

	public int aws_DownloadFile(final int callbackId, TransferUtility transferUtility, String bucketName, String keyName, String filePath) {
		File file = new File(filePath);

		try {
			TransferObserver observer = transferUtility.download(bucketName, keyName, file,
					new TransferListener() {
						@Override
						public void onError(int i, Exception e) {
							awsCallbackDownloadError(callbackId, e.getMessage());
						}

						@Override
						public void onProgressChanged(int i, long bytesCurrent, long bytesTotal) {
							awsCallbackDownloadProgress(callbackId, bytesCurrent, bytesTotal);
						}

						@Override
						public void onStateChanged(int i, TransferState transferState) {
							switch (transferState) {
								case COMPLETED:
									awsCallbackDownloadSuccess(callbackId);
									break;
								case CANCELED:
								case FAILED:
									awsCallbackDownloadError(callbackId, "Unknown error.");
									break;
								default:
									break;
							}
						}
					});

			return observer.getId();
		} catch (SQLiteFullException e) {
			awsCallbackDownloadError(callbackId, e.getMessage());
			return -1;
		}
	}

	//----------------------------------------------------------------------------//
	// Analytics                                                                  //
	//----------------------------------------------------------------------------//

	public void ga_alertViewClose(String title, String message) {
		Bundle bundle = new Bundle();

		bundle.putString("title", title);
		bundle.putString("message", message);
		mFirebaseAnalytics.logEvent("alert_view_close", bundle);
	}

	/**
	 * showAlertDialog logs this when the activity is finishing and the alert is not shown.
	 */
	public void ga_alertViewIgnore(String title, String message) {
		Bundle bundle = new Bundle();

		bundle.putString("title", title);
		bundle.putString("message", message);
		mFirebaseAnalytics.logEvent("alert_view_ignore", bundle);
	}

	public void ga_alertViewOpen(String title, String message) {
		Bundle bundle = new Bundle();

		bundle.putString("title", title);
		bundle.putString("message", message);
		mFirebaseAnalytics.logEvent("alert_view_open", bundle);
	}

	public void ga_appClose() {
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent("app_close", bundle);
	}

	public void ga_appOpen() {
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent("app_open", bundle);
	}

	public void ga_dialogClose(String dialog) {
		Bundle bundle = new Bundle();
		bundle.putString("dialog", dialog);
		mFirebaseAnalytics.logEvent("dialog_close", bundle);
	}

	public void ga_dialogOpen(String dialog) {
		Bundle bundle = new Bundle();
		bundle.putString("dialog", dialog);
		mFirebaseAnalytics.logEvent("dialog_open", bundle);
	}

	public void ga_levelUp(int level) {
		Bundle bundle = new Bundle();
		bundle.putInt("level", level);
		mFirebaseAnalytics.logEvent("level_up", bundle);
	}

	public void ga_login(String method) {
		Bundle bundle = new Bundle();
		bundle.putString("method", method);
		mFirebaseAnalytics.logEvent("login", bundle);
	}

	public void ga_screenView(String screen) {
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screen);
		mFirebaseAnalytics.logEvent("screen_view", bundle);
	}

	public void ga_setUserId(String userId) {
		// Sets the id for Crashlytics reports and as a default Analytics parameter. Later events
		// then carry userId without each ga_ method adding it.
		FirebaseCrashlytics.getInstance().setUserId(userId);

		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		mFirebaseAnalytics.setDefaultEventParameters(bundle);
	}

	public void ga_stateUpdated() {
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent("state_updated", bundle);
	}

	public void ga_tutorialComplete() {
		Bundle bundle = new Bundle();
		mFirebaseAnalytics.logEvent("tutorial_complete", bundle);
	}

	//----------------------------------------------------------------------------//
	// Device                                                                     //
	//----------------------------------------------------------------------------//

	public void cancelAllNotifications() {
		// Cancels only notifications already posted; alarms set by scheduleNotificationWithMessage
		// stay pending.
		NotificationManagerCompat.from(this).cancelAll();
	}

	/**
	 * True when at least one installed activity resolves ACTION_VIEW for the parsed URI.
	 */
	public boolean canOpenURL(String url) {
		PackageManager pm = this.getPackageManager();
		Intent urlCallIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		List<ResolveInfo> list = pm.queryIntentActivities(urlCallIntent, 0);
		return list.size() > 0;
	}

	/**
	 * Queries the same message/rfc822 ACTION_SEND intent that sendEmail builds.
	 */
	public boolean canSendMail() {
		PackageManager pm = this.getPackageManager();
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		List<ResolveInfo> list = pm.queryIntentActivities(emailIntent, 0);
		return list.size() > 0;
	}

	public String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * File.lastModified gives milliseconds since the epoch, or 0 when the file does not exist or
	 * cannot be read.
	 */
	public long getFileModificationDate(String path) {
		File file = new File(path);
		return file.lastModified();
	}

	/**
	 * Returns bare names, not paths, in no guaranteed order. listFiles yields null when the path
	 * is not a readable directory, and an empty array is returned then.
	 */
	public String[] getFolderContent(String path) {
		File directory = new File(path);
		File[] files = directory.listFiles();

		if (null != files) {
			String[] result = new String[files.length];

			for (int i = 0; i < result.length; i++) {
				result[i] = files[i].getName();
			}

			return result;
		}

		return new String[0];
	}

	public HashMap<String, Object> getPushDataMap(Intent intent) {
		return jsonDataToMap(getPushData(intent));
	}

	/**
	 * Uses the same codes as the legacy method: 0 none, 1 Wi-Fi, 2 other. On N and newer it relies
	 * on isNetworkConnected, which only the network callback sets. It therefore reports 0 until
	 * startReachabilityNotifier has run and a network has become available.
	 */
	public int getReachabilityStatus() {
		int reachabilityStatus;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (isNetworkConnected) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				try {
					Network activeNetwork = cm.getActiveNetwork();
					NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
					if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) reachabilityStatus = 1;
					else reachabilityStatus = 2;
				} catch (NullPointerException e) {
					reachabilityStatus = 2;
				}
			} else reachabilityStatus = 0;
		} else reachabilityStatus = getReachabilityStatus_legacy();

		return reachabilityStatus;
	}

	/**
	 * Reflects whether the user allows notifications for the app, not whether a push token exists.
	 */
	public boolean isRegisterForRemoteNotifications() {
		return NotificationManagerCompat.from(this).areNotificationsEnabled();
	}

	public void scheduleNotificationWithMessage(String message, float delay, String soundFileName, int unreadCount) {
		// The request code is hashStr(message), so scheduling the same text again reuses the
		// PendingIntent, with the new extras, and replaces the earlier alarm.
		PendingIntent alarmIntent = getPendingIntent(message, soundFileName, hashStr(message), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, unreadCount);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The delay is in seconds and truncated to whole seconds, so 2.9 schedules 2 seconds
		// ahead. RTC_WAKEUP wakes the device at that wall-clock time, and set is inexact on newer
		// Android, so delivery can come late.
		cal.add(Calendar.SECOND, (int) delay);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
	}

	/**
	 * Opens the system chooser for an RFC 822 mail with an optional image attachment;
	 * onActivityResult picks up the result through SEND_MAIL_REQUEST. HTML becomes styled text
	 * only on N and newer; older versions send the markup as plain text.
	 */
	public void sendEmail(String[] recipients, String subject, String body, String imagePath, boolean isHTML) {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			if (isHTML && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
			} else {
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			}

			// An empty imagePath means no attachment. Otherwise the image is copied into the cache
			// as the app name plus .jpg and attached through a content URI ending in that file
			// name.
			if (imagePath.length() > 0) {
				String destinationName = appName + ".jpg";
				copyFileForIntent(imagePath, destinationName);
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://net.welmenix.xtremevegas.provider/" + destinationName));
			}

			// Set before starting so onActivityResult routes the result here instead of to the
			// helpers.
			waitingMail = true;

			startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), SEND_MAIL_REQUEST);
		} catch (Exception e) {
		}
	}

	/**
	 * Can be called from any thread; the dialog is built on the UI thread. A finishing activity
	 * gets only an ignore event, with no dialog and so no alertDialogCallback.
	 */
	public void showAlertDialog(final long alertView, final String title, final String message, final String[] buttonTitles, final boolean addTextField, final String placeHolder, final int keyboardType) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					ga_alertViewOpen(title, message);
					_showAlertDialog(alertView, title, message, buttonTitles, addTextField, placeHolder, keyboardType);
				} else {
					ga_alertViewIgnore(title, message);
				}
			}
		});
	}

	public HashMap<String, String> splitQuery(String url) throws UnsupportedEncodingException {
		HashMap<String, String> queryPairs = new HashMap<String, String>();

		String[] queryArray = url.split("\\?");

		if (queryArray.length > 1) {
			url = queryArray[1];
		} else return queryPairs;

		String[] pairs = url.split("&");

		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			// A parameter without '=' carries no value and is skipped.
			if (idx < 0) continue;

			queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}

		return queryPairs;
	}

	/**
	 * On N and newer, registers a default-network callback that updates isNetworkConnected and
	 * notifies native code on each change. Below N it only sets the legacy flag.
	 */
	public void startReachabilityNotifier() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager cm =
					(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkRequest.Builder builder = new NetworkRequest.Builder();

			// For a default callback for all networks, we do this:
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					// Triggered when network is available
					setIsNetworkConnected(XtremeActivity.this, true);
					callbackNetworkStatusChanged();
				}

				@Override
				public void onLost(Network network) {
					// Triggered when network is lost
					setIsNetworkConnected(XtremeActivity.this, false);
					callbackNetworkStatusChanged();
				}
			};

			// If a default network exists, Android calls onAvailable soon after registration,
			// which sets the initial connected state.
			cm.registerDefaultNetworkCallback(networkCallback);
		} else startReachabilityNotifier_legacy();
	}

	public void stopReachabilityNotifier() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager cm =
					(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			cm.unregisterNetworkCallback(networkCallback);
			// Nulling marks the notifier stopped, which onDestroy's check relies on.
			networkCallback = null;
		} else stopReachabilityNotifier_legacy();
	}

	/**
	 * These package-level static accessors let other classes in the package reach private fields
	 * of a given instance.
	 */
	static Dialog getActivityIndicatorDialog(XtremeActivity activity) {
		return activity.activityIndicatorDialog;
	}

	static ImageButton getVideoCloseButton(XtremeActivity activity) {
		return activity.videoCloseButton;
	}

	static void setActivityIndicatorDialog(XtremeActivity activity, Dialog activityIndicatorDialog) {
		activity.activityIndicatorDialog = activityIndicatorDialog;
	}

	/**
	 * The network callback calls this; getReachabilityStatus reads the flag on N and newer.
	 */
	static void setIsNetworkConnected(XtremeActivity activity, boolean isNetworkConnected) {
		activity.isNetworkConnected = isNetworkConnected;
	}

	static void setVideoCloseButton(XtremeActivity activity, ImageButton videoCloseButton) {
		activity.videoCloseButton = videoCloseButton;
	}

	//----------------------------------------------------------------------------//
	// Overridden Activity methods                                                //
	//----------------------------------------------------------------------------//

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forward mail activity result to the right place
		if (waitingMail && requestCode == SEND_MAIL_REQUEST) {
			// The mail result is consumed here and passed neither to super nor to the helpers.
			onMailActivityResult();
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		// Both helpers receive every remaining result with its request code.
		fbHelper.onActivityResult(requestCode, resultCode, data);
		signInHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// onCreateContextMenu set each item id to its index in items, so native code receives the
		// chosen index.
		contextItemSelected(item.getItemId());
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);

		// Don't do anything for additional instances of this activity
		if (!isTaskRoot()) {
			return;
		}

		getGLSurfaceView().getCocos2dxEditText().setVisibility(View.INVISIBLE); // Hide keyboard

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Lets the surface extend into a display cutout on the short edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		createNotificationChannels();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		PackageManager pm = getPackageManager();
		appName = String.valueOf(pm.getApplicationLabel(getApplicationInfo()));

		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Singletons are pointed at this instance; onActivityResult and onResume later forward to
		// them.
		iapHelper = IAPHelper.getInstance();
		iapHelper.setActivity(this);

		signInHelper = SignInHelper.getInstance();
		signInHelper.setActivity(this);

		fbHelper = FbHelper.getInstance();
		fbHelper.setActivity(this);

		waitingMail = false;
		// Reset because the static flag outlives instances. A notifier that was active when the
		// last instance was destroyed is restarted through startReachabilityNotifierOnCreate.
		sNotifyNetworkStatusChanged = false;
		if (startReachabilityNotifierOnCreate) startReachabilityNotifier();

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// getLongVersionCode holds versionCodeMajor in its upper 32 bits, and the cast
				// keeps only the lower versionCode.
				versionCode = (int) info.getLongVersionCode();
			} else {
				getVersionCode_legacy(info);
			}

			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 and an empty name mark that the package info could not be read.
			versionCode = -1;
			versionName = "";
		}

		// Assigned before nativeOnCreate so any ga_ call made from there finds the instance set.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Long-pressing the GL view opens the menu built in onCreateContextMenu; openContextMenu
		// opens it on demand.
		registerForContextMenu(getGLSurfaceView());

		nativeOnCreate(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Only the GL view gets entries, and only after openContextMenu has stored items. Each
		// item's id is its array index.
		if (v == getGLSurfaceView() && items != null) {
			for (int i = 0; i < items.length; i++) {
				menu.add(0, i, 0, items[i]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The next instance's onCreate reads this static, so a notifier registered here is
		// restarted after recreation, for example after a configuration change.
		startReachabilityNotifierOnCreate = (networkCallback != null);
		if (startReachabilityNotifierOnCreate) stopReachabilityNotifier();

		// Mirrors onCreate: only the root instance started native code.
		if (isTaskRoot()) {
			nativeOnDestroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets readParameters on the next onStart read its push or
		// deep-link data instead of the launch intent's.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;
		iapHelper.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on the first launch, so push and link data that arrive
		// with a new intent are delivered when the activity comes back.
		readParameters();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Forwards memory pressure to native code whatever the level.
		nativeOnTrimMemory();
	}

	//----------------------------------------------------------------------------//
	// OneSignal                                                                  //
	//----------------------------------------------------------------------------//

	public void oneSignal_init(String appId) {
		OneSignal.getNotifications().addPermissionObserver(new IPermissionObserver() {
			@Override
			public void onNotificationPermissionChange(boolean permission) {
				if (permission) {
					oneSignalCallbackRegisterForPushNotifications(OneSignal.getUser().getPushSubscription().getId());
				}
			}
		});

		if (OneSignal.getUser().getPushSubscription().getOptedIn()) {
			oneSignalCallbackRegisterForPushNotifications(OneSignal.getUser().getPushSubscription().getId());
		}
	}

	public void oneSignal_registerForPushNotifications() {
		runOnUiThread(new Runnable() {
			public void run() {
				OneSignal.getNotifications().requestPermission(true, Continue.none());
				OneSignal.getNotifications().requestPermission(true, Continue.none());
			}
		});
	}

	public void oneSignal_seExternalUserId(String externalUserId) throws Exception {
		OneSignal.login(externalUserId);
	}

	public void oneSignal_setEmail(String email) {
		OneSignal.getUser().addEmail(email);
	}

	//----------------------------------------------------------------------------//
	// Parse                                                                      //
	//----------------------------------------------------------------------------//

	public void openContextMenu(String[] items) {
		this.items = items;

		runOnUiThread(new Runnable() {
			public void run() {
				openContextMenu(getGLSurfaceView());
			}
		});
	}

	/**
	 * Facebook login and account linking share one completion path; the login flag picks which
	 * native callback gets the result.
	 */
	protected void parseCallbackFBLoginOrLink(int callbackId, boolean login, boolean loggedIn, ParseException e) {
		if (login) {
			parseCallbackLoginWithFacebook(callbackId, loggedIn, e);
		} else {
			parseCallbackLinkUser(callbackId, loggedIn, e);
		}
	}

	public void parse_Become(final int callbackId, final String sessionToken) {
		ParseUser.becomeInBackground(sessionToken, new LogInCallback() {
			public void done(final ParseUser user, final ParseException e) {
				// Success needs both a returned user and no error.
				parseCallbackBecome(callbackId, user != null && e == null, e);
			}
		});
	}

	public void parse_CallFunc(final int callbackId, final String func, final Map<String, ?> params) {
		ParseCloud.callFunctionInBackground(func, params, new FunctionCallback<Object>() {
			public void done(Object ret, ParseException e) {
				parseCallbackCallFunc(callbackId, ret, e);
			}
		});
	}

	public void parse_FetchInBackground(final int callbackId, ParseObject otherParseObject) {
		otherParseObject.fetchInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				parseCallbackFetchInBackground(callbackId, object, e);
			}
		});
	}

	public void parse_FindObjects(final int callbackId, ParseQuery<ParseObject> parseQuery) {
		parseQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				// A null list is replaced with an empty one, so native code always receives an
				// array.
				if (objects == null) objects = new ArrayList<ParseObject>();

				ParseObject[] objectsArray = objects.toArray(new ParseObject[objects.size()]);

				parseCallbackFindObjects(callbackId, objectsArray, e);
			}
		});
	}

	public void parse_GetObjectInBackgroundWithId(final int callbackId, String className, String objectId) {
		ParseQuery query = ParseQuery.getQuery(className);

		query.getInBackground(objectId, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				parseCallbackGetObjectInBackgroundWithId(callbackId, object, e);
			}
		});
	}

	public void parse_LinkUser(int callbackId, ParseUser user, Collection<String> permissions) {
		FbHelper.getInstance().parse_LinkUser(callbackId, user, permissions);
	}

	public void parse_LogInAsGuest(final int callbackId) {
		// Signs in an anonymous user; success needs a user and no error.
		ParseAnonymousUtils.logIn(new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				parseCallbackLogInAsGuest(callbackId, user != null && e == null, e);
			}
		});
	}

	public void parse_LogInWithFacebook(int callbackId, Collection<String> permissions) {
		FbHelper.getInstance().parse_LogInWithFacebook(callbackId, permissions);
	}

	/**
	 * Re-reads the current user from the _User class instead of using the cached object. Needs a
	 * logged-in user, because its object id is read before the query starts.
	 */
	public void parse_QueryCurrentUser(final int callbackId) {
		ParseQuery query = ParseQuery.getQuery("_User");

		query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
			@Override
			public void done(ParseUser ret, ParseException e) {
				parseCallbackQueryCurrentUser(callbackId, ret, e);
			}
		});
	}

	public void parse_RegisterForRemoteNotifications(String[] channels) {
		ParseObject installation = ParseInstallation.getCurrentInstallation();

		// addAllUnique skips channels already present, so repeated registration does not duplicate
		// them.
		installation.addAllUnique("channels", Arrays.asList(channels));

		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser != null) {
			installation.put("user", currentUser);
		}
		installation.put("jailbreak", false);
		// Saved in the background with no callback, so no result reaches native code.
		installation.saveInBackground();
	}

	/**
	 * saveEventually queues the save until the server can be reached, and the callback runs when
	 * it finishes.
	 */
	public void parse_SaveEventually(final int callbackId, ParseObject parseObject) {
		try {
			parseObject.saveEventually(new SaveCallback() {
				public void done(final ParseException e) {
					parseCallbackSaveEventually(callbackId, (e == null), e);
				}
			});
		} catch (RuntimeException e) {
			// A RuntimeException from saveEventually is sent to the appException cloud function
			// with the app version and a dump of the object. Native code then gets a failure with
			// code -1.
			Map<String, String> params = new HashMap<String, String>();

			params.put("platform", "Android");
			params.put("version", versionName);
			params.put("kind", "Parse");
			params.put("description", e.getMessage() + parseObjectToString(parseObject));

			ParseCloud.callFunctionInBackground("appException", params);

			parseCallbackSaveEventually(callbackId, false, new ParseException(-1, e.getMessage(), e));
		}
	}

	/**
	 * The create, delete and update handlers share one pattern: each live-query event passes the
	 * subscription, callbackId and changed object to its native callback.
	 */
	public void parselq_AddCreateHandler(final int callbackId, final SubscriptionHandling<ParseObject> subscriptionHandling) {
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddCreateHandler(subscriptionHandling, callbackId, object);
			}
		});
	}

	public void parselq_AddDeleteHandler(final int callbackId, final SubscriptionHandling<ParseObject> subscriptionHandling) {
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.DELETE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddDeleteHandler(subscriptionHandling, callbackId, object);
			}
		});
	}

	public void parselq_AddUpdateHandler(final int callbackId, final SubscriptionHandling<ParseObject> subscriptionHandling) {
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddUpdateHandler(subscriptionHandling, callbackId, object);
			}
		});
	}

	/**
	 * A malformed URL is only logged and leaves the previous client in place.
	 */
	public void parselq_Init(String wsUrl) {
		try {
			parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(wsUrl));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs parseLiveQueryClient from a successful parselq_Init; parselq_Unsubscribe has the same
	 * need.
	 */
	public SubscriptionHandling<ParseObject> parselq_Subscribe(ParseQuery<ParseObject> query) {
		return parseLiveQueryClient.subscribe(query);
	}

	public void parselq_Unsubscribe(ParseQuery<ParseObject> query) {
		parseLiveQueryClient.unsubscribe(query);
	}

	//----------------------------------------------------------------------------//
	// QR Code                                                                    //
	//----------------------------------------------------------------------------//

	public boolean[] qr_generateQR(String content, int width, int height) {
		boolean[] pixels = new boolean[width * height];
		QRCodeWriter writer = new QRCodeWriter();

		try {
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);

			int offset;
			for (int y = 0; y < height; ++y) {
				offset = y * width;
				for (int x = 0; x < width; ++x)
					pixels[offset + x] = bitMatrix.get(x, y);
			}
		} catch (WriterException err) {
			err.printStackTrace();
		}

		return pixels;
	}

	//----------------------------------------------------------------------------//
	// Rate App                                                                   //
	//----------------------------------------------------------------------------//

	public void rate_rateApp() {
		// Native code gets rateAppRated both when the flow ends and when the request fails, so it
		// cannot tell whether a review was left.
		ReviewManager manager = ReviewManagerFactory.create(XtremeActivity.this);
		com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();

		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We got the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(XtremeActivity.this, reviewInfo);
				flow.addOnCompleteListener(task1 -> rateAppRated());
			} else {
				rateAppRated();
			}
		});
	}

	//----------------------------------------------------------------------------//
	// Restart App                                                                //
	//----------------------------------------------------------------------------//

	public void restartApp() {
		// Starts a fresh task for the launcher activity, then ends this process so native and
		// static state start over in a new one.
		Context ctx = Cocos2dxActivity.getContext();
		PackageManager pm = ctx.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(ctx.getPackageName());

		if (intent == null) return;
		//failed for some reason, e.g., package manager has no launch intent for our package

		ComponentName componentName = intent.getComponent();
		// makeRestartActivityTask clears the existing task so the new launch becomes its root.
		Intent mainIntent = Intent.makeRestartActivityTask(componentName);
		mainIntent.setPackage(ctx.getPackageName());
		ctx.startActivity(mainIntent);

		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	//----------------------------------------------------------------------------//
	// Video                                                                      //
	//----------------------------------------------------------------------------//

	public void video_addCloseButton() {
		// Adds an image button at the bottom-right of the frame layout; clicking it calls
		// videoCloseButtonClicked. The drawable is looked up at runtime by the resource name
		// videoclose, so the resource must keep that name.
		runOnUiThread(new Runnable() {
			public void run() {
				Context context = Cocos2dxActivity.getContext();

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				videoCloseButton = new ImageButton(XtremeActivity.this);
				videoCloseButton.setLayoutParams(layoutParams);
				videoCloseButton.setBackgroundResource(context.getResources().getIdentifier("videoclose", "drawable", context.getPackageName()));
				videoCloseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				videoCloseButton.setAdjustViewBounds(true);

				FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// The margin is 20% of the background's intrinsic height; for example, 100 px gives
				// 20 px.
				double margin = videoCloseButton.getBackground().getIntrinsicHeight() * 0.2;

				layoutParams2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				layoutParams2.rightMargin = (int) margin;
				layoutParams2.bottomMargin = (int) margin;
				mFrameLayout.addView(videoCloseButton, layoutParams2);

				videoCloseButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						XtremeActivity.videoCloseButtonClicked();
					}
				});
			}
		});
	}

	public void video_removeCloseButton() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The null check makes repeated removal harmless, and nulling the field marks the
				// button gone.
				if (videoCloseButton != null) {
					mFrameLayout.removeView(videoCloseButton);
					videoCloseButton = null;
				}
			}
		});
	}

	//----------------------------------------------------------------------------//
	// Native methods                                                             //
	//----------------------------------------------------------------------------//

	public static native void alertDialogCallback(long alertView, int index, String text);

	public static native void awsCallbackDownloadError(int callbackId, String error);

	public static native void awsCallbackDownloadProgress(int callbackId, long current, long max);

	public static native void awsCallbackDownloadSuccess(int callbackId);

	/**
	 * fileSize is -1 when the metadata request failed.
	 */
	public static native void awsCallbackRemoteFileSize(int callbackId, long fileSize);

	public static native void callbackNetworkStatusChanged();

	/**
	 * index is the chosen entry's position in the items last passed to openContextMenu.
	 */
	public static native void contextItemSelected(int index);

	public static native void deviceCallbackEmailSent();

	public static native void nativeOnCreate(XtremeActivity activity);

	public static native void nativeOnDestroy();

	public static native void nativeOnTrimMemory();

	/**
	 * pushToken is the OneSignal push subscription id.
	 */
	public static native void oneSignalCallbackRegisterForPushNotifications(String pushToken);

	public static native void parseCallbackBecome(int callbackId, boolean succeeded, ParseException e);

	public static native void parseCallbackCallFunc(int callbackId, Object ret, ParseException e);

	public static native void parseCallbackFetchInBackground(int callbackId, ParseObject parseObject, ParseException e);

	public static native void parseCallbackFindObjects(int callbackId, ParseObject[] objectsArray, ParseException e);

	public static native void parseCallbackGetObjectInBackgroundWithId(int callbackId, ParseObject parseObject, ParseException e);

	public static native void parseCallbackLinkUser(int callbackId, boolean success, ParseException e);

	public static native void parseCallbackLogInAsGuest(int callbackId, boolean success, ParseException e);

	public static native void parseCallbackLoginWithFacebook(int callbackId, boolean registered, ParseException e);

	public static native void parseCallbackQueryCurrentUser(int callbackId, ParseUser ret, ParseException e);

	public static native void parseCallbackSaveEventually(int callbackId, boolean succeeded, ParseException e);

	public static native void parselqCallbackAddCreateHandler(SubscriptionHandling<ParseObject> subscription, int callbackId, ParseObject object);

	public static native void parselqCallbackAddDeleteHandler(SubscriptionHandling<ParseObject> subscription, int callbackId, ParseObject object);

	public static native void parselqCallbackAddUpdateHandler(SubscriptionHandling<ParseObject> subscription, int callbackId, ParseObject object);

	public static native void rateAppRated();

	/**
	 * readParameters always passes startedApp as true.
	 */
	public static native void setPushNotification(HashMap<String, Object> pushData, boolean startedApp);

	public static native void setUrlData(HashMap<String, String> urlData);

	public static native void videoCloseButtonClicked();
}
