package com.cynedor.book;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.NoteEditor;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.util.CancellableTask;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class LibraryMenuPanel extends NoteEditor {
    /**
     * Encoded help key, decoded once when the class is loaded.
     */
    private static final String command;

    static {
        char[] data = "".toCharArray();
        int len = data.length;
        int ch = 0;
        int shift = 28;
        // a string of at most one character is decoded before its length is checked
        boolean check = len > 1;
        while (true) {
            if (len == 0) break;
            if (check && len <= ch) {
                break;
            }
            int cd;
            switch (ch % 7) {
                case 0:
                    cd = 2;
                    break;
                case 1:
                    cd = 110;
                    break;
                case 2:
                    cd = 97;
                    break;
                case 3:
                    cd = 108;
                    break;
                case 4:
                    cd = 29;
                    break;
                case 5:
                    cd = 86;
                    break;
                default:
                    cd = 74;
                    break;
            }
            data[ch] = (char) (data[ch] ^ (shift ^ cd));
            ch++;
            check = true;
        }
        command = new String(data).intern();
    }


    public LibraryMenuPanel(final AppContext host) {
        super(host);
    }


    @Override
    public void applyChanges(boolean applyGrade) {
        setWaiting(true);
        CancellableTask task = new ApplyChangesTask(this);
        task.setResult(applyGrade ? Boolean.TRUE : Boolean.FALSE);
        task.start2();
    }


    @Override
    public void actionPerformed(ActionEvent evt) {
        String key = SqlBookStore.getSessionKey();

        Component source = (Component) evt.getSource();
        evt.getActionCommand();
        if (source == helpButton) {
            HelpManager.showHelpDialog(this, command);
            if (key == null) {
                return;
            }
        }
        super.actionPerformed(evt);
    }

    /** Puts the focus on the choice of template. */
    public void activate() {
        focusSelector();
    }

    /** Lists the templates again and shows the one chosen. */
    public void refresh() {
        reloadFileList();
        showSelectedFile();
    }

    /** Returns the text of the template shown. */
    String getTemplate() {
        return textArea.getText();
    }

    /**
     * Fills a template with the books listed in the main window: the date,
     * their number and their total value; the report is written to the file
     * that the window exports.
     * @param template the text of the template, may be null
     * @return the report, or null for no template
     */
    String fillTemplate(String template) {
        if (template == null) {
            return null;
        }
        ObjectListView list = context.getBookList();
        int count = list == null ? 0 : list.getRowCount();
        String report = expandNumber(expandDate(template), count);
        if (list != null) {
            report = expandDecimal(report, totalValue(list, count));
        }
        saveReport(report);
        return report;
    }

    /**
     * Shows a report in place of its template.
     * @param report the report, or null to keep the text shown
     * @param close true to close the window afterwards
     */
    void showReport(String report, boolean close) {
        if (report != null) {
            textArea.setText(report);
            textArea.setCaretPosition(0);
        }
        setWaiting(false);
        if (close) {
            close();
        }
    }
}
