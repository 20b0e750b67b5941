/*
 * Installs a companion live wallpaper app from a local package file and reports the outcome to a
 * Unity game object. installWallpaper opens the file as a package archive for the system
 * installer. When the result comes back, onResult deletes the file, checks the installed-package
 * list for the wallpaper package, and on success opens the live wallpaper picker. The string
 * "success" or "fail" then goes to the object and method given to the constructor.
 */
package com.ea.game.dungeonkeeper.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class WallpaperInstaller
{
	private static final String WALLPAPER_PACKAGE_NAME = "com.ea.wallpaper.dk";
	private static final String WALLPAPER_SERVICE_NAME = "com.ea.wallpaper.dk.DKLW";
	
	private File file;
	private String gameObject;
	private String message;
	
	private void unitySendMessage(String value)
	{
		// Sends only when both the object name and the method name are non-null and non-empty;
		// otherwise the result is dropped.
		if (gameObject != null && !gameObject.equals("") && message != null && !message.equals(""))
			UnityPlayer.UnitySendMessage(gameObject, message, value);
	}
	
	public static boolean isWallpaperInstalled(Context context)
	{
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		// Becomes true as soon as any installed application has the wallpaper package name.
		boolean gotcha = false;
		for (ApplicationInfo app : apps) {
			if (WALLPAPER_PACKAGE_NAME.equals(app.packageName)) {
				gotcha = true;
				break;
			}
		}
		return gotcha;
	}
	
	public WallpaperInstaller(String file, String gameObject, String message)
	{
		this.file = new File(file);
		this.gameObject = gameObject;
		this.message = message;
	}
	
	public void installWallpaper(Activity activity, int requestCode)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivityForResult(intent, requestCode);
	}
	
	public void onResult(Activity activity)
	{
		// The package file is removed whether or not the install went through.
		if (file.exists())
			file.delete();
		
		boolean status = isWallpaperInstalled(activity);
		String msg = "";
		
		if (status)
		{
			msg = "success";
			Intent intent = new Intent();
			// API 16 and newer accept a preselected live wallpaper component, while older versions
			// only open the general chooser.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			{
				// in this case we can offer the installed wallpaper directly
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(WALLPAPER_PACKAGE_NAME, WALLPAPER_SERVICE_NAME));
			}
			else
			{
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			}
			activity.startActivityForResult(intent, 0);
		}
		else
		{
			msg = "fail";
		}
		
		unitySendMessage(msg);
	}
}
