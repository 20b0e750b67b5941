/*
 * Tests the game's utility classes on Robolectric. They cover the in-game browser, moving the game
 * to the back, file and storage helpers, input method checks, ringtone install and play through a
 * fake media provider, and the wallpaper installer. setUp clears UnityPlayer.messages and writes a
 * small cache file that serves as the ringtone and wallpaper source.
 */
package com.ea.game.dungeonkeeper.utils;

import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.*;
import android.webkit.WebView;
import android.widget.TextView;
import com.ea.game.dungeonkeeper.DKActivity;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	/**
	 * In-memory media store for the ringtone tests; only query and insert do anything.
	 */
	public static class Media extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<>();
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] cols, String where, String[] args, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			// Column names come from splitting the selection on "=?" plus an optional " AND ", so
			// "a=? AND b=?" gives a and b, paired with args by position. A row matches when every
			// arg equals that column's value as a string.
			String[] keys = where.split("=\\?( AND )?");
			for (ContentValues r : rows) {
				boolean match = true;
				for (int i = 0; i < args.length; i++) match &= args[i].equals(r.getAsString(keys[i]));
				if (match) c.addRow(Arrays.stream(cols).map(r::get).toArray());
			}
			return c;
		}
		public Uri insert(Uri u, ContentValues v) {
			// Ids start at 1 in insertion order, and the returned URI ends in that id, which the
			// default-ringtone checks rely on.
			v.put("_id", rows.size() + 1);
			rows.add(v);
			return ContentUris.withAppendedId(u, rows.size());
		}
		public String getType(Uri u) { return null; }
		public int delete(Uri u, String w, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
	}

	private DKActivity game;
	private File file;

	@Before
	public void setUp() throws Exception {
		UnityPlayer.messages.clear();
		game = Robolectric.buildActivity(DKActivity.class).setup().get();
		file = Files.write(new File(game.getCacheDir(), "a.file").toPath(), "tone".getBytes()).toFile();
	}

	private static String read(File f) throws Exception { return new String(Files.readAllBytes(f.toPath())); }

	private static InGameBrowserActivity browse(String gameObject) {
		// The extras the browser reads: the Unity object to notify, the page, its title and the
		// cancel label.
		Intent i = new Intent().putExtra("GameObject", gameObject).putExtra("URL", "https://example.com/")
				.putExtra("Title", "News").putExtra("CancelButtonText", "Close");
		return Robolectric.buildActivity(InGameBrowserActivity.class, i).setup().get();
	}

	private static <T extends View> T view(InGameBrowserActivity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	@Test
	public void browserShowsThePageAndReportsCancelAndBack() {
		InGameBrowserActivity a = browse("Browser");
		WebView web = view(a, "webView");
		TextView title = view(a, "title"), cancel = view(a, "btn_cancel");
		assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
		assertEquals("News", title.getText().toString());
		assertEquals("Close", cancel.getText().toString());
		cancel.performClick();
		assertTrue(a.isFinishing());
		browse("Browser").onBackPressed();
		// Cancel sends OnCancelClicked and back sends OnBackKeyClicked to the named object, each
		// with no argument.
		assertEquals("[Browser.OnCancelClicked(), Browser.OnBackKeyClicked()]", UnityPlayer.messages.toString());
	}

	@Test
	public void browserSendsNothingWithoutAGameObject() {
		// An empty object name, or no extras at all, finishes the browser but sends nothing.
		InGameBrowserActivity a = browse("");
		view(a, "btn_cancel").performClick();
		a.onBackPressed();
		Robolectric.buildActivity(InGameBrowserActivity.class).setup().get().onBackPressed();
		assertTrue(a.isFinishing() && UnityPlayer.messages.isEmpty());
	}

	@Test
	public void exitMovesTheGameToTheBack() {
		new ExitUtility().exitApplication();
		// Exit moves the task to the back rather than finishing the activity.
		assertTrue(shadowOf(game).isTaskMovedToBack() && !game.isFinishing());
	}

	@Test
	public void fileUtilsManageFoldersAndCopyFromAssets() throws Exception {
		File root = new File(FileUtils.getTemporaryCachePath(game), "dk");
		assertEquals(game.getExternalCacheDir(), root.getParentFile());
		FileUtils.createDirs(root + "/x/empty");
		FileUtils.createDirs(root + "/y");
		FileUtils.copyFileFromAssets(game, "tree/a.txt", root + "/x/a.txt");
		FileUtils.copyFileOrDirFromAssets(game, "tree", root + "/copy");
		// rmDir removes only empty folders: y and x/empty go, while folders holding copied files
		// stay.
		FileUtils.rmDir(root.getPath());
		assertFalse(new File(root, "y").exists() || new File(root, "x/empty").exists());
		assertEquals("abc", read(new File(root, "x/a.txt")));
		assertEquals("xyz", read(new File(root, "copy/b.txt")));
		// encodeMd5 gives the file's MD5 as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.encodeMd5(new File(root, "copy/a.txt")));
		ShadowStatFs.registerStats(root, 2000000, 1000000, 1000000);
		// Available size is available blocks times the shadow's block size: 1000000 × 4096 =
		// 4096000000.
		assertEquals(4096000000L, FileUtils.getAvailableSize(root.getPath()));
	}

	@Test
	public void fileUtilsPruneOnlyEmptyFoldersAndFallBack() {
		File root = new File(game.getCacheDir(), "p");
		FileUtils.createDirs(root + "/q");
		FileUtils.rmDir(root.getPath());
		// The root itself stays even when rmDir leaves it empty; only q goes.
		assertTrue(root.exists() && !new File(root, "q").exists());
		assertNull(FileUtils.encodeMd5(new File(root, "none")));
		ShadowEnvironment.setExternalStorageState(MEDIA_MOUNTED_READ_ONLY);
		// Read-only media counts as readable but not writable, and removed media as neither.
		assertTrue(new FileUtils().isExternalStorageReadable() && !FileUtils.isExternalStorageWritable());
		ShadowEnvironment.setExternalStorageState(MEDIA_REMOVED);
		assertFalse(new FileUtils().isExternalStorageReadable());
		// Without an external cache dir, the temporary path falls back to the internal cache dir.
		assertEquals(game.getCacheDir(), FileUtils.getTemporaryCachePath(new ContextWrapper(game) {
			public File getExternalCacheDir() { return null; }
		}));
	}

	/**
	 * Builds an input method with a single subtype locale; FLAG_SYSTEM in flags marks it as
	 * belonging to a system app.
	 */
	private static InputMethodInfo ime(String pkg, int flags, String locale) {
		ResolveInfo r = new ResolveInfo();
		ServiceInfo s = r.serviceInfo = new ServiceInfo();
		s.packageName = pkg;
		s.name = "Ime";
		(s.applicationInfo = new ApplicationInfo()).flags = flags;
		return new InputMethodInfo(r, false, null, Collections.singletonList(
				new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale(locale).build()), 0, false);
	}

	private void enable(String defaultId, InputMethodInfo... imes) {
		shadowOf(game.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Arrays.asList(imes));
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultId);
	}

	@Test
	public void keyboardFindsJapaneseAndTheCustomDefault() {
		InputMethodInfo custom = ime("jp", 0, "ja_JP");
		enable(custom.getId(), ime("sys", ApplicationInfo.FLAG_SYSTEM, "en_US"), custom);
		// A ja_JP subtype among the enabled methods counts as Japanese input, and a default that
		// is not a system app counts as custom.
		assertTrue(Keyboard.isJapanInputEnabled(game) && Keyboard.isUsingCustomInputMethod(game));
		assertEquals("jp", Keyboard.getDefaultInputMethodPackageName(game));
	}

	@Test
	public void keyboardTellsASystemOrMissingDefault() {
		InputMethodInfo system = ime("sys", ApplicationInfo.FLAG_SYSTEM, "en_US");
		enable(system.getId(), system);
		assertFalse(Keyboard.isJapanInputEnabled(game) || Keyboard.isUsingCustomInputMethod(game));
		assertEquals("sys", Keyboard.getDefaultInputMethodPackageName(game));
		enable(null, system);
		assertFalse(Keyboard.isUsingCustomInputMethod(game));
		// With no default set, the package name is empty and the default is not custom.
		assertEquals("", Keyboard.getDefaultInputMethodPackageName(game));
	}

	private String ringtone() {
		return String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(game, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void ringtoneIsInstalledAndPlayed() throws Exception {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		// Installing copies the file into the public Ringtones dir as dk.mp3 and adds a media row
		// with that path. With true it also sets the file as the default ringtone, whose URI ends
		// in the row's id, 1.
		assertTrue(RingtoneUtils.installRingtone(game, file.getPath(), "Keeper", true));
		File tone = new File(getExternalStoragePublicDirectory(DIRECTORY_RINGTONES), "dk.mp3");
		assertEquals("tone", read(tone));
		assertEquals(tone.getPath(), media.rows.get(0).get("_data"));
		assertTrue(ringtone().endsWith("/audio/media/1"));
		assertTrue(RingtoneUtils.isRingtoneInstalled(game, "Keeper") && !RingtoneUtils.isRingtoneInstalled(game, "Other"));
		// Playing copies the file to Downloads as dk.mp3 and has the media scanner scan it.
		assertTrue(RingtoneUtils.playRingtone(game, file.getPath()));
		File copy = new File(getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS), "dk.mp3");
		assertTrue(copy.exists() && ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
	}

	@Test
	public void ringtoneKeepsOneRowPerTitle() {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		String src = file.getPath();
		// A missing source makes both install and play return false.
		assertFalse(RingtoneUtils.installRingtone(game, src + "x", "Keeper", true) || RingtoneUtils.playRingtone(game, src + "x"));
		assertTrue(RingtoneUtils.installRingtone(game, src, "Keeper", false));
		// Installing with false leaves the default ringtone unset.
		assertEquals("null", ringtone());
		assertTrue(RingtoneUtils.installRingtone(game, src, "Keeper", true) && RingtoneUtils.installRingtone(game, src, "Other", false));
		// Installing Keeper again reuses its row, so two titles give two rows, and the default
		// still points at row 1.
		assertEquals(2, media.rows.size());
		assertTrue(ringtone().endsWith("/1"));
	}

	@Test
	public void wallpaperIsInstalledAndOffered() {
		WallpaperInstaller installer = new WallpaperInstaller(file.getPath(), "Wall", "Done");
		// Starts the installer for result with request code 7, the file's URI and the
		// package-archive type.
		installer.installWallpaper(game, 7);
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		assertEquals(Uri.fromFile(file), started.intent.getData());
		assertEquals("application/vnd.android.package-archive", started.intent.getType());
		shadowOf(game.getPackageManager()).addPackage("com.ea.wallpaper.dk");
		// With the wallpaper package present, onResult deletes the file, opens the live wallpaper
		// chooser on its component and reports success.
		installer.onResult(game);
		assertFalse(file.exists());
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName("com.ea.wallpaper.dk", "com.ea.wallpaper.dk.DKLW"),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals("[Wall.Done(success)]", UnityPlayer.messages.toString());
	}

	@Test
	public void wallpaperFailureGoesOnlyToAGivenObject() {
		// Without the package, the file is deleted and no chooser opens. Only the first call,
		// which has both an object and a method name, sends fail.
		new WallpaperInstaller(file.getPath(), "Wall", "Done").onResult(game);
		new WallpaperInstaller(file.getPath(), "Wall", "").onResult(game);
		new WallpaperInstaller(file.getPath(), null, "Done").onResult(game);
		assertFalse(file.exists() || WallpaperInstaller.isWallpaperInstalled(game));
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("[Wall.Done(fail)]", UnityPlayer.messages.toString());
	}
}
