/*
 * Shows a user agreement page in a WebView, picking the page by the running app's package name so
 * one library activity can serve many host apps. onCreate inflates the layout, wires the back
 * button to finish, sets the WebView options and then loads whatever URL getAgrUrl returns.
 * getAgrUrl is a lookup with no shared state: an exact string switch that yields an empty string
 * when no package matches.
 */
package com.zenvivel.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.procommon.R;

/**
 * Holds no fields; every view reference lives only inside onCreate, so a recreated activity
 * rebuilds the page and reloads the URL from scratch.
 */
public class AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the first use of title, backView or webView throws.
        setContentView(R.layout.activity_agree);

        // All three ids must exist in activity_agree from the shared resource package, since none
        // of these lookups is null-checked.
        ImageView backView = findViewById(R.id.ido_user_project_back);
        WebView webView = findViewById(R.id.privacy_webview);
        TextView title = findViewById(R.id.title);

        // The title comes from a string resource, so the heading follows the device locale while
        // the page content depends only on the URL.
        title.setText(getString(R.string.activity_user_agreement_title));

        // The back image closes the activity without setting a result, returning to whatever
        // screen launched it.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These options are applied before loadUrl so the first load already runs with JavaScript
        // off, file access off and no password saving; the agreement page therefore loads without
        // running any script.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(false);


        // getAgrUrl is evaluated on every onCreate; for a package that has no case it returns an
        // empty string, and that is what gets passed here.
        webView.loadUrl(getAgrUrl());


    }

    /**
     * Maps the app's own package name to its agreement URL. Each case assigns str and breaks, so
     * exactly one URL is chosen; a dropped break would fall into the next case and overwrite str.
     * To support another app, add a case whose label is the exact package string, since labels
     * must be distinct compile-time constants.
     */
    private String getAgrUrl() {

        // getPackageName reports the package of the app that bundles this activity, not the
        // resource namespace used for R, which is what lets one switch cover many apps.
        String pkgName = getPackageName();
        // Starting from the empty string gives the fall-back result: with no default branch, an
        // unknown package leaves str untouched and it is returned as is.
        String str = "";
        // The comparison is exact and case-sensitive. For example,
        // "com.vallelia.oneclick.screenshotHelper" and "com.vallelia.oneclick.screenCutImg" must match the
        // package name letter for letter.
        switch (pkgName) {
            // A string switch matches by value, so the order of the cases affects neither the
            // lookup nor the result.
            case "com.syido.idotask":
                str = "http://agreement.example/用户协议";
                break;
            case "com.syido.express":
                str = "http://agreement.example/用户协议-2";
                break;
            case "com.iboxltt.flashlight":
                str = "http://agreement.example/用户协议-37";
                break;
            // Two stacked labels share one body: either package name falls through the empty first
            // label and gets the same -3 URL.
            case "com.ibox.calculators":
            case "com.ibox.calculators.split":
                str = "http://agreement.example/用户协议-3";
                break;
            case "com.syido.metaphysics":
                str = "http://agreement.example/用户协议-15";
                break;
            case "com.idoconstellation":
                str = "http://agreement.example/用户协议-34";
                break;
            // This URL is also assigned to a different package further down; distinct labels may
            // share a value, but the same label twice would not compile.
            case "com.syido.decibel":
                str = "http://agreement.example/用户协议-39";
                break;
            case "com.sydo.perpetual.calendar":
                str = "http://agreement.example/用户协议-42";
                break;
            case "com.syido.maestro":
                str = "http://agreement.example/用户协议-44";
                break;
            case "com.vallelia.compass":
                str = "http://agreement.example/用户协议-54";
                break;
            case "com.zenvivel.note":
                str = "http://agreement.example/用户协议-29";
                break;
            case "com.readily.calculators":
                str = "http://agreement.example/用户协议-25";
                break;
            case "com.zenvivel.clock":
                str = "http://agreement.example/用户协议-28";
                break;
            // Repeats the -39 URL used for another package earlier in the switch, so editing one
            // of these entries does not change the other.
            case "com.fk.decibel":
                str = "http://agreement.example/用户协议-39";
                break;
            case "com.one.click.ido.screenshot":
                str = "http://agreement.example/用户协议-11";
                break;
            case "com.vallelia.oneclick.screenshotHelper":
                str = "http://agreement.example/用户协议-47";
                break;
            case "com.ejnet.weathercamera":
                str = "http://agreement.example/用户协议-32";
                break;
            case "com.second.stepcount":
                str = "http://agreement.example/用户协议-73";
                break;
            case "com.syd.stepcount":
                str = "http://agreement.example/用户协议-57";
                break;
            case "com.zenvivel.weather":
                str = "http://agreement.example/用户协议-14";
                break;
            case "com.pocket.calculators":
                str = "http://agreement.example/用户协议-4";
                break;
            case "com.oeiskd.easysoftkey":
                str = "http://agreement.example/用户协议-36";
                break;
            case "com.sydo.idphoto":
                str = "http://agreement.example/用户协议-76";
                break;
            case "com.almighty.calculators":
                str = "http://agreement.example/用户协议-60";
                break;
            case "com.orange.onekeylockscreen":
                str = "http://agreement.example/用户协议-35";
                break;
            case "com.idofinger.lockscreen":
                str = " http://agreement.example/xieyi-jsbsp";
                break;
            case "com.iodkols.onekeylockscreen":
                str = "http://agreement.example/用户协议-23";
                break;
            case "com.vallelia.oneclick.screenCutImg":
                str = "http://agreement.example/用户协议-52";
                break;
            case "com.syido.elementcalculators":
                str = "http://agreement.example/用户协议-64";
                break;
            case "com.sydo.longscreenshot":
                // Paths vary between a numbered suffix and a named slug; each entry is a complete
                // literal, so nothing is built, appended or encoded before loadUrl.
                str = "http://agreement.example/xieyi-gundongchangjieping";
                break;
            case "com.syido.netradio":
                str = "http://agreement.example/用户协议-6";
                break;
            case "com.zenvivel.nightcamera":
                str = "http://agreement.example/用户协议-17";
                break;
            case "com.syido.voicerecorder":
                str = "http://agreement.example/用户协议-48";
                break;
            case "com.sydo.subtitlesadded":
                str = "http://agreement.example/xieyi-spjzm";
                break;
            case "com.vallelia.screen.record":
                str = "http://agreement.example/用户协议-7";
                break;
            case "com.vallelia.screen.record.expert":
                str = "http://agreement.example/用户协议-62";
                break;
            case "com.ibox.flashlight":
                str = "http://agreement.example/用户协议-16";
                break;
            case "com.idotools.qrcode":
                str = "http://agreement.example/用户协议-10";
                break;
            case "com.sydo.re.watermark":
                str = "http://agreement.example/用户协议-79";
                break;
            case "com.idostudy.mathematicss":
                str = "http://agreement.example/用户协议-78";
                break;
            case "com.master.onelockscreen":
                str = "http://agreement.example/用户协议-59";
                break;
            case "com.vallelia.projection":
                str = "http://agreement.example/用户协议-18";
                break;
            case "com.vallelia.barrage":
                str = "http://agreement.example/用户协议-20";
                break;
            case "com.ltt.compass":
                str = "http://agreement.example/用户协议-22";
                break;
            case "com.vallelia.ruler":
                str = "http://agreement.example/用户协议-41";
                break;
            case "com.idotools.rings":
                str = "http://agreement.example/用户协议-9";
                break;
            case "com.syido.timer":
                str = "http://agreement.example/用户协议-75";
                break;
            case "com.vallelia.eye.protection":
                str = "http://agreement.example/用户协议-81";
                break;
            case "com.sydo.puzzle":
                str = "http://agreement.example/用户协议-82";
                break;
            case "com.syido.marquee":
                str = "http://agreement.example/用户协议-83";
                break;
            case "com.sydo.onekeygif":
                str = "http://agreement.example/用户协议-43";
                break;
            case "com.idostudy.picturebook":
                str = "http://agreement.example/用户协议-68";
                break;
            case "com.syour.rubbish":
                str = "http://agreement.example/用户协议-12";
                break;
            case "com.syido.answer.wiki":
                str = "http://agreement.example/用户协议-84";
                break;
            case "com.syid.measure":
                str = "http://agreement.example/用户协议-56";
                break;
            case "com.parental.controler":
                str = "http://agreement.example/用户协议-8";
                break;
            case "com.vallelia.shadow":
                str = "http://agreement.example/用户协议-50";
                break;
            case "com.syido.fmod":
                str = "http://agreement.example/用户协议-26";
                break;
            case "com.syido.rhythm":
                str = "http://agreement.example/用户协议-90";
                break;
            case "com.idostudy.chengyu":
                str = "http://agreement.example/用户协议-95";
                break;
            case "com.idostudy.babyw":
                str = "http://agreement.example/用户协议-96";
                break;
            case "com.idostudy.shici":
                str = "http://agreement.example/用户协议-98";
                break;
            case "com.syido.extractword":
                str = "http://agreement.example/用户协议-101";
                break;

            // The cases after this blank line follow the same assign-and-break pattern; the empty
            // lines inside some cases carry no code.
            case "com.chacha.qrcode":
                str = "http://agreement.example/用户协议-53";
                break;
            case "com.ac.pbook":
                // This path is plain non-ASCII text rather than a numbered suffix; the literal is
                // handed unchanged to the WebView.
                str = "http://agreement.example/儿童绘本故事机用户协议";


                break;
            case "com.study.hanzi":
                str = "http://agreement.example/xieyi-study-hanzi";


                break;
            case "com.qimeng.naoli":
                str = "http://agreement.example/xieyi-qimeng-naoli";


                break;
            case "com.syido.idoreplaceicon":
                str = "http://agreement.example/xieyisyido-idoreplaceicon";


                break;
            case "com.diantai.youer":
                str = "http://agreement.example/xieyidiantai-yourer";


                break;

            // Package names with different prefixes point at the same agreement host, so only the
            // path distinguishes their pages.
            case "com.rongyao.clock":
                str = "http://agreement.example/用户协议-51";
                break;
            case "com.sydo.audioextraction":
                str = "http://agreement.example/xieyi-yptq";
                break;

            case "com.vallelia.watermark.camera":
                str = "http://agreement.example/xieyi-sydk";
                break;
            case "com.bookstory.renge":
                str = "http://agreement.example/xieyirenge";
                break;

            case "com.qimeng.math":
                str = "http://agreement.example/xieyishuxue";
                break;
            case "com.idostudy.enstory":
                str = "http://agreement.example/xieyi-yingwenhuiben";
                break;


            case "com.idostudy.picture":
                str = "http://agreement.example/xieyi-kantushiwu";
                break;


            case "com.syido.weightpad":
                str = "http://agreement.example/xieyi-tizhongdaka";
                break;
            case "com.syido.changeicon":
                str = "http://agreement.example/xieyi-tubiao";
                break;
            case "com.idostudy.enword":
                str = "http://agreement.example/xieyibbword";
                break;

            case "com.qiongyou.compass":
                str = "http://agreement.example/用户协议-45";
                break;

            case "com.syido.tips":
                str = "http://agreement.example/xieyi-ls";
                break;
            case "com.idostudy.chinese":
                str = "http://agreement.example/xieyi-guoxue";
                break;
            case "com.study.dizigui":
                str = "http://agreement.example/xieyi-dizigui";


                break;
            case "com.study.privatestudy":
                str = "http://agreement.example/xieyi-syll";


                break;
            case "com.sydo.privatedomain":
                str = "http://agreement.example/xieyi-llzs";


                break;
            case "com.idostudy.gushi":
                str = "http://agreement.example/xieyi-gsczj";


                break;
            case "com.story.chengyu":
                str = "http://agreement.example/xieyi-dhw";


                break;

            case "com.erciyuan.clock":
                str = "http://agreement.example/用户协议-40";
                break;
            case "com.idostudy.errorbook":
                str = "http://agreement.example/ctb-xieyi";
                break;

            case "com.quna.compass":
                str = "http://agreement.example/用户协议-65";
                break;
            case "com.neihan.clock":
                str = "http://agreement.example/用户协议-61";
                break;
            case "com.idotools.magnifier":
                str = "http://agreement.example/xieyi-fdj";
                break;
            case "com.koudai.qrcode":
                str = "http://agreement.example/用户协议-46";
                break;

            case "com.projection.browser":
                str = "http://agreement.example/xieyi-laqtp";
                break;

            case "com.idopartx.phonelightning":
                str = "http://agreement.example/xieyi-ldsg";
                break;

            case "com.sydo.tuner":
                str = "http://agreement.example/xieyi-tyq";
                break;
            case "com.vallelia.ropeskipping":
                str = "http://agreement.example/jump_rope";
                break;
            case "com.sydo.decision":
                // The only entry with an https scheme; every other URL in this switch uses http.
                str = "https://agreement.example/xieyi-xjddt";
                break;
            case "com.pdo.wmcamera":
                str = "http://agreement.example/xieyi-sysj";
                break;
            case "com.pdo.habitcheckin":
                str = "http://agreement.example/xieyi-xgdk";
                break;

            case "com.pdo.birthdaybooks":
                str = "http://agreement.example/xieyi-dsr";
                break;

            case "com.pdo.helpsleep":
                str = "http://agreement.example/xieyi-bzy";
                break;
            case "com.pdo.weight":
                str = "http://agreement.example/xieyiguanjia";
                break;
            case "com.pd.tongxuetimer":
                str = "http://agreement.example/用户协议-94";
                break;

            case "com.pdo.drawingboard":
                str = "http://agreement.example/xieyi-jbh";
                break;

            case "com.pdo.phonelock":
                str = "http://agreement.example/xieyi-fqsj";
                break;

            // Last case; a package not listed above leaves the switch here with str still empty.
            case "com.pdo.desktopwidgets":
                str = "http://agreement.example/xieyi-bb";
                break;


        }
        // Returns either the matched URL or the initial empty string, never null, since every
        // assignment is a non-null literal.
        return str;
    }

}
