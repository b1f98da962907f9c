package com.cynedor.ui;

import com.cynedor.util.CancellableTask;

/**
 * Task which sleeps a given number of milliseconds, then clears the status bar's active state and,
 * if repaint is true, sets its message and repaints it immediately
 */

class DelayedRepaintTask extends CancellableTask {
    final StatusBar panel;
    final long delayMillis;
    final boolean repaint;

    DelayedRepaintTask(StatusBar panel, long delayMillis, boolean repaint) {
        this.panel = panel;
        this.delayMillis = delayMillis;
        this.repaint = repaint;
    }

    @Override
    public Object compute() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            // not important
        }
        return null;
    }

    @Override
    public void onStop() {
        StatusBar.setActive(panel, false);
        if (repaint) {
            StatusBar.setMessage(panel, StatusBar.getResources().getString(key));
            StatusBar.setPanelSize(panel, panel.getSize(StatusBar.getPanelSize(panel)));
            panel.paintImmediately(0, 0, StatusBar.getPanelSize(panel).width, StatusBar.getPanelSize(panel).height);
        }
    }

    static final private String key;

    // decodes the packed string
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0)
        do {
            chars[i] = (char) (chars[i] ^ (88 ^ (i%7==0 ? 13 :(i%7==1 ? 35 :(i%7==2 ? 115 :(i%7==3 ? 113 :(i%7==4 ? 30 :(i%7==5 ? 71 : 11))))))));
            i++;
        } while (i < chars.length);
        key = new String(chars).intern();
    }
}
