/*
 * One tick of the splash auto-skip countdown. While the progress bar is in the checked state, a
 * tick with progress up to 5 fills the bar to that value and asks the screen to start the next
 * tick. The first tick above 5 ends the countdown, and the button's tag decides between stop and
 * skip mode.
 */
package com.lorsato.starzclub;

class SplashProgressTask implements Runnable {
    private final int progress;
    final SplashScreen screen;


    SplashProgressTask(SplashScreen screen, int progress) {
        this.screen = screen;
        this.progress = progress;
    }

    public void run() {
        if(this.screen.progressBar != null) {
            if(this.screen.progressBar.getVisibility() == 0) {
                // For example, progress 5 sets the bar to 5, its maximum, and starts 6; progress 6
                // then takes the branch below.
                if(this.progress <= 5) {
                    // The screen and views are checked again because the tick can run after the
                    // screen began finishing.
                    if(!this.screen.isFinishing() && this.screen.progressBar != null) {
                        this.screen.progressBar.setProgress(this.progress);
                        this.screen.startProgress(this.progress + 1);
                    }
                } else if(!this.screen.isFinishing() && this.screen.skipButton != null && this.screen.progressBar != null) {
                    // Countdown finished: leave the splash in "stop" mode, otherwise switch to "skip" mode
                    if(this.screen.skipButton.getTag().equals(this.screen.getResources().getString(R.string.stoptext))) {
                        this.screen.launchBackgroundService(true);
                    } else {
                        this.screen.progressBar.setVisibility(8);
                        this.screen.skipButton.setText(this.screen.getResources().getString(R.string.skiptext));
                        this.screen.skipButton.setTag(this.screen.getResources().getString(R.string.skiptext));
                    }
                }
            } else {
                // When the bar is not in the checked state, the countdown stops at once and the
                // button switches to skip, as it does when the count ends.
                this.screen.progressBar.setVisibility(8);
                this.screen.skipButton.setText(this.screen.getResources().getString(R.string.skiptext));
                this.screen.skipButton.setTag(this.screen.getResources().getString(R.string.skiptext));
            }
        }

    }
}
