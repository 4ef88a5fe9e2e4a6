/*
 * Shows a personal-information consent dialog and reports the user's choice to an
 * IUserTermListener, storing agreement so it is asked for only until it has been given once. init
 * stores the application context and a channel id. openUserTerm answers at once if agreement is
 * already held in memory; otherwise it may replace that id from a JSON channel file on the
 * classpath, then getUserTerm either reports the stored agreement or builds the dialog with the
 * notice text chosen for the id. An agree click stores the flag and reports agree. A first
 * disagree click swaps in a second notice, and a second one closes the dialog, whose dismiss
 * listener reports disagree. The singleton's fields mDialog, mAutoDismiss and isDisagree, plus the
 * static mAgree, carry this state between the clicks and the dismiss callback.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.userterm.ui.WebViewControlLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

public class UserTermManager {

    /**
     * Set just before a still-open dialog is closed to make way for a new one, so that dialog's
     * dismiss listener does not report disagree; the listener clears it again.
     */
    private boolean mAutoDismiss;
    /**
     * Notice HTML picked by getContentPartByChannel in getUserTerm and written into the text view
     * when the dialog is built.
     */
    private String mContentPart1;
    /**
     * The dialog currently on screen, or the last one built; showUserTermDialog closes it before
     * making another.
     */
    private Dialog mDialog;
    private static final String TAG = "UserTerm";
    private static final String USER_TERM_CACHE_FILE = "sp_fatigue_user_term_cache_file";
    private static final String USER_TERM_CACHE_KEY = "sp_fatigue_user_term_agree_key";
    /**
     * Selects the notice text in getContentPartByChannel; set by init and possibly replaced by
     * openUserTerm from the channel file, and 0 until one of them runs, which gives the default
     * text.
     */
    private int mChannelId;
    /**
     * True after the first disagree click, so the next disagree click closes the dialog instead of
     * swapping the text again; reset by saveAgree and saveDisAgree.
     */
    private boolean isDisagree = false;
    /**
     * Static, so once any agree has been saved in this process, openUserTerm calls agree() on the
     * listener without reading preferences or showing a dialog.
     */
    private static boolean mAgree = false;
    private IUserTermListener mUserTermListener;
    /**
     * Application context from init, used only by agree() to store the flag.
     */
    private Context mContext;
    private static final String COMPLIANCE_URL = "https://static.terms.example/www/channelprivacy.html";

    /**
     * Shown in place of the channel notice after the first disagree click; the next disagree click
     * then closes the dialog.
     */
    private static final String USER_TERM_CONTENT_SECOND = "<body>\n" +
            "<!-- 温馨提示2 -->\n" +
            "<p>收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。</p> \n" +
            "</body>";

    /**
     * Each USER_TERM_CONTENT_FIRST_ text belongs to the channel id in its name and is chosen by
     * getContentPartByChannel; Html.fromHtml turns its anchors into links that the text view makes
     * tappable.
     */
    private static final String USER_TERM_CONTENT_FIRST_4399_23 = " <body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://web.4399.com/local/200810/22-1230.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></u>。</li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_BILIBILI_123 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过哔哩哔哩渠道使用我们的服务，哔哩哔哩SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://game.bilibili.com/yhxy/\" target=\"_blank\" t=\"哔哩哔哩游戏中心用户协议\">哔哩哔哩游戏中心用户协议</a></u>、<u><a href=\"https://www.bilibili.com/blackboard/privacy-h5.html\" target=\"_blank\" t=\"哔哩哔哩隐私政策\">哔哩哔哩隐私政策</a></u></li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_BBS_29 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过爱奇艺渠道使用我们的服务，爱奇艺SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.g.iqiyi.com/game/mobile/agreement.html\" target=\"_blank\" t=\"爱奇艺PPS用户网络服务使用协议\">爱奇艺服务协议</a></u>、<u><a href=\"https://www.iqiyi.com/common/privateh5.html\" target=\"_blank\" t=\"爱奇艺隐私政策\">爱奇艺隐私政策</a></u></li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_360_3 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>(当您通过360渠道使用我们的服务，360 SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" t=\"360手游SDK用户协议\">360手游SDK用户协议</a></u>、<u><a href=\"http://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" t=\"360手游SDK隐私政策\">隐私政策</a></u></li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_TT_78 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></u>》</li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    /**
     * Same wording as the default text in getContentPartByChannel, so id 9 shows what an unlisted
     * id shows.
     */
    private static final String USER_TERM_CONTENT_FIRST_TIGER_9 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>如您通过第三方游戏应用分发平台等渠道方登录和使用我们的手游服务时，该渠道方通过我们的服务所收集和分享您的个人信息可以参见<a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\">这里</a>，并适用该渠道方的相应隐私政策。</li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_XIAOMI_6 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></u>》</li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_KUPAI_44 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.coolpad.com/help/coolpad_agreement.html\" target=\"_blank\" t=\"酷派用户协议\">酷派用户协议</a></u>、<u><a href=\"https://static.coolpad.com/help/coolpad_privacy.html\" target=\"_blank\" t=\"酷派SDK隐私政策\">酷派隐私政策</a></u></li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_DOUYU_126 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></u>》、《<u><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></u>》</li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    private static final String USER_TERM_CONTENT_FIRST_HUYA_166 = "<body>\n" +
            "<!-- 温馨提示2-1 -->\n" +
            "<p>欢迎使用星河游戏服务！</p>\n" +
            "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
            "<li>当您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星河渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></u></li>\n" +
            "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
            "</body>";

    /**
     * Unlike the other channel texts, this one does not share the welcome paragraph and
     * data-collection list; it links one provider's user agreement and privacy policy, each twice.
     */
    private static final String USER_TERM_CONTENT_FIRST_YXFJH_154 = "<body>\n" +
            "<!-- 温馨提示1-0 -->\n" +
            "<p>欢迎您使用安久的服务！我们将按照 《<a href=\"https://wap.youxifan.com/protocol/services\" target=\"_blank\" t=\"安久用户协议</\">安久用户协议</a>》向您提供服务，并按照《<a href=\"https://wap.youxifan.com/protocol/privacy\" target=\"_blank\" t=\"安久个人信息保护政策\">安久个人信息保护政策</a>》收集和处理您的个人信息。</p>\n"
            + "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
            "<p>《<a href=\"https://wap.youxifan.com/protocol/services\" target=\"_blank\" t=\"安久用户协议\">安久用户协议</a>》\n《" +
            "<a href=\"https://wap.youxifan.com/protocol/privacy\" target=\"_blank\" t=\"安久个人信息保护政策\">安久个人信息保护政策</a>》</p>\n" +
            "</body>";

    /**
     * Maps the sdkName read from the channel file to a channel id kept as a string, which
     * openUserTerm parses to an int; every value here has a matching case in
     * getContentPartByChannel.
     */
    private static HashMap<String, String> CHANNEL_NAME_ID_MAP = new HashMap<>();

    static {
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_360", "3");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_小米", "6");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_老虎", "9");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_酷派", "44");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_52tt", "78");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_斗鱼", "126");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_虎牙", "166");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_哔哩哔哩", "123");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_爱奇艺", "29");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_游戏fan(聚合)", "154");
        CHANNEL_NAME_ID_MAP.put("OneSDK渠道_4399", "23");
    }

    /**
     * Returns null when parsing fails, so callers must null-check; because of the Expose filter, a
     * field without that annotation stays at its default even if the JSON has it.
     */
    private <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        //需要使用@Expose注解的字段 才能使用GSon
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            t = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Target for the channel file's JSON; only the annotated sdkName is read, so a file such as
     * {"sdkName": "..."} yields that string and other keys are ignored.
     */
    public static class OneChannelTxt {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public String getSdkName() {
            return sdkName;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }
    }

    /**
     * Gets exactly one of the two calls per decision: agree from a click, a stored flag, a
     * channel-side agree() or a failure in openUserTerm, and disagree from the dialog closing
     * without agreement.
     */
    public interface IUserTermListener {
        void agree();

        void disagree();
    }

    /**
     * Reads the channel file and returns its sdkName, or null when the file is missing or empty,
     * the JSON cannot be parsed, or the key is absent.
     */
    private String getChannelName() {
        String jsonStr = readChannelFile();
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                OneChannelTxt channelTxt = fromJson(jsonStr,
                        new TypeToken<OneChannelTxt>() {
                        }.getType()
                );
                if (null != channelTxt) {
                    return channelTxt.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * The text assigned first is the default, kept for any id without a case below, such as 0 when
     * neither init nor the channel file supplied one.
     */
    private String getContentPartByChannel() {
        String contentPart = "<body>\n" +
                "<!-- 温馨提示2-1 -->\n" +
                "<p>欢迎使用星河游戏服务！</p>\n" +
                "<li>当您注册星河游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                "<li>如您通过第三方游戏应用分发平台等渠道方登录和使用我们的手游服务时，该渠道方通过我们的服务所收集和分享您的个人信息可以参见<a href=\"https://static.terms.example/www/channelprivacy.html\" target=\"_blank\">这里</a>，并适用该渠道方的相应隐私政策。</li>\n" +
                "<p>我们将通过<a href=\"https://static.terms.example/www/contract.html\" target=\"_blank\">《星河用户协议》</a><a href=\"https://static.terms.example/www/privacy.html\" target=\"_blank\">《星河游戏个人信息保护政策》</a><a href=\"https://static.terms.example/www/kidsprivacy.html\" target=\"_blank\">《星河游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                "</body>";
        switch (this.mChannelId) {
            case 3:
                contentPart = USER_TERM_CONTENT_FIRST_360_3;
                break;
            case 6:
                contentPart = USER_TERM_CONTENT_FIRST_XIAOMI_6;
                break;
            case 9:
                contentPart = USER_TERM_CONTENT_FIRST_TIGER_9;
                break;
            case 23:
                contentPart = USER_TERM_CONTENT_FIRST_4399_23;
                break;
            case 29:
                contentPart = USER_TERM_CONTENT_FIRST_BBS_29;
                break;
            case 44:
                contentPart = USER_TERM_CONTENT_FIRST_KUPAI_44;
                break;
            case 78:
                contentPart = USER_TERM_CONTENT_FIRST_TT_78;
                break;
            case 123:
                contentPart = USER_TERM_CONTENT_FIRST_BILIBILI_123;
                break;
            case 126:
                contentPart = USER_TERM_CONTENT_FIRST_DOUYU_126;
                break;
            case 154:
                contentPart = USER_TERM_CONTENT_FIRST_YXFJH_154;
                break;
            case 166:
                contentPart = USER_TERM_CONTENT_FIRST_HUYA_166;
                break;
        }
        return contentPart;
    }

    /**
     * Lazy singleton: the JVM creates the holder's INSTANCE the first time this runs, and class
     * initialization makes that creation happen once even across threads.
     */
    public static UserTermManager getInstance() {
        return UserTermManagerHolder.INSTANCE;
    }

    private static class UserTermManagerHolder {
        private static final UserTermManager INSTANCE = new UserTermManager();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
     * truncating; for example, density 3.0 and 540 dip give 1620.5, which becomes 1620.
     */
    private int getPixelByDIP(Context context, int dip) {
        return (int) ((context.getResources().getDisplayMetrics().density * dip) + 0.5f);
    }

    /**
     * Looks up a resource of the host app by name at run time; Resources.getIdentifier returns 0
     * when none exists, and inflating or finding id 0 then fails.
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Returns the whole channel file as text, or an empty string when it cannot be read; a missing
     * resource gives a null stream, the reader constructor throws, and the catch turns that into
     * the empty result.
     */
    private String readChannelFile() {
        InputStream inputStream = UserTermManager.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            for (String line = bufferedReader
                    .readLine(); line != null; line = bufferedReader.readLine()) {
                // Each line gets a trailing newline, which leaves the JSON's meaning unchanged.
                stringBuilder.append(line + "\n");
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Stored agreement skips the dialog and reports agree straight away; otherwise the notice text
     * must be chosen before showUserTermDialog, because initTextView reads mContentPart1.
     */
    private void getUserTerm(Context context) {
        if (isUserTermCacheAgree(context)) {
            if (this.mUserTermListener != null) {
                this.mUserTermListener.agree();
            }
        } else {
            this.mContentPart1 = getContentPartByChannel();
            showUserTermDialog(context);
        }
    }

    /**
     * Wires both buttons; the disagree handler also needs the text view so it can replace the
     * notice.
     */
    private void initDialogListener(View agreeView, View disagreeView, final TextView textView, final Dialog dialog, final Context context) {
        agreeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When the context is not a live Activity, the click does nothing, and the dialog
                // stays open with no answer given.
                if (UserTermManager.this.isActivityValid(TAG, context)) {
                    dialog.dismiss();
                    UserTermManager.this.saveAgree(context);
                }
            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Second disagree click: only closing happens here, and the dismiss listener
                // reports disagree because mAgree is still false.
                if (UserTermManager.this.isDisagree) {
                    if (UserTermManager.this.isActivityValid(TAG, context)) {
                        dialog.dismiss();
                    }
                    return;
                }
                // First disagree click: the dialog stays open, showing USER_TERM_CONTENT_SECOND.
                isDisagree = true;
                loadRequestData(textView, USER_TERM_CONTENT_SECOND);
            }
        });
    }

    private void initTextView(TextView textView) {
        loadRequestData(textView, this.mContentPart1);
    }

    /**
     * True only for a non-null Activity that is not finishing; an application or other
     * non-Activity context always gives false, so dialogs are not shown for it.
     */
    private boolean isActivityValid(String tag, Context context) {
        if (null != context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isUserTermCacheAgree(Context context) {
        if (context == null) {
            return false;
        }
        // A missing key reads as false, so the dialog is shown until an agree click has been
        // stored.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(USER_TERM_CACHE_FILE, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(USER_TERM_CACHE_KEY, false);
    }

    /**
     * A null or empty content leaves the text view's current text in place.
     */
    private void loadRequestData(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(Html.fromHtml(content));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Sets mAgree before the listener runs; Dialog delivers its dismiss callback through a posted
     * message, so the dismiss listener queued by the agree click runs later and sees true, sending
     * no disagree.
     */
    private void saveAgree(Context context) {
        mAgree = true;
        this.isDisagree = false;
        // Persisted so later launches skip the dialog through isUserTermCacheAgree; a null context
        // skips the write, but the listener below is still called.
        saveUserTermCacheAgree(context);
        if (this.mUserTermListener != null) {
            this.mUserTermListener.agree();
        }
    }

    /**
     * Nothing is written to preferences, so the dialog appears again on the next openUserTerm.
     */
    private void saveDisAgree() {
        mAgree = false;
        this.isDisagree = false;
        if (this.mUserTermListener != null) {
            this.mUserTermListener.disagree();
        }
    }

    private void saveUserTermCacheAgree(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(USER_TERM_CACHE_FILE, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // commit writes synchronously on the calling thread; its boolean result is not
            // checked.
            sharedPreferences.edit().putBoolean(USER_TERM_CACHE_KEY, true).commit();
        }
    }

    /**
     * Builds a fresh dialog each time; an earlier one still on screen is closed first with
     * mAutoDismiss set so its dismiss listener treats that close as replacement rather than
     * refusal.
     */
    private void showUserTermDialog(final Context context) {
        try {
            if (this.mDialog != null && this.mDialog.isShowing()) {
                mAutoDismiss = true;

                if (!isActivityValid(TAG, context)) {
                    return;
                }
                mDialog.dismiss();
                // Dropping the reference lets the next lines replace it with the new dialog.
                mDialog = null;
            }
        } catch (Exception e){
             e.printStackTrace();
        }

        this.mDialog = new Dialog(context);
        // The no-title feature must be requested before setContentView.
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids come from the host app's resources by name, so each must exist
        // there; a missing one gives id 0 and the inflate or cast that follows fails.
        View inflate = LayoutInflater.from(context).inflate(getResId(context, "lib_tip_textview_user_term", "layout"), null);
        Button disagreeButton = (Button) inflate.findViewById(getResId(context, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeButton = (Button) inflate.findViewById(getResId(context, "lib_tip_serveTerms_agreeButton", "id"));
        TextView textView = (TextView) inflate.findViewById(getResId(context, "lib_tip_textview", "id"));
        // initTextView must run after mContentPart1 has been set in getUserTerm.
        initTextView(textView);
        initDialogListener(agreeButton, disagreeButton, textView, this.mDialog, context);
        this.mDialog.setContentView(inflate);
        // Touching outside cannot close the dialog, so it ends only through the buttons, agree(),
        // a replacement, or back.
        this.mDialog.setCanceledOnTouchOutside(false);
        // Any close that is neither an agreement nor a replacement, including back, counts as
        // disagree and calls saveDisAgree.
        this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (!UserTermManager.mAgree && !UserTermManager.this.mAutoDismiss) {
                    UserTermManager.this.saveDisAgree();
                }
                // Cleared on every dismiss, so only the close that set it is treated as a
                // replacement.
                UserTermManager.this.mAutoDismiss = false;
            }
        });

        // The dialog is built even when the Activity is finishing, but it is shown and sized only
        // when the Activity is valid; the window size must be set after show for the attributes to
        // apply.
        if (isActivityValid(TAG, context)) {
            this.mDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = this.mDialog.getWindow();
            if (window != null) {
                layoutParams.copyFrom(window.getAttributes());
                // Landscape gets 540 dp width and full height. Portrait gets full width and 540 dp
                // height.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.width = getPixelByDIP(context, 540);
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = getPixelByDIP(context, 540);
                }
                window.setAttributes(layoutParams);
                // FLAG_FULLSCREEN hides the status bar while the dialog is up.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setWindowAnimations(getResId(context, "LibTipDialog_EnterAnimationDialog", "style"));
            }
        }
    }

    /**
     * The only entry point for asking; a null listener throws before any state changes.
     */
    void openUserTerm(Context activity, IUserTermListener iUserTermListener) {
        if (iUserTermListener == null) {
            throw new RuntimeException("IUserTermCallback can't be NULL!!!!");
        } else if (mAgree) {
            iUserTermListener.agree();
        } else {
            String channelName = null;
            try {
                channelName = getChannelName();
                if (!TextUtils.isEmpty(channelName)) {
                    // An unknown sdkName is not in the map and keeps the id from init; a mapped
                    // name such as one giving "44" sets mChannelId to 44 and selects
                    // USER_TERM_CONTENT_FIRST_KUPAI_44.
                    if (!TextUtils.isEmpty(CHANNEL_NAME_ID_MAP.get(channelName))) {
                        this.mChannelId = Integer.parseInt(CHANNEL_NAME_ID_MAP.get(channelName));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } catch (Error error) {
                Log.e(TAG, error.getMessage());
            }
            // Stored before getUserTerm because the click and dismiss handlers report through this
            // field.
            this.mUserTermListener = iUserTermListener;
            try {
                // Any exception while checking preferences or building the dialog, such as a
                // missing layout resource, reports agree to the listener without storing the flag.
                getUserTerm(activity);
            } catch (Exception e) {
                e.printStackTrace();
                if (this.mUserTermListener != null) {
                    this.mUserTermListener.agree();
                }
                Log.e(TAG, "openUserTerm Exception:" + e.getMessage());
            } catch (Error error) {
                Log.e(TAG, error.getMessage());
            }
        }
    }

    /**
     * Package-private; other code gets the shared instance through getInstance, and all dialog
     * state lives on it.
     */
    UserTermManager() {
    }

    /**
     * The OneSDK channel chooses the notice text; the context keeps an agreement given without
     * the dialog.
     */
    void init(Context context, int appId, String appKey, int channelId) {
        // Kept as the application context so agree() can write preferences without holding an
        // Activity.
        mContext = context.getApplicationContext();
        // openUserTerm may replace this when the channel file names a mapped channel.
        mChannelId = channelId;
    }

    /**
     * Agreement given by the channel instead of the dialog: the open dialog closes and the
     * agreement is kept as an agree click would keep it.
     */
    void agree() {
        // Closed before saving; the dismiss listener runs after saveAgree has set mAgree, so no
        // disagree is reported.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A null mContext, when init was never called, skips the stored flag, but the listener is
        // still told agree.
        saveAgree(mContext);
    }

    /**
     * The compliance page (what personal information the game and its channel collect and share)
     * in a web view with a browser bar: back, forward, refresh or stop, open in the browser, close.
     */
    void openComplianceOnWebView(final Context context) {
        // Separate from mDialog: it touches no consent state, so closing it reports nothing to the
        // listener.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        final WebViewControlLayout bar = new WebViewControlLayout(context);
        final WebView webView = new WebView(context);
        page.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the web view take all vertical space left below the bar.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The bar's refresh state is true while a page loads and false when it finishes; back and
        // forward are enabled from the web view's history after each page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                bar.setRefreshImageViewState(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                bar.setRefreshImageViewState(false);
                bar.setGoBackEnableState(view.canGoBack());
                bar.setGoForwardEnableState(view.canGoForward());
            }
        });
        bar.setGoBackListener(v -> webView.goBack());
        bar.setGoForwardListener(v -> webView.goForward());
        bar.setRefreshListener(v -> webView.reload());
        // Stopping clears the loading state by hand, because onPageFinished is not relied on after
        // stopLoading.
        bar.setStopListener(v -> {
            webView.stopLoading();
            bar.setRefreshImageViewState(false);
        });
        // Opens the page currently in the web view, not necessarily COMPLIANCE_URL, after any link
        // the user followed.
        bar.setOpenBrowserListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()))));
        bar.setDeleteListener(v -> dialog.dismiss());
        dialog.setContentView(page);
        // Loading starts before the dialog is shown; when the Activity is not valid, the page
        // loads but the dialog never appears.
        webView.loadUrl(COMPLIANCE_URL);
        if (isActivityValid(TAG, context)) {
            dialog.show();
        }
    }
}
