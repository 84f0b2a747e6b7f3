package com.seldarix.smartcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

/**
 * The app's start under Robolectric, its host: installs the apps named in -Dapps
 * (package=label:bytes:yyyy-MM-dd, comma-separated), stores -Dsort as the saved sort choice,
 * launches Uninstall as the launcher does and prints its rows. With -Dtap it taps that row, prints
 * the intent the tap starts, uninstalls that package as a confirmed prompt does, brings Uninstall
 * back and prints the rows again.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallStart {

	@Test
	public void start() throws Exception {
		install(System.getProperty("apps", ""));
		String sort = System.getProperty("sort");
		if (sort != null) {
			saveSort(Integer.parseInt(sort));
		}
		ActivityController<Uninstall> controller = Robolectric.buildActivity(Uninstall.class).setup();
		Uninstall activity = controller.get();
		print(activity);
		String tap = System.getProperty("tap");
		if (tap != null) {
			Intent intent = tapRow(activity, Integer.parseInt(tap));
			System.out.println(intent.getAction() + " " + intent.getData());
			shadowOf(activity.getPackageManager()).removePackage(intent.getData().getSchemeSpecificPart());
			controller.pause().resume();
			print(activity);
		}
	}

	/** Puts each package=label:bytes:yyyy-MM-dd on the device, with an APK file of that many bytes. */
	static void install(String apps) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (String app : apps.split(",")) {
			if (app.trim().isEmpty()) {
				continue;
			}
			String[] parts = app.trim().split("=", 2);
			String[] fields = parts[1].split(":");
			File apk = File.createTempFile(parts[0], ".apk");
			apk.deleteOnExit();
			try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
				file.setLength(Long.parseLong(fields[1]));
			}
			PackageInfo packageInfo = new PackageInfo();
			packageInfo.packageName = parts[0];
			packageInfo.firstInstallTime = day.parse(fields[2]).getTime();
			packageInfo.applicationInfo = new ApplicationInfo();
			packageInfo.applicationInfo.packageName = parts[0];
			packageInfo.applicationInfo.nonLocalizedLabel = fields[0];
			packageInfo.applicationInfo.sourceDir = apk.getPath();
			packageInfo.applicationInfo.publicSourceDir = apk.getPath();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
		}
	}

	/** Stores the sort choice where the rest of the app keeps it. */
	static void saveSort(int item) {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE).edit()
				.putInt("Item", item).commit();
	}

	/** Each row as the screen shows it: the name and size read from the row's views. */
	static String rows(Uninstall activity) {
		ListView list = activity.findViewById(R.id.listView1);
		StringBuilder rows = new StringBuilder();
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			rows.append(((TextView) row.findViewById(R.id.txt)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.txtSize)).getText()).append("\n");
		}
		return rows.toString();
	}

	static void print(Uninstall activity) {
		System.out.print(rows(activity));
	}

	/** Taps a row as a user taps the list, and returns the intent that the tap starts. */
	static Intent tapRow(Uninstall activity, int position) {
		shadowOf((ListView) activity.findViewById(R.id.listView1)).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}
}
