package com.quanenix.social.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanenix.social.ShareManager;
import com.quanenix.social.SocialConfig;
import com.quanenix.social.model.ShareContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to a WeChat chat or to moments; WXBaseActivity reports the outcome back here, to the pending
 * listener.
 */
public class WeixinShare {
    private static final int THUMB_SIZE = 120;
    /**
     * One pending share only; a new share replaces both the listener and the type. take() never
     * clears pendingType, so it keeps the last share's type.
     */
    private static ShareManager.ShareListener pending;
    private static int pendingType;

    public static void share(Activity activity, int type, ShareContent content, ShareManager.ShareListener listener) {
        // Set before sendReq so that the immediate failure below reaches the listener.
        pending = listener;
        pendingType = type;
        // content must be non-null, which ShareManager checks. Its string fields may be null.
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.targetUrl));
        message.title = content.title;
        message.description = content.text;
        message.thumbData = thumb(activity, content.icon);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp keeps transaction ids of successive shares apart. Two shares within one
        // millisecond would get the same id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any type other than WEIXIN_TIMELINE goes to a chat.
        req.scene = type == ShareManager.WEIXIN_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        if (!WXAPIFactory.createWXAPI(activity, SocialConfig.getWeixinAppId(), false).sendReq(req)) {
            onError("未安装微信");
        }
    }

    /**
     * The icon as a small JPEG: "drawable://<resId>", "file://<path>" or a plain path; anything else gives none.
     */
    private static byte[] thumb(Context context, String icon) {
        if (icon == null) {
            return null;
        }
        Bitmap bitmap;
        // A non-numeric id after the prefix makes parseInt throw NumberFormatException.
        if (icon.startsWith("drawable://")) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    Integer.parseInt(icon.substring("drawable://".length())));
        } else if (icon.startsWith("file://") || icon.startsWith("/")) {
            bitmap = BitmapFactory.decodeFile(icon.startsWith("file://") ? icon.substring("file://".length()) : icon);
        } else {
            return null;
        }
        // A decode failure, such as a missing or unreadable file, shares without a thumbnail
        // instead of failing.
        if (bitmap == null) {
            return null;
        }
        // Forced to 120x120 whatever the aspect ratio, so a non-square icon is stretched.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops any transparency. Quality 85 keeps the 120x120 image small.
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private static ShareManager.ShareListener take() {
        ShareManager.ShareListener listener = pending;
        pending = null;
        return listener;
    }

    public static void onSuccess() {
        ShareManager.ShareListener listener = take();
        if (listener != null) {
            // pendingType is read after take(); it still holds the type of the last share.
            listener.onSuccess(pendingType);
        }
    }

    public static void onError(String error) {
        ShareManager.ShareListener listener = take();
        if (listener != null) {
            listener.onFailure(pendingType, error);
        }
    }
}
