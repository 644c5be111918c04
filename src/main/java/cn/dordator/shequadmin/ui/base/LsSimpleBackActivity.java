/*
 * Hosts one fragment chosen by page id, with a title bar whose left image acts as back. The static
 * start methods copy a map of arguments into an intent, store the page id under EXTRA_PAGE and
 * launch this activity plainly or for a result. initWidget builds the title bar, reads the page id
 * and calls initPage, which instantiates the page's fragment, sets the title and shows it in the
 * container. Back handling follows backMode: the default asks the current fragment first and then
 * closes, while TYPE_FRAGMENT needs two presses. A broadcast with action close finishes the
 * activity while registered.
 */
package cn.dordator.shequadmin.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * 简单Fragment Activity的实现, 只需往Bundle添加 EXTRA_PAGE 作为要显示的Fragment index
 * EXTRA_ARGS Bundle类型作为 Fragment 的参数，attach 之前已经添加
 * 
 *  
 */
public class LsSimpleBackActivity extends BaseActivity implements
		View.OnClickListener {

	public interface OnTitleClickListener {
		void onTitleClick();
	}

	public static final String EXTRA_PAGE = "BUNDLE_KEY_PAGE";
	public static final String EXTRA_ARGS = "BUNDLE_KEY_ARGS";

	public static final String EXTRA_FLAG_TAG = "FLAG_TAG";

	public LsCommonTitleBuilder titleBuilder;

	/**
	 * Weak, so a cleared fragment is treated as absent and back simply closes.
	 */
	public WeakReference<Fragment> currentFragment;

	public MyReserver receiver;
	/**
	 * -1 means not yet chosen; initWidget then reads it from the intent.
	 */
	public int pageValue = -1;

	public static final int TYPE_FRAGMENT = 0;
	public static final int TYPE_ACTIVITY = 1;
	/**
	 * Defaults to asking the fragment before closing; any value other than the two constants makes
	 * back do nothing.
	 */
	public int backMode = TYPE_ACTIVITY;

	public long firstBackPressTime;
	public long lastBackPressTime;
	/**
	 * Counts presses within the current two-second window used by handleBackPress.
	 */
	public int backPressCount;

	public static void startPage(Activity activity, Map<String, Object> args,
			SimpleBackPage page) {
		Intent intent = new Intent(activity, LsSimpleBackActivity.class);
		// A null map adds no extras; null values and values matching no branch are skipped too.
		if (args != null) {
			Bundle bundle = new Bundle();
			for (String key : args.keySet()) {
				// Integers and booleans are converted through StringUtils and strings copied as
				// text, all as plain extras.
				if (args.get(key) instanceof Integer) {
					intent.putExtra(key,
							StringUtils.toInt(args.get(key)));
				} else if (args.get(key) instanceof Boolean) {
					intent.putExtra(key,
							StringUtils.toBool(args.get(key).toString()));
				} else if (args.get(key) instanceof String) {
					intent.putExtra(key, args.get(key).toString());
				} else if (args.get(key) instanceof Entity || args.get(key) instanceof Serializable) {
					// Entities and other Serializable values, such as a Long, are collected in
					// this bundle, which is merged into the top-level extras after the loop.
					bundle.putSerializable(key, (Serializable) args.get(key));
				} else if (args.get(key) instanceof ArrayList) {
					@SuppressWarnings("rawtypes")
					ArrayList temp = (ArrayList) args.get(key);
					if (temp.size() > 0) {
						if (temp.get(0) instanceof String) {
							@SuppressWarnings("unchecked")
							ArrayList<String> value = (ArrayList<String>) args
									.get(key);
							intent.putStringArrayListExtra(key, value);
						} else if (temp.get(0) instanceof Integer) {
							@SuppressWarnings("unchecked")
							ArrayList<Integer> value = (ArrayList<Integer>) args
									.get(key);
							intent.putIntegerArrayListExtra(key, value);
						} else {
							bundle.putSerializable(key, (Serializable) args.get(key));
						}
					}
				}
			}
			intent.putExtras(bundle);
		}
		// Written after the arguments, so a map key equal to EXTRA_PAGE is overwritten by the page
		// id.
		intent.putExtra(EXTRA_PAGE, page.getPageId());
		activity.startActivity(intent);
	}

	/**
	 * Same copying as startPage, except Entity values go straight onto the intent; the result
	 * comes back to the calling activity's onActivityResult.
	 */
	public static void startPageForResult(BaseActivity activity,
			Map<String, Object> args, SimpleBackPage page, int requestCode) {
		Intent intent = new Intent(activity, LsSimpleBackActivity.class);
		if (args != null) {
			Bundle bundle = new Bundle();
			for (String key : args.keySet()) {
				if (args.get(key) instanceof Integer) {
					intent.putExtra(key,
							StringUtils.toInt(args.get(key)));
				} else if (args.get(key) instanceof Boolean) {
					intent.putExtra(key,
							StringUtils.toBool(args.get(key).toString()));
				} else if (args.get(key) instanceof String) {
					intent.putExtra(key, args.get(key).toString());
				} else if (args.get(key) instanceof Entity) {
					intent.putExtra(key, (Entity) args.get(key));
				} else if (args.get(key) instanceof Serializable) {
					bundle.putSerializable(key, (Serializable) args.get(key));
				} else if (args.get(key) instanceof ArrayList) {
					@SuppressWarnings("rawtypes")
					ArrayList temp = (ArrayList) args.get(key);
					if (temp.size() > 0) {
						if (temp.get(0) instanceof String) {
							@SuppressWarnings("unchecked")
							ArrayList<String> value = (ArrayList<String>) args
									.get(key);
							intent.putStringArrayListExtra(key, value);
						} else if (temp.get(0) instanceof Integer) {
							@SuppressWarnings("unchecked")
							ArrayList<Integer> value = (ArrayList<Integer>) args
									.get(key);
							intent.putIntegerArrayListExtra(key, value);
						}
					}
				}
			}
			intent.putExtras(bundle);
		}
		intent.putExtra(EXTRA_PAGE, page.getPageId());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the page from a fragment, so the result is delivered to that fragment's
	 * onActivityResult; the fragment must be attached, as its activity builds the intent.
	 */
	public static void startPageForFragment(Fragment activity,
			Map<String, Object> args, SimpleBackPage page, int requestCode) {
		Intent intent = new Intent(activity.getActivity(),
				LsSimpleBackActivity.class);
		if (args != null) {
			Bundle bundle = new Bundle();
			for (String key : args.keySet()) {
				if (args.get(key) instanceof Integer) {
					intent.putExtra(key,
							StringUtils.toInt(args.get(key)));
				} else if (args.get(key) instanceof Boolean) {
					intent.putExtra(key,
							StringUtils.toBool(args.get(key).toString()));
				} else if (args.get(key) instanceof String) {
					intent.putExtra(key, args.get(key).toString());
				} else if (args.get(key) instanceof Entity) {
					intent.putExtra(key, (Entity) args.get(key));
				} else if (args.get(key) instanceof Serializable) {
					bundle.putSerializable(key, (Serializable) args.get(key));
				} else if (args.get(key) instanceof ArrayList) {
					@SuppressWarnings("rawtypes")
					ArrayList temp = (ArrayList) args.get(key);
					if (temp.size() > 0) {
						if (temp.get(0) instanceof String) {
							@SuppressWarnings("unchecked")
							ArrayList<String> value = (ArrayList<String>) args
									.get(key);
							intent.putStringArrayListExtra(key, value);
						} else if (temp.get(0) instanceof Integer) {
							@SuppressWarnings("unchecked")
							ArrayList<Integer> value = (ArrayList<Integer>) args
									.get(key);
							intent.putIntegerArrayListExtra(key, value);
						}
					}
				}
			}
			intent.putExtras(bundle);
		}
		intent.putExtra(EXTRA_PAGE, page.getPageId());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 创建标题头部标题栏
	 * 
	 * @return 返回创建的builder
	 */
	public LsCommonTitleBuilder createTitleBuilder() {
		return new LsCommonTitleBuilder(this)
				.setLeftImageResource(R.drawable.action_bar_back);
	}

	/** 获取创建的标题builder */
	public LsCommonTitleBuilder getTitleBuilder() {
		return titleBuilder;
	}

	@Override
	public void initWidget() {
		// The builder must exist before initPage, which sets the title and click listener on it.
		titleBuilder = createTitleBuilder();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (pageValue == -1) {
			// A missing EXTRA_PAGE falls back to id 0.
			pageValue = getIntent().getIntExtra(EXTRA_PAGE, 0);
		}
		initPage(pageValue, getIntent());
		super.initWidget();
	}

	/**
	 * Errors surface as exceptions: a null intent or unknown id throws at once, and any failure
	 * creating or showing the fragment is printed and rethrown as IllegalArgumentException.
	 */
	public void initPage(int value, Intent intent) {
		if (intent == null) {
			throw new RuntimeException("you must provide a page info to display");
		}

		SimpleBackPage page = SimpleBackPage.findById(value);
		if (page == null) {
			throw new IllegalArgumentException("can not find page by value:"
					+ value);
		}

		try {
			// The page class needs a no-arg constructor and must extend BaseFragment, else the
			// cast fails.
			BaseFragment fragment = (BaseFragment) page.getPageClass().newInstance();
			// Arguments reach the fragment only when the intent carries a Bundle under EXTRA_ARGS.
			Bundle bundle = intent.getBundleExtra(EXTRA_ARGS);
			if (bundle != null) {
				fragment.setArguments(bundle);
			}
			getTitleBuilder().setTitle(getResources().getString(page.getTitleRes()));
			getTitleBuilder().setLeftClickListener(this);
			replaceFragment(R.id.container, fragment);
			// Kept for back handling once the fragment is in place.
			currentFragment = new WeakReference<Fragment>(fragment);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("generate fragment error. by value:"
					+ value);
		}
	}

	public void setBackMode(int backMode) {
		this.backMode = backMode;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void widgetClick(View v) {
		// The title bar's back image follows the same rules as the system back key.
		if (v.getId() == getTitleBuilder().getLeftImageId()) {
			onBackPressed();
		}
		super.widgetClick(v);
	}

	@Override
	public void onBackPressed() {
		switch (backMode) {
		case TYPE_FRAGMENT:
			handleBackPress();
			break;
		case TYPE_ACTIVITY:
			// Closes unless the current fragment is a BaseFragment whose handleBackKey returns
			// true to consume the press.
			if (currentFragment != null && currentFragment.get() != null) {
				if (currentFragment.get() instanceof BaseFragment) {
					if (!((BaseFragment) currentFragment.get()).handleBackKey()) {
						close();
					} 
				} else {
					close();
				}
			} else {
				close();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only unknown key codes are forwarded to the fragment, whose result is ignored; every key
		// still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			if (currentFragment.get() instanceof BaseFragment) {
				// 处理按键事件
				((BaseFragment) currentFragment.get()).handleBackKey();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exit needs two presses at most 2000 ms apart. The first press shows a toast and starts the
	 * window. A second press 1500 ms later finishes; one at 2500 ms shows the toast again and
	 * restarts counting from 1.
	 */
	public void handleBackPress() {
		backPressCount++;
		if (backPressCount < 2) {
			Toast.makeText(LsSimpleBackActivity.this, "再点一次退出程序", Toast.LENGTH_SHORT)
					.show();
			firstBackPressTime = System.currentTimeMillis();
		} else if (backPressCount >= 2) {
			lastBackPressTime = System.currentTimeMillis();
			if (lastBackPressTime - firstBackPressTime > 2000) {
				Toast.makeText(LsSimpleBackActivity.this, "再点一次退出程序",  Toast.LENGTH_SHORT).show();
				firstBackPressTime = System.currentTimeMillis();
				backPressCount = 1;
			} else {
				finish();
				backPressCount = 0;
			}

		}
	}

	@Override
	public void registerBroadcast() {
		// 监听其它地方的程序退出的处理操作
		EventBus.getDefault().register(this);
		receiver = new MyReserver();
        // Any broadcast with action close finishes this activity; unregisterBroadcast must run to
        // undo both registrations.
        registerReceiver(receiver, new IntentFilter("close"));
		super.registerBroadcast();
	}

	@Override
	public void unregisterBroadcast() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
		super.unregisterBroadcast();
	}

	/**
	 * Private constructor, so only this activity creates it.
	 */
	public class MyReserver extends BroadcastReceiver {
		private MyReserver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	@Override
	public void initData() {
		super.initData();
	}
}
