/*
 * Runs the SMS step of binding a phone, with a user logged in. The open helper builds the screen
 * with a phone extra and waits for the code request. It then types the code that StubServer
 * recorded and presses the button. A free phone is bound at once. A phone that belongs to another
 * account brings up a merge dialog, and confirming it moves the number to this account.
 */
package com.travel.koubei.activity.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.UserInfoBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SMS step of binding a phone (CodeActivity passes "phone"): the code is asked for on opening,
 * and once it is checked the phone moves to the account; a phone of another account asks to merge.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswdActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    /**
     * Every test goes through this helper, so opening, asking for the code, typing it and
     * submitting always happen in this order.
     */
    private PasswdActivity open(String phone) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PasswdActivity.class).putExtra("phone", phone);
        PasswdActivity screen = Robolectric.buildActivity(PasswdActivity.class, intent).setup().get();
        // Opening asks for a code and disables the send button; waiting on that lets
        // StubServer.sms find the code on the next line.
        TestNet.await(() -> !screen.findViewById(R.id.send_text).isEnabled());
        ((EditText) screen.findViewById(R.id.code_edit)).setText(StubServer.sms(phone));
        screen.findViewById(R.id.button).performClick();
        return screen;
    }

    private static String serverCell(String sessionId) {
        // getUserInfo gets an empty first argument and the session, and reads the user's phone as
        // the server now has it.
        UserInfoBean info = TestNet.call(cb -> TravelApi.getUserInfo("", sessionId, cb));
        return info.getUser().getCell();
    }

    @Test
    public void checkedCodeBindsTheNewPhone() {
        PasswdActivity screen = open("13700001234");
        // Finishing marks a completed bind.
        TestNet.await(screen::isFinishing);
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(screen);
        assertEquals("13700001234", prefs.getLoginUserCell());
        // Both the local preferences and the server must hold the new phone.
        assertEquals("13700001234", serverCell(prefs.getSessionId()));
    }

    @Test
    public void theMergeDialogAsksAboutTheMerge() {
        open("13900139000");
        // All three conditions must hold, so the findViewById on the latest dialog below cannot
        // return null.
        TestNet.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvText) != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvText);
        // The dialog asks whether to merge two accounts, since the phone is bound to another
        // account.
        assertEquals("该手机号已绑定其他账号，是否合并两个账号？", text.getText().toString());
    }

    @Test
    public void phoneOfAnotherAccountIsMergedOnlyWhenConfirmed() {
        PasswdActivity screen = open("13900139000");
        TestNet.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView) != null);
        // Until the merge is confirmed, the screen stays open.
        assertTrue(!screen.isFinishing());
        // okSetTextView is the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TestNet.await(screen::isFinishing);
        // After confirming, this account holds the phone, and the other account's login with the
        // same number fails with the wrong-account-or-password message.
        assertEquals("13900139000", new CommonPreferenceDAO(screen).getLoginUserCell());
        // the number left the other account, which can no longer log in with it
        assertEquals("账号或密码错误", TestNet.<com.travel.koubei.bean.LoginBean>failure(cb -> TravelApi.login("13900139000", "journey88", cb)));
    }
}
