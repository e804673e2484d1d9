/*
 * Singleton entry point of the SDK that saves settings to SdkConfig, selects a certificate, and
 * starts or stops the background tunnel thread. initSdk must run first because it copies the ini
 * asset and creates config, which setValue relies on, and start and setCert rely on setValue in
 * turn. start saves the server host and port, then hands the profile to a new thread that runs
 * startTunnel. listCerts must come before setCert because it fills certMap and selectedModel.
 */
package unnamed;

import android.content.Context;

import com.brabevia.sdk.ProxyProfile;
import com.brabevia.sdk.Settings;
import com.brabevia.sdk.Settings.PATH;
import com.brabevia.sdk.BrabeviaThread;
import com.brabevia.sdk.core.TunnelStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TunnelManager {
	private static TunnelManager    instance = null;
	private static BrabeviaThread    tunnelThread = null;

	private Context context     = null;
	private List<CheckStep> checkers    = new ArrayList<>();
	/**
	 * Serializes startTunnel, stopTunnel and isTunnelAlive, so while a start and its checks are
	 * running, isRunning, stop and further starts wait.
	 */
	private Object  lock = new Object();
	private Map<String , String> certMap = new HashMap<>();
	private String selectedModel = null;

	SdkConfig   config = null;

	private TunnelManager(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked creation: only the first call's context is kept, and later contexts are
	 * ignored.
	 */
	public static TunnelManager getInstance(Context context) {
		if(instance == null) {
			synchronized (TunnelManager.class) {
				if (instance == null) {
					instance = new TunnelManager(context);
				}
			}
		}
		return instance;
	}

	// 设置代理信息，启动代理
	public void  start(ProxyProfile profile) {
		// Returns early with an already-started status; the profile is not checked in that case.
		if(isTunnelAlive()){
			TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_SERVICE_ALREADY_START, "服务已启动");
			TunnelLogger.debug("tunnel already start!");
			return;
		}

		Preconditions.requireNonNull(profile, "ProxyProfile");

		// Saved to the ini so later readers of sslServerHost and sslServerPort, such as
		// ConfigFileChecker, use this profile's server.
		setValue("sslServerHost", profile.mServerIp);
		setValue("sslServerPort", profile.mServerPort);

		new Thread(new ProxyStartTask(this, profile)).start();
	}
	public int stop() {
		if(isTunnelAlive()) {
			stopTunnel();
		}
		return 0;
	}

	public boolean isRunning() {
		return isTunnelAlive();
	}

	/**
	 * Maps 1-based keys to certificate names for a known model; for example, certs A and B give
	 * {1=A, 2=B}. Returns null if the model is unknown or has no certs.
	 */
	public Map<String,String> listCerts(String modelName) {
		Preconditions.requireNonNull(modelName, "model");
		if(Arrays.asList(CertManager.getModelNames(context)).contains(modelName)){
			// The model stays selected even if its cert list turns out empty.
			selectedModel = new String(modelName);
			String[] certNameList = CertManager.getCertNames(context,modelName);

			if (certNameList == null || certNameList.length == 0) {
				TunnelLogger.debug("getCertNameList is null.");
				certMap =null;
			} else {
				certMap = new HashMap<>();
				for(int i = 0 ; i < certNameList.length ; ++i) {
					certMap.put(Integer.toString(i+1), certNameList[i]);
				}
			}

		} else {
			TunnelLogger.error("listCert error.invalid modelName:"+modelName, new Object[0]);
			certMap = null;
		}
		return certMap;
	}

	/**
	 * key is a key from listCerts. An unknown key or a null map leaves cert empty, and the device
	 * is still opened. Settings are saved only if the device opens and reports the selected model;
	 * the method returns 0 then, otherwise 1.
	 */
	public int setCert(String key,String pin) {
		String cert = "";
		if(certMap!= null ) {
			if(certMap.containsKey(key)){
				cert = certMap.get(key);
			}
		}

		try {
			String name = CertManager.openDevice(context, selectedModel, cert, pin);
			if(name!= null && name.equals(selectedModel)) {

				setValue("device", selectedModel);
				setValue("cert", cert);
				setValue("pin", pin);
			}
			else {
				return 1;
			}
		}catch (Exception e) {
			e.printStackTrace();
			TunnelLogger.error("setCert error:" + e.getMessage(), new Object[0]);
			return 1;
		}
		return 0;
	}
	/***
	 * 初始化SDK
	 * @return 始终返回0
	 */
	public int initSdk() {
		// 复制stunsdk.ini配置文件
		AssetCopier.copyAssets(context, new String[]{"stunsdk.ini"}, false);

		// If this throws, config stays null; setValue then fails on hasKey and returns 1 through
		// its Throwable catch.
		try {
			config = SdkConfig.getInstance(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogConfigBuilder logConfigBuilder = LogConfigBuilder.newBuilder().showThreadInfo(false).methodCount(0).methodOffset(3)
				.tag("com.brabevia.sdk")
				.build();
		LogConfig logConfig = new LogConfig(logConfigBuilder);
		TunnelLogger.addAdapter(logConfig);

		CertManager.init(context);

		File logFile = new File(Settings.getFilePath(PATH.P_PROXY_LOG, context));
		// The proxy log is deleted once it exceeds 10 * 1024 * 1024 = 10,485,760 bytes. A missing
		// file reports length 0, so nothing happens.
		if(logFile.length() > 10 * 1024 * 1024)
			logFile.delete();

		return 0;
	}

	/**
	 * Only keys already present in the stunsdk section are written, so a new setting must exist in
	 * the ini asset first. Unknown keys log a warning and return 1.
	 */
	public int setValue(String key,String val) {
		Preconditions.requireNonNull(key, "key");

		try {
			if(config.hasKey(key))
				config.setValue(key, val);
			else {
				TunnelLogger.warn("setValue failed.invalid key:"+key);
				return 1;
			}
			return 0;
		}catch (IOException e){
			TunnelLogger.error(e.getMessage(), new Object[0]);
			e.printStackTrace();
			return 1;
		}catch (Throwable throwable){
			return 1;
		}
	}

	/**
	 * Posts the stop-success status even when no thread exists. tunnelThread is not cleared, so
	 * liveness afterwards depends on the thread's isAlive.
	 */
	private void stopTunnel() {
		synchronized (this.lock) {
			if (tunnelThread != null) {
				tunnelThread.stopTunnel();
			}

			TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_STOPSERVICE_SUCCESS, "停止服务成功");
		}
	}

	/**
	 * Runs on the worker thread while holding lock: it checks the profile, starts the tunnel
	 * thread, waits 1 s, then runs each check step. The first step that returns 1 posts its error
	 * and stops the tunnel. A failed checkProfile returns without posting a status from here.
	 */
	final  void startTunnel(ProxyProfile profile) {
		synchronized (this.lock)
		{
			int r = profile.checkProfile(context);
			if(r!=0){
				TunnelLogger.error("checkProfile failed", new Object[0]);
				return;
			}
			TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_STARTSERVICE_INPROC, "启动代理服务...");

			TunnelManager.tunnelThread = new BrabeviaThread(context);
			TunnelManager.tunnelThread.start();

			try {
				// Gives the new thread a second to bring up local services before
				// LocalServiceChecker starts probing.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The list is rebuilt on each start, so steps from an earlier run are dropped.
			checkers.clear();
			checkers.add(LocalServiceChecker.create(this.context));
			for(CheckStep checker : checkers) {
				TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_STARTSERVICE_INPROC, checker.getDescription() + " ...");
				if(checker.check(this.context) == 1) {
					TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_STARTSERVICE_FAILURE, checker.getErrorMessage());
					stopTunnel();

					return;
				}

			}


			TunnelStatus.updateStatus(TunnelStatus.EVENT_STATUS.EVENT_STARTSERVICE_SUCCESS, "代理服务启动成功");
			TunnelLogger.debug("Brabevia service Running...");
			TunnelLogger.debug("\nstartProxy:\nmServerIp:" + profile.mServerIp + "\nmServerPort:" + profile.mServerPort + "\nret:" + r);
			return;
		}

	}
	private boolean isTunnelAlive() {
		synchronized (lock) {
			return tunnelThread != null && tunnelThread.isAlive();
		}
	}
}
