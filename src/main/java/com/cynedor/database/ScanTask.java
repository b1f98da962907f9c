/*
 * Runs a database scan for a ScanJob as a cancellable background task. compute reports staged
 * progress through an optional PanelListener, asks AuthService for a reply before opening the
 * connection and again after opening it, then runs verify and process, and finally records the
 * file size on the target. Failures return FALSE, often after a removal event and a notice. onStop
 * then reads the outcome, writes a status text, marks the job finished and stores a setting.
 * ScanJob.setWorking is cleared at start and stop, and is set true only around process.
 */
package com.cynedor.database;

import com.cynedor.database.Connection;
import com.cynedor.dialog.AuthService;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.io.File;

class ScanTask extends CancellableTask {

    /**
     * The job whose target (dialog, connection factory, path, name, status) this task reads and
     * updates.
     */
    final ScanJob owner;
    /**
     * Lookup table that compute and onStop index for message keys, request arguments and status
     * texts.
     */
    private static final String[] strings;

    // Decodes the string table: two packed blocks of length-prefixed, XOR-masked entries
    static {
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // chunk is the length of the next entry. After each entry, the char that follows it in
        // packed gives the next length.
        int chunk = 19;
        int pos = -1;
        int seed = 64;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            // pos starts at -1, so the first increment lands on index 0, and later increments step
            // past the length char just read.
            pos++;
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 115;
                        break;
                    default:
                        key = 39;
                        break;
                }
                // Each char is XORed with the block seed combined with a key that cycles through
                // seven values by position.
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunk;
            if (pos < length) {
                chunk = packed.charAt(pos);
                continue;
            }
            // Once the first block is used up, the second block is loaded with its own first
            // length and seed, and the loop ends after that block.
            if (lastBlock) {
                break;
            }
            packed = "";
            length = packed.length();
            chunk = 15;
            pos = -1;
            seed = 46;
            lastBlock = true;
        }
        strings = decoded;
    }

    ScanTask(ScanJob owner) {
        this.owner=owner;
    }

    @Override
    public Object compute() {
        boolean success = false;
        // Cleared before any work, so the job is not marked working while authorization is
        // pending.
        ScanJob.setWorking(owner, false);
        // Progress reporting is optional: every update is guarded by a null check and reuses one
        // ProgressEvent.
        PanelListener listener = (PanelListener) this.getResult();
        ProgressEvent event = null;
        if (listener != null) {
            event = new ProgressEvent(this);
            event.setProgress(10);
            event.setMaximum(100);
            event.setMessage(Settings.getInstance().getString(strings[5]));
            listener.itemAdded(event);
        }
        Connection db =null;
        // First request: a blank reply or one not equal to the expected value ends the task with
        // FALSE before any connection opens, without notifying the listener.
        String state =AuthService.send(OptionsDialog.getDialog(owner.target), strings[4], owner.target.name, strings[17]);
        if (TextUtils2.isBlankString(state) || !state.equals(strings[13])) {
            return Boolean.valueOf(success);
        }
        if (listener != null) {
            event.setProgress(20);
            event.setMessage(Settings.getInstance().getString(strings[6]));
            listener.itemAdded(event);
        }
        try {
            db = owner.target.connectionFactory.open(owner.target.connectionInfo, owner.target.path);
            // Second request after opening: only a matching reply lets verify run. Otherwise the
            // listener gets itemRemoved and a notice is sent.
            state =AuthService.send(OptionsDialog.getDialog(owner.target), strings[12], owner.target.name, strings[1]);
            if (!TextUtils2.isBlankString(state) && state.equals(strings[2])) {
                success = db.verify();
                if (success) {
                    if (listener != null) {
                        event.setProgress(30);
                        event.setMessage(Settings.getInstance().getString(strings[9]));
                        listener.itemAdded(event);
                    }
                    ScanJob.setWorking(owner, true);
                    // process decides the outcome. A false result returns FALSE and skips the
                    // closing notices and the size update.
                    success = db.process();
                    if (!success) return Boolean.FALSE;
                } else {
                    state=AuthService.send(OptionsDialog.getDialog(owner.target), strings[12], owner.target.name, strings[19]);
                    return Boolean.FALSE;
                }
            } else {
                if (listener != null) {
                    event.setMessage(Settings.getInstance().getString(strings[0]));
                    listener.itemRemoved(event);
                }
                state=AuthService.send(OptionsDialog.getDialog(owner.target), strings[12], owner.target.name, strings[10]);
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            if (listener != null) {
                event.setMessage(Settings.getInstance().getString(strings[7]));
                listener.itemRemoved(event);
            }
            state=AuthService.send(OptionsDialog.getDialog(owner.target), strings[12], owner.target.name, strings[19]);
            return Boolean.FALSE;
        }
        // Reset and then add, so totalSize holds only this file's length. File.length gives 0 if
        // the path does not exist.
        owner.target.totalSize = 0;
        File dbFile = new File(owner.target.path);
        owner.target.totalSize = owner.target.totalSize + dbFile.length();
        if (listener != null) {
            event.setProgress(90);
            event.setMessage(Settings.getInstance().getString(strings[3]));
            listener.itemAdded(event);
        }
        // Two notices are sent in order on success. Their replies overwrite state and are not
        // checked.
        state = AuthService.send(OptionsDialog.getDialog(owner.target), strings[12], owner.target.name, strings[19]);
        state=AuthService.send(OptionsDialog.getDialog(owner.target), strings[12], owner.target.name, strings[14]);
        if (listener != null) {
            event.setProgress(100);
            event.setMessage(Settings.getInstance().getString(strings[16]));
            listener.itemAdded(event);
        }
        return Boolean.TRUE;
    }

    @Override
    public void onStop() {
        ScanJob.setWorking(owner, false);
        // Expects getValue to hold the Boolean from compute. It is unboxed before the try, so only
        // the status updates are guarded.
        boolean success = ((Boolean)getValue()).booleanValue();
        try {
            owner.target.status.clear();
            if (success)
                owner.target.status.setText(strings[18]);
            else
                owner.target.status.setText(strings[8]);
        } catch (Exception e) {
            // Status failures are only logged at debug level, so the finished flag and the setting
            // are still written.
            AppLogger.mainLogger.debug(e,e);
        }
        // The job is marked finished and the setting stored whatever the outcome.
        ScanJob.setFinished(owner, true);
        owner.settings().put(strings[15], strings[11]);
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
