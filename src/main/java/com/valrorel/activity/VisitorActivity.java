/*
 * Visitor login screen with two buttons that both open BindAccountActivity, one with request code
 * 101 and one with 102; when either returns RESULT_OK this screen finishes.
 */
package com.valrorel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selranex.R;
import com.selranex.activity.HeaderActivity;

public class VisitorActivity extends HeaderActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        // initHeader comes before initViews, whose setTitle2 call sets the title text.
        initHeader();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the screen open.
        if (101 == requestCode || 102 == requestCode) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        setTitle2(getString(R.string.visitor_login));
        findViewById(R.id.btn_bind_account).setOnClickListener(new BindAccountClickListener(this));
        findViewById(R.id.btn_login_with_old_account).setOnClickListener(new OldAccountClickListener(this));
    }
}
