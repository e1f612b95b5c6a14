/*
 * Shows a connecting screen with the app icon while binding WebSocketService with the ip and port
 * from the launching intent, then shows the service's success and fail messages. A "restart"
 * request starts UniAppActivity after one second and ends the process. A "reload" request loads
 * new code through DexSwap, then switches to UniAppActivity in the same process. onNewIntent
 * unbinds the old connection and binds again using the new intent's extras.
 */
package io.dcloud.debug;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.dcloud.uniapp.UniAppActivity;
import io.dcloud.uniapp.util.SPUtil;

public class PullDebugActivity extends FragmentActivity implements WebSocketService.WSBinderListener {
	TextView msgText;
	/**
	 * Created during construction on the main thread, so posted work runs on the UI thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * onCreate overwrites this with the extra, which becomes null when the extra is absent; only a
	 * non-null value is saved. DexSwap uses it on reload.
	 */
	String appid = "";
	private WebSocketService.WSBinder binder;
	private ServiceConnection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout comes first so runPullLoading finds msgText and can show the connecting text.
		initLayout();
		checkPullService();
		appid = getIntent().getStringExtra("appid");
		if (appid != null) {
			SPUtil.put("appid", appid, "dcloud_sp");
		}
	}

	/**
	 * 检测是否启动拉取刷新服务
	 */
	private void checkPullService() {
		pIntent = getIntent();
		runPullService(pIntent);
	}

	Intent pIntent;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent calls, including the extras copied on reload,
		// use the newest launch data.
		setIntent(intent);
		if (connection != null) {
			unbindService(connection);
		}
		checkPullService();

	}

	private void initLayout() {
		Window window = getWindow();
		// Up to API 25 it only sets the fullscreen flag. Later versions draw behind a transparent
		// status bar, and on API 28+ also go fullscreen into short-edge cutouts when root insets
		// are available.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(params);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			//全屏布局，状态栏透明
			int visibility = window.getDecorView().getSystemUiVisibility();
			visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(visibility);
			window.setStatusBarColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				View decorView = window.getDecorView();
				WindowInsets windowInsets = decorView.getRootWindowInsets();
				if (windowInsets != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					window.setAttributes(params);
				}
			}
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dcloud_pull_activity_layout, null);
		msgText = layout.findViewById(R.id.pull_msg);
		layout.findViewById(R.id.iIcon).setBackground(resolveAppIcon());
		setContentView(layout);
	}

	private Drawable resolveAppIcon() {
		// getIdentifier returns 0 when no "icon" resource exists, so it tries mipmap, then
		// drawable, then the application icon.
		int iconId = getResources().getIdentifier("icon", "mipmap", getPackageName());
		if (iconId == 0) {
			iconId = getResources().getIdentifier("icon", "drawable", getPackageName());
		}
		if (iconId != 0) {
			try {
				Drawable icon = getResources().getDrawable(iconId);
				if (icon != null) {
					return icon;
				}
			} catch (Resources.NotFoundException ignored) {
			}
		}
		// Fall back to the application icon from PackageManager
		return getPackageManager().getApplicationIcon(getApplicationInfo());
	}

	/**
	 * 启动拉取刷新服务
	 */
	private void runPullService(Intent pIntent) {
		runPullLoading();
		String ip = pIntent.getStringExtra("ip");
		String port = pIntent.getStringExtra("port");
		// Copies the launching intent so all its extras reach the service, with the target class
		// set explicitly.
		Intent intent = new Intent(pIntent);
		intent.setClassName(this, "io.dcloud.debug.WebSocketService");
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder binder) {
				PullDebugActivity.this.binder = (WebSocketService.WSBinder) binder;
				// No refresh type is passed from this screen.
				PullDebugActivity.this.binder.connect(ip, port, null, PullDebugActivity.this);
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				PullDebugActivity.this.binder = null;
			}
		};
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 显示连接中提示
	 */
	private void runPullLoading() {
		if (msgText != null) {
			msgText.setText(R.string.dcloud_debug_desc_hx_connecting);
		}
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Any requested animations are replaced with 0, 0, so transitions from this activity are
		// never animated.
		super.overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connection != null) {
			unbindService(connection);
		}
	}

	@Override
	public void success(final String msg) {
		// The callback may arrive off the UI thread, so the text update is posted to mHandler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				msgText.setText(msg);
			}
		});
	}

	@Override
	public void fail(int failType, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				msgText.setText(msg);
			}
		});
	}

	@Override
	public void reload(String reloadType, String projectType, final String fileItem) {
		switch (reloadType) {
			case "restart": {
				//关闭当前activity，启动新UniAppActivity
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (binder != null && binder.isBinderAlive()) {
							binder.sendLog("application_Started");
						}
						Intent intent = new Intent(PullDebugActivity.this, UniAppActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(PullDebugActivity.this.getIntent());
						PullDebugActivity.this.startActivity(intent);
						Runtime.getRuntime().exit(0);
					}
				}, 1000);
				break;
			}
			case "reload": {
				// New code is loaded synchronously before the switch; the switch is posted at once
				// while the "application_Started" log follows one second later.
				DexSwap.loadDex(getApplication(), appid);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (binder != null && binder.isBinderAlive()) {
							binder.sendLog("application_Started");
						}
					}
				}, 1000);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(PullDebugActivity.this, UniAppActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(PullDebugActivity.this.getIntent());
						// finish comes before startActivity, and overridePendingTransition(0, 0)
						// keeps the switch free of animation.
						PullDebugActivity.this.finish();
						PullDebugActivity.this.startActivity(intent);
						PullDebugActivity.this.overridePendingTransition(0,0);
					}
				});
				break;
			}
			default: {
				break;
			}
		}
	}
}
