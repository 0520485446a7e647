/*
 * Screen for posting a question: it loads a two-level category tree from the server into a pair of
 * spinners, lets the user type or dictate a title and body, and attaches images picked into the
 * shared Bimp state. Submitting first uploads each picked image as its own POST, counting replies
 * in upFlag and collecting returned messages in upOkImgs. commitQuestion sends the question once
 * every upload has answered and all succeeded. All replies come back through onReciveData, where
 * the request code tells them apart: 0 is the top-level category list, another category id is that
 * parent's subcategories, and COMMIT_UPFILE or COMMIT_QUESTION mark the posting steps.
 */
package com.cyvinix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.cyvinix.adapter.PickImageGridAdapter;
import com.cyvinix.ask.AskApplication;
import com.cyvinix.ask.R;
import com.cyvinix.model.Category;
import com.cyvinix.model.JsonResult;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.JsonParser;
import com.cyvinix.utils.JsonUtil;
import com.cyvinix.utils.UIUtils;
import com.cyvinix.view.ToastView;
import com.cyvinix.widget.imagePicker.Bimp;
import com.cyvinix.widget.imagePicker.FileUtils;
import com.cyvinix.widget.imagePicker.PhotoActivity;
import com.cyvinix.widget.imagePicker.PickImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SdCardPath")
public class AskFragment extends BaseFragment {
	@ViewInject(R.id.spn_cate_p)
	Spinner spn_p;

	@ViewInject(R.id.spn_cate_sub)
	Spinner spn_sub;
	@ViewInject(R.id.txt_ask_title)
	EditText title;
	@ViewInject(R.id.txt_ask_content)
	EditText content;
	@ViewInject(R.id.ask_cate_group)
	RadioGroup group;
	@ViewInject(R.id.btn_ask_refresh)
	ImageView refresh;

	// 语音输入
	@ViewInject(R.id.ask_input_voice)
	Button voice;

	String categoryUrl = AppUtils.getUrl("category.do");
	String askUrl = AppUtils.getUrl("ask.do");
	String upFile = AppUtils.getUrl("upFile.do");

	GridView noScrollgridview;

	/**
	 * Request codes for the posting steps; category loads use the parent id itself as the code, so
	 * these share one code space in onReciveData.
	 */
	public static int COMMIT_QUESTION = 0x9988;
	public static int COMMIT_UPFILE = 0x9989;
	/**
	 * Prefix for cateMap keys: subcategories of parent 7 are cached under "key7".
	 */
	public static String MAP_KEY = "key";

	/**
	 * The spinner adapters wrap these lists directly, so they are cleared and refilled in place
	 * and then notified rather than replaced.
	 */
	ArrayList<Category> cates_p;
	ArrayList<Category> cates_sub;
	SpinnerAdapter pAdapter;
	SpinnerAdapter subAdapter;

	/**
	 * Subcategory lists by parent, filled on a parent's first selection and emptied by
	 * refreshCategory; a stored null (server gave no rows) makes the next selection of that parent
	 * fetch again.
	 */
	Map<String, List<Category>> cateMap;
	PickImageGridAdapter adapter;

	/**
	 * Messages from successful image uploads in the current batch, later sent as repeated "imgs"
	 * parameters with the question.
	 */
	ArrayList<String> upOkImgs = new ArrayList<String>();

	/**
	 * super.initFragment must run first because it inflates the layout and injects the spinner
	 * fields used here; then the top-level categories (parent 0) are requested and the image grid
	 * is set up.
	 */
	@Override
	public void initFragment() {
		super.initFragment(R.layout.fragment_ask, "提问题");
		cates_p = new ArrayList<Category>();
		cates_sub = new ArrayList<Category>();
		pAdapter = new SpinnerAdapter(cates_p);
		subAdapter = new SpinnerAdapter(cates_sub);
		cateMap = new HashMap<String, List<Category>>();
		spn_p.setAdapter(pAdapter);
		spn_sub.setAdapter(subAdapter);

		loadData(0);
		initGrid();
	}

	/**
	 * Hides the soft keyboard if it is up, then shows a recognizer dialog that is created once and
	 * reused until onDestroy.
	 */
	@OnClick(R.id.ask_input_voice)
	public void voiceInput(View v) {
		if (UIUtils.keybordIsShowing(getActivity())) {
			UIUtils.showOrHideKeybord(getActivity());
		}
		if (iatDialog == null) {
			iatDialog = new RecognizerDialog(getActivity(), mInitListener);
		}
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
	}

	/**
	 * Drops every cached subcategory list and reloads the top level, so later parent selections
	 * fetch fresh children.
	 */
	@OnClick(R.id.btn_ask_refresh)
	public void refreshCategory(View v) {
		cateMap.clear();
		loadData(0);
	}

	/**
	 * Reads the Category stored as the row's tag by SpinnerAdapter.getView. Cached children are
	 * shown at once; otherwise a request coded with this parent's id fills cates_sub when it
	 * returns.
	 */
	@OnItemSelected(R.id.spn_cate_p)
	public void onPSpnItemClick(AdapterView<?> parent, View itemView,
			int position, long id) {
		Category c = (Category) itemView.getTag();
		if (cateMap.get(MAP_KEY + c.getId()) == null) {
			loadData(c.getId());
		} else {
			cates_sub.clear();
			cates_sub.addAll(cateMap.get(MAP_KEY + c.getId()));
			subAdapter.notifyDataSetChanged();
		}
	}

	@OnItemSelected(R.id.spn_cate_sub)
	public void onSubSpnItemClick(AdapterView<?> parent, View itemView,
			int position, long id) {

	}

	/**
	 * Shows the wait dialog and fetches the children of pid with pid as the request code, so the
	 * reply lands in the matching branch of onReciveData, which dismisses the dialog.
	 */
	public void loadData(int pid) {
		pd().show();
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("pid", pid + "");
		requestData(categoryUrl, pid, p);
	}

	@Override
	public void onReciveData(int code, boolean success,
			ResponseInfo<String> data) {
		// Every upload reply counts toward upFlag, success or failure; only a successful,
		// parseable reply adds its message to upOkImgs.
		if (code == COMMIT_UPFILE) {
			upFlag++;
			JsonResult<Category> result = null;
			if (data != null) {
				result = JsonUtil.toJsonResult(data.result,
						new TypeToken<JsonResult<Category>>() {
						});
			}
			if (success && result != null && result.isSuccess()) {
				upOkImgs.add(result.getMsg());
			}
			// The batch is judged once replies reach the picked-bitmap count: with 3 images and 2
			// good replies, upFlag reaches 3 and 2 < 3, so the dialog closes and the user must
			// resubmit; with 3 good replies commitQuestion runs with the dialog still shown.
			if (upFlag >= Bimp.bmp.size()) {
				LogUtils.i("okFilesSize:" + upOkImgs.size() + ",imgs:"
						+ upOkImgs + "\nallFilesSize:" + Bimp.bmp.size()
						+ ",imgs:" + Bimp.bmp);
				if (upOkImgs.size() < Bimp.bmp.size()) {// 有失败的
					pd().dismiss();
					upOkImgs.clear();
					ToastView.show(getActivity(), "部分图片上传失败请重新上传");
				} else {// 全部成功了
					commitQuestion();
				}
			}
		} else {
			// Non-upload replies end the waiting, so the dialog is closed before any branch; a
			// failed request has null data and stops at the toast.
			pd().dismiss();
			if (!success) {
				ToastView.show(getActivity(), "获取数据失败!");
			} else {
				JsonResult<Category> result = JsonUtil.toJsonResult(
						data.result, new TypeToken<JsonResult<Category>>() {
						});
				// A refused post keeps the form. After a successful post, the shared picker state in
				// Bimp and the upload counters are reset so the next question starts empty.
				if (code == COMMIT_QUESTION && (result == null || !result.isSuccess())) {
					ToastView.show(getActivity(), result == null ? "获取数据失败!" : result.getMsg());
				} else if (code == COMMIT_QUESTION) {
					ToastView.show(getActivity(), "提交问答成功!");
					// 清空所有内容
					title.setText("");
					content.setText("");
					FileUtils.deleteDir();
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
					Bimp.act_bool = true;
					upFlag = 0;
					upOkImgs.clear();
					adapter.notifyDataSetChanged();
				} else {
					// 第一次加载
					if (code == 0) {
						cates_p.clear();
						if (result != null && result.getRows() != null) {
							cates_p.addAll(result.getRows());
						}
						pAdapter.notifyDataSetChanged();
						// Defaults to the first category whose trimmed name contains "大杂烩" or
						// "大杂汇", else position 0.
						int position = 0;
						for (int i = 0; i < cates_p.size(); i++) {
							Category dzh = cates_p.get(i);
							if (dzh.getName().trim().contains("大杂烩")
									|| dzh.getName().trim().contains("大杂汇")) {
								position = i;
								break;
							}
						}
						spn_p.setSelection(position);
					} else {
						// Prepends an "所有" entry carrying the parent's own id, so choosing it
						// posts under the parent: for parent 7 the list becomes [所有(7),
						// children...].
						Category cate = new Category();
						cate.setId(code);
						cate.setName("所有");
						cate.setPid(0);
						List<Category> rows = result == null ? null : result.getRows();
						if (rows != null) {
							rows.add(0, cate);
						}
						cateMap.put(MAP_KEY + code, rows);
						cates_sub.clear();
						if (rows != null) {
							cates_sub.addAll(rows);
						}
						subAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Called after uploads with the wait dialog already showing, so each validation failure must
	 * dismiss it. The category is the selected subcategory when one is selected, else the selected
	 * parent; uid is always 0 and the device id is sent as "uni".
	 */
	public void commitQuestion() {
		int catePosition = spn_p.getSelectedItemPosition();
		if (-1 == catePosition) {
			ToastView.show(getActivity(), "请选择问答分类");
			pd().dismiss();
		} else {
			int uid = 0;
			String did = AskApplication.deviceID;
			Category cate = cates_p.get(catePosition);
			if (-1 != spn_sub.getSelectedItemPosition()) {
				cate = cates_sub.get(spn_sub.getSelectedItemPosition());
			}
			int cateId = cate.getId();
			if (UIUtils.textIsEmpty(title)) {
				ToastView.show(getActivity(), "请输入问答标题");
				pd().dismiss();
			} else if (UIUtils.textIsEmpty(content)) {
				ToastView.show(getActivity(), "请输入问答内容");
				pd().dismiss();
			} else {
				RequestParams p = new RequestParams();
				p.addQueryStringParameter("uid", uid + "");
				p.addQueryStringParameter("uni", did);
				p.addQueryStringParameter("category", cateId + "");
				p.addQueryStringParameter("title", title.getText().toString());
				p.addQueryStringParameter("content", content.getText()
						.toString());
				for (String img : upOkImgs) {
					p.addQueryStringParameter("imgs", img);
				}
				requestData(askUrl, COMMIT_QUESTION, p);
			}
		}
	}

	/**
	 * Runs on the submit action. Counters are reset so a retry after a partial failure counts from
	 * zero. Each picked path maps to a file of the same base name under FileUtils.SDPATH:
	 * "/a/b/photo.jpg" becomes SDPATH + "photo" + FILE_SUFFIX. With no images the question is
	 * committed directly and no upload is sent.
	 */
	public void uploadImgs() {
		pd().setCancelable(false);
		pd().show();
		// 重新提交时从头计数
		upFlag = 0;
		upOkImgs.clear();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			String name = Bimp.drr.get(i).substring(
					Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			list.add(FileUtils.SDPATH + name + FileUtils.FILE_SUFFIX);
		}
		if (list == null || list.size() <= 0)
			commitQuestion();
		for (String path : list) {
			RequestParams pf = new RequestParams();
			pf.addBodyParameter("imgs", new File(path));
			requestData(upFile, COMMIT_UPFILE, pf, HttpRequest.HttpMethod.POST);
		}
	}

	/**
	 * Upload replies received in the current batch; reset by uploadImgs and after a successful
	 * post.
	 */
	int upFlag = 0;

	/**
	 * 语音输入对象
	 */
	private RecognizerDialog iatDialog;

	/**
	 * A non-zero init code from the speech engine is shown to the user as is.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

			if (code != 0) {
				ToastView.show(getActivity(), "初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * Appends each recognized chunk to the question body and moves the cursor to its end; onError
	 * does nothing.
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		public void onResult(RecognizerResult results, boolean isLast) {

			String text = JsonParser.parseIatResult(results.getResultString());
			content.append(text);
			content.setSelection(content.length());
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {

		}

	};

	/**
	 * Cells before index Bimp.bmp.size() open a preview of that image by index; the cell at that
	 * index opens the picker.
	 */
	public void initGrid() {
		noScrollgridview = (GridView) view.findViewById(R.id.grid_ask_image);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PickImageGridAdapter(getActivity());
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				if (position == Bimp.bmp.size()) {
					Intent intent = new Intent(getActivity(),
							PickImageActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.ask, menu);
	}

	/**
	 * Submit goes through uploadImgs, which leads to commitQuestion once the images are handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		if (item.getItemId() == R.id.btn_submit) {
			uploadImgs();
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/**
	 * Reloads the grid adapter on each resume, such as after returning from the picker or preview
	 * activities the grid launches.
	 */
	@Override
	public void onResume() {
		super.onResume();
		adapter.update();
		showActionBar(true);
	}

	/**
	 * Cancels and releases the recognizer so a later voiceInput builds a new one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (iatDialog != null) {
			iatDialog.cancel();
			iatDialog.destroy();
			iatDialog = null;
		}
	}

	/**
	 * Wraps one of the live category lists without copying, so refilling cates_p or cates_sub and
	 * notifying updates the spinner. getView stores the row's Category as the view tag, which
	 * onPSpnItemClick reads.
	 */
	class SpinnerAdapter extends BaseAdapter {
		List<Category> list;

		public SpinnerAdapter(ArrayList<Category> cates) {
			this.list = cates;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Category c = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.spinner_item_category, null);
				convertView.setTag(c);
			}
			TextView t = (TextView) convertView
					.findViewById(R.id.txt_category_name);
			t.setText(c.getName());
			return convertView;
		}
	}

}
