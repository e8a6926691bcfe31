/*
 * Base task whose run just calls doRun, so subclasses put their work there; it stores a payload
 * and a response listener given at construction.
 */
package com.talsavia.pdk.api;

abstract class PtRequestRunnable implements Runnable {
	
	private Object obj;
	private PtResponseListener listener;
	
	PtRequestRunnable(Object obj, PtResponseListener listener) {
		this.obj = obj;
		this.listener = listener;
	}
	
	public void run() {
		doRun();
	};
	
    abstract void doRun();
}
