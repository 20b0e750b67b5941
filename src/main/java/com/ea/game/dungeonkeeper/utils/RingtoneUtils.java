/*
 * Copies an audio file to a fixed file name on shared storage and exposes it through the media
 * store. For ringtones it copies into the public Ringtones folder, reuses or inserts a media store
 * row matching both title and path, and can make that row the default ringtone; the check method
 * runs the same query. For playback it copies into the public Downloads folder, asks the media
 * scanner to index the file, and opens a viewer once a URI comes back. An existing target is never
 * overwritten, so a later call with a different source keeps the first copy.
 */
package com.ea.game.dungeonkeeper.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.ea.game.dungeonkeeper.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RingtoneUtils
{
	private static final String TAG = "RingtoneUtils";
	private static final String TARGET_FILE = "dk.mp3";
	private static final String CONTENT_TYPE = "audio/mp3";
	
	/**
	 * Copies the source file to the target, but only if the target does not exist yet.
	 */
	private static void createFileIfNotExists(File target, String source) throws IOException
	{
		// Returns without copying whenever the target already exists, whatever its size or
		// content.
		if (!target.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(target.getAbsolutePath());

                // Copies in 1 KB chunks; read returns -1 at end of stream, and each write uses
                // only the count actually read.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A partly written target would be kept by every later call, so it is removed.
                target.delete();
                throw e;
			} finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }
	}
	
	private static File ringtoneFile()
	{
		return new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
				TARGET_FILE);
	}
	
	public static boolean isRingtoneInstalled(Context context, String title)
	{
		File target = ringtoneFile();
		boolean result = false;
		if (target.exists())
		{
			Uri rUri = MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath());
	        Cursor rCursor = context.getContentResolver().query(
	        		rUri,
	        		new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID },
	        		MediaStore.MediaColumns.TITLE + "=?" +
	        		" AND " + MediaStore.MediaColumns.DATA + "=?",
	        		new String[] { title, target.getAbsolutePath() }, null);
	        
	        // The selection needs both the title and the path to match, so the same file stored
	        // under another title counts as not installed.
	        result = rCursor.getCount() != 0;
	        rCursor.close();
		}
        
        return result;
	}
	
	public static boolean installRingtone(Context context, String source, String title, boolean setAsDefaultRingtone)
	{
		Cursor rCursor = null;
		try
		{
			File target = ringtoneFile();
			createFileIfNotExists(target, source);
			
			Uri uri = null;
			// Insert it into the database
	        Uri rUri = MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath());
	        rCursor = context.getContentResolver().query(
	        		rUri,
	        		new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID },
	        		MediaStore.MediaColumns.TITLE + "=?" +
	        		" AND " + MediaStore.MediaColumns.DATA + "=?",
	        		new String[] { title, target.getAbsolutePath() }, null);
	        // When no row matches, a new one is inserted with path, title, MIME type, size in
	        // bytes and the ringtone flag set.
	        if (rCursor.getCount() == 0) {
	            ContentValues contentValues = new ContentValues();
	            contentValues.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
	            contentValues.put(MediaStore.MediaColumns.TITLE, title);
	            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, CONTENT_TYPE);
	            contentValues.put(MediaStore.MediaColumns.SIZE, target.length());
	            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);

	            uri = context.getContentResolver().insert(rUri, contentValues);
	            if (uri == null)
	            {
	            	Debug.Log.e(TAG, "Failed to add the uri");
	            	rCursor.close();
	            	return false;
	            } else {
	            	Debug.Log.i(TAG, "Successfully added the uri");
	            }
	        } else {
	            rCursor.moveToFirst();
	            // Column 1 is _ID because the projection lists DATA first and _ID second;
	            // appending that id to the table URI gives the row's own URI.
	            uri = ContentUris.withAppendedId(rUri, rCursor.getLong(1));
	        }
	        rCursor.close();
	        
	        if (setAsDefaultRingtone)
	        	RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
		}
		catch (Exception e)
		{
			Debug.Log.e(TAG, "Exception during ringtone installation: " + e);
			// The cursor can still be open if the exception came between the query and the close
			// above.
			if (rCursor != null && !rCursor.isClosed())
				rCursor.close();
			return false;
		}
		return true;
	}
	
	public static boolean playRingtone(final Context context, String source)
	{
		try
		{
			// Uses the Downloads folder, so this copy is separate from the ringtone copy even
			// though both share the file name.
			File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), TARGET_FILE);
			createFileIfNotExists(target, source);
			// The scan runs asynchronously, so true is returned as soon as it is requested, before
			// the viewer opens or fails.
			MediaScannerConnection.scanFile(
					context,
					new String[]{ target.getAbsolutePath() },
					null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							// A null URI means the scan did not index the file, and nothing is
							// opened.
							if (uri != null)
			                {
			                    Intent intent = new Intent(Intent.ACTION_VIEW);
			                    intent.setData(uri);
			                    
			                    // This call replaces the data set just above, so the intent
			                    // carries the file URI plus a MIME type looked up from the path's
			                    // extension, such as mp3.
			                    intent.setDataAndType(
			                    		Uri.fromFile(new File(path)),
			                    		MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path)));
			                    context.startActivity(intent);
			                }
						}
					});
		}
		catch (Exception e)
		{
			Debug.Log.e(TAG, "Exception during start playing ringtone: " + e);
			return false;
		}
		return true;
	}
}
