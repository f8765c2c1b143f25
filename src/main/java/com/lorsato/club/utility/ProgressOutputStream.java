/*
 * Output stream filter that forwards bytes and, after each array write, tells the listener what
 * percentage of totalLength has been written.
 */
package com.lorsato.club.utility;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

	private final ProgressListener listener;
	
	private long bytesWritten;
	
	private long totalLength;
	
	public ProgressOutputStream(final OutputStream out, final ProgressListener listener, final long totalLength) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0L;
		this.totalLength = totalLength;
	}
	
	private float getProgress() {
		// Example: 512 of 2048 bytes gives 25.0.
		return (float) bytesWritten / (float) totalLength * 100f;
	}

	@Override
	public void write(byte[] b) throws IOException {
		// Writes straight to out instead of calling the three-argument write, so each byte is
		// counted once.
		out.write(b);
		bytesWritten += b.length; 
		listener.onProgress(getProgress());
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		bytesWritten += len;
		listener.onProgress(getProgress());
	}
}
