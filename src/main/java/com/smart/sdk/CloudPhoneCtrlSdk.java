/*
 * Provides the multi-instance control calls on top of BaseSdk. Lifecycle calls and start are
 * passed straight to the base class. Instance add, remove, sync, text, copy, status and config
 * calls go to the inherited phoneCtrlManager and are skipped while it is null, except that a
 * status query then reports failure to its callback. Instance numbers given as strings become
 * Instance objects marked as proxied before the base class fetches their connect info.
 */
package com.smart.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.smart.sdk.base.ISdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudPhoneCtrlSdk extends BaseSdk implements ISdk {

	/**
	 * 一次预热sdk
	 *
	 * @param application Application
	 * @param params      HashMap
	 */
	public static void load(Application application, HashMap params) {
		BaseSdk.preLoad(application, params);
	}

	public CloudPhoneCtrlSdk(Context context) {
		super(context);
	}

	public CloudPhoneCtrlSdk(Activity activity) {
		super(activity);
	}

	public void addInstances(List<String> instances) {
		// Each string becomes one proxied Instance, kept in input order.
		final List<Instance> instanceList = new ArrayList<>(instances.size());
		for (int i = 0; i < instances.size(); i++) {
			Instance instance = new Instance();
			instance.setNo(instances.get(i));
			instance.setProxy(true);
			instanceList.add(instance);
		}

		super.getInstanceConnectInfo(instanceList);
	}

	public void addInstances(Instance[] arr) {
		// The array is passed as a fixed-size list view, so each instance keeps the proxy flag the
		// caller set.
		super.getInstanceConnectInfo(Arrays.asList(arr));
	}

	public void removeInstances(List<String> instances) {
		if (phoneCtrlManager != null) {
			phoneCtrlManager.removeInstances(instances);
		}
	}

	public void openSync(List<String> instances) {
		if (phoneCtrlManager != null) {
			phoneCtrlManager.syncInstances(true, instances);
		}
	}

	public void closeSync(List<String> instances) {
		if (phoneCtrlManager != null) {
			phoneCtrlManager.syncInstances(false, instances);
		}
	}

	public void sendString(String msg, List<String> instances) {
		// Null or empty text is dropped. Otherwise the text goes through the one-argument
		// sendString overload first and then to the listed instances.
		if (phoneCtrlManager != null && msg != null && !msg.isEmpty()) {
			sendString(msg);
			phoneCtrlManager.sendStringTo(msg, instances);
		}
	}

	public void sendCopy(String msg, List<String> instances) {
		// Copy text follows the same rule as sendString above.
		if (phoneCtrlManager != null && msg != null && !msg.isEmpty()) {
			sendCopy(msg);
			phoneCtrlManager.sendCopyTo(msg, instances);
		}
	}

	public void queryInstanceStatus(QueryCtrlInstanceCallback callbacks) {
		if (phoneCtrlManager != null) {
			phoneCtrlManager.queryStatus(callbacks);
		} else if (callbacks != null) {
			callbacks.onQueryFailed();
		}
	}

	public void changeConf(Map<String, Object> params) {
		// Only the inputMode entry is forwarded. Other keys are ignored, and nothing is sent when
		// inputMode is absent.
		if (phoneCtrlManager != null && params != null && !params.isEmpty() && params.containsKey("inputMode")) {
			Map m = new HashMap();
			m.put("inputMode", params.get("inputMode"));
			phoneCtrlManager.changeConf(m);
		}
	}

	@Override
	public void start(String accessKey, String instanceNo) {
		super.baseStart("CloudPhoneControl", accessKey, instanceNo);
	}

	@Override
	public void stop() {
		super.baseStop();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	public String getMainInstanceNo() {
		return super.getInstanceNo();
	}

	@Override
	public void init(HashMap params) {
		super.initPhoneControl(params);
	}

	@Override
	public void changeInstance(String key, String secret, String mainNo, List<String> slaveNos) {
		// Checks run in order and only the first failure is reported through onCtrlError with its
		// own code: 60501001 for key or secret, 60503006 for the main number and 60503005 for the
		// slave list. Nothing is reported when no callback is set.
		if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
			if (getSdkCallback() != null) {
				getSdkCallback().onCtrlError(60501001, "accessKey为空");
			}
		} else if (mainNo == null || mainNo.isEmpty()) {
			if (getSdkCallback() != null) {
				getSdkCallback().onCtrlError(60503006, "主控实例编号不能为空");
			}
		} else if (slaveNos == null || slaveNos.isEmpty()) {
			if (getSdkCallback() != null) {
				getSdkCallback().onCtrlError(60503005, "从控列表不能为空");
			}
		} else {
			super.changeInstance(key, secret, mainNo, slaveNos);
		}
	}

	@Override
	public void switchMainCtrl(String no) {
		super.switchMainCtrl(no);
	}
}
