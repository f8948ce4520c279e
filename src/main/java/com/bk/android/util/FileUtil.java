/*
 * Filesystem helpers: zipping and unzipping directories, copying, appending and reading text,
 * recursive deletion, directory creation, external storage queries, and MediaStore lookups of
 * image metadata. Zip creation recurses through addFileToZip, which sends directories to
 * addDirToZip and files to writeFileToZip, building entry names from the accumulated base path.
 * Extraction walks every archive entry, rejects names resolving outside the target via
 * isInsideDir, and writes files through prepareOutputFile. Many helpers swallow exceptions and
 * report failure as false, null or 0, while the zip methods throw.
 */
package com.bk.android.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class FileUtil {
    private final static String tag = FileUtil.class.getSimpleName();

    public static File getSdcardDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Extracts every entry of zipFile under descDir; directory entries use mkdir, which creates
     * one level only, while file entries get parent directories from prepareOutputFile.
     */
    @SuppressWarnings("unchecked")
    static public void unzipFile(File zipFile, String descDir) throws IOException{
    	ZipFile zf = new ZipFile(zipFile);   
        for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {   
            ZipEntry entry = ((ZipEntry)entries.nextElement());
            int BUFFER = 1024;  
            int count;  
            byte data[] = new byte[BUFFER];  
            // The containment check runs before anything is written, so a name like "../x" closes
            // the archive and aborts with IOException.
            if (!isInsideDir(descDir, new File(descDir, entry.getName()))) {
                zf.close();
                throw new IOException("Zip entry outside of target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {   
                File dir = new File(descDir, entry.getName());   
                dir.mkdir();   
                continue;   
            }   
            // Any existing file at the resolved path is overwritten.
            BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(prepareOutputFile(descDir, entry.getName())));
            //创建输入流读取ZIP文件里面的文件内容   
            BufferedInputStream is = new BufferedInputStream(zf.getInputStream(entry));    
            while ((count = is.read (data, 0, BUFFER)) != -1) {   
                dest.write(data, 0, count);   
            }   
            is.close();   
            dest.close();   
        }   
        zf.close();  
    }  
    
    /**
     * Missing source throws a RuntimeException, as does any I/O error. The directory itself
     * becomes the archive's top folder because addFileToZip starts with an empty base: zipping
     * "/a/b" yields entries like "b/file".
     */
    public static void zipDirectory(String directory, String zip) {   
        File zipFile = new File(zip); 
        File dirObj = new File(directory);  
        if(!dirObj.exists()){  
            throw new RuntimeException(directory+"不存在！");  
        }  
        try{  
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));  
            addFileToZip(dirObj,out,"");  
            out.close();  
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }  
    }  
      
    /**
     * Prints each path to standard output and dispatches; basedir holds the slash-terminated chain
     * of parent folder names. Empty directories add no entry.
     */
    public static void addFileToZip(File dfile,ZipOutputStream out,String basedir){  
        if(dfile.isDirectory()){  
            System.out.println("压缩："+basedir+dfile.getName());  
            addDirToZip(dfile,out,basedir);  
        }else{  
            System.out.println("压缩："+basedir+dfile.getName());  
            writeFileToZip(dfile,out,basedir);  
        }  
    }  
    
    /**
     * The mkdirs result is ignored, so callers can't tell whether creation succeeded.
     */
    public static void ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Overwrites localfile with the whole stream and closes both streams on success; any error is
     * swallowed and the file may hold only part of the data.
     */
    public static void writeStreamToFile(String localfile, InputStream in) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(localfile, false);
            byte[] bytes = new byte[4 * 1024];
            int length = 0;
            while ((length = in.read(bytes, 0, bytes.length)) != -1) {
                out.write(bytes, 0, length);
            }
            out.close();
            in.close();
        } catch (Exception e) {

        }
    }

    public static boolean deleteFile(File file) {
        return deleteFileOrDir(file, false);
    }

    /**
     * Deletes children recursively; isDel decides whether the top directory itself goes, while
     * nested directories are always removed because the recursion passes true. A missing path
     * counts as success and null returns false.
     */
    public static boolean deleteFileOrDir(File file, boolean isDel) {
        if (file == null)
            return false;
        if (file.exists()) {
            boolean rtn = true;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file2 : files) {
                        // Calling the recursion before && rtn keeps deleting siblings after a
                        // failure, while rtn stays false once any deletion fails.
                        rtn = deleteFileOrDir(file2, true) && rtn;
                    }
                }
                // rtn && file.delete() skips deleting a directory whose children could not all be
                // removed.
                if (isDel)
                    rtn = rtn && file.delete();
            } else
                rtn = file.delete();
            return rtn;
        } else
            return true;
    }

    /**
     * Empty text or path returns false without touching the file; true means the append completed.
     */
    public static boolean appendText(String txt, String filePath) {
    	boolean rtn = false;
    	if (!TextUtils.isEmpty(txt) && !TextUtils.isEmpty(filePath))
    		try {
    			FileWriter fileWriter = new FileWriter(filePath, true);
    			fileWriter.write(txt);
    			fileWriter.flush();
    			fileWriter.close();
    			rtn = true;
    		} catch (Exception e) {
    		}
    	return rtn;
    }
    
    /**
     * A file longer than limit bytes is deleted before writing, so the log restarts from this
     * text; the check precedes the append, so the file can exceed limit by one append.
     */
    public static boolean appendTextLimited(String txt, String filePath, int limit) {
    	boolean rtn = false;
    	if (!TextUtils.isEmpty(txt) && !TextUtils.isEmpty(filePath))
    		try {
    			File file = new File(filePath);
    			if (file.exists() && limit < file.length()) {
    				file.delete();
    			}
    			FileWriter fileWriter = new FileWriter(filePath, true);
    			fileWriter.write(txt);
    			fileWriter.flush();
    			fileWriter.close();
    			rtn = true;
    		} catch (Exception e) {
    		}
    	return rtn;
    }
    
    public static boolean deleteFilePath(String filePath, boolean isDel) {
    	if (TextUtils.isEmpty(filePath))
    		return false;
    	return deleteFileOrDir(new File(filePath), isDel);
    }

    /**
     * API 8 and above use the public DCIM directory; older versions fall back to a "dcim" folder
     * under external storage.
     */
    public static File getDcimDir() {
        File dir = null;
        if (Build.VERSION.SDK_INT >= 8) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + "/dcim");
        }
        return dir;
    }

    /**
     * Adds this directory's name and a slash to basedir so children get nested entry names.
     */
    public static void addDirToZip(File dir,ZipOutputStream out,String basedir){  
        if(!dir.exists()){
        	return;
        }
        File[] files = dir.listFiles();  
        for(int i=0;i<files.length;i++){  
            addFileToZip(files[i],out,basedir+dir.getName()+"/");  
        }  
    }  
      
    /**
     * Each file becomes one entry named basedir plus the file name; putNextEntry closes the
     * previous entry. I/O errors are wrapped in RuntimeException so zipDirectory surfaces them.
     */
    public static void writeFileToZip(File src,ZipOutputStream out,String basedir){  
        if(!src.exists()){  
            return;  
        }  
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(src));  
            ZipEntry entry = new ZipEntry(basedir+src.getName());  
            out.putNextEntry(entry);  
            int count;  
            byte data[] = new byte[8192];  
            while ((count = bis.read(data, 0, 8192)) != -1) {  
                out.write(data, 0, count);  
            }
            bis.close();
        } catch (Exception e) {
			throw new RuntimeException(e);
        }  
    }  
    
    /**
     * An empty fromPath is ignored; otherwise extraction goes to toPath via unzipFile.
     */
    static public void unzipFromPath(String fromPath, String toPath) throws IOException {
        if (TextUtils.isEmpty(fromPath))
			return;
        File zipFile = new File(fromPath);
        unzipFile(zipFile, toPath);
    }

    public static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates the folder part of a file path: "/a/b/c.txt" calls createDirectory("/a/b/"). A
     * trailing slash or empty input returns false; with no slash, pos is 0, the prefix is empty
     * and createDirectory returns false.
     */
    public static boolean ensureParentDirectory(String fullFileName) {
		if(TextUtils.isEmpty(fullFileName) || fullFileName.charAt(fullFileName.length() - 1) == '/'){
			return false;
		}
		int pos = fullFileName.lastIndexOf('/') + 1;
		if (pos != -1){
			return createDirectory(fullFileName.substring(0, pos));
		}
		return false;
	}

    /**
     * Block size is cast to long before multiplying so the product can't overflow int; returns 0
     * when storage is unmounted or StatFs fails.
     */
    public static long getSdcardAvailableBytes() {
        long sdcardFreeSpace = 0;
        if (isSdcardMounted())
            try {
                StatFs stat = new StatFs(getSdcardDir().getAbsolutePath());
                sdcardFreeSpace = (long)stat.getBlockSize() * stat.getAvailableBlocks();
            } catch (Exception e) {
            }
        return sdcardFreeSpace;
    }

    /**
     * True when something already exists at the path, even a regular file, or when mkdirs creates
     * it.
     */
    public static boolean createDirectory(String folder) {
    	boolean rtn = false;
    	if (!TextUtils.isEmpty(folder)) {
    		File f = new File(folder);
    		if (f.exists() || f.mkdirs()) {
    			rtn = true;
    		}
    		
		}
    	return rtn;
	}
    
    /**
     * Requires mounted external storage even for other paths. Returns false for empty srcFile,
     * unmounted storage, or a logged IOException.
     */
    static public boolean copyFile(String srcFile, String dstFile) {
    	boolean b = false;
    	if (!TextUtils.isEmpty(srcFile)) {
    		if (!isSdcardMounted()) {
    			Logger.warn(tag, "sdcard is not exist!");
    			return b;
    		}
    		File src = new File(srcFile);
    		File dst = new File(dstFile);
    		try {
    			// The destination is opened before the source, so a missing source still creates
    			// or truncates dstFile.
    			FileOutputStream out = new FileOutputStream(dst, false);
    			FileInputStream in = new FileInputStream(src);
    			byte[] bytes = new byte[4 * 1024];
    			int length = 0;
    			while ((length = in.read(bytes)) != -1) {
    				out.write(bytes, 0, length);
    			}
    			out.close();
    			in.close();
    			b = true;
    		} catch (IOException e) {
    			Logger.error(tag, "save image err", e);
    			b = false;
    		}
    	}
    	return b;
    }
    
    /**
     * Canonical paths resolve ".", ".." and symlinks before comparing.
     */
    private static boolean isInsideDir(String base, File file) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator stops a sibling like "/data/outX" from matching base
        // "/data/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * For "a/b/c.txt" the parent base/a/b is created and the file placed there; a single-segment
     * name goes directly into base, created if missing. The last "/" segment is the file name.
     */
    private static File prepareOutputFile(String base, String name) {
        String[] chunkedName = name.split("/");
        File file = null;
        if (chunkedName.length > 1) {
            file = new File(base + "/" + name);
            file = file.getParentFile();
        } else {
            file = new File(base);
        }
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        file = new File(file, chunkedName[chunkedName.length - 1]);
        return file;
    }
    
    /**
     * Reads the whole asset into memory and decodes it with the platform default charset; returns
     * null for an empty path or any failure.
     */
    public static String readAssetText(String path) {
    	String text = null;
    	if (!TextUtils.isEmpty(path)) {
    		try {
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				InputStream fis = BaseApp.getInstance().getAssets().open(path);
				byte[] bytes = new byte[8 * 1024];
				int length = 0;
				while ((length = fis.read(bytes)) != -1) {
					sb.write(bytes, 0, length);
				}
				fis.close();
				text = sb.toString();
			} catch (Exception e) {
			}
		}
    	return text;
    }
    
    /**
     * FileReader decodes with the platform default charset; null is returned for an empty path or
     * any read error.
     */
    public static String readTextFile(String path) {
    	String text = null;
    	if (!TextUtils.isEmpty(path)) {
    		try {
    			StringBuffer sb = new StringBuffer();
    			FileReader fis = new FileReader(path);
    			char[] bytes = new char[8 * 1024];
    			int length = 0;
    			while ((length = fis.read(bytes)) != -1) {
    				sb.append(bytes, 0, length);
    			}
    			fis.close();
    			text = sb.toString();
    		} catch (Exception e) {
    		}
    	}
    	return text;
    }

    /**
     * Returns false whenever external storage isn't mounted, even if the file exists.
     */
    public static boolean sdcardFileExists(String filePath) {
        boolean result = false;
        if (FileUtil.isSdcardMounted()) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Goes through deleteFile, which empties a directory but keeps the directory itself.
     */
    public static boolean deleteFileByPath(String filePath) {
        boolean rtn = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            rtn = deleteFile(file);
        }
        return rtn;
    }

    /**
     * Queries the MediaStore row whose DATA column equals the path; returns {longitude, latitude}
     * as strings, both null when no row matches.
     */
    public static String[] readImageGpsCoords(String imgFilePath) {// 获取图片的GPS坐标
        String[] coords = new String[2];
        ContentResolver cr = BaseApp.getInstance().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        ImageColumns.LONGITUDE, ImageColumns.LATITUDE
                },
                ImageColumns.DATA + "=?",
                new String[] {
                    imgFilePath
                },
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                coords[0] = cursor.getString(cursor.getColumnIndex(ImageColumns.LONGITUDE));
                coords[1] = cursor.getString(cursor.getColumnIndex(ImageColumns.LATITUDE));
            }
            cursor.close();
        }
        return coords;
    }

    /**
     * When the MediaStore value is missing or non-positive, the file's lastModified millis is
     * used, which is 0 for a missing file.
     */
    public static long getImageDateAddedMillis(String imgFilePath) {
        long date = 0;
        ContentResolver cr = BaseApp.getInstance().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    ImageColumns.DATE_ADDED
                },
                ImageColumns.DATA + "=?",
                new String[] {
                    imgFilePath
                },
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                date = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_ADDED));
            }
            cursor.close();
        }
        if (date <= 0) {
            date = new File(imgFilePath).lastModified();
        }
        else {
            // DATE_ADDED is stored in seconds, so it is scaled to milliseconds to match the
            // fallback.
            date *= 1000;
        }
        return date;
    }

    /**
     * DATE_TAKEN is already in milliseconds, so no scaling is applied; the same lastModified
     * fallback covers missing values.
     */
    public static long getImageDateTakenMillis(String imgFilePath) {
        long date = 0;
        ContentResolver cr = BaseApp.getInstance().getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    ImageColumns.DATE_TAKEN
                },
                ImageColumns.DATA + "=?",
                new String[] {
                    imgFilePath
                },
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                date = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_TAKEN));
            }
            cursor.close();
        }
        if (date <= 0) {
            date = new File(imgFilePath).lastModified();
        }
        return date;
    }
}
