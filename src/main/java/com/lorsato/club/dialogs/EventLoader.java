/*
 * Reads the cached event list from the file event.ser into the fragment when storage is available,
 * then, if the fragment is still attached, reports the loaded feed and updates its empty state.
 */
package com.lorsato.club.dialogs;

import java.util.ArrayList;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

class EventLoader implements Runnable{
	
	final EventCalendarFragment fragment;
	
	EventLoader(EventCalendarFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void run() {
		try{
			boolean fetchStatus=AppUtils.isStorageAvailable();
			if(fetchStatus){
				FileObjectStore store=new FileObjectStore();
				String fileName =AppUtils.getFilePath(this.fragment.getActivity(), "event.ser");
				// A failed read or cast is caught below and only printed.
				this.fragment.events=(ArrayList)store.readObject(fileName);
			}
			if(this.fragment.getActivity()!=null){
				if(this.fragment.events!=null){
					this.fragment.onFeedLoaded();
				}
				this.fragment.showEmptyState();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
