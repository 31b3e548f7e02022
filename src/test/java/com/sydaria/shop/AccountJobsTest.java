/*
 * End-to-end Robolectric tests of the account flows: logging in, registering, recovering
 * credentials, binding a phone, changing the avatar, logging out, messages, role switching and
 * role applications. Each test drives the app through the inherited Navigator, typing into and
 * tapping views found by id name or visible text, against the ShopServer that AppTest starts. It
 * then checks toasts, the top activity, the visible bottom tabs, the fragment in the content area
 * and the login state held by AppUtil. The shop server is also read back to confirm what the app
 * sent: SMS codes and texts, uploads and stored data. The helpers cast nav.top() to
 * MainFragmentManager, so they must only run while the main screen is on top.
 */
package com.sydaria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydaria.shop.ui.cart.PurRequireFragment;
import com.sydaria.shop.ui.cart.SupplyFragment;
import com.sydaria.shop.ui.home.BuildingMarketFragment;
import com.sydaria.shop.ui.home.ShopManagementFragment;
import com.sydaria.shop.ui.mine.AboutUsActivity;
import com.sydaria.shop.ui.mine.ApplyPurchaserActivity;
import com.sydaria.shop.ui.mine.ApplySellerActivity;
import com.sydaria.shop.ui.mine.LoginActivity;
import com.sydaria.shop.ui.mine.PurchaserMineFragment;
import com.sydaria.shop.ui.mine.RegionPartnerActivity;
import com.sydaria.shop.ui.mine.ShopMineFragment;
import com.sydaria.shop.ui.mine.StationMessageActivity;
import com.sydaria.shop.ui.mine.WebViewActivity;
import com.sydaria.shop.utils.AppUtil;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class AccountJobsTest extends AppTest {

	// ---- helpers ----

	private void login(String user, String password) {
		// Unlike AppTest.loginAs, this neither launches the app nor waits for the main screen.
		// Failing logins can therefore check their toast right after it.
		nav.type("loginNameID", user);
		nav.type("loginPassWordID", password);
		nav.tap("submitID");
	}

	/**
	 * Opens the side menu and lets the navigator settle before any menu view is looked up.
	 */
	private void menu() {
		((MainFragmentManager) nav.top()).showMenu();
		nav.settle();
	}

	private String text(String id) {
		return ((TextView) nav.find(id)).getText().toString();
	}

	/** The bottom tabs shown, left to right. */
	private String tabs() {
		// Tabs are always read in this fixed order, and hidden ones are skipped. Alice as a
		// purchaser gives "去采购|申请商家"; a guest, with no tabs shown, gives "".
		StringBuilder sb = new StringBuilder();
		for (String id : new String[] { "btnShopManagement", "btnBuildingMarket", "btnSupply", "btnMine" })
			if (nav.shows(id)) sb.append(sb.length() > 0 ? "|" : "").append(text(id));
		return sb.toString();
	}

	/** The fragment shown in the main screen's content area. */
	private Fragment content() {
		// Returns the first visible fragment placed in R.id.content, or null, so an instanceof
		// assert on an empty content area fails.
		for (Fragment f : ((MainFragmentManager) nav.top()).getSupportFragmentManager().getFragments())
			if (f.getId() == R.id.content && f.isVisible()) return f;
		return null;
	}

	private void fill(String... idText) {
		// Arguments come in id/text pairs; an odd count makes idText[i + 1] throw on the last one.
		for (int i = 0; i < idText.length; i += 2) nav.type(idText[i], idText[i + 1]);
	}

	// ---- jobs ----

	@Test
	public void job1_loginStoresMemberAndShowsThatTypesTabs() {
		// The login stores the key, the type, the name and the member id in AppUtil. For alice
		// these are type "1" and member id "2", and the market fragment is the first content.
		MainFragmentManager main = loginAs("alice");
		assertEquals("key_alice", AppUtil.getLoginKey());
		assertEquals("1", AppUtil.getUserType());
		assertEquals("alice", AppUtil.getUserName());
		assertEquals("2", AppUtil.getMemberId());
		assertEquals("去采购|申请商家", tabs());
		assertTrue(content() instanceof BuildingMarketFragment);
		menu();
		assertEquals("alice", text("nicheng"));
		// Closes the menu before the next login launches the app again.
		main.showContent();

		// Bob's login stores a seller key instead, with type "2", and his tabs are the reverse
		// pairing.
		loginAs("bob");
		assertEquals("skey_bob", AppUtil.getSellerKey());
		assertEquals("2", AppUtil.getUserType());
		assertEquals("申请采购师|去供货", tabs());
	}

	@Test
	public void job2_guestBrowsesTheMarketWithoutTabs() {
		// Entering as a guest through casualWander shows no tabs and sets control type "4".
		nav.launch();
		nav.tap("casualWander");
		assertTrue(nav.top() instanceof MainFragmentManager);
		assertEquals("", tabs());
		assertEquals("4", AppUtil.getUserControlType());
		assertTrue(content() instanceof BuildingMarketFragment);
		assertTrue(nav.shows("棉质短袜"));
		menu();
		assertTrue(nav.shows("loginRegister"));
		assertFalse(nav.shows("logoutTextview"));
		// Menu entries that need an account toast and keep the main screen on top.
		nav.tap("stationMessageLayout");
		assertEquals("请登录", nav.lastToast());
		assertTrue(nav.top() instanceof MainFragmentManager);
	}

	@Test
	public void job3_registerWithSmsCodeThenLogIn() {
		nav.launch();
		nav.tap("registeredID");
		fill("editUserName", "wangwu", "editPassword", "abc123", "editPasswordSure", "abc123",
				"editPhoneNumber", "13900000009");
		nav.tap("buttonVerificationCode");
		// The code is read from the shop server's record for that number, and the next line
		// confirms the sent SMS text contains it.
		String code = shop.smsCode("13900000009");
		assertTrue(shop.smsSent("13900000009").get(0).contains(code));
		nav.type("editVerificationCode", code);
		// The agreement link opens WebViewActivity on a bundled asset page, checked through
		// Robolectric's WebView shadow.
		nav.tap("textViewProtocol");
		assertTrue(nav.top() instanceof WebViewActivity);
		assertEquals("注册协议", text("title_textview"));
		assertEquals("file:///android_asset/resigter.html",
				shadowOf((WebView) nav.find("webview")).getLastLoadedUrl());
		nav.back();
		// The agreement box must be ticked before sending, or registration stops at a toast.
		nav.tap("checkboxProtocol");
		nav.tap("buttonSend");
		assertEquals("注册成功!", nav.lastToast());
		assertTrue(nav.top() instanceof LoginActivity);

		// A newly registered member logs in as type "0" and is offered both applications.
		login("wangwu", "abc123");
		assertTrue(nav.top() instanceof MainFragmentManager);
		assertEquals("0", AppUtil.getUserType());
		assertEquals("申请采购师|申请商家", tabs());
	}

	@Test
	public void job4_recoverUsernameBySms() {
		nav.launch();
		nav.tap("forgetUserName");
		nav.type("editPhone", "13800000001");
		nav.tap("write_username");
		// The code is taken from the shop server's record for the bound number of the account
		// being recovered.
		nav.type("send_VerificationCode", shop.smsCode("13800000001"));
		nav.tap("user_submit");
		assertEquals("用户名已发出,请注意查收短信！", nav.lastToast());
		assertTrue(nav.top() instanceof LoginActivity);
		// The shop server's SMS log must hold the recovered user name.
		assertTrue(shop.smsSent("13800000001").contains("您的用户名是zhangsan"));
	}

	@Test
	public void job5_resetPasswordBySmsThenLogIn() {
		nav.launch();
		nav.tap("forgetPassword");
		nav.type("editUserName", "zhangsan");
		nav.tap("write_VerificationCode");
		fill("modify_VerificationCode", shop.smsCode("13800000001"), "set_pwd", "newpass1", "pwd_agin", "newpass1");
		nav.tap("modify_submit");
		assertEquals("密码修改成功，请重新登录!", nav.lastToast());
		assertTrue(nav.top() instanceof LoginActivity);
		// The seeded password 123456 is rejected after the reset, which shows the server really
		// changed it.
		login("zhangsan", "123456");
		assertEquals("用户名或密码错误", nav.lastToast());
		login("zhangsan", "newpass1");
		assertTrue(nav.top() instanceof MainFragmentManager);
	}

	@Test
	public void job6_bindMobileFromThePromptAndFromTheMenu() {
		// Lisi has no bound phone, so applying first asks to bind one.
		loginAs("lisi");
		nav.tap("申请采购师");
		assertTrue(nav.shows("开通该功能需绑定手机号，确认绑定？"));
		nav.tap("conform");
		assertTrue(nav.top() instanceof RegionPartnerActivity);
		nav.back();

		menu();
		nav.tap("phoneBind");
		assertTrue(nav.top() instanceof RegionPartnerActivity);
		nav.type("edit_phone", "13900000006");
		nav.tap("btn_vercode");
		nav.type("edit_ver", shop.smsCode("13900000006"));
		// the code was sent to 13900000006: another number typed before submitting is not bound with it
		nav.type("edit_phone", "13900000007");
		nav.tap("btn_sure");
		assertEquals("验证码错误", nav.lastToast());
		nav.type("edit_phone", "13900000006");
		nav.tap("btn_sure");
		assertEquals("绑定成功！", nav.lastToast());
		assertTrue(nav.top() instanceof MainFragmentManager);
		// the stand-in keeps the number: the menu now says so and the role prompt is skipped
		menu();
		nav.tap("phoneBind");
		assertEquals("此用户已绑定手机号", nav.lastToast());
		((MainFragmentManager) nav.top()).showContent();
		nav.settle();
		// With a number bound, the tab now leads straight to ApplyPurchaserActivity.
		nav.tap("申请采购师");
		assertTrue(nav.top() instanceof ApplyPurchaserActivity);
	}

	@Test
	public void job7_changeAvatarUploadsAndTheMenuShowsIt() throws Exception {
		loginAs("alice");
		menu();
		nav.tap("headImage");
		// The picked picture goes through the app's upload, and the stored avatar URL must point
		// into the shop server's upload path.
		nav.pickPicture(0x3366cc);
		assertEquals("更新成功", nav.lastToast());
		String avatar = AppUtil.getMemberAvatar();
		assertTrue(avatar, avatar.startsWith(shop.base() + "/data/upload/mobile/"));
		try (InputStream in = new URL(avatar).openStream()) {
			assertEquals((byte) 0xff, (byte) in.read()); // the JPEG the app sent
		}
		// a new login brings the stored avatar back to the menu
		loginAs("alice");
		assertEquals(avatar, AppUtil.getMemberAvatar());
	}

	@Test
	public void job8_logoutClearsStateAndMenuOffersLogin() {
		// Logging out must reset the state: not logged in, type "-1" and an empty login key.
		loginAs("alice");
		menu();
		nav.tap("logoutTextview");
		nav.tap("conform");
		assertEquals("已退出登录！", nav.lastToast());
		assertTrue(nav.top() instanceof LoginActivity);
		assertFalse(AppUtil.isUserLogin());
		assertEquals("-1", AppUtil.getUserType());
		assertEquals("", AppUtil.getLoginKey());
		nav.tap("casualWander");
		menu();
		// After logout, a guest's menu offers login again, and tapping it opens LoginActivity.
		assertEquals("登录/注册", text("loginRegister"));
		nav.tap("loginRegister");
		assertTrue(nav.top() instanceof LoginActivity);
	}

	@Test
	public void job9_stationMessagesAndUnreadBadge() {
		// The seeded messages leave unread ones, so the badge shows at the start.
		loginAs("alice");
		menu();
		assertTrue(nav.shows("news_tip"));
		nav.tap("stationMessageLayout");
		assertTrue(nav.top() instanceof StationMessageActivity);
		assertTrue(nav.shows("订单已发货"));
		assertTrue(nav.shows("欢迎使用采购平台"));
		nav.drag("listView", 3000); // pull to refresh: the list comes back and the header stops loading
		nav.pause(1000);
		assertTrue(nav.shows("订单已发货"));
		assertFalse(nav.shows("正在加载..."));
		nav.back();
		// read on the stand-in: the next poll, a minute later, finds nothing new
		nav.pause(60000);
		menu();
		assertFalse(nav.shows("news_tip"));
		// Marking an order paid on the shop server adds a message, and the minutely poll brings
		// the badge back.
		shop.markPaid("9000000002");
		nav.pause(60000);
		assertTrue(nav.shows("news_tip"));
	}

	@Test
	public void job10_helpAboutAndUpdateCheck() {
		// Help opens the WebView on a bundled asset; about opens its own activity.
		loginAs("bob");
		menu();
		nav.tap("helpLayout");
		assertEquals("帮助中心", text("title_textview"));
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) nav.find("webview")).getLastLoadedUrl());
		nav.back();
		menu();
		nav.tap("aboutUsLayout");
		assertTrue(nav.top() instanceof AboutUsActivity);
		nav.back();
		// Publishing a newer version on the shop server makes the update check offer a download.
		shop.publishVersion("1.1");
		menu();
		nav.tap("updateCheckLayout");
		assertTrue(nav.shows("有最新的软件包，是否下载？"));
		nav.tap("下载");
		// String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
		// throwing.
		nav.until("the download", () -> String.valueOf(nav.lastToast()).startsWith("下载完成"));
	}

	@Test
	public void job11_complainDialogCallsCustomerService() {
		loginAs("alice");
		nav.tap("去采购");
		nav.tap("我的");
		nav.tap("complainLayout");
		assertTrue(nav.shows("4000000000"));
		nav.tap("conform");
		// The last intent sent outside the app must be a direct call to the number shown in the
		// dialog.
		Intent call = nav.external.get(nav.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void job12_switchPurchaserAndSellerModes() {
		// Switching to purchaser mode sets control type "1" and shows the three purchaser tabs.
		loginAs("alice");
		nav.tap("去采购");
		assertEquals("1", AppUtil.getUserControlType());
		assertEquals("建材市场|采购需求|我的", tabs());
		nav.tap("采购需求");
		assertTrue(content() instanceof PurRequireFragment);
		nav.tap("我的");
		assertTrue(content() instanceof PurchaserMineFragment);

		// Bob switches to seller mode, control type "2", which opens shop management first.
		loginAs("bob");
		nav.tap("去供货");
		assertEquals("2", AppUtil.getUserControlType());
		assertEquals("店铺管理|供货|我的", tabs());
		assertTrue(content() instanceof ShopManagementFragment);
		nav.tap("供货");
		assertTrue(content() instanceof SupplyFragment);

		// Carol holds both roles, so she is offered both switches. Choosing a role she already has
		// toasts and switches to that mode.
		loginAs("carol");
		assertEquals("去采购|去供货", tabs());
		menu();
		nav.tap("sellerLayout");
		assertEquals("您已是商家", nav.lastToast());
		assertEquals("2", AppUtil.getUserControlType());
		assertTrue(content() instanceof ShopManagementFragment);
		nav.tap("我的");
		assertTrue(content() instanceof ShopMineFragment);
		menu();
		nav.tap("purchaserLayout");
		assertEquals("您已是采购师", nav.lastToast());
		assertEquals("1", AppUtil.getUserControlType());
		assertEquals("建材市场|采购需求|我的", tabs());
		nav.tap("采购需求");
		assertTrue(content() instanceof PurRequireFragment);
	}

	@Test
	public void job13_applyToBecomePurchaser() {
		// Zhangsan, of type "0", applies for the purchaser role. Both pictures must be picked
		// before submitting.
		loginAs("zhangsan");
		nav.tap("申请采购师");
		assertTrue(nav.top() instanceof ApplyPurchaserActivity);
		fill("inivt_code", "A1", "editName", "张三", "editIdCard", "43010219900101123X", "editJob", "采购经理",
				"editEmail", "zs@example.com", "editEmergencyContactName", "李四", "editEmergencyContactPhone",
				"13800000009");
		nav.tap("imageIdCard");
		nav.pickPicture(0xcc3333);
		nav.tap("imageNameCard");
		nav.pickPicture(0x33cc33);
		nav.tap("btnSubmit");
		assertEquals("申请成功", nav.lastToast());
		assertTrue(nav.top() instanceof MainFragmentManager);
		// the stand-in made zhangsan a purchaser: the next login shows the purchaser tabs
		loginAs("zhangsan");
		assertEquals("1", AppUtil.getUserType());
		assertEquals("去采购|申请商家", tabs());
	}

	@Test
	public void job14_applyToOpenACompanyShop() {
		// Alice confirms the prompt and picks the company seller form, which needs four pictures.
		loginAs("alice");
		nav.tap("申请商家");
		nav.tap("conform");
		nav.tap("company");
		assertTrue(nav.top() instanceof ApplySellerActivity);
		assertEquals("申请企业商家", text("title_textview"));
		fill("editName", "王丽", "editIdCard", "430102199001011234", "editJob", "经理", "editShopName", "丽人服饰",
				"editBank", "长沙银行", "editBankNum", "6200001", "editShopAddress", "长沙市岳麓区1号",
				"editEmergencyContactName", "王丽", "editEmergencyContactPhone", "13800000002");
		for (String image : new String[] { "imageIdCard", "imageNameCard", "imageShopPhoto", "imageShopLicense" }) {
			nav.tap(image);
			// Masking the hash to 24 bits gives each picture its own colour value.
			nav.pickPicture(image.hashCode() & 0xffffff);
		}
		nav.tap("btnSubmit");
		assertEquals("申请成功，等待审核", nav.lastToast());
		// the stand-in opened the shop: alice logs in as purchaser and seller, and runs it
		loginAs("alice");
		// After the shop opens, alice logs in as type "3" and her shop shows in seller mode.
		assertEquals("3", AppUtil.getUserType());
		nav.tap("去供货");
		assertTrue(nav.shows("丽人服饰"));
	}

	// ---- rules and failure paths ----

	@Test
	public void loginRejectsEmptyFieldsAWrongPasswordAndADeadServer() {
		nav.launch();
		// Each empty field is caught on the device with the same toast, before any request.
		login("alice", "");
		assertEquals("用户名或密码不能为空", nav.lastToast());
		login("", "123456");
		assertEquals("用户名或密码不能为空", nav.lastToast());
		login("alice", "654321");
		assertEquals("用户名或密码错误", nav.lastToast());
		assertTrue(nav.top() instanceof LoginActivity);
		assertFalse(AppUtil.isUserLogin());
		// no answer at all: the screen's failure path, the button usable again, nothing stored
		shop.stop();
		login("alice", "123456");
		assertTrue(nav.top() instanceof LoginActivity);
		// Once login has failed, the button is enabled again, no loading text remains, and no
		// login state is stored.
		assertTrue(nav.find("submitID").isEnabled());
		assertFalse(nav.shows("加载中…"));
		assertEquals("登录失败", nav.lastToast());
		assertFalse(AppUtil.isUserLogin());
	}

	@Test
	public void registrationChecksMobileNamePasswordsAgreementAndCode() {
		// The checks come in this order: a phone already registered is refused when a code is
		// requested, then a taken user name, then mismatched passwords, then the unticked
		// agreement, and last a wrong code.
		nav.launch();
		nav.tap("registeredID");
		nav.type("editPhoneNumber", "13800000002");
		nav.tap("buttonVerificationCode");
		assertEquals("该手机号已注册", nav.lastToast());
		nav.back();
		nav.tap("registeredID");
		fill("editUserName", "alice", "editPassword", "abc123", "editPasswordSure", "abc124", "editPhoneNumber",
				"13900000009");
		nav.tap("buttonVerificationCode");
		nav.tap("buttonSend");
		assertEquals("用户名已存在", nav.lastToast());
		nav.type("editUserName", "wangwu");
		nav.tap("buttonSend");
		assertEquals("请确认密码", nav.lastToast());
		nav.type("editPasswordSure", "abc123");
		nav.tap("buttonSend");
		assertEquals("请检查用户协议", nav.lastToast());
		nav.tap("checkboxProtocol");
		// Appending a digit makes the code wrong, so the server refuses registration and the later
		// login fails.
		nav.type("editVerificationCode", shop.smsCode("13900000009") + "9");
		nav.tap("buttonSend");
		assertEquals("注册失败，请稍后重试", nav.lastToast());
		nav.back();
		login("wangwu", "abc123");
		assertEquals("用户名或密码错误", nav.lastToast());
	}

	@Test
	public void smsCodesAreCheckedOnTheDeviceAndByTheStandIn() {
		nav.launch();
		nav.tap("forgetUserName");
		// Seven digits fail the eleven-digit phone check on the device, before any SMS is
		// requested.
		nav.type("editPhone", "1380000");
		nav.tap("write_username");
		assertEquals("手机号码格式不正确", nav.lastToast());
		nav.type("editPhone", "13800000001");
		nav.tap("write_username");
		nav.type("send_VerificationCode", "x" + shop.smsCode("13800000001"));
		nav.tap("user_submit");
		assertEquals("验证码不正确", nav.lastToast());
		// Only the one requested SMS exists; a wrong code sends nothing more.
		assertEquals(1, shop.smsSent("13800000001").size());
		nav.back();
		nav.tap("forgetPassword");
		nav.type("editUserName", "lisi");
		nav.tap("write_VerificationCode");
		// Password recovery needs a bound phone, which lisi lacks.
		assertEquals("该用户未绑定手机", nav.lastToast());
	}

	@Test
	public void roleApplicationsCheckTheirFormsAndShowTheStandInsRefusal() {
		loginAs("zhangsan");
		menu();
		nav.tap("purchaserLayout");
		assertTrue(nav.shows("您还不是采购师，是否申请？"));
		nav.tap("conform");
		// The ID "12345" fails the ID pattern; after that fix, missing pictures block the
		// purchaser form.
		fill("editName", "张三", "editIdCard", "12345", "editJob", "经理");
		nav.tap("btnSubmit");
		assertEquals("身份证不正确", nav.lastToast());
		fill("editIdCard", "43010219900101123X", "editEmergencyContactName", "李四", "editEmergencyContactPhone",
				"13800000009");
		nav.tap("btnSubmit");
		assertEquals("请上传图片", nav.lastToast());
		nav.back();

		menu();
		nav.tap("sellerLayout");
		nav.tap("conform");
		// The personal seller form hides the shop address field and needs three pictures.
		nav.tap("numol");
		assertEquals("申请个人商家", text("title_textview"));
		assertFalse(nav.shows("editShopAddress"));
		fill("editName", "张三", "editIdCard", "430102199001011234", "editJob", "店长", "editShopName", "鲜衣坊",
				"editBank", "长沙银行", "editBankNum", "6200002", "editEmergencyContactName", "张三",
				"editEmergencyContactPhone", "13800000001");
		nav.tap("btnSubmit");
		assertEquals("图片不能为空", nav.lastToast());
		for (String image : new String[] { "imageIdCard", "imageNameCard", "imageShopPhoto" }) {
			nav.tap(image);
			nav.pickPicture(0x999999);
		}
		nav.tap("btnSubmit");
		// The name of an existing shop is refused by the server, and the user type stays "0".
		assertEquals("店铺名称已存在", nav.lastToast());
		loginAs("zhangsan");
		assertEquals("0", AppUtil.getUserType());
	}

	@Test
	public void updateCheckSaysSoWhenTheVersionIsCurrent() {
		// Without a newer published version, the check only toasts and opens no dialog.
		loginAs("zhangsan");
		menu();
		nav.tap("updateCheckLayout");
		assertEquals("版本暂无更新", nav.lastToast());
		assertFalse(nav.shows("有最新的软件包，是否下载？"));
	}
}
