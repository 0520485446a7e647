/*
 * Drives the ask tab end to end against the local server: posting under a sub category, a refused
 * post, the input checks, a category refresh, voice input, and picking, viewing and uploading
 * images. Each test starts with empty Bimp state and a new server, then opens the main screen and
 * waits for the ask fragment's categories. mediaStore and pickAll stand in for the device gallery
 * and the user's taps in the picker.
 */
package com.cyvinix.fragment;

import static com.cyvinix.AppFlow.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvinix.AppFlow;
import com.cyvinix.ask.AskApplication;
import com.cyvinix.ask.MainActivity;
import com.cyvinix.ask.R;
import com.cyvinix.start.Host;
import com.cyvinix.widget.imagePicker.Bimp;
import com.cyvinix.widget.imagePicker.FileUtils;
import com.cyvinix.widget.imagePicker.PhotoActivity;
import com.cyvinix.widget.imagePicker.PickImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import askserver.AskServer;

@RunWith(RobolectricTestRunner.class)
public class AskTest {
	AskServer server;
	MainActivity main;
	AskFragment ask;

	@Before
	public void open() throws Exception {
		// Bimp is static, so picks from an earlier test would stay in the form. max must return to
		// 0 with the lists, or PickImageGridAdapter.update would skip the new paths.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		server = Host.startServer();
		main = AppFlow.openMain();
		main.findViewById(R.id.tab_ask).performClick();
		// The tab's fragment arrives through a committed transaction that runs later, so the test
		// waits for it.
		assertTrue(Host.waitUntil(() -> AppFlow.fragment(main) instanceof AskFragment));
		ask = AppFlow.fragment(main);
		// the parent spinner starts on 大杂烩, whose only sub entry is 所有
		assertTrue(Host.waitUntil(() -> ask.cates_sub.size() == 1 && ask.cates_sub.get(0).getId() == 3));
		assertEquals("大杂烩", ask.cates_p.get(ask.spn_p.getSelectedItemPosition()).getName());
	}

	@Test
	public void postsTheQuestionUnderTheSubCategory() throws Exception {
		// Choosing the first parent loads its sub list, which has three entries with 所有 first.
		ask.spn_p.setSelection(0);
		assertTrue(Host.waitUntil(() -> ask.cates_sub.size() == 3));
		assertEquals("所有", ask.cates_sub.get(0).getName());
		// Position 1 is the first entry after 所有, and the question is then looked up under cid 11.
		ask.spn_sub.setSelection(1);
		ask.title.setText("红烧肉怎么做");
		ask.content.setText("要放糖吗");
		AppFlow.tapMenu(main, "提交");
		assertTrue(Host.toast("提交问答成功!"));
		assertEquals("", ask.title.getText().toString());
		assertEquals("", ask.content.getText().toString());
		// Reads that category's first page straight from the server. The asker's name must be 网友
		// followed by the first four characters of the device id.
		String row = get("cate_question.do?page=1&cid=11");
		assertTrue(row.contains("红烧肉怎么做") && row.contains("网友" + AskApplication.deviceID.substring(0, 4)));

		main.findViewById(R.id.tab_home).performClick();
		assertTrue(Host.waitUntil(() -> AppFlow.fragment(main) instanceof HomeFragment));
		HomeFragment home = AppFlow.fragment(main);
		// The home tab's newest list must now hold only this question.
		home.newst.performClick();
		assertTrue(Host.waitUntil(() -> home.newsDatas.size() == 1));
		assertEquals("红烧肉怎么做", home.newsDatas.get(0).getTitle());
	}

	@Test
	public void aRefusedPostKeepsTheForm() throws Exception {
		// the categories are gone from the server when the question is sent
		server.categories.clear();
		ask.title.setText("红烧肉怎么做");
		ask.content.setText("要放糖吗");
		AppFlow.tapMenu(main, "提交");
		// The server refuses with its own message, and the form keeps its text for another try.
		assertTrue(Host.toast("分类不存在"));
		assertEquals("红烧肉怎么做", ask.title.getText().toString());
	}

	@Test
	public void validationAndRefresh() throws Exception {
		// An empty title is caught first and an empty content second, and neither post reaches the
		// server, whose to-answer list still totals 0.
		AppFlow.tapMenu(main, "提交");
		assertTrue(Host.toast("请输入问答标题"));
		ask.title.setText("标题");
		AppFlow.tapMenu(main, "提交");
		assertTrue(Host.toast("请输入问答内容"));
		assertTrue(get("toanswer.do?page=1").contains("\"total\":0"));

		ask.spn_p.setSelection(0);
		assertTrue(Host.waitUntil(() -> ask.cateMap.size() == 2));
		// Refresh empties cateMap at once, then loads a single entry again.
		ask.refresh.performClick();
		assertTrue(ask.cateMap.isEmpty());
		assertTrue(Host.waitUntil(() -> ask.cateMap.size() == 1));
	}

	@Test
	public void voiceInputAppendsTheWords() {
		ask.content.setText("问:");
		// Voice input opens a dialog. The test types the recognized text into its EditText, and
		// after OK the content ends with the words, their space gone.
		ask.voice.performClick();
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) AppFlow.find(d.getWindow().getDecorView(), EditText.class)).setText("今天 天气");
		d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitUntil(() -> ask.content.getText().toString().equals("问:今天天气")));
	}

	/** Serves the images as the device's media store. */
	File[] mediaStore(String... names) throws Exception {
		File[] files = new File[names.length];
		// The column names match the id and data columns that the picker asks for, so its cursor
		// reads the id and then the path.
		MatrixCursor rows = new MatrixCursor(new String[] { "_id", "_data" });
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(main.getCacheDir(), names[i]);
			// Every image is a copy of the same drawable from the project's resources.
			Files.copy(new File("src/main/res/drawable/icon_hd.png").toPath(), files[i].toPath());
			rows.addRow(new Object[] { i + 1, files[i].getPath() });
		}
		// Registering under the media authority makes MediaStore queries come to this provider.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				// Every query gets the same rows, whatever its arguments.
				return rows;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		return files;
	}

	/** Picks every image in the picker, then comes back to the form. */
	void pickAll() {
		GridView grid = (GridView) main.findViewById(R.id.grid_ask_image);
		// The cell after the last bitmap is the add button, so clicking position bmp.size() opens
		// the picker.
		grid.performItemClick(grid.getChildAt(Bimp.bmp.size()), Bimp.bmp.size(), 0);
		// Main is paused here and resumed below, as around any activity on top of it. The wait
		// after the resume expects the form to load the new paths into Bimp.bmp.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		PickImageActivity picker = Host.follow(main);
		GridView images = (GridView) picker.findViewById(R.id.grid_pick_image);
		for (int i = 0; i < images.getCount(); i++) {
			// Each tap toggles, so one tap on every image selects them all.
			images.performItemClick(images.getChildAt(i), i, 0);
		}
		picker.findViewById(R.id.btn_pick_ok).performClick();
		assertTrue(picker.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		Host.waitUntil(() -> Bimp.bmp.size() == Bimp.drr.size());
	}

	@Test
	public void imagesArePickedShownAndUploaded() throws Exception {
		mediaStore("a1.png", "a2.png");
		pickAll();
		assertEquals(2, Bimp.bmp.size());
		// The copy is named after the picked file, so a1.png is saved as a1.jpg under SDPATH.
		assertTrue(new File(FileUtils.SDPATH + "a1" + FileUtils.FILE_SUFFIX).exists());
		GridView grid = (GridView) main.findViewById(R.id.grid_ask_image);
		// Tapping a bitmap's cell opens PhotoActivity for that index, which must show the same
		// Bitmap object.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		PhotoActivity photo = Host.follow(main);
		assertEquals(Bimp.bmp.get(1), ((android.graphics.drawable.BitmapDrawable) ((ImageView) AppFlow
				.find(photo.getWindow().getDecorView(), ImageView.class)).getDrawable()).getBitmap());

		ask.title.setText("看图");
		ask.content.setText("这是什么");
		AppFlow.tapMenu(main, "提交");
		assertTrue(Host.toast("提交问答成功!"));
		String page = get("content.do?id=1");
		// The question's content page must link both uploads, as img1.jpg and img2.jpg.
		assertTrue(page, page.contains("file.do?name=img1.jpg") && page.contains("file.do?name=img2.jpg"));
		// A successful post empties Bimp and deletes the saved copies.
		assertTrue(Bimp.bmp.isEmpty() && Bimp.drr.isEmpty());
		assertFalse(new File(FileUtils.SDPATH + "a1" + FileUtils.FILE_SUFFIX).exists());
	}

	@Test
	public void aFailedUploadStopsThePost() throws Exception {
		mediaStore("b1.png", "b2.png");
		pickAll();
		// Removing the second saved copy makes its upload fail.
		new File(FileUtils.SDPATH + "b2" + FileUtils.FILE_SUFFIX).delete();
		ask.title.setText("看图");
		ask.content.setText("这是什么");
		AppFlow.tapMenu(main, "提交");
		assertTrue(Host.toast("部分图片上传失败请重新上传"));
		// The post is not stored and the picked images stay, so the user can try again.
		assertTrue(get("toanswer.do?page=1").contains("\"total\":0"));
		assertEquals(2, Bimp.bmp.size());
	}
}
