/*
 * Receives progress as a percentage of the bytes written so far.
 */
package com.lorsato.club.utility;

public interface ProgressListener {
	
	void onProgress(float progress);
}
