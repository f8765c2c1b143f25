/*
 * HTTP entity wrapper that reports upload progress. It routes the wrapped entity's output through
 * a ProgressOutputStream sized by the entity's content length.
 */
package com.lorsato.club.utility;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntity extends HttpEntityWrapper {
	
	private ProgressListener listener;

	public ProgressHttpEntity(final HttpEntity wrapped, final ProgressListener listener) {
		super(wrapped);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		OutputStream outputStream = out;
		// A stream that is already counting is reused, so bytes aren't counted twice.
		if(!(outputStream instanceof ProgressOutputStream)) {
			outputStream = new ProgressOutputStream(out, listener, getContentLength());
		} 
		wrappedEntity.writeTo(outputStream);
	}
}
