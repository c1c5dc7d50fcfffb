/*
 * isNeedUpdate compares the server's Version with the installed versionCode, and show builds the
 * dialog whose positive button calls download, which opens the Version's url through an
 * ACTION_VIEW intent. Both show and download read fields of version, so they need a non-null one.
 * Version is Parcelable so the server reply can be put into an Intent or Bundle and rebuilt from
 * it.
 */
package com.quanenix.lib.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Compares the server's version with the installed one and offers the download of a newer build.
 */
public class UpdateManager<T extends UpdateManager.Version> {

    /**
     * Used for the package lookup, the dialog and starting the download; the dialog needs an
     * Activity context to be shown.
     */
    private Context context;
    private T version;

    public UpdateManager(Context context, T version) {
        this.context = context;
        this.version = version;
    }

    /**
     * True when the server's versionCode is greater than the installed package's versionCode.
     */
    public boolean isNeedUpdate() {
        try {
            // Reads the versionCode of this app's own installed package.
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // A null version or an equal code gives false; server 12 against installed 11 gives
            // true.
            return version != null && version.versionCode > installed;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is logged and reported as no update, so no dialog follows
            // from it.
            LogUtil.error(getClass(), e.getMessage());
            return false;
        }
    }

    /**
     * Asks to update; a forced update (the argument or the server's flag) can't be put off.
     */
    public void show(boolean force) {
        // Either the caller's argument or the server's force flag makes the update mandatory.
        boolean mustUpdate = force || version.force;
        // The title gets the versionName, or nothing when it is null, and a mandatory dialog can't
        // be cancelled with the back key or an outside tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + (version.versionName == null ? "" : version.versionName))
                .setMessage(version.content)
                .setCancelable(!mustUpdate)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        // Without a negative button a mandatory dialog offers only the update.
        if (!mustUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * Hands the download URL to the system (browser or download manager).
     */
    private void download() {
        // A null or empty url returns without opening anything.
        if (TextUtils.isEmpty(version.url)) {
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // When no installed app can open the url, the failure is logged and nothing else
            // happens.
            LogUtil.error(getClass(), e.getMessage());
        }
    }

    /**
     * The getVersionInfo reply: version code and name, download url, release notes and the force
     * flag.
     */
    public static class Version implements Parcelable {

        public int versionCode;
        public String versionName;
        public String url;
        public String content;
        public boolean force;

        public Version() {
        }

        /**
         * Fields must be read in the same order writeToParcel writes them, or every later value is
         * read from the wrong slot.
         */
        protected Version(Parcel in) {
            versionCode = in.readInt();
            versionName = in.readString();
            url = in.readString();
            content = in.readString();
            // force is carried as an int, 1 for true and 0 for false.
            force = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(versionCode);
            dest.writeString(versionName);
            dest.writeString(url);
            dest.writeString(content);
            dest.writeInt(force ? 1 : 0);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so there are no special contents to report.
            return 0;
        }

        /**
         * The Parcelable machinery rebuilds Version instances and arrays through this static
         * CREATOR field.
         */
        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                return new Version(in);
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };
    }
}
