/*
 * Lists the user-installed (non-system) apps with their name, icon and APK size, sorted by a
 * choice stored in shared preferences, and opens the system uninstall prompt for a tapped row.
 * Per-app data lives in parallel arrays indexed by row, and each array has a same-sized Temp twin
 * used as scratch while sorting. onCreate counts the apps to size the arrays, showApps fills them
 * from the package list and binds the adapter, then SortList reorders them by name or install date
 * and calls showApps again, which then only rebinds. After an uninstall prompt, onResume rebuilds
 * the arrays from a fresh package list through reloadApps.
 */
package com.seldarix.smartcleaner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Uninstall extends Activity {

	CustomList adapter;
	ListView list;

	List<PackageInfo> packages;
	PackageManager pm;

	
	public Drawable[] drawable;
	public Drawable[] drawableTemp;
	/**
	 * Scratch holder for an APK size while showApps converts bytes to KB or MB.
	 */
	Double f;
	SimpleDateFormat formatter;
	/**
	 * Package names by row; the item click handler reads this to build the uninstall URI.
	 */
	String[] shareApk_packagename;
	String[] shareApk_packagenameTemp;
	String[] shareApk_appname;
	String[] shareApk_appsize;
	/**
	 * Install dates as yyyy-MM-dd followed by "/" and the row's index at fill time; sortByDate
	 * parses that suffix to find where each row came from.
	 */
	String[] shareApk_appdate;
	String[] shareApk_appnameTemp;
	String[] shareApk_appsizeTemp;
	String[] shareApk_appdateTemp;
	Integer[] shareApk_imageId;
	Integer[] shareApk_imageIdTemp;
	Integer[] shareApk_selected;
	Integer[] shareApk_selectedTemp;

	int shareApk_CountUnInstaller = 0;
	int shareApk_count = 0;
	/**
	 * size is the count of non-system packages and the length of every array; i is the next row to
	 * fill.
	 */
	int size = 0, i = 0;
	boolean all = false;
	int alll = 0;
	int shareApk_textlength = 0;
	int y = -1;
	boolean listSorted = false;
	/**
	 * Set when a row is tapped; together with listSorted it makes onResume rebuild the list.
	 */
	boolean shareApk_bolbtn = false;
	/**
	 * When true, SortList skips one sort and clears the flag; onResume clears it first.
	 */
	boolean OnshareApk_btnSortBol = false;
	int start = 0;
	/**
	 * Holds AtoZ, ZtoA, DtoM or MtoD, set in onCreate from the stored preference; SortList
	 * dispatches on it.
	 */
	String sortType = "";
	String sortTypeChech = "";
	int imgtemp = -10;
	String sizetemp = null;
	String datetemp = null;
	Drawable drawimgtemp = null;
	String packtemp = null;
	int selecttemp = -10;
	boolean openaction = false;
	AdView adView;
	AlertDialog shareApk_levelDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)   {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstal);
		
		adView = findViewById(R.id.adView_uninstall);
		adView.loadAd(new AdRequest.Builder().build());
		
		
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		pm = getPackageManager();
		// Flags 0 requests only basic package info, which is enough for the system flag, label,
		// icon and install time used below.
		packages = pm.getInstalledPackages(0);
		
		// count the user-installed (non-system) apps
		for (PackageInfo packageInfo : packages) {
			boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			if (!isSystem)
			{
				size++;
			}
		}
		shareApk_imageId = new Integer[size];
		shareApk_appname = new String[size];
		shareApk_appsize = new String[size];
		shareApk_appdate = new String[size];
		drawable = new Drawable[size];
		shareApk_packagename = new String[size];
		shareApk_selected = new Integer[size];


		shareApk_imageIdTemp = new Integer[size];
		shareApk_appnameTemp = new String[size];
		shareApk_appsizeTemp = new String[size];
		shareApk_appdateTemp = new String[size];
		drawableTemp = new Drawable[size];
		shareApk_packagenameTemp = new String[size];
		shareApk_selectedTemp = new Integer[size];

		// listSorted is still false here, so this call fills the arrays in package-list order
		// before any sorting.
		showApps();
		
		// The stored index picks the sort: 0 AtoZ, 1 ZtoA, 2 DtoM, 3 MtoD, and 0 when nothing is
		// stored; any other value leaves sortType empty, so SortList matches no branch and the
		// list keeps package order.
		int sortChoice=getSharedPreferences("AUTHENTICATION_FILE_NAME", MODE_PRIVATE).getInt("Item",0);
		
				
		switch(sortChoice) {
		
		case 0:
			sortType="AtoZ";
			break;
		case 1:
			sortType="ZtoA";
			break;
		case 2:
			sortType="DtoM";
			break;
		case 3:
			sortType="MtoD";
			break;
		}
		
		
		// Each sort ends by calling showApps, which rebinds the list to the reordered arrays.
		SortList();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Cleared first so the SortList call inside reloadApps sorts instead of skipping.
		OnshareApk_btnSortBol=false;
		
		// Rebuilds the arrays from a fresh package list only when a sort has already run and
		// shareApk_bolbtn is set; reloadApps clears that flag and sorts again.
		if(listSorted==true && shareApk_bolbtn==true){
			// The count is redone so the new arrays match the package list as it stands after the
			// uninstall prompt.
			size=0;
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			pm = getPackageManager();
			packages = pm.getInstalledPackages(0);
			
			for (PackageInfo packageInfo : packages) {
				boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				if (!isSystem)
				{
					size++;
				}
			}
			shareApk_imageId = new Integer[size];
			shareApk_appname = new String[size];
			shareApk_appnameTemp = new String[size];
			shareApk_appsize = new String[size];
			shareApk_appdate = new String[size];
			drawable = new Drawable[size];
			shareApk_packagename = new String[size];
			shareApk_selected = new Integer[size];


			shareApk_imageIdTemp = new Integer[size];
			shareApk_appnameTemp = new String[size];
			shareApk_appsizeTemp = new String[size];
			shareApk_appdateTemp = new String[size];
			drawableTemp = new Drawable[size];
			shareApk_packagenameTemp = new String[size];
			shareApk_selectedTemp = new Integer[size];
			
			reloadApps();
		}
		
		// With listSorted true this only rebinds the adapter; on the rebuild path the sort has
		// already called it once.
		showApps();
	}
	private void showApps() {
		// A row is taken only when every lookup for a package succeeds, because i advances at the
		// end of the try; whatever a throwing package wrote is overwritten by the next app.
		i = 0;
		
			if (listSorted==false) {
				
				for (PackageInfo packageInfo : packages) {
					boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					if (!isSystem) {
						try {

							ApplicationInfo applicationInfo = pm
									.getApplicationInfo(packageInfo.packageName,
											0);
							// publicSourceDir is the APK path, and its length in bytes is the size
							// shown.
							File file = new File(applicationInfo.publicSourceDir);

							shareApk_appname[i] = packageInfo.applicationInfo
									.loadLabel(pm).toString();
							// The Temp copy holds the same String object, which sortByName later
							// matches by reference.
							shareApk_appnameTemp[i] = shareApk_appname[i];

							shareApk_packagename[i] = packageInfo.packageName;
							shareApk_selected[i] = -1;
							drawable[i] = packageInfo.applicationInfo
									.loadIcon(pm);
							f = new Double(file.length());
							// Bytes become KB, then MB from 1024 KB upward: 524,288 bytes gives
							// 512.00KB, while 5,242,880 bytes gives 5120 KB and is shown as
							// 5.00MB.
							f = f / 1024;
							if (f < 1024) {

								shareApk_appsize[i] = String.format("%.02f", f)
										+ "KB";
								shareApk_appsizeTemp[i] = String.format("%.02f", f)
										+ "KB";

							}

							else {
								f = f / 1024;

								shareApk_appsize[i] = String.format("%.02f", f)
										+ "MB";
								shareApk_appsizeTemp[i] = String.format("%.02f", f)
										+ "MB";

							}
							// The date prefix has a fixed width, so string order follows the date
							// first and the row index suffix only breaks ties.
							shareApk_appdate[i] = formatter.format(new Date(
									packageInfo.firstInstallTime)) + "/" + i;

							shareApk_appdateTemp[i] = formatter.format(new Date(
									packageInfo.firstInstallTime)) + "/" + i;

							i++;
						} catch (Exception e) {
						}

					}
				}
				
			} else if (listSorted==true) {
				
			}
			
		// A new adapter is built over the current array objects on each call, so arrays reordered
		// in place show up directly.
		list = findViewById(R.id.listView1);

		adapter = new CustomList(Uninstall.this, shareApk_appname,
				shareApk_appsize, shareApk_appdate, shareApk_imageId,
				shareApk_selected);

		list.setSelector(R.drawable.button_shape2);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		adapter.notifyDataSetChanged();
		list.invalidateViews();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(Intent.ACTION_DELETE);
				// Position indexes shareApk_packagename, which the sort reordered to line up with the
				// sorted names shown in the list.
				intent.setData(Uri.parse("package:"
						+ shareApk_packagename[position]));
				// ACTION_DELETE with a package: URI opens the system uninstall prompt for that
				// app; coming back from it, onResume re-scans and sorts again.
				shareApk_bolbtn=true;
				startActivity(intent);
			}
		});
	}

	private void reloadApps() {
		// Same fill as the unsorted branch of showApps, but unconditional, since listSorted is
		// already true whenever onResume calls this.
		i = 0;

		for (PackageInfo packageInfo : packages) {
			boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			if (!isSystem) {
				try {

					ApplicationInfo applicationInfo = pm.getApplicationInfo(
							packageInfo.packageName, 0);
					File file = new File(applicationInfo.publicSourceDir);

					shareApk_appname[i] = packageInfo.applicationInfo.loadLabel(
							pm).toString();
					shareApk_appnameTemp[i] = shareApk_appname[i];
					shareApk_packagename[i] = packageInfo.packageName;

					shareApk_selected[i] = -1;

					drawable[i] = packageInfo.applicationInfo.loadIcon(pm);

					Double f = new Double(file.length());

					f = f / 1024;
					if (f < 1024) {

						shareApk_appsize[i] = String.format("%.02f", f) + "KB";
						shareApk_appsizeTemp[i] = String.format("%.02f", f)
								+ "KB";

					}

					else {
						f = f / 1024;

						shareApk_appsize[i] = String.format("%.02f", f) + "MB";
						shareApk_appsizeTemp[i] = String.format("%.02f", f) + "MB";

					}
					shareApk_appdate[i] = formatter.format(new Date(
							packageInfo.firstInstallTime)) + "/" + i;

					shareApk_appdateTemp[i] = formatter.format(new Date(
							packageInfo.firstInstallTime)) + "/" + i;

					i++;
				} catch (Exception e) {
				}

			}
		}
		// Cleared before sorting so later resumes skip the rebuild until another row is tapped.
		shareApk_bolbtn=false;
		SortList();
	}

	
	protected void SortList()
	{
		// Once set, later showApps() calls skip the package scan and only rebind the adapter to the
		// reordered arrays.
		listSorted=true;
		
		// A set flag consumes one sort request without reordering anything.
		if(OnshareApk_btnSortBol==true)
		{
			OnshareApk_btnSortBol=false;
		}
		else
		{
			if(sortType.equalsIgnoreCase("AtoZ") || sortType.equalsIgnoreCase("ZtoA"))
			{
				sortByName();
			}
			else if(sortType.equalsIgnoreCase("KBtoMB") || sortType.equalsIgnoreCase("MBtoKB"))
			{
				
			}
			else if(sortType.equalsIgnoreCase("DtoM") || sortType.equalsIgnoreCase("MtoD"))
			{
				sortByDate();
			}
		}
		
	}
	protected void sortByName() {

		// sortType only ever holds the literals assigned in onCreate, so these == checks match
		// them.
		if (sortType == "AtoZ") {

			// MyComparator gives case-insensitive ascending order; ZtoA below uses its reverse.
			Arrays.sort(shareApk_appname, new MyComparator());
		}

		else if (sortType == "ZtoA") {
			Arrays.sort(shareApk_appname, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
		}

		// move the other per-app columns to the sorted positions of their names
		for (int index1sort = 0; index1sort < shareApk_appname.length; index1sort++) {

			// Example: names beta (row 0) and Alpha (row 1) sort to Alpha, beta; Temp row 0 holds
			// beta, which is found at slot 1, so row 0's size, date, icon and package go to Temp
			// slot 1, and row 1's go to slot 0.
			for (int index2sort = 0; index2sort < shareApk_appname.length; index2sort++) {

				// Rows are paired by reference identity, not by equals (showApps() puts the same
				// label object in both arrays), and only the first matching slot takes each column
				// (see the forced loop exit below).
				if (shareApk_appnameTemp[index1sort] == shareApk_appname[index2sort]) {

					shareApk_count++;

					System.arraycopy(shareApk_imageId, index1sort,
							shareApk_imageIdTemp, index2sort, 1);
					System.arraycopy(shareApk_appsize, index1sort,
							shareApk_appsizeTemp, index2sort, 1);
					System.arraycopy(shareApk_appdate, index1sort,
							shareApk_appdateTemp, index2sort, 1);
					System.arraycopy(drawable, index1sort,
							drawableTemp, index2sort, 1);
					System.arraycopy(shareApk_packagename, index1sort,
							shareApk_packagenameTemp, index2sort, 1);

					// Pushing the index past the end stops the inner loop at the first match.
					index2sort = shareApk_appname.length;
				}

			}
		}

		// The Temp results are copied back into the same array objects that the adapter and click
		// handler read; the names were sorted in place and need no copy.
		System.arraycopy(shareApk_imageIdTemp, 0, shareApk_imageId, 0,
				shareApk_packagenameTemp.length);
		System.arraycopy(shareApk_appsizeTemp, 0, shareApk_appsize, 0,
				shareApk_packagenameTemp.length);
		System.arraycopy(shareApk_appdateTemp, 0, shareApk_appdate, 0,
				shareApk_packagenameTemp.length);
		System.arraycopy(drawableTemp, 0, drawable, 0,
				shareApk_packagenameTemp.length);
		System.arraycopy(shareApk_packagenameTemp, 0, shareApk_packagename, 0,
				shareApk_packagenameTemp.length);

		showApps();
	}
	
	protected void sortByDate() {

		// DtoM puts the newest installs first, MtoD the oldest.
		if (sortType == "DtoM") {
			// Only the date array is sorted here; the other columns follow through the index
			// suffix.
			Arrays.sort(shareApk_appdate, Collections.reverseOrder());
		} else {
			Arrays.sort(shareApk_appdate);
		}

		// the "/" suffix of each date is the row's original index: move that row's columns with it
		for (int indexsort = 0; indexsort < shareApk_appdate.length; indexsort++) {
			// A row filled third ends in "/2", so after the sort its name, size, icon and package
			// are taken from index 2 of the still unsorted arrays.
			int index1sort = Integer.parseInt(shareApk_appdate[indexsort].split("/")[1]);
			shareApk_appnameTemp[indexsort] = shareApk_appname[index1sort];
			shareApk_appsizeTemp[indexsort] = shareApk_appsize[index1sort];
			drawableTemp[indexsort] = drawable[index1sort];
			shareApk_packagenameTemp[indexsort] = shareApk_packagename[index1sort];
		}

		// Only the first size entries are copied back, into the arrays the adapter reads.
		System.arraycopy(shareApk_appnameTemp, 0, shareApk_appname, 0, size);
		System.arraycopy(shareApk_appsizeTemp, 0, shareApk_appsize, 0, size);
		System.arraycopy(drawableTemp, 0, drawable, 0, size);
		System.arraycopy(shareApk_packagenameTemp, 0, shareApk_packagename, 0, size);

		showApps();
	}

	/**
	 * Case-insensitive ascending name order, used for AtoZ.
	 */
	class MyComparator implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareToIgnoreCase(rhs);
		}
	}
	
	/**
	 * Row adapter: only the names go to ArrayAdapter, which sets the row count; the icon and size
	 * for a row come from the activity's drawable and shareApk_appsize arrays at the same
	 * position, and the other constructor arguments are not kept.
	 */
	public class CustomList extends ArrayAdapter<String> {
		private final Activity context;
		private final String[] shareApk_appname;

		public CustomList(Activity context, String[] shareApk_appname,
				String[] shareApk_appsize, String[] shareApk_appdate,
				Integer[] shareApk_imageId, Integer[] shareApk_selected) {

			super(context, R.layout.list_uninstal, shareApk_appname);
			this.context = context;
			this.shareApk_appname = shareApk_appname;

		}

		class ViewHolder {

			TextView txtTitle;
			ImageView imageView;
			CheckBox chb;
			TextView txtSize;

		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Each call inflates and fills a fresh row.
			View rowView = inflater.inflate(R.layout.list_uninstal, null, true);
			ViewHolder holder = new ViewHolder();

			holder.txtTitle = rowView.findViewById(R.id.txt);
			holder.imageView = rowView.findViewById(R.id.img);
			holder.chb = rowView.findViewById(R.id.checkBox1);

			holder.txtSize = rowView.findViewById(R.id.txtSize);
			
			// Child views are made non-focusable so taps reach the ListView's item click listener.
			holder.chb.setFocusable(false);
			holder.imageView.setFocusable(false);
			holder.txtTitle.setFocusable(false);
			holder.txtSize.setFocusable(false);

			holder.txtTitle.setText(shareApk_appname[position]);
			// setBackground needs API level 16, which the TargetApi annotation on this method
			// declares.
			holder.imageView.setBackground(drawable[position]);
			shareApk_appdate[position].split("/");
			holder.txtSize.setText(shareApk_appsize[position]);

			return rowView;
		}
	}
}
