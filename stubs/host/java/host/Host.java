package host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.billing.StandInBillingService;
import com.facebook.widget.WebDialog;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import vn.zalvonor.sdk.utils.ConfigUtils;
import vn.zalvonor.sdk.utils.Webconfig;
import vn.zenridor.killgod.PluginActivity;

/**
 * The host's part, played for the game as Android and the phone would: it starts the stand-in
 * server and points the SDK and the tracking hosts at it, sets the device up as a person's phone,
 * builds PluginActivity through its real start, and after each of Unity's calls lets the app run
 * until it is quiet, opens the screens and services it starts and prints what it handed back.
 */
public class Host {
	public static final String ANDROID_ID = "9774d56d682e549c";

	public final Application app = RuntimeEnvironment.getApplication();
	public final StandInServer server;
	public final StandInBillingService billing;
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private final PrintStream out;
	private final Set<Object> printed = new HashSet<Object>();
	private int pages;
	private int hits;
	private String alarms = "[]";

	public Host(PrintStream out) throws Exception {
		this.out = out;
		server = new StandInServer(ConfigUtils.getRedirectUri(app));
		Webconfig.DOMAIN_PROD = server.url();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));

		// The permissions a targetSdk 19 app is granted at install.
		PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(self.requestedPermissions);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));
		install("com.google.android.gsf");
		// A player of a game that shares to Facebook has the Facebook app.
		install("com.facebook.katana");
		// Robolectric registers the manifest's receivers without the data schemes of their filters,
		// which Android matches on; they are put back from the package manager's filters.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			ComponentName name = new ComponentName(app, receiver.broadcastReceiver.getClass());
			for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(name)) {
				for (int i = 0; i < filter.countDataSchemes(); i++) {
					receiver.intentFilter.addDataScheme(filter.getDataScheme(i));
				}
			}
		}
		billing = new StandInBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), billing);
	}

	/** Installs another app's package on the device. */
	public void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Launches the game: PluginActivity's create, start and resume. */
	public ActivityController<PluginActivity> start() {
		ActivityController<PluginActivity> game = Robolectric.buildActivity(PluginActivity.class).create().start().resume().visible();
		screens.add(game);
		settle();
		return game;
	}

	/**
	 * One line of input: a public method of PluginActivity and its arguments split at spaces, the
	 * last taking the rest of the line; or "open URL", a link of the page shown; or "press TEXT",
	 * a button of the dialog shown; or "close", the close icon of the screen shown.
	 */
	public void call(String line) throws Exception {
		String[] words = line.trim().split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (words[0].equals("open")) {
			page(rest).open(rest);
		} else if (words[0].equals("press")) {
			press(rest);
		} else if (words[0].equals("close")) {
			close();
		} else {
			invoke(words[0], rest);
		}
		settle();
	}

	private void invoke(String name, String rest) throws Exception {
		for (Method method : PluginActivity.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(name) && method.getDeclaringClass() == PluginActivity.class) {
				String[] args = types.length == 0 ? new String[0] : rest.split(" ", types.length);
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = types[i] == int.class ? Integer.valueOf(args[i])
							: types[i] == double.class ? Double.valueOf(args[i]) : args[i];
				}
				method.invoke(screens.get(0).get(), values);
				return;
			}
		}
		throw new IllegalArgumentException("PluginActivity has no method " + name);
	}

	/** The shown page that links to url. */
	private ShadowLoadingWebView page(String url) {
		for (int i = ShadowLoadingWebView.pages.size() - 1; i >= 0; i--) {
			ShadowLoadingWebView.Page page = ShadowLoadingWebView.pages.get(i);
			if (page.links.contains(url)) {
				return Shadow.extract(page.view);
			}
		}
		throw new IllegalArgumentException("No page shown links to " + url);
	}

	/**
	 * Presses a button of the dialog shown. The invite dialog has "Cancel" and "Send", which takes
	 * the ids of the friends chosen: "Send 1001 1002".
	 */
	public void press(String text) {
		if (WebDialog.latest != null) {
			if (text.equals("Cancel")) {
				WebDialog.latest.cancel();
			} else {
				String[] ids = text.split(" ");
				Bundle values = new Bundle();
				values.putString("request", String.valueOf(System.currentTimeMillis()));
				for (int i = 1; i < ids.length; i++) {
					values.putString("to[" + (i - 1) + "]", ids[i]);
				}
				WebDialog.latest.complete(values);
			}
			return;
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (Button button : buttons(dialog)) {
			if (text.contentEquals(button.getText())) {
				button.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("The dialog shown has no button " + text);
	}

	/** Clicks the close icon of the screen shown over the game. */
	private void close() {
		if (screens.size() == 1) {
			throw new IllegalArgumentException("Only the game is shown");
		}
		ImageView icon = ReflectionHelpers.getField(screens.get(screens.size() - 1).get(), "close_icon");
		icon.performClick();
	}

	/**
	 * Lets the main looper run until the app is quiet: nothing to run, no screen to open or close
	 * and no request to the server for a while. Then prints what the app handed back.
	 */
	public void settle() {
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + 60000;
		while (System.currentTimeMillis() < deadline) {
			long now = System.currentTimeMillis();
			boolean busy = !shadowMainLooper().isIdle();
			shadowMainLooper().idle();
			busy |= openScreens();
			if (busy || server.busySince(quietSince)) {
				quietSince = now;
			} else if (now - quietSince > 400) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		report();
	}

	/** Opens the screens and services the app started and closes the screens it finished. */
	private boolean openScreens() {
		boolean changed = false;
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
			ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
			if (StandInBillingService.ACTION_PURCHASE.equals(intent.getAction())) {
				ShadowActivity.IntentSenderRequest request = shadowOf(top.get()).getLastIntentSenderRequest();
				Instrumentation.ActivityResult result = purchaseScreen();
				// No Google Play screen is shown, unlike on a device. The purchase intent is
				// answered at once with the result billing returns, passed back through
				// onActivityResult under the request's code.
				out.println("screen Google Play purchase: result " + result.getResultCode());
				shadowOf(top.get()).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
			} else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				top.pause();
				ActivityController<? extends Activity> screen = Robolectric.buildActivity(Host.<Activity>componentClass(intent), intent)
						.create().start().resume().visible();
				top.stop();
				screens.add(screen);
				out.println("screen " + intent.getComponent().getShortClassName());
			} else {
				// An intent for another app's activity is only printed. Nothing is started, unlike
				// Android, which would open the app that matches it.
				out.println("intent " + intent.getAction() + " " + intent.getDataString());
			}
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
			// Robolectric lists bound services here too; those the host has bound already.
			if (intent.getComponent() != null) {
				// Each start builds a new service and calls onCreate, with flags 0 and start id 1.
				// Android calls onCreate only once while a service runs and gives each start a new
				// id.
				Robolectric.buildService(Host.<android.app.Service>componentClass(intent), intent).create().startCommand(0, 1);
			}
		}
		for (int i = screens.size() - 1; i > 0; i--) {
			ActivityController<? extends Activity> screen = screens.get(i);
			if (screen.get().isFinishing()) {
				screens.remove(i);
				if (i == screens.size()) {
					screen.pause();
					screens.get(i - 1).restart().resume();
					dropRepeatedReceivers();
				}
				screen.stop().destroy();
				out.println("closed " + screen.get().getLocalClassName());
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Android keeps a receiver that is registered again with an equal filter once (the screen below
	 * registers its receiver again on resume); Robolectric keeps every registration, so the repeats
	 * are dropped here.
	 */
	private static void dropRepeatedReceivers() {
		List<ShadowApplication.Wrapper> receivers = ReflectionHelpers.getField(
				Shadow.extract(ShadowInstrumentation.getInstrumentation()), "registeredReceivers");
		for (int i = receivers.size() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (receivers.get(j).broadcastReceiver == receivers.get(i).broadcastReceiver
						&& receivers.get(j).intentFilter == receivers.get(i).intentFilter) {
					receivers.remove(i);
					break;
				}
			}
		}
	}

	private Instrumentation.ActivityResult purchaseScreen() {
		try {
			return billing.purchaseScreen();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The class of the app's activity or service that the intent names. */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> componentClass(Intent intent) {
		return (Class<T>) ReflectionHelpers.loadClass(Host.class.getClassLoader(), intent.getComponent().getClassName());
	}

	/** Prints the toasts, notifications, dialogs, alarms, pages and tracking requests that are new. */
	private void report() {
		for (Toast toast : shadowOf(app).getShownToasts()) {
			if (printed.add(toast)) {
				out.println("toast " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
			}
		}
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			if (printed.add(notification)) {
				out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (printed.add(dialog)) {
				String line = "dialog " + dialog.getClass().getSimpleName() + " " + ((ShadowDialog) Shadow.extract(dialog)).getTitle();
				if (dialog instanceof AlertDialog) {
					List<CharSequence> names = new ArrayList<CharSequence>();
					for (Button button : buttons((AlertDialog) dialog)) {
						names.add(button.getText());
					}
					line += ": " + shadowOf((AlertDialog) dialog).getMessage() + " [" + String.join(", ", names) + "]";
				}
				out.println(line);
			}
		}
		List<String> set = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			set.add(new Date(alarm.triggerAtTime) + " " + intent.getExtras());
		}
		if (!set.toString().equals(alarms)) {
			alarms = set.toString();
			out.println("alarms " + alarms);
		}
		for (; pages < ShadowLoadingWebView.pages.size(); pages++) {
			ShadowLoadingWebView.Page page = ShadowLoadingWebView.pages.get(pages);
			out.println("page " + page.url);
			for (String link : page.links) {
				out.println("  link " + link);
			}
		}
		for (; hits < server.hits.size(); hits++) {
			StandInServer.Hit hit = server.hits.get(hits);
			if (hit.path.equals("/events") || hit.path.matches("/(mid|mhub|mtracker)/.*")) {
				String tracked = hit.params.containsKey("type") ? hit.params.get("type") : hit.params.get("event");
				out.println("track " + hit.path + (tracked == null ? "" : " " + tracked));
			}
		}
	}

	/** The dialog's buttons that show a text. */
	private static List<Button> buttons(AlertDialog dialog) {
		List<Button> shown = new ArrayList<Button>();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button button = dialog.getButton(which);
			if (button != null && button.getText().length() > 0) {
				shown.add(button);
			}
		}
		return shown;
	}
}
