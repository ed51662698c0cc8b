// Stand-in for Facebook's ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialog<ShareLinkContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, 7002);
    }

    /**
     * Always true, unlike the real check on the content type.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    @Override
    Intent intent(ShareLinkContent content) {
        return new Intent("com.facebook.share", content.contentUrl);
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result();
    }
}
