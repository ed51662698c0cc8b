// Stand-in for Facebook's GameRequestDialog: the result's request id comes from the data's "request".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialog<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, 7003);
    }

    @Override
    Intent intent(GameRequestContent content) {
        return new Intent("com.facebook.game_request").putExtra("message", content.message);
    }

    @Override
    Result result(Intent data) {
        return new Result(data.getStringExtra("request"));
    }

    /**
     * Holds only the request id; the real result also lists recipients.
     */
    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
