/*
 * Tests a member's posts: writing one in ArticleWriteScreen, listing them in MyArticlesScreen,
 * editing, deleting, filtering by status and paging. Before each test, login registers and
 * verifies a member on the stub server and stores the session token in the app's preferences. seed
 * then creates posts directly on the server with that token. The list is backed by the
 * ArticleCallbacks singleton, so tests refresh it and wait for its loadTask. Row counts subtract
 * the list's footer views, because the adapter counts those too.
 */
package com.lorsato.club.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.api.ApiBase;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.inputmethod.IdResources;
import com.lorsato.inputmethod.InputFieldBase;
import com.lorsato.starzclub.ArticleWriteScreen;
import com.lorsato.starzclub.HomeScreenTest;
import com.lorsato.starzclub.MyArticlesScreen;
import com.lorsato.starzclub.R;
import com.lorsato.testing.ServerRule;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	@Rule
	public ServerRule server = new ServerRule();

	Activity home;

	/** A registered, verified member whose session token is in the app's prefs. */
	@Before
	public void login() throws Exception {
		// Registration returns the token in response.data.Token. The member is verified by opening
		// the link in the mail the server sent, taken as the text from the first "http" onward.
		String reply = new AppUtils().postData(ApiBase.buildUrl("RegisterUser.ashx"), Arrays.asList(new BasicNameValuePair("LoginId", "pat@club.test"),
				new BasicNameValuePair("Password", "x"), new BasicNameValuePair("FullName", "Pat Lee"), new BasicNameValuePair("MobileNo", "5550100")));
		String mail = ClubServer.lastMail("pat@club.test");
		new URL(mail.substring(mail.indexOf("http"))).openStream().close();
		RuntimeEnvironment.getApplication().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE).edit()
				.putString("sp_token", new JSONObject(reply).getJSONObject("response").getJSONObject("data").getString("Token")).commit();
		// A plain Activity serves as the opener for the screens the tests start.
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Opens the form the opener started, picks a gallery image and hands back the file android-crop would write. */
	static ArticleWriteScreen openForm(Activity opener) throws Exception {
		// Builds the form from the opener's next started intent, so the caller must start the form
		// first.
		ArticleWriteScreen form = Robolectric.buildActivity(ArticleWriteScreen.class, shadowOf(opener).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.rlay_opencamera_gallery).performClick();
		ShadowActivity shadow = shadowOf(form);
		// The first result answers the picker with a gallery image. The form then starts a crop
		// request whose EXTRA_OUTPUT names the file to fill.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/cup.jpg")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// Writes a 100 by 80 JPEG where the crop output is expected, then delivers the crop
			// result with the same URI.
			Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		return form;
	}

	static void type(Activity form, int field, String text) {
		((InputFieldBase) form.findViewById(field)).setText(text);
	}

	static AlertDialog waitForDialog() {
		// Waits for a MessageDialog specifically, so an earlier, unrelated AlertDialog is not
		// taken for the server's reply.
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MessageDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static ListView openMyPosts(Activity home, int rows) {
		AppUtils.openMyArticles(home);
		MyArticlesScreen screen = Robolectric.buildActivity(MyArticlesScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The wait ends when the rows, footers excluded, reach the expected count.
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	static Product post(ListView list, int row) {
		// Each adapter item is an Envelope whose data is the Product shown in that row.
		return (Product) ((Envelope) list.getAdapter().getItem(row)).getData();
	}

	@Test
	public void writtenPostWaitsForReviewAndShowsInMyPosts() throws Exception {
		// The member starts with one post on the server, so the list opens with one row.
		ListView list = openMyPosts(home, 1);
		Activity myPosts = (Activity) list.getContext();
		shadowOf(myPosts).clickMenuItem(R.id.menuitem_add_article);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Achievement
		ArticleWriteScreen form = openForm(myPosts);
		type(form, R.id.inputFieldBase_Title, "Cup final");
		type(form, R.id.inputFieldBase_Description, "We won 2-1");
		form.findViewById(R.id.llay_submit).performClick();
		// Confirming the reply dialog finishes the form, and the list then shows the new post
		// first.
		waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(() -> form.isFinishing() && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
		assertEquals("Cup final", post(list, 0).getName());

		Product saved = post(openMyPosts(home, 2), 0);
		assertEquals("Cup final", saved.getName());
		// Reloaded from the server, the new post has getWidth 2, getStatus 1 and one option.
		assertEquals(2, saved.getWidth());
		assertEquals(1, saved.getStatus());
		assertEquals(1, saved.getOptions().size());
	}

	@Test
	public void emptyTitleIsRefused() throws Exception {
		AppUtils.openArticleForm(home, "normal", 2, "Achievement", null, null);
		ArticleWriteScreen form = openForm(home);
		type(form, R.id.inputFieldBase_Description, "We won 2-1");
		form.findViewById(R.id.llay_submit).performClick();
		// The title field shows its own error line and the form stays visible. Reopening the list
		// with one expected row shows that nothing was posted.
		assertEquals("This field is required", ((TextView) form.findViewById(R.id.inputFieldBase_Title).findViewById(IdResources.errorMsg)).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.scrollView).getVisibility());
		openMyPosts(home, 1);
	}

	@Test
	public void editChangesThePost() throws Exception {
		seed("Cup final");
		ListView list = openMyPosts(home, 2);
		// The option URL is the seeded post's image. After an edit with a new crop, the saved URL
		// must differ.
		String url = post(list, 0).getOptions().get(0).getUrl();
		click(list, 0, R.id.llay_Edit);
		ArticleWriteScreen form = openForm((Activity) list.getContext());
		assertEquals("Cup final", ((InputFieldBase) form.findViewById(R.id.inputFieldBase_Title)).getText().toString());
		type(form, R.id.inputFieldBase_Title, "Cup final replay");
		form.findViewById(R.id.llay_submit).performClick();
		waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(() -> "Cup final replay".equals(post(list, 0).getName()));
		Product saved = post(openMyPosts(home, 2), 0);
		assertEquals("Cup final replay", saved.getName());
		assertNotEquals(url, saved.getOptions().get(0).getUrl());
	}

	@Test
	public void editKeepsTheImageWhenNotCroppedAgain() throws Exception {
		seed("Cup final");
		ListView list = openMyPosts(home, 2);
		String url = post(list, 0).getOptions().get(0).getUrl();
		// Waits until the image is in the Volley disk cache before editing. The form is then built
		// without openForm, so no new image is picked, and the saved post keeps its old URL.
		ServerRule.waitFor(() -> VolleySingletonCacheDir.getInstance(home).getDiskBasedCache().get(url) != null);
		click(list, 0, R.id.llay_Edit);
		ArticleWriteScreen form = Robolectric.buildActivity(ArticleWriteScreen.class, shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
		type(form, R.id.inputFieldBase_Title, "Cup final replay");
		form.findViewById(R.id.llay_submit).performClick();
		waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Product saved = post(openMyPosts(home, 2), 0);
		assertEquals("Cup final replay", saved.getName());
		assertEquals(url, saved.getOptions().get(0).getUrl());
	}

	@Test
	public void deleteAfterConfirmingRemovesThePost() throws Exception {
		seed("Cup final");
		ListView list = openMyPosts(home, 2);
		click(list, 0, R.id.llay_Remove);
		AlertDialog confirm = waitForDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for a dialog other than the confirmation and for a single row. The remaining post
		// has id 4, the member's earlier post.
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		assertEquals(4, post(list, 0).getId());
		openMyPosts(home, 1);
	}

	@Test
	public void statusFilterShowsOnlyThatStatus() throws Exception {
		seed("Cup final");
		ListView list = openMyPosts(home, 2);
		filter(list, 2); // Rejected
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		// A rejected post has status 3. Its status icon shows the "Rejected Status" toast, and its
		// call button dials the mobile number given at registration.
		assertEquals(3, post(list, 0).getStatus());
		click(list, 0, R.id.img_Status);
		assertEquals("Rejected Status", ShadowToast.getTextOfLatestToast());
		click(list, 0, R.id.llay_Call);
		assertEquals("tel:5550100", shadowOf((Activity) list.getContext()).getNextStartedActivity().getData().toString());
		filter(list, 0); // Pending
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Cup final", post(list, 0).getName());
		filter(list, 4); // All
		// A post seeded while the All filter is on appears only after the singleton is refreshed
		// and its loadTask is done, which gives three rows.
		seed("Cup final replay");
		ArticleCallbacks.getInstance().onRefresh();
		ServerRule.waitFor(() -> ArticleCallbacks.getInstance().loadTask == null);
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void refreshBringsNewerPostsAndTheListEndOlderOnes() throws Exception {
		// Ten seeded posts make the first listing. An eleventh post, seeded afterwards, arrives at
		// the top through refresh.
		for (int i = 1; i <= 10; i++) {
			seed("Post " + i);
		}
		ListView list = openMyPosts(home, 10);
		seed("Post 11");
		ArticleCallbacks.getInstance().onRefresh();
		ServerRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
		assertEquals("Post 11", post(list, 0).getName());
		HomeScreenTest.pullWhileThePageLoads(ArticleCallbacks.getInstance(), list, ArticleCallbacks.getInstance().refreshLayout);
		// Selecting the last row reaches the end of the list, which loads an older page. Its row
		// 12 is the member's first post, id 4.
		list.setSelection(list.getAdapter().getCount() - 1);
		ServerRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
		assertEquals(4, post(list, 11).getId());

		// the task's thread merges a page into new lists; the shown one is swapped on the UI thread
		Object shown = ArticleCallbacks.getInstance().articleStore.getItems();
		new FetchUserArticlesTask(ArticleCallbacks.getInstance(), "0", "0").fetchArticles();
		// The fetch runs here on the test thread and must leave the shown list object unchanged.
		assertSame(shown, ArticleCallbacks.getInstance().articleStore.getItems());
	}

	/** A post of the member with an image, sent straight to the server. */
	void seed(String title) {
		// Builds a 100 by 80 JPEG in memory and posts it as multipart to UpdateArticle.ashx with
		// the stored token, Id "0" and category 2. Each call adds one post, as the row counts in
		// the tests show.
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, image);
		new AppUtils().postEntity(ApiBase.buildUrl("UpdateArticle.ashx"), MultipartEntityBuilder.create()
				.addBinaryBody("file", image.toByteArray(), ContentType.DEFAULT_BINARY, "cup.jpg")
				.addTextBody("Token", home.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE).getString("sp_token", "0"))
				.addTextBody("Id", "0").addTextBody("Title", title).addTextBody("Description", "We won 2-1")
				.addTextBody("CategoryId", "2").addTextBody("IsAgreed", "1").addTextBody("Action", "1").build());
	}

	static void click(ListView list, int row, int button) {
		// Builds a fresh row view from the adapter and clicks the given button inside it.
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
	}

	static void filter(ListView list, int row) {
		// Opens the status filter menu, picks the given row in its dialog, and drains the main
		// looper so the filtered list is shown before the test asserts.
		shadowOf((Activity) list.getContext()).clickMenuItem(R.id.menuitem_article_filter);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
