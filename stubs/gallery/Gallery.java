package gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's gallery, the MediaStore provider (authority "media") that the host lacks: it lists
 * the image files in the phone's storage, newest first, under the columns asked for. Item n of the list is
 * content://media/external/images/media/n, as a picker hands it back.
 */
public class Gallery extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Selection, its arguments and sort order are ignored here, unlike MediaStore; rows always
	 * come newest first.
	 */
	@Override
	public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
		List<File> images = new ArrayList<>();
		collect(Environment.getExternalStorageDirectory(), images);
		images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		String last = uri.getLastPathSegment();
		// Ids are positions in the list, so they shift as images appear, unlike the stable row ids
		// of MediaStore.
		long wanted = last != null && last.matches("\\d+") ? Long.parseLong(last) : 0;
		if (columns == null) {
			columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 0; i < images.size(); i++) {
			if (wanted != 0 && wanted != i + 1) {
				continue;
			}
			File f = images.get(i);
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				row[c] = value(columns[c], i + 1, f);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static Object value(String column, long id, File f) {
		switch (column) {
		case MediaStore.Images.Media._ID:
			return id;
		case MediaStore.Images.Media.DATA:
			return f.getPath();
		case MediaStore.Images.Media.DISPLAY_NAME:
			return f.getName();
		default:
			return null;
		}
	}

	private static void collect(File dir, List<File> out) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collect(f, out);
			} else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp)")) {
				out.add(f);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Nothing is stored or changed here, unlike MediaStore.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return 0;
	}
}
