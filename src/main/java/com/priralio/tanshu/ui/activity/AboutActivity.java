/*
 * Shows the about screen with a toolbar title, a version label and a website line whose address
 * comes from shared preferences with a built-in default. Tapping the website line opens that
 * address in an external app, and tapping the disclaimer opens the in-app web view with a stored
 * URL.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        TextView version = findViewById(R.id.tv_version);
        TextView website = findViewById(R.id.tv_website);
        initToolBar(toolbar,getString(R.string.about_tanshu));

        // The version text is a fixed literal formatted into the string resource, not read from
        // the installed package.
        version.setText(getString(R.string.cur_version, "1.0.0"));

        MobclickAgent.onEvent(mActivity, "about_tanshu");

        // A stored "official_website" value wins and the default applies only when none is stored;
        // the lambda below captures this value, so the link opened always matches the text shown.
        String officicalWebsite = SPUtils.getInstance().getString("official_website","https://www.official-site.example/");
        website.setText(officicalWebsite);
        findViewById(R.id.cl_website).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(officicalWebsite));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        });

        findViewById(R.id.tv_disclaimer).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            // The disclaimer URL is read at click time, so a value stored after the screen opened
            // is still used.
            intent.putExtra("extra_url", SPUtils.getInstance().getString("url_disclaimer"));
            intent.putExtra("extra_title", "免责声明");
            intent.putExtra("is_show_loading", false);
            startActivity(intent);
        });
    }

}
