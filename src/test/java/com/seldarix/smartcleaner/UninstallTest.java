/*
 * Tests drive Uninstall through the helpers in UninstallStart: each installs packages with APK
 * files of given byte sizes, may store a sort choice, launches the activity and matches the
 * rendered rows against a regex. The app's own package shows up as a row too, so SELF is spliced
 * into each expected order. Packages and the saved choice are set before setup, because the rows
 * read in the tests come from that launch.
 */
package com.seldarix.smartcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Uninstall as the launcher starts it, on a device holding the apps each test installs. */
@RunWith(RobolectricTestRunner.class)
public class UninstallTest {

	// the app itself is a user-installed app too; its APK size depends on its resources
	static final String SELF = "Smart Cleaner \\| [0-9.]+KB\n";

	/**
	 * Labels, sizes and install dates all differ, so each sort yields a distinct order. Mixed case
	 * shows A to Z ignores case, and 512000 bytes / 1024 gives the 500.00KB the rows show.
	 */
	static final String APPS = "org.sample.one=zebra Tools:512000:2026-03-01,"
			+ "org.sample.two=Apple Notes:5242880:2025-11-20,org.sample.three=mail Box:2048:2026-06-15";

	ActivityController<Uninstall> launch(String apps, Integer sort) throws Exception {
		UninstallStart.install(apps);
		if (sort != null) {
			UninstallStart.saveSort(sort);
		}
		return Robolectric.buildActivity(Uninstall.class).setup();
	}

	static void assertRows(String pattern, Uninstall activity) {
		String rows = UninstallStart.rows(activity);
		assertTrue(rows, rows.matches(pattern));
	}

	@Test
	public void listsUserAppsWithSizesAtoZWhenNothingIsSaved() throws Exception {
		UninstallStart.install("android.sample.system=Aa System:1000:2020-01-01");
		// Flagged as a system app after install; its absence from the expected rows shows such
		// apps are left out.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("android.sample.system").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		assertRows("Apple Notes \\| 5.00MB\nmail Box \\| 2.00KB\n" + SELF + "zebra Tools \\| 500.00KB\n",
				launch(APPS, null).get());
	}

	@Test
	public void savedChoiceOneOrdersZtoA() throws Exception {
		// a label over 1000 characters is cut anew on each load, so its two loads are distinct strings
		Uninstall activity = launch(APPS + ",org.sample.long=Zoo" + " keeper".repeat(150) + ":1024:2026-01-01", 1).get();
		assertRows("Zoo[ a-z]* \\| 1.00KB\nzebra Tools \\| 500.00KB\n" + SELF
				+ "mail Box \\| 2.00KB\nApple Notes \\| 5.00MB\n", activity);
		// Row 0 holds the long-labelled app, so the tap must name its package.
		assertEquals("package:org.sample.long", UninstallStart.tapRow(activity, 0).getDataString());
	}

	@Test
	public void savedChoicesTwoAndThreeOrderByInstallDate() throws Exception {
		assertRows("mail Box \\| 2.00KB\nzebra Tools \\| 500.00KB\nApple Notes \\| 5.00MB\n" + SELF,
				launch(APPS, 2).get());
		// A fresh launch reads the newly saved choice: 2 lists the newest install date first, 3
		// the oldest first.
		UninstallStart.saveSort(3);
		assertRows(SELF + "Apple Notes \\| 5.00MB\nzebra Tools \\| 500.00KB\nmail Box \\| 2.00KB\n",
				Robolectric.buildActivity(Uninstall.class).setup().get());
	}

	@Test
	public void savedChoiceOutsideZeroToThreeKeepsDeviceOrder() throws Exception {
		// 7 is outside 0 to 3, so rows keep the order the package manager returns.
		assertRows(SELF + "zebra Tools \\| 500.00KB\nApple Notes \\| 5.00MB\nmail Box \\| 2.00KB\n",
				launch(APPS, 7).get());
	}

	@Test
	public void tapAfterSortAsksToUninstallThatRowsAppAndRemovalRefreshesTheList() throws Exception {
		ActivityController<Uninstall> controller = launch(APPS, 2);
		// Under choice 2, row 1 is zebra Tools, installed 2026-03-01, so the delete intent names
		// org.sample.one.
		Intent intent = UninstallStart.tapRow(controller.get(), 1);
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:org.sample.one", intent.getDataString());

		shadowOf(controller.get().getPackageManager()).removePackage("org.sample.one");
		// Pause and resume bring the removal into the list, so row 1 becomes Apple Notes.
		controller.pause().resume();
		assertRows("mail Box \\| 2.00KB\nApple Notes \\| 5.00MB\n" + SELF, controller.get());
		assertEquals("package:org.sample.two", UninstallStart.tapRow(controller.get(), 1).getDataString());
	}
}
