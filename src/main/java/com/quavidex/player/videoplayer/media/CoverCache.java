package com.quavidex.player.videoplayer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quavidex.player.videoplayer.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads video covers from the app's private "covers" directory.
 * A placeholder is shown for keys held in the covers map and for covers that can't be read.
 */
public class CoverCache {
	private Bitmap placeholder;
	private Context context;
	private File cacheDir;
	private ConcurrentHashMap<String, Object> covers;
	public CoverCache(Context context) {
		// decodeOptions is static and shared by every instance, so these settings must be in place
		// before the placeholder decode below reads them.
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions.inDither = false;
		covers = new ConcurrentHashMap<String, Object>();
		this.context = context;
		placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_shadow_image, decodeOptions);
		cacheDir = context.getDir("covers", Context.MODE_PRIVATE);
	}

	public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	// keys present in this map are shown with the placeholder instead of their cover file
	public ConcurrentHashMap<String, Object> getCovers() {
		return covers;
	}
	public void loadCover(String albumId, ImageView albumCover) {
		String coverFileName = coverFileName(albumId);
		showCover(coverFileName, albumCover);
	}
	public static String coverFileName(String albumId) {
		// The name depends only on String.hashCode, so ids with equal hashes share one file, and a
		// negative hash keeps its sign: "a" gives "video_97.png".
		return "video_" + albumId.hashCode() + ".png";
	}
	public File coverFile(String coverFileName) {
		return new File(cacheDir, coverFileName);
	}

	/**
	 * Shows a cover.
	 * @param coverFileName the cover's file name (including extension, not full path)
	 * @param imageView the ImageView to display the cover, or placeholder if file can't be loaded
	 */
	public void showCover(String coverFileName, ImageView imageView) {
		// The map is keyed by cover file name, not album id, and a key here wins even when a
		// readable file exists.
		if (covers.containsKey(coverFileName)) {
			imageView.setImageBitmap(placeholder);
		}
		else {
			File coverFile = coverFile(coverFileName);
			// A missing or unreadable file shows the placeholder instead of being passed to the
			// loader.
			if (coverFile.exists() && coverFile.canRead()) {
				Picasso.with(context).load("file:///" + coverFile.getAbsolutePath()).into(imageView);
			}
			else {
				imageView.setImageBitmap(placeholder);
			}
		}

	}
}
