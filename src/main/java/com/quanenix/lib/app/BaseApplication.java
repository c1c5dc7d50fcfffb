/*
 * Application base that, on creation, configures the shared image loader and sets logging from the
 * subclass's debug flag. It then runs the subclass's initApp, so both are ready by that point. It
 * also keeps a stack of activities that callers push and remove, and that findActivity searches by
 * exact class; ActivityHelper uses this to reach a live screen. The status bar colour settings are
 * defaults for subclasses to override.
 */
package com.quanenix.lib.app;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quanenix.lib.utils.LogUtil;

import java.util.Iterator;
import java.util.Stack;

public abstract class BaseApplication extends Application
{
    /**
     * Entries stay here, held strongly, until removeActivity is called for them.
     */
    private Stack<Activity> activityStack = new Stack<>();
    @Override
    public void onCreate()
    {
        super.onCreate();

        initImageLoader();

        LogUtil.setConfig(isDebugMode(),"Vendor");

        initApp();

    }

    protected abstract void initApp();

    private void initImageLoader()
    {
        // Three loader threads; LIFO serves the most recent requests first. The explicit unlimited
        // disk cache wins over the 50 MB (52428800 bytes) and 300-file settings, which the loader ignores.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(getApplicationContext())))
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(52428800)
                .diskCacheFileCount(300)
                .build();
        ImageLoader.getInstance().init(config);
    }

    protected abstract boolean isDebugMode();

    public boolean isStatusBarColorEnabled()
    {
        return true;
    }

    public int getStatusBarColor()
    {
        // A colour resource id, not a colour value.
        return android.R.color.darker_gray;
    }

    /**
     * 记录界面
     * @param activity 界面
     */
    public void pushActivity(Activity activity)
    {
        activityStack.push(activity);
    }

    public boolean hasActivity(Class<?> clazz)
    {
        return findActivity(clazz) != null;
    }

    public Activity findActivity(Class<?> clazz)
    {
        if(activityStack!=null)
        {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext())
            {
                Activity a = iterator.next();
                // Exact class match, so a subclass instance does not match. The iterator runs from
                // the first pushed activity, so the oldest match wins.
                if(a.getClass().equals(clazz))
                {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * 移除界面
     * @param activity 界面
     */
    public void removeActivity(Activity activity)
    {
        int index = activityStack.indexOf(activity);
        // Only the first occurrence is removed; an activity that was never pushed is ignored.
        if(index!=-1)
        {
            activityStack.remove(index);
        }
    }

}
