/*
 * Shows one web page: initView puts the "title" extra in the header and loads the "url" extra in a
 * WebView with JavaScript on, and the back icon closes the screen.
 */
package com.pelvibex.ukongm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

/** Shows the web page of the extra "url" under the title of the extra "title". */
public class WebActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initView() {
        tvTitle.setText(getData("title", ""));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getData("url", ""));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // Closes the whole screen, not one step back in the page history.
        finish();
    }
}
