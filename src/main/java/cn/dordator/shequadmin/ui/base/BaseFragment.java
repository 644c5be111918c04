package cn.dordator.shequadmin.ui.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.AppStart;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.Error;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.DataManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.DetailWebViewActivity;
import cn.dordator.shequadmin.ui.LsWebBrowserActivity;
import cn.dordator.shequadmin.ui.base.support.IntentDataUtil;
import cn.dordator.shequadmin.ui.dialog.DialogControl;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;
import org.kymjs.kjframe.ui.I_BroadcastReg;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.logger.Logger;

/**
 * Base for this app's fragments. It wires the shared request callbacks, wait dialogs, title
 * builder lookup and page opening onto the host activity. The activity field is written in onCreate,
 * and disposable is written by the observers below.
 */
public abstract class BaseFragment<T> extends SupportFragment implements
		I_BroadcastReg {

	public FragmentActivity activity;

	public LayoutInflater layoutInflater;

	public KJHttp kjHttp;
	public LsCommonTitleBuilder titleBuilder;
	public EmptyLayout emptyLayout;
	public Disposable disposable;
	/**
	 * Response Callback
	 */
	public JsonHttpCallBack jsonCallBack = new JsonHttpCallBack() {
		@Override
		public void onJsonError(Error error) {
			showError(error);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dismissDialog();
		}

		@Override
		public void onPreStart() {
			super.onPreStart();
			showUploadDialog();
		}

		// The wait dialog is closed before the body is checked, so it goes away on every outcome.
		// A NetRequestException shows its error as a toast, a JSONException is only printed, and
		// in both cases onResponse is not called.
		@Override
		public void onJsonSuccess(JSONObject response) {
			dismissDialog();
			try {
				BaseBean.checkResponse(response);
				onResponse(response);
			} catch (NetRequestException e) {
				e.printStackTrace();
				e.getError().showToast(activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same handling as jsonCallBack, except that a passing response goes to onRawResponse instead
	 * of onResponse.
	 */
	public JsonHttpCallBack jsonCallBackRaw = new JsonHttpCallBack() {
		@Override
		public void onJsonError(Error error) {
			showError(error);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dismissDialog();
		}

		@Override
		public void onPreStart() {
			super.onPreStart();
			showUploadDialog();
		}

		@Override
		public void onJsonSuccess(JSONObject response) {
			dismissDialog();
			try {
				BaseBean.checkResponse(response);
				onRawResponse(response);
			} catch (NetRequestException e) {
				e.printStackTrace();
				e.getError().showToast(activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Observer for subscribeIo. It stores the subscription so onDestroy can dispose it, and keeps a wait
	 * dialog up from subscribe until the first item or an error.
	 */
	public Observer<String> rxObserver = new Observer<String>() {

		@Override
		public void onSubscribe(@NonNull Disposable d) {
			disposable = d;
			showUploadDialog();
		}

		@Override
		public void onNext(@NonNull String s) {
			dismissDialog();
			Logger.json(s);
			try {
				JSONObject jsResponse = new JSONObject(s);
				BaseBean.checkResponse(jsResponse);
				onResponse(jsResponse);
			} catch (NetRequestException e) {
				e.getError().showToast(activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(@NonNull Throwable e) {
			dismissDialog();
			// Every stream error gets the same generic toast; the throwable itself is only
			// printed.
			ToastUtils.showToast(activity, "当前网络有误 ,请稍后重试");
			e.printStackTrace();
		}

		@Override
		public void onComplete() {

		}
	};

	/**
	 * Drives emptyLayout instead of a wait dialog: STATE_LOADING on subscribe, STATE_ERROR on
	 * error, STATE_HIDDEN on completion. emptyLayout has to be set before subscribing, which
	 * subscribeWithLayout does.
	 */
	public Observer<String> rxEmptyObserver = new Observer<String>() {
		@Override
		public void onSubscribe(@NonNull Disposable s_disposable) {
			disposable = s_disposable;
			if (emptyLayout != null) {
				emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			}
		}

		@Override
		public void onNext(@NonNull String s) {
			dismissDialog();
			Logger.json(s);
			try {
				JSONObject jsResponse = new JSONObject(s);
				BaseBean.checkResponse(jsResponse);
				onResponse(jsResponse);
			} catch (NetRequestException e) {
				e.getError().showToast(activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Called directly so the layout reaches STATE_HIDDEN after each item, even if the
			// stream never completes. A real completion then sets STATE_HIDDEN again.
			onComplete();
		}

		@Override
		public void onError(@NonNull Throwable e) {
			if (emptyLayout != null) {
				emptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
			} else {
				ToastUtils.showToast(activity, "当前网络有误 ,请稍后重试");
			}
			dismissDialog();
			e.printStackTrace();
		}

		@Override
		public void onComplete() {
			if (emptyLayout != null) {
				emptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
			}
		}
	};

	public interface IPowerCheck {
		void onResult(boolean canDo);
	}

	public void finishActivity() {
		activity.finish();
	}

	/**
	 * needToken true selects WITHTOKEN params, otherwise SIMPLE.
	 */
	private HttpParamsFactory.HttpParamType getRequestType(boolean needToken) {
		HttpParamsFactory.HttpParamType requestType = HttpParamsFactory.HttpParamType.SIMPLE;
		if (needToken) {
			requestType = HttpParamsFactory.HttpParamType.WITHTOKEN;
		}
		return requestType;
	}

	/**
	 * vars go to URLs.buildApiUrl together with apiPath. The permission checks pass cap this way
	 * for the %s in their paths, e.g. check_power/%s.
	 */
	private Request<byte[]> executeRequest(String apiPath,
			HttpParamsFactory.HttpParamType requestType,
			Map<String, Object> params, int httpMethod,
			HttpCallBack httpCallBack, String... vars) {

		String url = URLs.buildApiUrl(apiPath, vars);
		Request<byte[]> request = DataManage.dispatchRequest(url, requestType,
				kjHttp, params, httpMethod, httpCallBack);
		return request;
	}

	/**
	 * requestCache, requestGet and requestPost differ only in the method code given to
	 * DataManage.dispatchRequest: 3, 0 and 1.
	 */
	public Request<byte[]> requestCache(String apiPath,
			Map<String, Object> params, boolean needToken,
			HttpCallBack callBack, String... vars) {
		HttpParamsFactory.HttpParamType requestType = getRequestType(needToken);
		return executeRequest(apiPath, requestType, params,
				3, callBack, vars);
	}

	public Request<byte[]> requestGet(String apiPath,
			Map<String, Object> params, boolean needToken,
			HttpCallBack callBack, String... vars) {
		HttpParamsFactory.HttpParamType requestType = getRequestType(needToken);
		return executeRequest(apiPath, requestType, params, 0,
				callBack, vars);
	}

	public Request<byte[]> requestPost(String apiPath,
			Map<String, Object> params, boolean needToken,
			HttpCallBack callBack, String... vars) {
		HttpParamsFactory.HttpParamType requestType = getRequestType(needToken);
		return executeRequest(apiPath, requestType, params, 1,
				callBack, vars);
	}

	/**
	 * activity is cached here. finishActivity, goBack, dismissDialog and the toasts read this
	 * field, not getActivity().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void initFragmentData() {
		// The client is created once and kept across later initFragmentData calls.
		if (kjHttp == null) {
			kjHttp = KJHTTPFactory.create(KJHTTPFactory.KJHttpType.SIMPLE);
		}
		// Intent data is applied to this fragment before super.initFragmentData runs.
		IntentDataUtil.parserIntentData(this, getActivityIntent());
		super.initFragmentData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Runs before any view is returned, so once restartAppIfLoggedOut ends the process nothing
		// is built.
		restartAppIfLoggedOut();
		View rootView = this.fragmentRootView;
		// First call: the normal inflation path, where inflaterView runs registerBroadcast once the
		// view exists.
		if (rootView == null) {
			return super.onCreateView(inflater, container, bundle);
		}
		// reuse the already inflated view, detached from its old parent
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A View can have only one parent; adding one that still has a parent throws
		// IllegalStateException.
		if (parent != null) {
			parent.removeView(this.fragmentRootView);
		}
		return this.fragmentRootView;
	}

	@Override
	public void onDestroy() {
		onDestroyHook();
		unregisterBroadcast();
		// Each onSubscribe overwrites disposable, so only the latest subscription from either
		// observer is disposed here.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void initFragmentWidget(View view) {
		// Title click listeners are bound to this fragment only when getParentFragment() returns null.
		if (getParentFragment() == null) {
			if (titleBuilder != null) {
				titleBuilder.setTitleClickListener(this);
				titleBuilder.setRightClickListener(this);
			}
		}
		super.initFragmentWidget(view);
	}

	/**
	 * Runs first in onDestroy; pages unregister their event subscribers here.
	 */
	public void onDestroyHook() {
	}

	public void showError(Error error) {
		error.showToast(activity);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Tracking is skipped while Utils.isFirstEnter is true. The page name is the class name,
		// the same one onResume uses, so start and end pair up.
		if (!Utils.isFirstEnter(activity)) {
			MobclickAgent.onPageEnd(this.getClass().getName());
		}
	}

	/**
	 * 检查当前用户是否有使用某项功能的权限
	 */
	public void checkAccessPermission(String cap, final IPowerCheck powerCheck) {
		// powerCheck, when not null, gets true only when the reply parses and its code is 0. A
		// transport failure, another code or a JSONException all give false, and the first two
		// also show a toast. The dialog is closed in onFinish().
		showDialog("数据加载中...");

		requestGet("check_access_permission/%s", new HashMap<String, Object>() {
			{
				put("shop_id", "" + UserManager.getShopId());
			}
		}, true, new HttpCallBack() {
			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (powerCheck != null) {
					powerCheck.onResult(false);
				}
				showToast(strMsg);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				CommonHttpPostResponse r;
				try {
					r = Parser.parseResponse(arg0);
					if (r.getCode() == 0) {
						if (powerCheck != null) {
							powerCheck.onResult(true);
						}
					} else {
						if (powerCheck != null) {
							powerCheck.onResult(false);
						}
						showToast(r.getData().toString());
					}
				} catch (JSONException e) {
					if (powerCheck != null) {
						powerCheck.onResult(false);
					}
					e.printStackTrace();
				}

			}
		}, cap);
	}

	/**
	 * 检查当前用户是否有使用某项功能的权限
	 */
	public void checkPowerCheck(String cap, final IPowerCheck powerCheck) {
		showDialog("数据加载中...");
		// Same flow as checkAccessPermission, against power_check/%s.
		requestGet("power_check/%s", new HashMap<String, Object>() {
			{
				put("shop_id", "" + UserManager.getShopId());
			}
		}, true, new HttpCallBack() {
			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (powerCheck != null) {
					powerCheck.onResult(false);
				}
				showToast(strMsg);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				CommonHttpPostResponse r;
				try {
					r = Parser.parseResponse(arg0);
					if (r.getCode() == 0) {
						if (powerCheck != null) {
							powerCheck.onResult(true);
						}
					} else {
						if (powerCheck != null) {
							powerCheck.onResult(false);
						}
						showToast(r.getData().toString());
					}
				} catch (JSONException e) {
					if (powerCheck != null) {
						powerCheck.onResult(false);
					}
					e.printStackTrace();
				}
			}
		}, cap);
	}

	public void checkPower(String cap, final IPowerCheck powerCheck) {
		showDialog("数据加载中...");
		// Same flow, against check_power/%s, but shop_id comes from UserManager.getCachedShopId.
		requestGet("check_power/%s", new HashMap<String, Object>() {
			{
				put("shop_id", "" + UserManager.getCachedShopId());
			}
		}, true, new HttpCallBack() {
			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (powerCheck != null) {
					powerCheck.onResult(false);
				}
				showToast(strMsg);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				CommonHttpPostResponse r;
				try {
					r = Parser.parseResponse(arg0);
					if (r.getCode() == 0) {
						if (powerCheck != null) {
							powerCheck.onResult(true);
						}
					} else {
						if (powerCheck != null) {
							powerCheck.onResult(false);
						}
						showToast(r.getData().toString());
					}
				} catch (JSONException e) {
					if (powerCheck != null) {
						powerCheck.onResult(false);
					}
					e.printStackTrace();
				}
			}
		}, cap);
	}

	@Override
	public void unregisterBroadcast() {

	}

	@Override
	public void registerBroadcast() {

	}

	public void subscribeIo(Observable o, Observer rxObserver) {
		o.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(rxObserver);
	}

	@Override
	public void onResume() {
		// Runs before super.onResume and page tracking, so a restart ends the process before the page is
		// recorded.
		restartAppIfLoggedOut();
		super.onResume();
		if (!Utils.isFirstEnter(activity)) {
			MobclickAgent.onPageStart(this.getClass().getName());
		}
	}


	/**
	 * emptyLayout is assigned before subscribing because rxEmptyObserver reads it in onSubscribe.
	 * It stays set for later subscriptions.
	 */
	public void subscribeWithLayout(Observable o, Observer rxObserver,
			EmptyLayout layout) {
		this.emptyLayout = layout;
		o.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(rxObserver);
	}

	public Intent getActivityIntent() {
		return getActivity().getIntent();
	}


	public void goBack() {
		activity.onBackPressed();
	}

	/**
	 * When StringUtils.isEmpty holds for the current token, AppStart is scheduled 20 ms ahead through
	 * AlarmManager, the activity is finished and System.exit(2) ends the process. Only the pending
	 * alarm brings the app back.
	 */
	private void restartAppIfLoggedOut() {
		if (StringUtils.isEmpty(AppContext.getInstance().getToken())) {
			Intent intent = new Intent(activity, AppStart.class);
			// NEW_TASK with CLEAR_TASK starts AppStart in a fresh task with no earlier activities
			// left.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent restartIntent = PendingIntent.getActivity(
					AppContext.getInstance(), 0, intent, 0);
			AlarmManager mgr = (AlarmManager) AppContext.getInstance()
					.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC,
					System.currentTimeMillis() + 20, restartIntent);
			activity.finish();
			System.exit(2);
		}
	}

	public HashMap<String, Object> newParams() {
		return new HashMap<>();
	}

	public HashMap<String, String> newStringParams() {
		return new HashMap<>();
	}

	@Override
	public View inflaterView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		// Inflated without a parent, so the root element's layout params are not applied until the
		// view is attached.
		this.layoutInflater = layoutInflater;
		fragmentRootView = View.inflate(getActivity(),
				getLayoutId(), null);
		// The builder is created after fragmentRootView exists because a new builder wraps that view.
		titleBuilder = createTitleBuilder(fragmentRootView);
		registerBroadcast();
		return fragmentRootView;
	}

	/**
	 * 获取Title控制对象
	 */
	public LsCommonTitleBuilder getTitleBuilder() {

		// Lookup order: an LsSimpleBackActivity's builder, then getParentFragment()'s when it is a BaseFragment
		// (which repeats this lookup), then this fragment's own.
		if (getActivity() instanceof LsSimpleBackActivity)
			return ((LsSimpleBackActivity) getActivity()).getTitleBuilder();

		if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
			return ((BaseFragment<?>) getParentFragment()).getTitleBuilder();
		}
		return titleBuilder;

	}

	public LsCommonTitleBuilder createTitleBuilder(View headerView) {

		// A new builder over headerView is made only when neither the activity nor getParentFragment() supplies
		// one, so nested fragments share one builder.
		if (getActivity() instanceof LsSimpleBackActivity)
			return getTitleBuilder();

		if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
			return ((BaseFragment<?>) getParentFragment()).getTitleBuilder();
		}
		return new LsCommonTitleBuilder(headerView);

	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs fragmentRootView to be inflated; a null fragmentRootView throws here.
		manager.hideSoftInputFromWindow(fragmentRootView.getWindowToken(), 0);
	}

	public boolean handleBackKey() {
		hideSoftInput();
		// Always returns false after hiding the keyboard.
		return false;
	}

	public boolean isSoftInputShown() {
		int softInputMode = activity.getWindow().getAttributes().softInputMode;
		if (softInputMode == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Nothing happens when StringUtils.isEmpty holds for url. URLs accepted by Utils.isSystemBrowserUrl
	 * go to openSystemBrowser. Others open DetailWebViewActivity with every _app_browser=1
	 * rewritten, e.g. x?_app_browser=1 becomes x?_app_browser=0.
	 */
	public void openDetailPage(String url, String title) {
		if (!StringUtils.isEmpty(url)) {
			if (Utils.isSystemBrowserUrl(url)) {
				openSystemBrowser(url);
			} else {
				Intent intent = new Intent(getActivity(),
						DetailWebViewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url",
						url.replace("_app_browser=1", "_app_browser=0"));
				// The launch goes through the host's showActivity when it is a BaseActivity, its
				// startActivityWithIntent when it is an LsBaseAppCompatActivity, and through
				// startActivity otherwise.
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).showActivity(getActivity(), intent);
				} else if (getActivity() instanceof LsBaseAppCompatActivity) {
					((LsBaseAppCompatActivity) getActivity()).startActivityWithIntent(getActivity(), intent);
				} else {
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Same routing as openDetailPage, but opens LsWebBrowserActivity and passes type as the close
	 * extra.
	 */
	public void openWebPage(String url, String type) {
		if (!StringUtils.isEmpty(url)) {
			if (Utils.isSystemBrowserUrl(url)) {
				openSystemBrowser(url);
			} else {
				Intent intent = new Intent(getActivity(),
						LsWebBrowserActivity.class);
				intent.putExtra("url",
						url.replace("_app_browser=1", "_app_browser=0"));
				intent.putExtra("close", type);
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).showActivity(getActivity(), intent);
				} else if (getActivity() instanceof LsBaseAppCompatActivity) {
					((LsBaseAppCompatActivity) getActivity()).startActivityWithIntent(getActivity(), intent);
				} else {
					startActivity(intent);
				}
			}
		}
	}

	private void openSystemBrowser(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Intent intentBrowser = new Intent();
		intentBrowser.setAction("android.intent.action.VIEW");
		intentBrowser.setData(Uri.parse(url));
		startActivity(intentBrowser);
	}

	/**
	 * Same routing as openWebPage, with no close extra.
	 */
	public void openBrowserPage(String url) {

		if (!org.kymjs.kjframe.utils.StringUtils.isEmpty(url)) {
			if (Utils.isSystemBrowserUrl(url)) {
				openSystemBrowser(url);
			} else {
				Intent intent = new Intent(getActivity(),
						LsWebBrowserActivity.class);
				intent.putExtra("url",
						url.replace("_app_browser=1", "_app_browser=0"));

				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).showActivity(getActivity(), intent);
				} else if (getActivity() instanceof LsBaseAppCompatActivity) {
					((LsBaseAppCompatActivity) getActivity()).startActivityWithIntent(getActivity(), intent);
				} else {
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Returns null when the activity is not a DialogControl, so callers cannot count on getting a
	 * dialog.
	 */
	public WaitDialog showDialogById(int msgId) {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogControl) {
			return ((DialogControl) activity).showWaitDialogById(msgId);
		}
		return null;
	}

	@SuppressWarnings("unused")
	public WaitDialog showDialog(String msg) {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogControl) {
			return ((DialogControl) activity).showWaitDialogText(msg);
		}
		return null;
	}

	public WaitDialog showUploadDialog() {
		// Any open wait dialog is closed first, so only one stays visible.
		dismissDialog();
		return showDialogById(R.string.data_upload);
	}

	@SuppressWarnings("unused")
	public void showToast(String msg) {
		ToastUtils.showToast(activity, msg);
	}

	/**
	 * Does nothing if the activity is neither a BaseActivity nor an LsBaseAppCompatActivity.
	 */
	public void showTipsById(int msgId, int delayMillis, int gravity) {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showToast(getString(msgId),
					delayMillis, gravity);
		} else if (activity instanceof LsBaseAppCompatActivity) {
			((LsBaseAppCompatActivity) activity).showToastMessage(getString(msgId),
					delayMillis, gravity);
		}
	}

	@SuppressWarnings("unused")
	public void showTips(String msg, int delayMillis, int gravity) {
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showToast(msg, delayMillis, gravity);
		} else if (activity instanceof LsBaseAppCompatActivity) {
			((LsBaseAppCompatActivity) activity).showToastMessage(msg,
					delayMillis, gravity);
		}
	}

	/**
	 * Response Callback
	 */
	public void onResponse(JSONObject response) {
	}

	public void onRawResponse(JSONObject response) {
	}

	public void dismissDialog() {
		// Reads the field set in onCreate, so this does nothing before then.
		FragmentActivity activity = this.activity;

		if (activity instanceof DialogControl) {
			((DialogControl) activity).dismissWaitDialog();
		}
	}

	public abstract int getLayoutId();


}
