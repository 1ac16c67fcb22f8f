/*
 * Shows an in-app feedback page in a WebView and lets that page attach a file picked from the
 * device. onCreate posts device details to a page chosen by getId, and a custom WebViewClient
 * keeps links inside the view except for one custom scheme. When the page asks for a file,
 * XHSWebChromeClient stores the page's callback and either opens a picker or first asks
 * DOPermissions for storage access. The permission callbacks then open the picker or answer with
 * no file. onActivityResult answers the stored callback with a file Uri or null and then clears
 * it, so each request is answered from shared fields in that order.
 */
package com.zenvivel.privacy;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvivel.procommon.R;
import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.utils.FileUtils;
import com.zenvivel.utils.NetWorkUtils;
import com.zenvivel.utils.PackageUtils;
import com.tools.permissions.library.DOPermissions;

import java.io.File;
import java.util.List;

public class WebFeedBackActivity extends AppCompatActivity implements DOPermissions.DOPermissionsCallbacks {

    private ImageView mBack;
    private WebView webView;
    /**
     * Request code shared by both picker launchers and matched in onActivityResult; only results
     * carrying 23 are treated as a cancelled chooser.
     */
    private int FILECHOOSER_RESULTCODE = 23;
    private RelativeLayout mTopLayout;
    private String mAcceptType;
    /**
     * Pending callback from openFileChooser; it stays set until answered in onActivityResult or
     * answerNoFile, which then nulls it.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending callback from onShowFileChooser; the field's lifecycle is the same as mUploadMsg's.
     */
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;
    /**
     * Kept so jumpToSelectPhoto5 can read the accept types after an asynchronous permission grant.
     */
    WebChromeClient.FileChooserParams mFileChooserParams;
    /**
     * Storage permissions checked before any picker opens, and requested with code 11 when
     * missing.
     */
    private String[] pers = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_feed_back);
        mBack = findViewById(R.id.web_ido_feed_back);
        webView = findViewById(R.id.web_feed_webview);
        mTopLayout = findViewById(R.id.web_feed_title_layout);
        checkTopLayout();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a network, only a toast is shown: the WebView is never configured or loaded, so
        // no file callbacks can arise.
        if (NetWorkUtils.isNetworkAvaialble(getApplicationContext())){
            webView.getSettings().setJavaScriptEnabled(true);
            // Password saving and file-scheme access are switched off, while JavaScript and DOM
            // storage stay on for the page.
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setDomStorageEnabled(true);
            // getId runs here; for an unknown package it has already finished this activity and
            // started the fallback screen, yet it still returns "0" and loading continues.
            String url = "https://support.qq.com/product/" + getId();
            // Builds a form-encoded POST body, e.g. SDK 30, model "Model X" and version "1.2.3"
            // give osVersion=30&clientInfo=Model%20X&clientVersion=1.2.3; Uri.encode keeps the
            // body ASCII, so getBytes yields the same bytes under any default charset.
            String postData = "osVersion="+Build.VERSION.SDK_INT + "&clientInfo="+ Uri.encode(Build.MODEL) + "&clientVersion="+ Uri.encode(PackageUtils.getVersionName(getApplicationContext(), this.getPackageName()));
            //创建WebViewClient对象
            WebViewClient webViewClient = new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The base result is ignored; the decision below is made here alone.
                    super.shouldOverrideUrlLoading(view, url);

                    // Returning false for a null URL lets the WebView apply its default handling.
                    if (url == null){
                        return false;
                    }

                    try {
                        // This one scheme is handed to another app via ACTION_VIEW, and returning
                        // true stops the WebView from trying to load it.
                        if (url.startsWith("weixin://")) {//自定义的Scheme， 某些url会在这里处理一下跳转
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) { //防止crash (如果手机上没有安装处理某个Scheme开头的Url Scheme的APP, 会导致crash)
                        return false;
                    }
                    // Every other URL is loaded in this same WebView; returning true marks it as
                    // handled so it is not loaded twice.
                    view.loadUrl(url);
                    return true;
                }
            };
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new XHSWebChromeClient());
            // Sends postData as the body of a POST to the feedback URL rather than a plain GET.
            webView.postUrl(url, postData.getBytes());
        }else {
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkTopLayout() {
        // A null intent or a missing extra both default to showing the title bar; only an explicit
        // false hides it.
        if (getIntent() == null || getIntent().getBooleanExtra("isShowTitle", true)){
            mTopLayout.setVisibility(View.VISIBLE);
        }else {
            mTopLayout.setVisibility(View.GONE);
        }
    }

    // 按包名取得反馈页的产品ID，未知包名时改用本地反馈页
    private String getId(){
        // Exact string match on the running package name; every listed package returns a product
        // id for the feedback URL.
        switch (this.getPackageName()){
            case "com.ibox.calculators":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.screen.record":
                return "YOUR_PRODUCT_ID";
            case "com.zenvivel.note":
                return "YOUR_PRODUCT_ID";
            case "com.one.click.ido.screenshot":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.oneclick.screenCutImg":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.perpetual.calendar":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.barrage":
                return "YOUR_PRODUCT_ID";
            case "com.syido.voicerecorder":
                return "YOUR_PRODUCT_ID";
            case "com.syido.extractword":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.screen.record.expert":
                return "YOUR_PRODUCT_ID";
            case "com.chacha.qrcode":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.oneclick.screenshotHelper":
                return "YOUR_PRODUCT_ID";
            case "com.ibox.flashlight":
                return "YOUR_PRODUCT_ID";
            case "com.idotools.rings":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.ruler":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.projection":
                return "YOUR_PRODUCT_ID";
            case "com.syido.idoreplaceicon":
                return "YOUR_PRODUCT_ID";
            case "com.idoconstellation":
                return "YOUR_PRODUCT_ID";
            case "com.ltt.compass":
                return "YOUR_PRODUCT_ID";
            case "com.zenvivel.weather":
                return "YOUR_PRODUCT_ID";
            case "com.almighty.calculators":
                return "YOUR_PRODUCT_ID";
            case "com.rongyao.clock":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.eye.protection":
                return "YOUR_PRODUCT_ID";
            case "com.oeiskd.easysoftkey":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.longscreenshot":
                return "YOUR_PRODUCT_ID";
            case "com.qiongyou.compass":
                return "YOUR_PRODUCT_ID";
            case "com.qimeng.naoli":
                return "YOUR_PRODUCT_ID";
            case "com.study.hanzi":
                return "YOUR_PRODUCT_ID";
            case "com.parental.controler":
                return "YOUR_PRODUCT_ID";
            case "com.bookstory.renge":
                return "YOUR_PRODUCT_ID";
            case "com.diantai.youer":
                return "YOUR_PRODUCT_ID";
            case "com.ac.pbook":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.mathematicss":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.picturebook":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.babyw":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.chengyu":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.shici":
                return "YOUR_PRODUCT_ID";
            case "com.syido.fmod":
                return "YOUR_PRODUCT_ID";
            case "com.qimeng.math":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.watermark.camera":
                return "YOUR_PRODUCT_ID";
            case "com.idotools.qrcode":
                return "YOUR_PRODUCT_ID";
            case "com.zenvivel.nightcamera":
                return "YOUR_PRODUCT_ID";
            case "com.syido.timer":
                return "YOUR_PRODUCT_ID";
            case "com.iboxltt.flashlight":
                return "YOUR_PRODUCT_ID";
            case "com.zenvivel.clock":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.enstory":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.picture":
                return "YOUR_PRODUCT_ID";
            case "com.syido.weightpad":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.shadow":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.subtitlesadded":
                return "YOUR_PRODUCT_ID";
            case "com.syido.changeicon":
                return "YOUR_PRODUCT_ID";
            case "com.second.stepcount":
                return "YOUR_PRODUCT_ID";
            case "com.syd.stepcount":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.audioextraction":
                return "YOUR_PRODUCT_ID";
            case "com.readily.calculators":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.idphoto":
                return "YOUR_PRODUCT_ID";
            case "com.syido.tips":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.enword":
                return "YOUR_PRODUCT_ID";
            case "com.pocket.calculators":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.chinese":
                return "YOUR_PRODUCT_ID";
            case "com.study.privatestudy":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.privatedomain":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.gushi":
                return "YOUR_PRODUCT_ID";
            case "com.story.chengyu":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.puzzle":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.onekeygif":
                return "YOUR_PRODUCT_ID";
            case "com.study.dizigui":
                return "YOUR_PRODUCT_ID";
            case "com.idostudy.errorbook":
                return "YOUR_PRODUCT_ID";
            case "com.syid.measure":
                return "YOUR_PRODUCT_ID";
            case "com.fk.decibel":
                return "YOUR_PRODUCT_ID";
            case "com.vallelia.compass":
                return "YOUR_PRODUCT_ID";
            case "com.quna.compass":
                return "YOUR_PRODUCT_ID";
            case "com.neihan.clock":
                return "YOUR_PRODUCT_ID";
            case "com.syido.express":
                return "YOUR_PRODUCT_ID";
            case "com.syido.rhythm":
                return "YOUR_PRODUCT_ID";
            case "com.sydo.re.watermark":
                return "YOUR_PRODUCT_ID";
            case "com.syido.netradio":
                return "YOUR_PRODUCT_ID";
            case "com.erciyuan.clock":
                return "YOUR_PRODUCT_ID";
            case "com.idotools.magnifier":
                return "YOUR_PRODUCT_ID";
            case "com.syido.decibel":
                return "YOUR_PRODUCT_ID";
            case "com.syido.idotask":
                return "YOUR_PRODUCT_ID";
            case "com.koudai.qrcode":
                return "YOUR_PRODUCT_ID";
            case "com.projection.browser":
                return "YOUR_PRODUCT_ID";
            case "com.syido.marquee":
                return "YOUR_PRODUCT_ID";
            default:
                // finish() only schedules the close, so the fallback activity still starts and
                // control falls through to return "0".
                finish();
                startActivity(new Intent(this, FeedBackActivity.class));
        }
        return "0";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is reported to the UMPostUtils singleton, paired with the pause call in onPause.
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    /**
     * Both entry points store the page's callback before any permission check, so the picker can
     * be opened later from onPermissionsGranted.
     */
    class XHSWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mAcceptType = acceptType;
            mUploadMsg = valueCallback;
            if (DOPermissions.getInstance().hasPermission(WebFeedBackActivity.this, pers)) {
                jumpToSelectPhoto4();
            } else {
                // Code 11 identifies this request; the outcome returns through
                // onRequestPermissionsResult and DOPermissions to onPermissionsGranted or
                // onPermissionsDenied.
                DOPermissions.getInstance().getPermissions(WebFeedBackActivity.this,
                        "意见反馈的图片上传功能需要存储权限",
                        11,
                        pers);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            mFileChooserParams = fileChooserParams;
            mUploadMsgForAndroid5 = filePathCallback;
            if (DOPermissions.getInstance().hasPermission(WebFeedBackActivity.this, pers)) {
                jumpToSelectPhoto5();
            } else {
                DOPermissions.getInstance().getPermissions(WebFeedBackActivity.this,
                        "意见反馈的图片上传功能需要存储权限",
                        11,
                        pers);
            }
            // Returning true tells the WebView that this activity owns filePathCallback and will
            // later pass it a value, so the page's file input waits until then.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A non-OK result for the chooser request answers both pending callbacks with null, once.
        if (resultCode != RESULT_OK) {
            // A non-OK result with any other request code is not cut short here and falls into the
            // general handling below.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                answerNoFile();
                return;
            }
        }
        try {
            Uri uri = null;
            // A Uri is read only from an OK result that carries an intent; anything else takes the
            // null branch.
            if (intent != null && resultCode == RESULT_OK) {
                uri = intent.getData();
            }
            if (uri == null) {
                // Which callback gets the answer depends on the SDK level, not on which field was
                // set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUploadMsgForAndroid5.onReceiveValue(null);
                } else {
                    mUploadMsg.onReceiveValue(null);
                }
                mUploadMsg = null;
                mUploadMsgForAndroid5 = null;
                return;
            }
            // FileUtils.getPath turns the picker's Uri into a filesystem path; an empty result is
            // answered like a cancelled pick.
            String path = FileUtils.getPath(this, uri);
            if (TextUtils.isEmpty(path)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUploadMsgForAndroid5.onReceiveValue(null);
                } else {
                    mUploadMsg.onReceiveValue(null);
                }
                mUploadMsg = null;
                mUploadMsgForAndroid5 = null;
                return;
            }
            File file = new File(path);
            uri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
            } else {
                mUploadMsg.onReceiveValue(uri);
            }
            // Both fields are cleared after answering so a later result cannot call an old
            // callback again.
            mUploadMsg = null;
            mUploadMsgForAndroid5 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开文件选择页面
     */
    public void jumpToSelectPhoto5() {
        // GET_CONTENT with CATEGORY_OPENABLE limits the picker to content that can be opened as a
        // stream.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (mFileChooserParams != null && mFileChooserParams.getAcceptTypes() != null && mFileChooserParams.getAcceptTypes().length > 0) {
            i.setType(mFileChooserParams.getAcceptTypes()[0]);
        } else {
            i.setType("*/*");
        }
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
    }

    public void jumpToSelectPhoto4() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty or null accept type from openFileChooser widens the picker to all types.
        i.setType(TextUtils.isEmpty(mAcceptType) ? "*/*" : mAcceptType);
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to DOPermissions; this activity is registered as its
        // DOPermissionsCallbacks, whose two methods follow.
        DOPermissions.getInstance().setRequestPermission(WebFeedBackActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is chosen by SDK level, matching the branch onActivityResult uses to pick
        // which callback to answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            jumpToSelectPhoto5();
        } else {
            jumpToSelectPhoto4();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without storage the page's file input is answered with no file.
        answerNoFile();
    }

    /**
     * Answers both pending file callbacks with null and clears them.
     */
    private void answerNoFile() {
        // Null checks let this run when one callback, both or neither are pending, so it is
        // harmless to call repeatedly.
        if (null != mUploadMsg) {
            mUploadMsg.onReceiveValue(null);
        }
        if (null != mUploadMsgForAndroid5) {
            mUploadMsgForAndroid5.onReceiveValue(null);
        }
        // Clearing both fields makes sure each callback is answered at most once through this
        // path.
        mUploadMsg = null;
        mUploadMsgForAndroid5 = null;
    }
}
