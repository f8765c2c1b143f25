/*
 * Saves one object to a file with Java serialization and reads it back, each call opening, using
 * and closing its own streams. Failures are logged and swallowed: readObject then returns null and
 * writeObject returns false. Locking is per instance, so two instances writing the same path don't
 * exclude each other.
 */
package com.lorsato.club.utility;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * FileObjectStore.
 *
 */
public final class FileObjectStore {
	  
	/**
	 * ReadObject.
	 * @param filePath
	 * @return
	 */
	public synchronized Object readObject(String filePath) {
		Object obj = null;
		try {
			if (!TextUtils.isEmpty(filePath)) {
				// A missing file is not an error: the method logs it and returns null.
				if (new File(filePath).exists()) {

					FileInputStream fis = new FileInputStream(filePath);
					try {
						ObjectInputStream is = new ObjectInputStream(fis);
						obj = is.readObject();
						is.close();
					} finally {
						fis.close();
					}
					
					Log.i("Club", "Read Serializable Object From "+filePath+" Successfully");
					
				} else {			    
					Log.i("Club", "Try To Read Serializable Object But File Not Available "+filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * WriteObject.
	 * @param filePath
	 * @param object
	 * @return
	 */
	public synchronized boolean writeObject(String filePath, Object object) {
		try {
			if (null != object && !TextUtils.isEmpty(filePath)) {

				// Replaces any existing file at this path.
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(object);
					oos.close();
				} finally {
					fos.close();
				}
				
				Log.i("Club", "Write Serializable Object In "+filePath+" Successfully");
				
				return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
