/*
 * Holds an instance number and a proxy flag that starts as true.
 */
package com.smart.sdk;

public class Instance {
	private String no;
	private boolean isProxy = true;

	public String getNo() {
		return no;
	}

	public boolean isProxy() {
		return isProxy;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setProxy(boolean proxy) {
		isProxy = proxy;
	}
}
