package com.smart.sdk;

import android.view.MotionEvent;

import com.smart.api.NetLine;

import java.util.List;

import org.json.JSONException;

/**
 * Abstract methods must be implemented. Every other event defaults to an empty body, so override
 * only what is needed. onInfo may throw JSONException back to whoever delivers the event.
 * CloudPhoneCtrlSdk.changeInstance reports its argument checks through onCtrlError.
 */
public abstract class SdkCallback {


	/**
	 * @param info 自定义java回调
	 */
	public void onInfo(String info) throws JSONException {
	}

	/**
	 * 初始化成功
	 */
	public abstract void onInitSuccess();

	/**
	 * 初始化失败
	 *
	 * @param code 错误码
	 * @param msg  错误信息
	 */
	public abstract void onInitFail(int code, String msg);

	/**
	 * 认证成功并返回连接信息
	 */
	public abstract void onConnectSuccess();

	/**
	 * 连接失败
	 *
	 * @param code 错误码
	 * @param msg  错误信息
	 */
	public abstract void onConnectFail(int code, String msg);

	/**
	 * 连接断开
	 *
	 * @param code 断开码
	 */
	public void onDisconnect(int code) {
	}

	/**
	 * 播放程序退出
	 */
	public abstract void onStop();

	/**
	 * 申请实例控制权时回调
	 *
	 * @param json 申请数据
	 */
	public void onApplyCtrl(String json) {
	}


	/**
	 * 申请实例控制权回应时回调
	 *
	 * @param json   回应数据
	 * @param fromme true:我申请别人， false：别人申请我
	 */
	public void onApplyCtrlAnswer(String json, boolean fromme) {
	}

	/**
	 * 当收到Notify事件通知时使用
	 *
	 * @param type 事件类型
	 * @param id   触发这个事件的源ID（设备、云手机、用户、密钥等）
	 */
	public void onCloudNotify(int type, String id) {
	}

	/**
	 * 第一帧解码完成后回调
	 *
	 * @param width  屏幕宽
	 * @param height 屏幕高
	 */
	public void onFirstFrame(int width, int height) {
	}

	/**
	 * 当显示屏幕旋转【横竖屏切换】时回调
	 *
	 * @param width  屏幕宽
	 * @param height 屏幕高
	 */
	public void onChangeResolution(int width, int height) {
	}

	/**
	 * 播放动作截屏返回
	 *
	 * @param path 保存的截图本地存储路径
	 */
	public void onPictureSuccess(String path) {
	}

	/**
	 * 截屏失败
	 *
	 * @param code 失败码
	 * @param msg  失败信息
	 */
	public void onPictureFail(int code, String msg) {
	}

	/**
	 * 自动码率检测回调
	 *
	 * @param width   推荐屏幕宽
	 * @param height  推荐屏幕高
	 * @param fps     推荐帧率
	 * @param bitrate 推荐码率
	 */
	public void onAutoControlQuality(int width, int height, int fps, int bitrate) {
	}

	/**
	 * 实例异常信息提示
	 *
	 * @param no   异常实例的编号
	 * @param code 错误类型
	 * @param tip  错误的提示信息
	 */
	public void onInstanceErrorNotice(String no, int code, String tip) {

	}

	/**
	 * 请求云手机拥有者权限时回调
	 *
	 * @param payload 请求数据
	 */
	public void onRequestPermission(String payload) {
	}

	/**
	 * 设置旋转结果回调
	 *
	 * @param result 结果
	 */
	public void setRotationRes(int result) {
	}

	/**
	 * 网路连接失败重连回调
	 *
	 * @param reqId 重连次数
	 */
	public void onReconnect(int reqId) {
	}

	/**
	 * 云手机屏幕旋转时回调
	 */
	public void onPhoneRotation(int reqId) {
	}

	/**
	 * 实例帧率信息
	 *
	 * @param fps 帧率
	 */
	public void onProgress(int fps) {
	}

	/**
	 * 当传感器数据被改变时使用
	 *
	 * @param sensorType 传感器类型
	 * @param status     0 表示失败, 1 表示成功
	 */
	public void onSensor(int sensorType, int status) {
	}

	/**
	 * 执行存储到远程剪切板动作后回调
	 *
	 * @param isSuccess 0 表示存储失败， 1 表示存储成功
	 */
	public void onSendTransMsgRes(String isSuccess) {
	}

	/**
	 * 错误信息返回
	 *
	 * @param code 错误码
	 * @param msg  错误信息
	 */
	public void onCtrlError(int code, String msg) {
	}

	/**
	 * 设置返回从远程剪切板传递过来的值
	 */
	public void onTransMsg(String key, String msg) {
	}

	/**
	 * 设置返回从远程剪切板传递过来的值
	 */
	public void onOutCopy(String msg) {
	}

	/**
	 * 网络线路信息
	 *
	 * @param datas 线路列表
	 */
	public void onNetworkConfig(List<NetLine> datas) {
	}

	/**
	 * 当前网络线路
	 *
	 * @param nt 线路
	 */
	public void onNetworkChange(NetLine nt) {
	}

	/**
	 * Optional event. The default does nothing, and the code is passed through unchanged.
	 */
	public void onNetworkChangeError(int code) {
	}

	/**
	 * 当前延迟时间
	 *
	 * @param time 延迟时间
	 */
	public void onDelayTime(int time) {
	}

	/**
	 * Optional touch hook with an empty default body. The arrays and the MotionEvent are handed
	 * over as they are, so an override should treat them as read-only unless it owns them.
	 */
	public void onTouch(int tA, int tP, int[] x, int[] y, float[] s, int size, int index, MotionEvent e, long delta) {
		//触控事件
	}

	/**
	 * Optional event with an empty default. Code and message come as delivered.
	 */
	public void onAccessKeyExp(int code, String msg) {
	}
}
