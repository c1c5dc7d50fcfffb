package com.quanenix.thirdparty.image.loader.cache.disk.impl;

import com.quanenix.a.a.a.decode.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Downloaded images, one file per uri, in the given directory. With limits set, the oldest files
 * are removed once there are more files or bytes than allowed.
 */
public class DiskCache {

    private final File dir;
    private long maxSize;
    private int maxCount;

    public DiskCache(File cacheDir) {
        dir = cacheDir;
    }

    public File get(String uri) {
        return new File(dir, String.valueOf(uri.hashCode()));
    }

    /** Stores the stream as the file of the uri; the file appears only once it is complete. */
    public void save(String uri, InputStream in) throws IOException {
        dir.mkdirs();
        File tmp = File.createTempFile("img", ".tmp", dir);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp));
        try {
            StreamUtils.copyStream(in, out, null, 32 * 1024);
        } finally {
            StreamUtils.closeQuietly(out);
        }
        if (!tmp.renameTo(get(uri))) {
            tmp.delete();
            throw new IOException("Cannot save " + uri);
        }
        trim();
    }

    /** 0 means no limit. */
    public void setLimits(long maxSize, int maxCount) {
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    private synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (int i = 0; i < files.length && ((maxCount > 0 && files.length - i > maxCount)
                || (maxSize > 0 && size > maxSize)); i++) {
            if (!files[i].getName().endsWith(".tmp")) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }
}
