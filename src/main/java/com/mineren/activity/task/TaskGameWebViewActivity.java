/*
 * Hosts an HTML5 game in a WebView and relays data between the page script and the server. The
 * page calls gameJsInterface.getGameData, which requests "ability/detail.json", and the response's
 * content is kept as abilityDetail and pushed back into the page through gameLayer.onReceivedData.
 * When the page calls submitAnswer, the answers are posted to "task/doTask.json" along with the
 * historyId from abilityDetail. The whole response then opens TaskDailyTaskResultActivity as its
 * "answerResult" extra, and this screen finishes. Submitting therefore depends on the detail
 * response having arrived first.
 */
package com.mineren.activity.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.dialogplus.DialogPlus;
import com.mineren.R;
import com.mineren.controller.Constants;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.DialogFactory;
import com.mineren.util.LogUtils;
import com.mineren.util.Utils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 此页面显示H5游戏类型的试卷。
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class TaskGameWebViewActivity extends TaskChallengedBaseActivity {
	private WebView mWebView;
	private GameJsInterface mGameJsInterface;
	/**
	 * Set only by onReceivedData. While it is null, submitGameAnswer throws on getString, the
	 * exception is caught, and no answer is sent.
	 */
	private JSONObject abilityDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		mWebView = (WebView) findViewById(R.id.web_view);
		Utils.setWebViewSetting(mWebView);
		mWebView.getSettings().setAppCacheEnabled(true);//设置启用应用的html5缓存
		mWebView.getSettings().setAppCachePath(getDir("webcache", Context.MODE_PRIVATE).getPath());
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mGameJsInterface = new GameJsInterface(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
		    WebView.setWebContentsDebuggingEnabled(true);
		}
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Dismisses the dialog from any earlier page start, so a reload or redirect does
				// not leave an old dialog behind the new one.
				if (mToastDialog != null) {
					mToastDialog.dismiss();
				}
				mToastDialog = DialogFactory.creatRequestDialog(context, "正在加载游戏...", true, true);
				mToastDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mToastDialog != null) {
					mToastDialog.dismiss();
				}
			}
		});
		// Registered before loadUrl, because the WebView exposes added objects only to pages
		// loaded afterwards. The page script must use this exact name.
		mWebView.addJavascriptInterface(mGameJsInterface, "gameJsInterface");//接口字段名，与网页通信时需要
		mWebView.loadUrl(Constants.GAME_PAGE_URL);

		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP opens the dialog, so one press shows it once. Down and up of the
				// back key both return true, so neither the WebView nor the activity handles back
				// on its own.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					DialogPlus mDialog = DialogFactory.showConfirmDialog(context, "挑战中途不可退出，退出成绩无效！", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming finishes without submitting, so no result screen opens.
							finish();
						}
					});
					mDialog.show();
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}
	
	/**
	 * 请求游戏参数
	 */
	private void initGameData() {
		try {
			JSONObject params = new JSONObject();
			// userAbility is inherited from the base activity, and its ability id selects which
			// detail the server returns.
			params.put("abilityId", userAbility.getAbilityId());

			dataEvent = new JsonDataEvent(context, params, "ability/detail.json", new DataEvent.OnDataBack() {
				@Override
				public void onBack(DataEvent data) {
					if (data.isRequestOK) {
						onReceivedData((JSONObject) data.getData());
					} else {
						onRequestError((JsonDataEvent) data);
					}
				}
			});
			// The request travels over the default EventBus. Its callback sends success to
			// onReceivedData and failure to onRequestError.
			EventBus.getDefault().post(dataEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交游戏答案
	 * @param jsonStr
	 */
	private void submitGameAnswer(String jsonStr) {
		try {
			JSONObject params = new JSONObject();
			params.put("taskId", userDailyTask.getTaskId());
			params.put("topicId", topic.getId());
			params.put("historyId", abilityDetail.getString("historyId"));
			// The page's string is stored as-is, not parsed into a JSON object.
			params.put("answers", jsonStr);

			dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST, params, "task/doTask.json", new DataEvent.OnDataBack() {
				@Override
				public void onBack(DataEvent data) {
					if (data.isRequestOK) {
						onReceivedAnswerData((JSONObject) data.getData());
					} else {
						onRequestError((JsonDataEvent) data);
					}
				}
			});
			EventBus.getDefault().post(dataEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理提交游戏答案成功
	 * @param json
	 */
	private void onReceivedAnswerData(JSONObject json) {
		LogUtils.getLogger(this.getClass()).e(json.toString());
		try {
			Intent intent = new Intent(context, TaskDailyTaskResultActivity.class);
			Bundle bundle = new Bundle();
			// Passes the entire response, and the result screen reads content.result from it.
			bundle.putString("answerResult", json.toString());
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here means pressing back on the result screen does not return to the game.
			finish();
					
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 实现客户端与页面的交互类
	 * 只有注释了@JavascriptInterface后面所有的方法才可以被页面js访问。
	 * 在api17之后，要大家访问接口则要声明，@JavascriptInterface
	 */
	public class GameJsInterface{
		private Context context;
		
		public GameJsInterface(Context context) {
			this.context = context;
		}

		/**
		 * 获取游戏数据
		 */
		@JavascriptInterface
		public void getGameData(){
			// Page script calls these methods on a WebView background thread, not on the UI
			// thread.
			initGameData();
		}
		
		/**
		 * 提交游戏的结果
		 * @param jsonStr
		 */
		@JavascriptInterface
		public void submitAnswer(String jsonStr){
			submitGameAnswer(jsonStr);
		}
	}
	
	/**
	 * 处理游戏参数请求成功
	 * @param json
	 */
	private void onReceivedData(JSONObject json) {
		LogUtils.getLogger(this.getClass()).e(json.toString());
		try {
			abilityDetail = json.getJSONObject("content"); 
			// Concatenating a JSONObject inserts its JSON text, so the page receives the content
			// as a JavaScript object literal.
			mWebView.loadUrl("javascript:gameLayer.onReceivedData(" + abilityDetail + ")");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
