/*
 * Stand-in for ShareSDK's Platform and Platform.ShareParams, written for this project: the SDK is
 * served by no registry. share() hands the title, text, link and local image on to the system's
 * ACTION_SEND chooser, where the user picks the app to share with. Only the members the app calls
 * are here.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * A share target, such as Sina Weibo or WeChat.
 */
public class Platform {
    /** Action code of a share, passed to the listener. */
    private static final int ACTION_SHARE = 1;

    /** Context the share is started from. */
    private final Context context;

    /** The platform's NAME; the title of the chooser. */
    private final String name;

    /** Told the outcome of share(). */
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shares the params through an ACTION_SEND chooser. The subject is the title; the text is the
     * text (or else the title) followed by the link unless the text already holds it; an image
     * path of an existing file is attached. The listener gets onComplete once the chooser is
     * started, or onError when nothing can take the intent.
     */
    public void share(ShareParams params) {
        String link = firstNonEmpty(params.url, params.titleUrl, params.siteUrl);
        String text = firstNonEmpty(params.text, params.title);
        if (link != null && (text == null || !text.contains(link))) {
            text = text == null ? link : text + "\n" + link;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (params.title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (params.imagePath != null && new File(params.imagePath).isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.imagePath)));
        }
        // The share goes to whichever app the user picks in the system chooser, titled with the
        // platform name; ShareSDK's Platform instead shares straight to its own platform.
        Intent chooser = Intent.createChooser(send, name);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            // In this stub onComplete only means the chooser opened, and it comes with an empty
            // result map; in ShareSDK it follows the platform's answer to the share.
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * What to share. Each platform class has its own subclass.
     */
    public static class ShareParams {
        String title;
        String text;
        String imageUrl;
        String imagePath;
        String url;
        String titleUrl;
        String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Address of an image to show with the share. The chooser attaches local files only
         * (setImagePath), so this is kept for the caller.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /** Path of a local image file, attached to the share. */
        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /** Kind of share, e.g. 4 for a web page. The chooser shares text and link whatever the kind. */
        public void setShareType(int shareType) {
        }

        /** Link of the shared page. */
        public void setUrl(String url) {
            this.url = url;
        }

        /** Link behind the title; shared when there is no url. */
        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        /** Name of the site the share comes from; the chooser has no place for it. */
        public void setSite(String site) {
        }

        /** Link of the site; shared when there is no other link. */
        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
