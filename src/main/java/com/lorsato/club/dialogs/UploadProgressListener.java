/*
 * Forwards upload progress to UploadArticleTask, truncating the float to an int, so 42.7 becomes
 * 42.
 */
package com.lorsato.club.dialogs;

import com.lorsato.club.utility.ProgressListener;

class UploadProgressListener implements ProgressListener {

    final UploadArticleTask uploadTask;

    UploadProgressListener(UploadArticleTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onProgress(float progress) {
        uploadTask.publishUploadProgress(new Integer[]{(int) progress});
    }
}
