/*
 * Sends in-process broadcasts that all share the action "<package name>.broadcast" and carry an
 * int code under the "intent" extra, and shows or hides loading views. updateActivityState first
 * looks the target screen up in BaseApplication's activity stack and calls its showProgress or
 * hideProgress directly. When no such screen is found, it broadcasts the loading state instead.
 * showViews and hideViews toggle visibility, and also start or clear a spin animation on image
 * views.
 */
package com.quanenix.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quanenix.lib.R;
import com.quanenix.lib.app.BaseApplication;
import com.quanenix.lib.utils.LogUtil;
import com.quanenix.lib.widget.GifView;

public class ActivityHelper
{
    public static final void sendFinishBroadcast(Context context)
    {
        try
        {
            // Reads the package name through PackageManager; if that lookup throws
            // NameNotFoundException, the error is logged and no broadcast is sent.
            // LocalBroadcastManager delivers only to receivers registered with it in this process.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(pkgInfo.packageName + ".broadcast");
            // Fixed code 36866, with no other extras.
            broadcastIntent.putExtra("intent", 36866);

            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.error(ActivityHelper.class,e.getMessage());
        }
    }

    public static void sendStateBroadcast(Context context,Boolean state)
    {

        if(context.getApplicationContext() instanceof BaseApplication)
        {

        }
        try
        {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(pkgInfo.packageName + ".broadcast");
            // Fixed code 36864; the Boolean passed in travels under "state", so receivers can tell
            // loading from done.
            broadcastIntent.putExtra("intent", 36864);
            broadcastIntent.putExtra("state",state);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.error(ActivityHelper.class,e.getMessage());
        }
    }

    public static void updateActivityState(Context context,Boolean isLoading,Class clazz) {

        // With no target class, every listener gets the state broadcast instead of one screen
        // being updated directly.
        if(clazz==null)
        {
            sendStateBroadcast(context, isLoading);
            return;
        }
        if(context.getApplicationContext() instanceof BaseApplication)
        {
            BaseApplication app = (BaseApplication)context.getApplicationContext();
            // findActivity walks the stack from the first pushed entry, so this is the oldest
            // tracked instance of exactly clazz, or null.
            Activity topActivity = app.findActivity(clazz);
            // The three base activity types are tried in turn; null or any other type falls
            // through to the broadcast.
            if(topActivity instanceof BaseActivity)
            {
                if(isLoading)((BaseActivity)topActivity).showProgress();
                else ((BaseActivity)topActivity).hideProgress();
            }
            else if(topActivity instanceof BaseFragmentActivity)
            {
                if(isLoading)((BaseFragmentActivity)topActivity).showProgress();
                else ((BaseFragmentActivity)topActivity).hideProgress();
            }
            else if(topActivity instanceof BaseAppCompatActivity)
            {
                if (isLoading) ((BaseAppCompatActivity) topActivity).showProgress();
                else ((BaseAppCompatActivity) topActivity).hideProgress();
            }
            else
            {
                sendStateBroadcast(context,isLoading);
            }
        }
        else
        {
            // Outside a BaseApplication there is no stack to search, so the state is broadcast.
            sendStateBroadcast(context, isLoading);
        }

    }

    public static final void sendBroadcast(Context context,int intent)
    {
        sendBroadcastWithExtras(context,intent,null);
    }

    public static final void sendBroadcastWithExtras(Context context, int intent, Bundle extras)
    {
        try
        {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(pkgInfo.packageName + ".broadcast");
            // The code is set before the extras are merged, so an "intent" key in extras replaces
            // it.
            broadcastIntent.putExtra("intent", intent);
            if(extras!=null)
            {
                broadcastIntent.putExtras(extras);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.error(ActivityHelper.class,e.getMessage());
        }
    }

    public static void showViews(Context context,View... views)
    {
        if(views!=null)
        {
            for (View v : views)
            {
                if (v instanceof ImageView)
                {
                    v.setVisibility(View.VISIBLE);
                    // Image views are treated as spinners: they are shown, then rotated with
                    // R.anim.rotate_progress, and the interpolator set here replaces whatever the
                    // animation resource declared.
                    Animation animation = AnimationUtils.loadAnimation(context,R.anim.rotate_progress);
                    animation.setInterpolator(new LinearInterpolator());//匀速
                    v.startAnimation(animation);
                }
                else if(v instanceof ProgressBar)
                {
                    v.setVisibility(View.VISIBLE);
                }
                else if(v instanceof GifView)
                {
                    v.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Null entries fail every instanceof test and are skipped here.
                    if (v !=null)
                    {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public static void hideViews(View... views)
    {
        if(views!=null)
        {
            for (View v : views)
            {
                if (v instanceof ImageView)
                {
                    // INVISIBLE keeps the views' layout space, so surrounding views do not shift;
                    // clearAnimation stops the spin started by showViews.
                    v.setVisibility(View.INVISIBLE);
                    v.clearAnimation();
                }
                else if(v instanceof ProgressBar)
                {
                    v.setVisibility(View.INVISIBLE);
                }
                else if(v instanceof GifView)
                {
                    v.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if (v !=null)
                    {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

}
