package com.android.hht.superproject.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.hht.superproject.R;
import com.android.hht.superproject.type.SelectFileType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: names and types, sizes, listing, renaming, moving and deleting.
 */
public class FileUtils {
	private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "wav", "aac", "m4a", "ogg", "wma", "flac");
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");
	private static final List<String> WORD = Arrays.asList("doc", "docx", "wps");
	private static final List<String> EXCEL = Arrays.asList("xls", "xlsx", "et");
	private static final List<String> PPT = Arrays.asList("ppt", "pptx", "dps");
	private static final List<String> ARCHIVE = Arrays.asList("rar", "zip", "7z", "tar", "gz");
	private static final List<String> PROGRAM = Arrays.asList("exe", "apk");

	/** Folders first, then files, each by name ignoring case. */
	private static final Comparator<File> ORDER = new Comparator<File>() {
		public int compare(File a, File b) {
			if (a.isDirectory() != b.isDirectory()) {
				return a.isDirectory() ? -1 : 1;
			}
			return a.getName().compareToIgnoreCase(b.getName());
		}
	};

	/** Lower-case extension without the dot, "" when there is none. */
	public static String getExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static String getFileExtension(String path) {
		return getExtension(path);
	}

	public static String getFileExtension(File file) {
		return getExtension(file.getName());
	}

	/** Text after the last '/'. */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Path without its last part and without a trailing '/'; "/a/b/" gives "/a". */
	public static String getParentPath(String path) {
		String parent = new File(path).getParent();
		return parent == null ? path : parent;
	}

	public static String joinPath(String dir, String name) {
		return new File(dir, name).getPath();
	}

	/** Absolute form of path without a trailing '/'. */
	public static String resolvePath(String path) {
		return new File(path).getAbsolutePath();
	}

	/** The folder directly under AppUtils.getRootDir() that holds path, or path itself outside it. */
	public static String getTopPath(String path) {
		String root = new File(AppUtils.getRootDir()).getAbsolutePath() + "/";
		if (!path.startsWith(root)) {
			return path;
		}
		int end = path.indexOf('/', root.length());
		return end < 0 ? path : path.substring(0, end);
	}

	/** True for the phone storage root or a card mounted under /storage. */
	public static boolean isRootPath(String path) {
		File f = new File(path);
		return f.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())
				|| "/storage".equals(f.getParent());
	}

	public static boolean isImageFile(String path) {
		return IMAGE.contains(getExtension(path));
	}

	public static boolean isImage(String path) {
		return isImageFile(path);
	}

	public static boolean isPicture(String path) {
		return isImageFile(path);
	}

	public static boolean isAudioFile(String path) {
		return AUDIO.contains(getExtension(path));
	}

	/**
	 * Icon for a file name by its type.
	 *
	 * @param big true for the large icon, false for the small one
	 */
	public static int getFileIcon(String name, boolean big) {
		String ext = getExtension(name);
		if (IMAGE.contains(ext)) {
			return big ? R.drawable.img : R.drawable.img_s;
		} else if (AUDIO.contains(ext)) {
			return big ? R.drawable.mp3 : R.drawable.mp3_s;
		} else if (VIDEO.contains(ext)) {
			return big ? R.drawable.mp4 : R.drawable.mp4_s;
		} else if (WORD.contains(ext)) {
			return big ? R.drawable.word : R.drawable.word_s;
		} else if (EXCEL.contains(ext)) {
			return big ? R.drawable.excel : R.drawable.excel_s;
		} else if (PPT.contains(ext)) {
			return big ? R.drawable.ppt : R.drawable.ppt_s;
		} else if ("pdf".equals(ext)) {
			return big ? R.drawable.pdf : R.drawable.pdf_s;
		} else if ("txt".equals(ext) || "log".equals(ext)) {
			return big ? R.drawable.txt : R.drawable.txt_s;
		} else if (ARCHIVE.contains(ext)) {
			return big ? R.drawable.rar : R.drawable.rar_s;
		} else if (PROGRAM.contains(ext)) {
			return big ? R.drawable.exe : R.drawable.exe_s;
		} else if ("swf".equals(ext)) {
			return big ? R.drawable.swf : R.drawable.swf_s;
		} else if ("hht".equals(ext)) {
			return big ? R.drawable.hht : R.drawable.hht_s;
		}
		return big ? R.drawable.unknowex : R.drawable.unknowex_s;
	}

	public static int getFileIconId(String name, boolean big) {
		return getFileIcon(name, big);
	}

	public static int getFileIconRes(String name, boolean big) {
		return getFileIcon(name, big);
	}

	public static int getFileIconResId(String name, boolean big) {
		return getFileIcon(name, big);
	}

	public static int getFileIconResource(String name, boolean big) {
		return getFileIcon(name, big);
	}

	public static int getIconResId(String name, boolean big) {
		return getFileIcon(name, big);
	}

	/**
	 * Whether a file is left out of a file picker: for IM any file may be sent, for the other
	 * pickers programs and files of unknown type are left out.
	 */
	public static boolean isExcludedFile(String name, SelectFileType type) {
		if (type == SelectFileType.IM) {
			return false;
		}
		int icon = getFileIcon(name, false);
		return icon == R.drawable.unknowex_s || icon == R.drawable.exe_s;
	}

	/** Size in bytes of a file, or of everything under a folder. */
	public static long length(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += length(f);
			}
		}
		return size;
	}

	/** Size in bytes, as text. */
	public static String getFileSize(File file) {
		return String.valueOf(length(file));
	}

	/** Readable size, e.g. "1.50MB". */
	public static String getFileSizeText(File file) {
		return formatFileSize(length(file));
	}

	/** Readable size of an existing file; the FileInfo slot it fills is shown as the size. */
	public static String getThumbnailPath(File file) {
		return getFileSizeText(file);
	}

	/** Readable size: 512 gives "512B", 1536 gives "1.50KB". */
	public static String formatFileSize(long size) {
		return formatSize((double) size);
	}

	public static String formatSize(double size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return (long) size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024 * 1024)) + "MB";
		}
		return df.format(size / (1024 * 1024 * 1024)) + "GB";
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	/** Whether dir already holds an entry called name. */
	public static boolean isNameExists(String name, String dir) {
		return new File(dir, name).exists();
	}

	public static boolean isNameTaken(String name, String dir) {
		return isNameExists(name, dir);
	}

	public static boolean isFileExist(String name, String dir) {
		return isNameExists(name, dir);
	}

	public static boolean isFileExists(String name, String dir) {
		return isNameExists(name, dir);
	}

	/**
	 * Creates folder name in dir.
	 *
	 * @return the folder's path
	 */
	public static String createFolder(String dir, String name) {
		File folder = new File(dir, name);
		folder.mkdirs();
		return folder.getPath();
	}

	/** Renames file within its folder. */
	public static boolean renameFile(File file, String newName) {
		return file.renameTo(new File(file.getParentFile(), newName));
	}

	public static boolean renameFileTo(File file, String newName) {
		return renameFile(file, newName);
	}

	/** Moves a file to the target path. */
	public static boolean moveFile(File file, String target) {
		return file.renameTo(new File(target));
	}

	/** Moves everything in dir into the folder target, then removes dir. */
	public static boolean moveDirectory(File dir, String target) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String dest = joinPath(target, f.getName());
				if (f.isDirectory()) {
					moveDirectory(f, createFolder(target, f.getName()));
				} else {
					moveFile(f, dest);
				}
			}
		}
		return dir.delete();
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	/** Deletes a folder with everything in it, or a single file. */
	public static boolean deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDirectory(f);
			}
		}
		return dir.delete();
	}

	public static boolean deleteDir(File dir) {
		return deleteDirectory(dir);
	}

	/** Entries of dir, folders first, then by name. */
	public static List<File> listFiles(File dir) {
		List<File> list = new ArrayList<File>();
		listFiles(dir, list);
		return list;
	}

	/** Adds the entries of dir to list, folders first, then by name. */
	public static void listFiles(File dir, List list) {
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files, ORDER);
			list.addAll(Arrays.asList(files));
		}
	}

	public static void listSubFiles(File dir, List list) {
		listFiles(dir, list);
	}

	public static void listChildren(File dir, List<File> list) {
		listFiles(dir, list);
	}

	/**
	 * Adds to result the entries under dir whose names contain key, ignoring case.
	 *
	 * @param mode "1" also searches subfolders; any other value only dir itself
	 */
	public static void searchFiles(String mode, File dir, String key, List<File> result) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, ORDER);
		String k = key.toLowerCase(Locale.getDefault());
		for (File f : files) {
			if (f.getName().toLowerCase(Locale.getDefault()).contains(k)) {
				result.add(f);
			}
			if ("1".equals(mode) && f.isDirectory()) {
				searchFiles(mode, f, key, result);
			}
		}
	}

	/** Adds the paths of all images in the media store to paths, newest first. */
	public static void queryImages(Context context, ArrayList paths) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path != null && new File(path).exists()) {
				paths.add(path);
			}
		}
		cursor.close();
	}
}
