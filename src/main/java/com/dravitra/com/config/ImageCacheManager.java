/*
 * Singleton bound to the application context that gives the folder for temporary images and a name
 * for each new image file. The folder is "<package>/temp" under external storage when that is
 * available, created if missing, or under /data otherwise.
 */
package com.dravitra.com.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dravitra.com.app.App;
import com.quanenix.lib.utils.StorageUtil;

import java.io.File;

public class ImageCacheManager {

    private static ImageCacheManager instance;
    private Context context;
    private String cacheDirName;

    private ImageCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Built from App.getInstance(); the constructor keeps only the application context.
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                instance = new ImageCacheManager(App.getInstance());
            }
        }
        return instance;
    }

    private String getCacheDirName() {
        if (TextUtils.isEmpty(cacheDirName)) {
            // Computed once and cached, because the package name does not change.
            cacheDirName = context.getPackageName() + "/temp";
        }
        return cacheDirName;
    }

    public String getCacheDir() {
        String dir;
        if (StorageUtil.isExternalStorageAvailable()) {
            dir = Environment.getExternalStorageDirectory().getPath() + "/" + getCacheDirName();
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } else {
            // This path is only returned, not created, unlike the external one.
            dir = "/data/" + getCacheDirName();
        }
        return dir;
    }

    public String createImageFileName() {
        // The name is the current millisecond time followed by ".png", so two calls within the
        // same millisecond give the same name.
        return System.currentTimeMillis() + ".png";
    }
}
