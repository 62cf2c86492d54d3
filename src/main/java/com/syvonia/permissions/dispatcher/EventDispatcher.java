/*
 * Keeps a locked list of listeners. Each dispatched event id and Bundle is handed to all of them
 * inside one Runnable given to ThreadHelper.execute.
 */
package com.syvonia.permissions.dispatcher;

import android.os.Bundle;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.util.DebugLog;
import com.syvonia.permissions.util.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

	private List<Listener> listeners = new ArrayList<Listener>();
	
	public void dispatch(final int eventId,final Object... args){
		ThreadHelper.execute(new Runnable(){

			@Override
			public void run() {
				synchronized(listeners){
					// Iterates over a copy, so a listener that adds or removes listeners on this
					// thread cannot disturb the loop. The first argument must be a Bundle. A
					// failing listener is logged and the rest still run.
					for (Listener listener : new ArrayList<Listener>(listeners)) {
						try {
							listener.onEvent(eventId,(Bundle)args[0]);
						} catch (Exception e) {
							DebugLog.logErrorWithException(SdkConfig.TAG, "", e);
						}
					}
				}
			}
			
		});
	}

	public void addListener(Listener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}
	
	/**
	 * addListener accepts duplicates, and this removes only the first occurrence.
	 */
	public void removeListener(Listener l){
		synchronized (listeners) {
			if(listeners.indexOf(l)>=0){
				listeners.remove(l);
			}
		}
	}

	public interface Listener{
		public void onEvent(int eventId,Bundle eventParams);
	}
}
