/*
 * Covers the general screens: about pages, the channel-specific about page, shop and activities
 * pages, offline help, feedback, the update check, and the old settings screen. Each test reaches
 * a screen through the main list's drawer, or starts it directly from an Intent. It then checks
 * the loaded URL, the started Intent, the latest toast or dialog, or stored config. setUp and
 * tearDown reset the published update through StatUpdateAgent and start or stop the CloudServer,
 * so every test begins with one account and no release on offer.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kirin.StatUpdateAgent;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.umeng.fb.ContactActivity;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

/** About, cooperation, shop/activities, lock-offline help, feedback, update, old settings. */
@RunWith(RobolectricTestRunner.class)
public class GeneralScreensTest {
	private static final String USER = "13800000001";
	private CloudServer server;
	private Application app;

	@Before
	public void serve() throws Exception {
		// The application context is kept because several tests start screens or read config
		// through it without signing in.
		app = RuntimeEnvironment.getApplication();
		server = AppHost.serve();
		server.addAccount(USER, "secret1");
		// The published update is set to null in setUp and again in tearDown, so a release
		// published by one test never reaches another. The update test relies on that when its
		// first check expects no new version.
		StatUpdateAgent.publishUpdate(null);
	}

	@After
	public void stop() {
		StatUpdateAgent.publishUpdate(null);
		server.stop();
	}

	/** The main list, where logging in leads a user with a lock. */
	private Activity mainList() {
		// A device is added just before signing in, so the sign-in ends on the main list; the
		// class check makes that a precondition.
		server.addDevice(USER, "102001001a", "102001001");
		Activity screen = AppHost.signIn(USER, "secret1");
		assertEquals(MainListActivity.class, screen.getClass());
		return screen;
	}

	private static Activity tap(Activity screen, int id) {
		// Uses performClick, while help and drawerRow use AppHost.tap; every one of them then
		// follows up to 3 steps.
		screen.findViewById(id).performClick();
		return AppHost.follow(screen, 3);
	}

	private static Activity help(Activity about) {
		AppHost.tap(about.findViewById(R.id.rl_help));
		return AppHost.follow(about, 3);
	}

	private static Activity drawerRow(Activity list, int id) {
		// The drawer is opened first so that its rows are on screen when they are tapped.
		DeviceListTest.openDrawer(list);
		AppHost.tap(list.findViewById(id));
		return AppHost.follow(list, 3);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String loadedUrl(Activity screen, int id) {
		// Reads the URL the WebView's shadow recorded as loaded last, so only the final load is
		// checked.
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void aboutPagesFromTheDrawer() {
		Activity about = drawerRow(mainList(), R.id.rl_aboutdding);
		assertEquals(AboutUsActivity.class, about.getClass());
		assertEquals(CommonUtils.getAppVersionName(app), text(about, R.id.tv_version_big));
		// Without a channel id saved, the channel-specific about row stays hidden;
		// dikeChannelShowsItsOwnAboutPage saves channel 1 to reach it.
		assertEquals(View.GONE, about.findViewById(R.id.rl_about_dike).getVisibility());

		Activity company = tap(about, R.id.rl_aboutus);
		assertEquals(AboutDdingActivity.class, company.getClass());
		AppHost.tap(company.findViewById(R.id.ll_visit_website));
		// The website link asks for confirmation first, and only the dialog's right button starts
		// the ACTION_VIEW intent checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
		Intent browser = shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(company.getString(R.string.website_url), browser.getDataString());

		Activity cooperate = tap(company, R.id.ll_right_btn);
		assertEquals(CooperatePageActivity.class, cooperate.getClass());
		assertEquals("http://www.vendor.example/st/html/cooperate.html", loadedUrl(cooperate, R.id.wv_main));
	}

	@Test
	public void dikeChannelShowsItsOwnAboutPage() {
		// The channel id is saved before AboutUsActivity is started, so the screen reads it when
		// it builds its rows.
		CommonUtils.saveChannelId(app, 1);
		Activity about = AppHost.start(new Intent(app, AboutUsActivity.class));
		Activity dike = tap(about, R.id.rl_about_dike);
		assertEquals(AboutDikeActivity.class, dike.getClass());
		AppHost.tap(dike.findViewById(R.id.ll_call_phone));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dial intent is only started once the main looper runs what the click posted, which
		// is why the looper is idled before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(dike).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + dike.getString(R.string.dike_service_phone_number), dial.getDataString());
	}

	@Test
	public void shopAndActivitiesOpenTheirPages() {
		Activity list = mainList();
		Activity shop = drawerRow(list, R.id.rl_mall);
		assertEquals(DingShopActivity.class, shop.getClass());
		assertEquals("http://store.example/mall?refer=android&state=1", loadedUrl(shop, R.id.wv_ding_shop));
		Activity activities = drawerRow(list, R.id.rl_activities);
		assertEquals(DingShopActivity.class, activities.getClass());
		assertEquals("http://store.example/activities", loadedUrl(activities, R.id.wv_ding_shop));
	}

	@Test
	public void lockOfflineHelpPicksTheLockOrCenterAnswer() {
		// The same Intent is started twice with only the offline flag changed, so the two
		// different URLs come from that flag alone.
		Intent intent = new Intent(app, LockOfflineWebActivity.class);
		intent.putExtra(AppConstants.LOCK_OFFLINE_KEY, true);
		assertEquals("http://vendor.example/pc/questions#question25",
				loadedUrl(AppHost.start(intent), R.id.wv_ding_shop));
		intent.putExtra(AppConstants.LOCK_OFFLINE_KEY, false);
		assertEquals("http://vendor.example/pc/questions#question24",
				loadedUrl(AppHost.start(intent), R.id.wv_ding_shop));
	}

	@Test
	public void feedbackKeepsTheConversation() {
		// the app's way in, About -> help, shows the contact entry until the user saves a contact
		Activity about = drawerRow(mainList(), R.id.rl_aboutdding);
		Activity first = help(about);
		assertEquals(UserFeedbackActivity.class, first.getClass());
		// The contact entry must be visible before any contact is saved; after one is saved it is
		// gone.
		View entry = first.findViewById(R.id.umeng_fb_conversation_contact_entry);
		assertEquals(View.VISIBLE, entry.getVisibility());
		AppHost.tap(entry);
		Activity contact = AppHost.follow(first, 2);
		assertEquals(ContactActivity.class, contact.getClass());
		// The contact form is reached by position: the first child of the content root, then its
		// first child as the text field and its second child as the save control.
		ViewGroup form = (ViewGroup) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(0)).setText("kofi@mail.example");
		AppHost.tap(form.getChildAt(1));
		Activity feedback = help(about);
		// Both the account's phone and the typed contact are read back from the feedback agent's
		// stored user info.
		Map<String, String> info = new FeedbackAgent(app).getUserInfo().getContact();
		assertEquals(USER, info.get("phone"));
		assertEquals("kofi@mail.example", info.get("plain"));
		assertEquals(View.GONE, feedback.findViewById(R.id.umeng_fb_conversation_contact_entry).getVisibility());

		((UserFeedbackActivity) feedback).contentEdit.setText("the lock beeps twice");
		AppHost.tap(feedback.findViewById(R.id.umeng_fb_send));
		// The send is posted, so the main looper is idled before the reply list is counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView replies = (ListView) feedback.findViewById(R.id.umeng_fb_reply_list);
		assertEquals(2, replies.getAdapter().getCount());

		// the conversation is there when the screen is opened again
		Activity again = help(about);
		ListView kept = (ListView) again.findViewById(R.id.umeng_fb_reply_list);
		assertEquals(2, kept.getAdapter().getCount());
		// Row 1 is built through the adapter so the check reads the text a new screen would draw
		// for the sent message.
		View row = kept.getAdapter().getView(1, null, kept);
		assertEquals("the lock beeps twice", ((TextView) row.findViewById(R.id.umeng_fb_reply_content)).getText().toString());
	}

	@Test
	public void updateCheckOffersTheNewVersionAndDownloadsIt() {
		Activity about = AppHost.start(new Intent(app, AboutUsActivity.class));
		AppHost.tap(about.findViewById(R.id.rl_vermng));
		// The update check reports through a posted toast, so the looper is idled before the toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		HashMap<String, String> release = new HashMap<String, String>();
		release.put("buildid", "2");
		release.put("version", "1.1");
		release.put("note", "faster unlock");
		release.put("appurl", "http://vendor.example/app-1.1.apk");
		// Publishing a release makes the next check offer it; the dialog's title joins the
		// have_new_version string and the version.
		StatUpdateAgent.publishUpdate(release);
		AppHost.tap(about.findViewById(R.id.rl_vermng));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(about.getString(R.string.have_new_version) + "1.1",
				((TextView) prompt.findViewById(R.id.ding_dialog_title)).getText().toString());
		assertEquals("faster unlock", ((TextView) prompt.findViewById(R.id.ding_dialog_message)).getText().toString());

		prompt.findViewById(R.id.dialog_button_right).performClick();
		// The download id is read back from the download_id config value, and it leads to the
		// request queued with the download manager, whose URI must equal appurl.
		long id = CommonUtils.getLongConfig(app, "download_id");
		DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequest(id);
		assertEquals("http://vendor.example/app-1.1.apk", shadowOf(request).getUri().toString());
	}

	@Test
	public void oldSettingsScreenOpensItsRows() {
		// The user name is stored before the screen starts because the account row shows it when
		// the screen is built.
		AccountUtils.saveUserName(app, USER);
		Activity settings = AppHost.start(new Intent(app, SettingsActivity.class));
		assertEquals(USER, text(settings, R.id.text_account));
		assertEquals(AboutUsActivity.class, tap(settings, R.id.rl_aboutus).getClass());

		AppHost.tap(settings.findViewById(R.id.rl_authorize));
		shadowOf(Looper.getMainLooper()).idle();
		// Authorize is not allowed in this state, so the only result is the toast_cannot_auth
		// toast.
		assertEquals(settings.getString(R.string.toast_cannot_auth), ShadowToast.getTextOfLatestToast());

		AppHost.tap(settings.findViewById(R.id.rl_mall));
		Intent mall = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mall.getAction());
		// Only the URL prefix is checked, because the mall link can carry more after it.
		assertTrue(mall.getDataString().startsWith("http://smartlock.example/mall"));
	}
}
