/*
 * Runs the cloud account screens end to end: login with an SMS or image code, automatic login,
 * registration, password rules, password retrieval, password change and logout. Navigation and
 * waiting come from ICloudTestSteps. Shipin7NetSDK.getLastIssuedCode supplies whichever SMS or
 * image code was issued last, so the tests can type the right code. The account requests return
 * asynchronously, so each step that depends on one polls with AppTestUtil.waitFor for up to 20000
 * ms, and a new code is read only after waiting until it differs from the one seen before.
 */
package com.evrario.avilinkhd.icloud;

import static com.evrario.avilinkhd.icloud.ICloudTestSteps.click;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.login;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.openCloud;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.page;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.shown;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.type;
import static com.evrario.avilinkhd.icloud.ICloudTestSteps.waitLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evrario.avilinkhd.AppTestUtil;
import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.util.LocalConfigUtil;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ICloudAccountTest
{
	/** Adds an account that knows only another terminal, so signing in here needs the SMS code. */
	@BeforeClass
	public static void accountOfAnotherTerminal() throws Exception
	{
		// Applied once for the whole class, so every test in it can sign in as "guard".
		ICloudTestSteps.useCloudSettings("account.guard.password=guard123\naccount.guard.terminals=tablet-1\n");
	}

	@Test
	public void loginWithSmsCodeThenAutoLogin() throws Exception
	{
		MainActivity main = openCloud();
		// Auto-login is ticked before signing in; this is what lets the second openCloud log in
		// without typing.
		click(page(main, R.id.id_mycloud_login_fragment), R.id.mycloud_login_autologin);
		login(main, "guard", "guard123");
		AppTestUtil.waitFor("SMS prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
		// Recorded before confirming, so the wait below can tell when a fresh code has been
		// issued; String.valueOf turns a null into "null", so the comparison works even when no
		// code was issued yet.
		final String before = Shipin7NetSDK.getLastIssuedCode();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View login = page(main, R.id.id_mycloud_login_fragment);
		// Confirming the prompt switches the login page to the SMS code frame.
		assertTrue(shown(login, R.id.mycloud_login_smscode_fragment));
		AppTestUtil.waitFor("SMS code", () -> !String.valueOf(before).equals(Shipin7NetSDK.getLastIssuedCode()), 20000);
		type(login, R.id.smscode_edittext, Shipin7NetSDK.getLastIssuedCode());
		// Confirm is taken once the request for the code has returned; until then it says no code was got.
		AppTestUtil.waitFor("code taken", () -> {
			click(login, R.id.smscode_confirm_btn);
			return shown(login, R.id.mycloud_loading_dialog);
		}, 20000);
		waitLoggedIn(main);
		// The account page shows the signed-in name.
		assertEquals("guard", ((TextView) accountPage(main).findViewById(R.id.account_manager_username)).getText().toString());

		MainActivity again = openCloud();
		// A fresh activity is expected to sign in on its own and keep "guard" as the user name.
		waitLoggedIn(again);
		assertEquals("guard", SP7Manager.getInstance().getSP7UserName());
	}

	@Test
	public void loginRefusesWrongPasswordThenAsksImageCode() throws Exception
	{
		final MainActivity main = openCloud();
		for (int i = 0; i < 3; i++)
		{
			// Toasts are cleared first so each wait sees this attempt's refusal, not the previous
			// one.
			ShadowToast.reset();
			login(main, "demo", "wrong999");
			AppTestUtil.waitFor("refusal", () -> main.getString(R.string.kErrorApplicationPasswordWrong).equals(ShadowToast.getTextOfLatestToast()), 20000);
		}
		// After three refusals the right password alone is not enough: the login page switches to
		// the image code frame and shows an image.
		login(main, "demo", "demo1234");
		final View login = page(main, R.id.id_mycloud_login_fragment);
		AppTestUtil.waitFor("image code step", () -> shown(login, R.id.mycloud_login_imagecode_fragment)
				&& shown(login, R.id.imagecode_layout_img), 20000);
		final String first = Shipin7NetSDK.getLastIssuedCode();
		// "0000" is taken as a wrong code: it brings an error toast and a new image whose code
		// differs from the first.
		type(login, R.id.image_code_edittext, "0000");
		click(login, R.id.imagecode_confirm_btn);
		AppTestUtil.waitFor("new image code", () -> !first.equals(Shipin7NetSDK.getLastIssuedCode()) && shown(login, R.id.imagecode_layout_img), 20000);
		assertEquals(main.getString(R.string.kVerifyCodeError), ShadowToast.getTextOfLatestToast());
		// The newly issued code is the one now shown, and it completes the login.
		type(login, R.id.image_code_edittext, Shipin7NetSDK.getLastIssuedCode());
		click(login, R.id.imagecode_confirm_btn);
		waitLoggedIn(main);
	}

	@Test
	public void registerThenSignedInAsNewAccount() throws Exception
	{
		MainActivity main = openCloud();
		click(page(main, R.id.id_mycloud_login_fragment), R.id.mycloud_login_register_account);
		// Registration passes through the e-mail, SMS code and account frames; the account name
		// and password are set last.
		View reg = toSetAccountFrame(page(main, R.id.id_mycloud_login_fragment), "new@mail.example");
		type(reg, R.id.registration_account_edittext, "newuser");
		type(reg, R.id.registration_password_edittext, "abc12345");
		type(reg, R.id.registration_confirm_edittext, "abc12345");
		click(reg, R.id.registration_done_button);
		waitLoggedIn(main);
		assertEquals("newuser", SP7Manager.getInstance().getSP7UserName());
		// The account page shows the registration e-mail in its phone number field.
		assertEquals("new@mail.example", ((TextView) accountPage(main).findViewById(R.id.account_manager_phonenum)).getText().toString());
	}

	@Test
	public void registerScreenAppliesEmailAndPasswordRules() throws Exception
	{
		MainActivity main = openCloud();
		click(page(main, R.id.id_mycloud_login_fragment), R.id.mycloud_login_register_account);
		View reg = page(main, R.id.id_mycloud_login_fragment);
		type(reg, R.id.verify_account_edittext, "new.mail.example");
		click(reg, R.id.verify_account_next_button);
		// The malformed address is refused with the invalid e-mail toast, and the page stays on
		// the verify frame.
		assertEquals(main.getString(R.string.kEmailInvalid), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(reg, R.id.mycloud_verify_account_fragment));
		type(reg, R.id.verify_account_edittext, "demo@mail.example");
		type(reg, R.id.image_code_edittext, imageCode(reg));
		click(reg, R.id.verify_account_next_button);
		// An address already in use is refused once the check returns.
		AppTestUtil.waitFor("e-mail in use", () -> main.getString(R.string.kEmailRegisted).equals(ShadowToast.getTextOfLatestToast()), 20000);

		toSetAccountFrame(reg, "new@mail.example");
		type(reg, R.id.registration_account_edittext, "newuser");
		// Each row gives a password and the name of the string that must appear as its refusal:
		// too short, containing a space, one repeated character, digits only and letters only.
		String[][] refused = { { "ab1", "kSP7PasswordLengthLimit" }, { "abc 1234", "kPasswordCannotContainSpace" },
				{ "aaaaaa", "kPasswordCannotSameChar" }, { "123456", "kPasswordCannotDigitalOnly" }, { "abcdef", "kPasswordCannotCharOnly" } };
		for (String[] rule : refused)
		{
			type(reg, R.id.registration_password_edittext, rule[0]);
			type(reg, R.id.registration_confirm_edittext, rule[0]);
			click(reg, R.id.registration_done_button);
			// The resource name is looked up at run time, so the table can hold names instead of
			// IDs.
			int message = main.getResources().getIdentifier(rule[1], "string", main.getPackageName());
			// The password is the assertion message, so a failure names the row that broke.
			assertEquals(rule[0], main.getString(message), ShadowToast.getTextOfLatestToast());
			// A refused password keeps the page on the account frame, so the next row can be
			// tried.
			assertTrue(shown(reg, R.id.mycloud_setting_account_fragment));
		}
	}

	@Test
	public void retrievePasswordThenSignedInWithNewOne() throws Exception
	{
		MainActivity main = openCloud();
		type(page(main, R.id.id_mycloud_login_fragment), R.id.mycloud_login_username, "demo");
		click(page(main, R.id.id_mycloud_login_fragment), R.id.mycloud_login_forget_password);
		final View retrieve = page(main, R.id.id_mycloud_login_fragment);
		// The user name typed on the login page carries over into the retrieval form.
		assertEquals("demo", ((TextView) retrieve.findViewById(R.id.verify_account_edittext)).getText().toString());
		type(retrieve, R.id.image_code_edittext, imageCode(retrieve));
		click(retrieve, R.id.verify_account_next_button);
		AppTestUtil.waitFor("code frame", () -> shown(retrieve, R.id.mycloud_verify_code_fragment), 20000);
		// The title of the code frame names the e-mail the code was sent to.
		assertTrue(((TextView) retrieve.findViewById(R.id.smscode_title)).getText().toString().contains("demo@mail.example"));
		type(retrieve, R.id.smscode_edittext, Shipin7NetSDK.getLastIssuedCode());
		click(retrieve, R.id.smscode_confirm_btn);
		AppTestUtil.waitFor("new password frame", () -> shown(retrieve, R.id.mycloud_reset_password_fragment), 20000);
		type(retrieve, R.id.icloud_new_pwd, "fresh2024");
		type(retrieve, R.id.icloud_confirm_pwd, "fresh2024");
		click(retrieve, R.id.modify_password_confirm_btn);
		waitLoggedIn(main);
		// After the reset the app signs in with the new password and keeps it as the saved login
		// password.
		assertEquals("fresh2024", LocalConfigUtil.getInstance().getLoginPassword());
	}

	@Test
	public void changePasswordThenLogout() throws Exception
	{
		final MainActivity main = openCloud();
		login(main, "demo", "demo1234");
		waitLoggedIn(main);
		final View account = accountPage(main);
		assertEquals("demo@mail.example", ((TextView) account.findViewById(R.id.account_manager_phonenum)).getText().toString());
		click(account, R.id.account_manager_modify_password);
		type(account, R.id.icloud_old_pwd, "demo1234");
		type(account, R.id.icloud_new_pwd, "demo5678");
		type(account, R.id.icloud_confirm_pwd, "demo5678");
		click(account, R.id.modify_password_confirm_btn);
		AppTestUtil.waitFor("password changed", () -> main.getString(R.string.kModifyPasswordOk).equals(ShadowToast.getTextOfLatestToast()), 20000);
		// A successful change shows a toast and leaves the account manager frame in place.
		assertTrue(shown(account, R.id.mycloud_account_manager_fragment));

		click(account, R.id.account_manager_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout is confirmed in a dialog; it returns the main window to the login view and sets
		// the state to SHIPIN7_LOGOUT.
		AppTestUtil.waitFor("login screen", () -> shown(main.getWindow().getDecorView(), R.id.id_main_mycloud_login), 20000);
		assertEquals(SP7Manager.SHIPIN7_LOGOUT, SP7Manager.getInstance().getLoadSP7State());
		// Signing in again uses only the changed password.
		login(main, "demo", "demo5678");
		waitLoggedIn(main);
	}

	/** Passes the e-mail and SMS code frames of registration. */
	private static View toSetAccountFrame(final View reg, String email) throws Exception
	{
		type(reg, R.id.verify_account_edittext, email);
		type(reg, R.id.image_code_edittext, imageCode(reg));
		click(reg, R.id.verify_account_next_button);
		AppTestUtil.waitFor("code frame", () -> shown(reg, R.id.mycloud_verify_code_fragment), 20000);
		// The code is read once the code frame is shown.
		type(reg, R.id.smscode_edittext, Shipin7NetSDK.getLastIssuedCode());
		click(reg, R.id.smscode_confirm_btn);
		AppTestUtil.waitFor("account frame", () -> shown(reg, R.id.mycloud_setting_account_fragment), 20000);
		return reg;
	}

	/** The code of the image the screen shows, once the image has come in place of its spinner. */
	private static String imageCode(final View page) throws Exception
	{
		// Waits until the image is shown and its spinner is hidden, then takes the last issued
		// code as the image's code.
		AppTestUtil.waitFor("image code", () -> shown(page, R.id.imagecode_layout_img) && !shown(page, R.id.imagecode_layout_pb), 20000);
		return Shipin7NetSDK.getLastIssuedCode();
	}

	private static View accountPage(MainActivity main)
	{
		((android.widget.ListView) page(main, R.id.id_mycloud_manager_index_fragment).findViewById(R.id.id_mycloud_listview)).performItemClick(null, 1, 1);
		return page(main, R.id.id_mycloud_manager_content_fragment);
	}
}
