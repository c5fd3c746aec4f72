/*
 * Copies every entry of a zip asset into a destination folder, recreating the folders the entry
 * names contain. An IOException from opening, reading or writing is logged and stops the unpacking
 * at that entry.
 */
package it.jalneria.utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip from the assets into a folder, making the folder and any folder the entries name.
 */
public class Decompress {
	private Context context;

	public Decompress(Context context) {
		this.context = context;
	}

	public void unzip(String assetPath, String destDir) {
		try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetPath))) {
			byte[] buffer = new byte[8192];
			// Each getNextEntry call positions the stream at that entry's data, so the read loop
			// below copies only the current entry.
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry can come before, or without, an entry for its folder, so its parent
				// folders are made here too.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					// At the end of the current entry, read returns -1, which ends the copy.
					for (int n = zip.read(buffer); n > 0; n = zip.read(buffer))
						out.write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			Log.e("Decompress", "unzip " + assetPath, e);
		}
	}
}
