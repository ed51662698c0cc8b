/*
 * Shows the guest payment dialog and closes it on either button before calling back with the
 * clicked view, so the caller tells btn_ok from btn_guest_login by the view's id.
 */
package com.valraren.gamesdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valraren.splay.R;

public class DialogHelper {

    public interface ButtonClickListener {
        void onClick(View v);
    }

    public static void showGuestPaymentDialog(Activity activity, final ButtonClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_guest_payment);
        View.OnClickListener onClick = v -> {
            // The dialog is dismissed first, so it is already closed when the listener starts
            // another screen.
            dialog.dismiss();
            listener.onClick(v);
        };
        dialog.findViewById(R.id.btn_ok).setOnClickListener(onClick);
        dialog.findViewById(R.id.btn_guest_login).setOnClickListener(onClick);
        dialog.show();
    }
}
