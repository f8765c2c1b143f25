package com.lorsato.club.circularprogressbar;

/**
 * Interface definition for a callback to be invoked when the progress is changed.
 *
 */
public interface ProgressChangeListener {
    /**
     * Called when the progress changes.
     *
     * @param currentProgress   the current progress.
     * @param maxProgress       max progress.
     * @param progressPercent   progress percentage.
     */
    void onProgressChanged(int currentProgress,int maxProgress ,float progressPercent);
}
