/*
 * Static helpers for file names and file contents. The path helpers split names on the last "/"
 * and the last ".". stringToFile and fileToString take plain paths, while the Context variants use
 * the app's private storage through openFileOutput and openFileInput. The key/value pair functions
 * sit on top of the line-list functions and store one "key=value" per line. DataFramework uses
 * this format to persist a game. Errors are caught and logged, so callers get false, an empty
 * string or an empty or partial collection instead of an exception.
 */
package ru.brimetro.gameboard;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fileutils {

	private static final String TAG = "gameboard.Fileutils";

	/**
	 * "a/b/c.txt" gives "a/b". Without a slash, lastIndexOf returns -1, which is clamped to 0 and
	 * gives "". A name like "/x" also gives "".
	 */
	public static String extractFileDir(String fullFilename) {
		int i = fullFilename.lastIndexOf("/");
		return fullFilename.substring(0, Math.max(0, i));
	}

	/**
	 * "a/b/c.txt" gives "c.txt". Without a slash the index is -1 + 1 = 0, so the whole string is
	 * returned.
	 */
	public static String extractShortFileName(String fullFilename) {
		int i = fullFilename.lastIndexOf("/") + 1;
		return fullFilename.substring(Math.max(0, i));
	}

	/**
	 * Only the last dot counts, so "c.tar.gz" gives "c.tar". A name without a dot comes back
	 * unchanged.
	 */
	public static String extractShortFileNameBase(String fullFilename) {
		String ShortFileName = extractShortFileName(fullFilename);
		int i = ShortFileName.lastIndexOf(".");
		return i < 0 ? ShortFileName : ShortFileName.substring(0, i);
	}

	/**
	 * Works on the short name, so dots in directory names are ignored: "a.d/file" gives "", while
	 * "c.tar.gz" gives "gz".
	 */
	public static String extractFileExtention(String fullFilename) {
		String shortFileName = extractShortFileName(fullFilename);
		int i = shortFileName.lastIndexOf(".");
		return i < 0 ? "" : shortFileName.substring(i + 1);
	}

	/**
	 * "dir/f.txt" with "csv" gives "dir/f.csv". An empty new extension gives "dir/f", and the
	 * directory prefix is re-added only when it is non-empty.
	 */
	public static String changeFileExtention(String fullFilename,
			String newExtention) {
		String Result = "";
		String FileDir = extractFileDir(fullFilename);
		if (FileDir.length() > 0) {
			Result += FileDir + "/";
		}
		Result += extractShortFileNameBase(fullFilename);
		if (newExtention.length() > 0) {
			Result += "." + newExtention;
		}
		return Result;
	}

	/**
	 * Matches extensions case-insensitively, and an empty ext keeps every entry. A path that is
	 * not a directory yields an empty list. Entries keep the order File.list returns, which is
	 * unspecified.
	 */
	public static ArrayList<String> fileList(String dirName, String ext,
			boolean includePath) {
		ArrayList<String> result = new ArrayList<String>();
		File f = new File(dirName);
		String shortFileName;
		String fullFileName;
		if (f.isDirectory()) {
			ArrayList<String> shortFileNames = new ArrayList<String>(
					Arrays.asList(f.list()));

			for (int i = 0; i < shortFileNames.size(); i++) {
				shortFileName = shortFileNames.get(i);
				if (ext.length() == 0
						|| extractFileExtention(shortFileName)
								.equalsIgnoreCase(ext)) {
					fullFileName = includePath ? dirName + "/"
							+ shortFileName : shortFileName;
					result.add(fullFileName);
				}
			}
		}
		return result;
	}

	public static boolean fileExists(String fullFilename) {
		File f = new File(fullFilename);
		return f.exists();
	}

	public static long fileSize(String fullFilename) {
		File f = new File(fullFilename);
		return f.length();
	}

	/**
	 * File.delete removes a directory only when it is empty and reports failure as false rather
	 * than throwing.
	 */
	public static boolean fileOrDirDelete(String fileordirname) {
		File f1 = new File(fileordirname);
		return f1.delete();
	}

	public static boolean fileRename(String OldFileName, String NewFileName) {
		File fileold = new File(OldFileName);
		File filenew = new File(NewFileName);
		return fileold.renameTo(filenew);
	}

	/**
	 * Overwrites the file as UTF-8. The result is true only if write, flush and close all succeed.
	 * The finally block closes the underlying stream again after the writer has closed it.
	 */
	static public boolean stringToFile(String Data, String FileName) {
		boolean result = false;
		try {
			FileOutputStream Stream = new FileOutputStream(FileName);
			try {
				Writer output = new OutputStreamWriter(Stream, "UTF8");
				output.write(Data);
				output.flush();
				output.close();
				result = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					Stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * readLine drops line terminators and lines are joined with no separator, so "a\nb" reads back
	 * as "ab". A read error returns "", and a missing file also yields "" because nothing was
	 * appended.
	 */
	static public String fileToString(String FileName) {
		StringBuilder sb = new StringBuilder();
		try {
			FileInputStream Stream = new FileInputStream(FileName);
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(Stream, "UTF8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "";
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			} finally {
				try {
					Stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * MODE_PRIVATE replaces any existing file of that name. Every string, including the last, is
	 * followed by newLine.
	 */
	static public boolean stringListToFile(Context context,
			List<String> data, String filename) {
		boolean result = false;

		Log.d(TAG, "stringListToFile.filename: " + filename);

		try {
			FileOutputStream Stream = context.openFileOutput(filename,
					Context.MODE_PRIVATE);

			try {
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
						Stream, "UTF8"));
				for(String s : data){
					bw.write(s);
					bw.newLine();
				}
				bw.flush();
				bw.close();
				result = true;

				Log.d(TAG, "stringListToFile.fileexists? "
						+ fileExists(filename));

			} catch (UnsupportedEncodingException e) {
				Log.d(TAG, "stringListToFile.UnsupportedEncodingException: "
						+ e.getMessage());
			} catch (IOException e) {
				Log.d(TAG, "stringListToFile.IOException: " + e.getMessage());
			} finally {
				try {
					Stream.close();
				} catch (IOException e) {
					Log.d(TAG, "stringListToFile.close: " + e.getMessage());
				}
			}
		} catch (FileNotFoundException e) {
			Log.d(TAG, "stringListToFile.FileNotFoundException: "
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * A missing file gives an empty list. A read error partway through returns the lines read so
	 * far.
	 */
	static public List<String> fileToStringList(Context context, String filename) {
		List<String> data = new ArrayList<String>();
		try {
			FileInputStream Stream = context.openFileInput(filename);
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(Stream, "UTF8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					data.add(line);
				}
				reader.close();
			} catch (UnsupportedEncodingException e) {
				Log.d(TAG, "fileToStringList.UnsupportedEncodingException: "
						+ e.getMessage());
			} catch (IOException e) {
				Log.d(TAG, "fileToStringList.IOException: " + e.getMessage());
			} finally {
				try {
					Stream.close();
				} catch (IOException e) {
					Log.d(TAG, "fileToStringList.close: " + e.getMessage());
				}
			}
		} catch (FileNotFoundException e) {
			Log.d(TAG, "fileToStringList.FileNotFoundException: "
					+ e.getMessage());
		}
		return data;
	}

	/**
	 * Lines follow the map's iteration order, which a HashMap does not define. The reader splits
	 * at the first "=", so values may contain "=" but keys must not.
	 */
	static public boolean keyValueHashToFile(Context context, String filename,
			Map<String, String> data) {
		boolean result;
		List<String> dataList = new ArrayList<String>();

		try {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				dataList.add(entry.getKey() + "=" + entry.getValue());
			}

			result = stringListToFile(context, dataList, filename);
		} catch (Exception e) {
			Log.d(TAG, "keyValueHashToFile.Exception: " + e.getMessage());
			result = false;
		}
		return result;
	}

	static public Map<String, String> fileToKeyValueHash(Context context,
			String filename) {

		Map<String, String> dataMap = new HashMap<String, String>();
		try {
			List<String> dataList = fileToStringList(context, filename);

			String key;
			String value;

			int pos;

			for (String s : dataList) {
				// each line is "key=value"
				pos = s.indexOf("=");
				// "a=b=c" gives key "a" and value "b=c". A line without "=" has pos -1, so the key
				// is "" and the value is the whole line. When a key repeats, the later line wins.
				key = s.substring(0, Math.max(0, pos));
				value = s.substring(Math.max(0, pos + 1));
				dataMap.put(key, value);
			}
		} catch (Exception e) {
			Log.d(TAG, "fileToKeyValueHash.Exception: " + e.getMessage());
		}

		return dataMap;
	}
}
