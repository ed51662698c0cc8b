/*
 * Shows the requested SDK screen as one TextView, chosen by the "fragment_name" extra: a fixed
 * registration text, a payment text built from the product and order ids, or a login heading
 * followed by the allowed login methods, one per line.
 */
package com.valraren.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valraren.splay.R;

public class AuthenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView view = new TextView(this);
        // String.valueOf turns a missing extra into "null", which falls to the login case instead
        // of throwing on a null switch value.
        switch (String.valueOf(intent.getStringExtra("fragment_name"))) {
            case "frag_guest_register":
                view.setText(R.string.guest_register);
                break;
            case "frag_payment":
                view.setText(getString(R.string.payment, intent.getStringExtra("product_id"), intent.getStringExtra("order_id")));
                break;
            default:
                // For example, methods guest, facebook and google give "Log in
                // with\nguest\nfacebook\ngoogle".
                view.setText(getString(R.string.login) + "\n" + TextUtils.join("\n",
                        intent.getStringArrayListExtra("com.valraren.gamesdk.login.methods")));
        }
        setContentView(view);
    }
}
