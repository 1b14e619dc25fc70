/*
 * Robolectric tests of the home screen's fourth tab and the login screen it opens, each against a
 * server from ApiStandIn with the privacy flag stored as accepted. mineTab launches home, switches
 * tabs and stores the activity in the home field, so it must run before returnToHome, which reads
 * that field. Logins go through sendCode, which reads the code the server issued for the seed
 * phone, and enterCode, which waits for a given toast. returnToHome then hands the login
 * activity's result to home in place of the system's delivery. messagesShown counts shown dialogs
 * that hold the one-time message.
 */
package com.norbetra.mzplus.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetra.mzplus.ApiStandIn;
import com.norbetra.mzplus.AppDriver;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * The Mine tab of the home screen and the login screen it opens: the header, login by phone code
 * and by e-mail, token expiry, logout, the telecom service, the version row and the font size.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The one-time message text; messagesShown counts the shown dialogs that contain it.
     */
    private static final String MESSAGE = "您的免費試閱已結束，訂閱後即可閱讀全部雜誌與旅遊書。";

    /**
     * The application context used for preferences and package manager changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Set by mineTab and read by every helper that taps or checks the home screen.
     */
    private Activity home;

    @Before
    public void setUp() {
        server = ApiStandIn.start();
        SpUtil.setBoolean(app, "privacy_agreed", true);
    }

    @Test
    public void headerLogsInByPhoneCodeAndRedraws() throws Exception {
        // The header text shown while logged out.
        View mine = mineTab("登入/註冊");
        assertTrue(AppDriver.texts(mine).contains("登入後可收藏及同步閱讀記錄"));
        // Logged out: no logout row, but the telecom row is shown.
        assertFalse(home.findViewById(R.id.tv_mine_user_logout).isShown());
        assertTrue(home.findViewById(R.id.tv_mine_telecom_service).isShown());

        home.findViewById(R.id.rl_mine_user_active).performClick();
        Activity login = AppDriver.next(home);
        assertTrue(login.findViewById(R.id.tv_login_email).isShown());

        // The country codes offer all but the current one; Macau's row goes with the divider below it.
        TextView stateCode = login.findViewById(R.id.tv_login_tel_code);
        // Picks Macau; that list was offered while Taiwan was current, so Taiwan's row had to be
        // hidden.
        View codes = chooseStateCode(stateCode, R.id.tv_tel_code_mc);
        assertEquals(View.GONE, codes.findViewById(R.id.tv_tel_code_tw).getVisibility());
        assertEquals("澳門 +853", stateCode.getText().toString());
        // Picks Taiwan from a list offered while Macau was current: Macau's row and the divider
        // view3 are hidden, and view1 stays.
        codes = chooseStateCode(stateCode, R.id.tv_tel_code_tw);
        assertEquals(View.GONE, codes.findViewById(R.id.tv_tel_code_mc).getVisibility());
        assertEquals(View.GONE, codes.findViewById(R.id.view3).getVisibility());
        assertEquals(View.VISIBLE, codes.findViewById(R.id.view1).getVisibility());
        assertEquals("台灣 +886", stateCode.getText().toString());

        // Empty fields are refused before any request.
        login.findViewById(R.id.btn_login_phone).performClick();
        // An empty account is refused with a format toast before any request.
        assertEquals("帳號格式不正確", ShadowToast.getTextOfLatestToast());
        String code = sendCode(login);
        TextView send = login.findViewById(R.id.tv_login_send_code);
        // While counting down, the send button reads like "59 s" and stays disabled.
        AppDriver.idleUntil("the countdown", () -> send.getText().toString().matches("\\d+ s"));
        assertFalse(send.isEnabled());
        enterCode(login, "", "請輸入驗證碼");
        // A code that can never equal the issued one: 111111 if the server issued 000000, else
        // 000000.
        enterCode(login, code.equals("000000") ? "111111" : "000000", "驗證碼錯誤");
        // Neither failed attempt may store a user.
        assertNull(UserManger.builder().getUserInfo());

        enterCode(login, code, "登入成功");
        assertTrue(login.isFinishing());
        // 4097 is the login result; NewsDetailTest hands the same code back after a login.
        assertEquals(4097, shadowOf(login).getResultCode());
        assertNotNull(UserManger.builder().getToken());
        returnToHome(login);
        // After the result reaches home, the header redraws with the logged-in account's name.
        AppDriver.idleUntilShown(mine, "台北讀者");
        assertTrue(AppDriver.texts(mine).contains("一般會員"));
        assertTrue(home.findViewById(R.id.tv_mine_user_logout).isShown());

        // Level 1, shown again: the diamond pill, no telecom row.
        AppDriver.subscribe();
        home.findViewById(AppDriver.TABS[0]).performClick();
        home.findViewById(AppDriver.TABS[3]).performClick();
        AppDriver.idleUntilShown(mine, "鑽石會員");
        // Index 0 of the compound drawables is the left icon of the member type pill.
        assertNotNull(((TextView) home.findViewById(R.id.tv_mine_user_type)).getCompoundDrawables()[0]);
        assertFalse(home.findViewById(R.id.tv_mine_telecom_service).isShown());
    }

    @Test
    public void emailLoginWithTheStandInsAccount() throws Exception {
        View mine = mineTab("登入/註冊");
        home.findViewById(R.id.rl_mine_user_active).performClick();
        Activity login = AppDriver.next(home);
        // Switching to e-mail login changes the indicator title, flips this label to phone login
        // and hides the send-code button.
        login.findViewById(R.id.tv_login_email).performClick();
        assertTrue(AppDriver.texts(login.findViewById(R.id.indicator_activity_login)).contains("電子郵件登入"));
        assertEquals("手機號碼登入", ((TextView) login.findViewById(R.id.tv_login_email)).getText().toString());
        assertFalse(login.findViewById(R.id.tv_login_send_code).isShown());

        ((EditText) login.findViewById(R.id.et_login_account)).setText("reader@example.com");
        // The password goes into the same code field, and the same login button submits it.
        enterCode(login, "reader123", "登入成功");
        assertEquals(4097, shadowOf(login).getResultCode());
        returnToHome(login);
        AppDriver.idleUntilShown(mine, "香港讀者");
        // No phone number, no telecom row.
        assertFalse(home.findViewById(R.id.tv_mine_telecom_service).isShown());
    }

    @Test
    public void expiredTokenAsksLoginAgainThenTheMessageShowsOnce() throws Exception {
        AppDriver.logIn(server);
        server.reset(); // the stand-in forgets the session: the stored token now answers 100002
        View mine = mineTab("台北讀者");
        // Home itself starts the login screen once a user request answers with the expired code.
        AppDriver.idleUntil("login started", () -> shadowOf(home).peekNextStartedActivity() != null);
        Activity login = AppDriver.next(home);
        Dialog expired = AppDriver.dialogShown("登入已過期，請重新登入");
        // Only a user path asks: the home screen's public requests are answered as logged out.
        AppDriver.idleAWhile();
        // No second login screen is started by the public requests.
        assertNull(shadowOf(home).peekNextStartedActivity());
        // The stored user stays until the expiry dialog is confirmed.
        assertNotNull(UserManger.builder().getUserInfo());
        expired.findViewById(R.id.btn_dialog_info_confirm).performClick();
        assertNull(UserManger.builder().getUserInfo());

        enterCode(login, sendCode(login), "登入成功");
        returnToHome(login);
        AppDriver.idleUntilShown(mine, "台北讀者");
        // After the new login the one-time message is shown exactly once.
        assertEquals(1, messagesShown());
        // The same result again checks the message again: it does not come back.
        returnToHome(login);
        assertEquals(1, messagesShown());
    }

    @Test
    public void logoutClearsTheUserAtOnceAndTheExpiryFlags() throws Exception {
        AppDriver.logIn(server);
        View mine = mineTab("台北讀者");
        // The home showed the user's one-time message at start and marked it shown.
        AppDriver.idleUntil("message marked", () -> SpUtil.getBoolean(app, "showExpireNotification1"));

        home.findViewById(R.id.tv_mine_user_logout).performClick();
        AppDriver.dialogShown("確定要登出嗎？").findViewById(R.id.tv_confirm_okay).performClick();
        // Checked right after the tap: the user is cleared at once, not after a request.
        assertNull(UserManger.builder().getUserInfo());
        assertTrue(AppDriver.texts(mine).contains("登入/註冊"));
        // The flag may be cleared later, so the test waits for it.
        AppDriver.idleUntil("flags cleared", () -> !SpUtil.getBoolean(app, "showExpireNotification1"));
    }

    @Test
    public void telecomServiceAsksPhoneLoginThenShowsTheLevelAnswer() throws Exception {
        mineTab("登入/註冊");
        // Logged out, the tap toasts and opens login with the e-mail option hidden.
        home.findViewById(R.id.tv_mine_telecom_service).performClick();
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        Activity login = AppDriver.next(home);
        assertFalse(login.findViewById(R.id.tv_login_email).isShown());

        AppDriver.logIn(server);
        home.findViewById(R.id.tv_mine_telecom_service).performClick();
        // The server answers that this number has no telecom service; the stored level stays 0.
        AppDriver.dialogShown("您的門號尚未開通電信會員服務，無法提升會員等級。");
        assertEquals("一般會員", UserManger.builder().getUserInfo().getLevelType());
        assertEquals(0, UserManger.builder().getLevel());
    }

    @Test
    public void versionRowShowsTheNewerVersionOrTheCurrentOne() throws Exception {
        View mine = mineTab("登入/註冊");
        AppDriver.idleUntilShown(mine, "v1.0.0");
        // The installed version is current, so the badge is hidden and a tap toasts that it is the
        // latest.
        assertFalse(home.findViewById(R.id.view_version_badge).isShown());
        home.findViewById(R.id.tv_mine_version).performClick();
        AppDriver.idleUntilToast("已是最新版本");

        // An older build is installed: the stand-in has a newer one, and the store takes the tap.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        // A resolver is registered for the store intent, so the app finds an activity that handles
        // the tap.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        // A fresh launch so the version row reads the lowered version.
        mine = mineTab("登入/註冊");
        AppDriver.idleUntilShown(mine, "有新版本");
        assertTrue(home.findViewById(R.id.view_version_badge).isShown());
        home.findViewById(R.id.tv_mine_version).performClick();
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void fontSizeIsStoredAndShown() throws Exception {
        View mine = mineTab("登入/註冊");
        assertTrue(AppDriver.texts(mine).contains("標準"));
        home.findViewById(R.id.tv_mine_font).performClick();
        Dialog options = AppDriver.dialogShown("大");
        options.findViewById(R.id.tv_font_option_large).performClick();
        assertFalse(options.isShowing());
        // The large option stores 120; 100 is only the default passed to getInt.
        assertEquals(120, SpUtil.getInt(app, "font_option_setting", 100));
        assertTrue(AppDriver.texts(mine).contains("大"));
    }

    /** Starts the app at home on its Mine tab and waits for the header text. */
    private View mineTab(String header) throws ClassNotFoundException {
        home = AppDriver.next(AppDriver.launch());
        home.findViewById(AppDriver.TABS[3]).performClick();
        View root = home.getWindow().getDecorView();
        AppDriver.idleUntilShown(root, header);
        return root;
    }

    /** Opens the country codes, picks one, and returns the list as it was offered. */
    private static View chooseStateCode(TextView stateCode, int row) {
        stateCode.performClick();
        // The country codes open in a popup; the application's shadow returns the latest one.
        View codes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        codes.findViewById(row).performClick();
        return codes;
    }

    /** Sends a code to the seed phone on the login screen; returns the code the stand-in issued. */
    private String sendCode(Activity login) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText("912345678");
        login.findViewById(R.id.tv_login_send_code).performClick();
        AppDriver.idleUntilToast("驗證碼已發送");
        // Country code 886 and the same number typed above pick the code the server issued.
        return server.smsCode("886", "912345678");
    }

    /** Enters the code (or password) and taps login, until the toast shows. */
    private static void enterCode(Activity login, String code, String toast) {
        ((EditText) login.findViewById(R.id.et_login_code)).setText(code);
        login.findViewById(R.id.btn_login_phone).performClick();
        AppDriver.idleUntilToast(toast);
    }

    /** Hands the login screen's result to home, as the system does when it finishes. */
    private void returnToHome(Activity login) {
        // Passes the login activity's own intent as the request, with its result code and result
        // intent.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppDriver.idle();
    }

    private int messagesShown() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog keeps every dialog shown so far, so a message that came back would
            // count twice.
            count += AppDriver.texts(dialog.getWindow().getDecorView()).contains(MESSAGE) ? 1 : 0;
        }
        return count;
    }
}
