/*
 * Disk cache that stores bitmaps as compressed JPEG files named from their keys in one directory.
 * It tracks them in an access-ordered map, evicting least recently used files when the file count
 * or total bytes exceed their limits. Instances come only from open, which may return null. get
 * and put lock the synchronized map, so lookup, registration and eviction happen as one step;
 * files left from earlier runs are registered lazily when get finds them.
 */
package com.fw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskBitmapCache {  
 
    /**
     * Default only; open passes the limit actually used.
     */
    private static final long DISK_CACHE_SIZE = 1024 * 1024 * 5; // 5mb cache size  
    private static final int DISK_CACHE_QUALITY = 70; // 70% quality  
 
    /**
     * File-count limit, checked in trimToSize alongside the byte limit.
     */
    private static final int HARD_FILE_COUNT = 64;  
 
    /**
    * 缓存文件过滤器
    */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {  
        @Override  
        public boolean accept(File dir, String filename) {  
            return filename.startsWith("cache_");  
        }  
    };  
 
 
    //缓存的文件数量
    private int entryCount = 0;  
    //缓存空间占用的磁盘空间
    private int totalSize = 0;  
    //缓存的最大可用磁盘空间
    private long maxSize = DISK_CACHE_SIZE;  
    //图片格式
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;  
    //图片质量
    private int quality = DISK_CACHE_QUALITY;  
    //缓存LRU列表
    private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
    //缓存目录
    private final File directory;  
 
    /** 
     * 初始化，只能通过open方法
     * @param directory 缓存目录
     * @param maxSize 缓存空间最大限制
     */  
    private DiskBitmapCache(File directory, long maxSize) {  
        this.directory = directory; 
        this.maxSize = maxSize;  
    }  
 
    /** 
     * 清空所有缓存
     * @param dir 缓存目录
     */  
    private static void deleteCacheFiles(File dir) {  
        File[] files = dir.listFiles(cacheFileFilter);  
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {  
            files[i].delete();  
        }  
    }  
 
    /** 
     * 返回一个缓存文件路径
     * @param cacheDir 缓存目录
     * @param key 键
     * @return 缓存文件路径
     */  
    public static String getCacheFilePath(File cacheDir, String key) { 
    	try {  
            // Asterisks are removed before URL-encoding, so keys differing only by them share one
            // file: "a*b" and "ab" both become cache_ab.
            return cacheDir.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(key.replace("*", ""), "UTF-8");  
        } catch (UnsupportedEncodingException e) {  
            return null;  
        }  
    }  
     
    /**
     * Builds a File under the app cache directory without creating it.
     */
    public static File getCacheFile(Context context,String cacheFileName){
    	 final String cachePath =context.getCacheDir().getPath();
    	 File cacheDir = new File(cachePath + File.separator + cacheFileName);
    	 return cacheDir;
    }
    
    /** 
     * 删除老的缓存文件，直到空间满足要求 
     */  
    private void trimToSize() {  
        // At most four files are removed per call, so one put can leave the cache over its limits
        // until later puts trim more.
        for (int i = 0; i < 4 && (entryCount > HARD_FILE_COUNT || totalSize > maxSize); i++) {  
            Map.Entry<String, String> toEvict = entries.entrySet().iterator().next();  
            File out = new File(toEvict.getValue());  
            long fileSize = out.length();  
            entries.remove(toEvict.getKey());  
            out.delete();  
            entryCount = entries.size();  
            // The size is read before deletion because a deleted file reports length 0.
            totalSize -= fileSize;  
        }  
    }  

    /** 
     * 初始化并返回DiskBitmapCache实例
     * @param directory 缓存目录
     * @param maxSize 缓存空间最大值
     */  
    public static DiskBitmapCache open(Context context, File directory, long maxSize) {  
 
        // mkdir creates only the last path level; if a parent is missing, the check below fails
        // and null is returned.
        if (!directory.exists()) {  
            directory.mkdir();  
        }  
 
        if (!directory.isDirectory() || !directory.canWrite()) {  
            return null;  
        }  
        
        return new DiskBitmapCache(directory, maxSize);  
    }  
 
 
    /** 
     * 登记一个缓存文件
     */  
    private void addEntry(String bitmapHex, String dataFilePath)  
    {  
        entries.put(bitmapHex, dataFilePath);  
        entryCount = entries.size();  
        // Bytes are added per registration, and callers register only absent keys, so each file is
        // counted once.
        totalSize += new File(dataFilePath).length();  
    }  
    
    private boolean writeBitmap(Bitmap bitmap, String filePath) throws IOException, FileNotFoundException {  
        OutputStream out = null;  
 
        try   
        {  
            out = new BufferedOutputStream(new FileOutputStream(filePath), 4096);  
            boolean writeSuccess = bitmap.compress(compressFormat, quality, out);  
            return writeSuccess;  
        }   
        finally   
        {  
            if (out != null) out.close();  
        }  
    }  
 
    /** 
     * 清空缓存中所有Bitmap
     */
    public void clear() {  
        // Only files with the cache_ prefix are deleted; other files in the directory remain.
        deleteCacheFiles(directory);
        entries.clear();
        entryCount = 0;
        totalSize = 0;
    }  
 
 
    /** 
     * 根据key得到缓存的Bitmap 
     * @param bitmapHex 关键字
     */  
    public Bitmap get(String bitmapHex) {  
        // Locking the map itself matches the lock synchronizedMap uses internally, so the lookup
        // and any registration happen atomically.
        synchronized (entries) {  
            try {  
                String dataFilePath = entries.get(bitmapHex);  
                if (dataFilePath == null) {  
                	dataFilePath = getCacheFilePath(directory, bitmapHex);
                	File out = new File(dataFilePath);
                	// A file left from an earlier run is registered here, adding its size, before
                	// it is decoded.
                	if(out.exists()) {
                		//add this file to diskCache
                        addEntry(bitmapHex, dataFilePath);  
                        return BitmapFactory.decodeFile(dataFilePath);  
                	}
                	
                    return null;  
                }  
                return BitmapFactory.decodeFile(dataFilePath);  
            }  
            catch(OutOfMemoryError e) {}  
        }  
 
        return null;  
    }  
 
 
    /** 
     * 添加一个Bitmap，到缓存文件 
     */  
    public void put(String bitmapHex, Bitmap bitmap) {  
        synchronized (entries) {  
            // Keys already registered are left untouched, so a new bitmap for an existing key
            // keeps the old file.
            if (entries.get(bitmapHex) == null) {  
                String dataFilePath = getCacheFilePath(directory, bitmapHex);  
                try {  
                    // The entry is registered only when compress reports success. Otherwise the
                    // partial file is deleted, so get does not register it later.
                    if (writeBitmap(bitmap, dataFilePath)) {  
                        addEntry(bitmapHex, dataFilePath);  
                        trimToSize(); 
                    } else {
                        new File(dataFilePath).delete();
                    }
                }   
                catch (IOException e) {
                    new File(dataFilePath).delete();
                }  
            }  
        }  
    }  
}
