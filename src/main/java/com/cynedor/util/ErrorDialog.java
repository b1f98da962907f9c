/*
 * Builds a modal dialog with a report head and the throwable's stack trace below it in a read-only
 * text area that scrolls both ways. The head holds an optional prefix, system, runtime and user
 * details from Settings, the current JVM memory figures and optional extra info. The head and its
 * parts live in static fields shared by every instance, and each buildContent call overwrites
 * them, so setPrefix and setExtraInfo only affect dialogs built after they are called. showError
 * and showErrorFor log the throwable, build the dialog, put a title above the trace and show it.
 * actionPerformed copies the report, closes the dialog or opens help, depending on the button's
 * action command.
 */
package com.cynedor.util;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.Flags;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Generic error dialog
 */
public class ErrorDialog extends ButtonDialog implements ActionListener
{
    protected static String prefix;
    protected static String systemInfo;
    protected static String runtimeInfo;
    protected static String userInfo;
    protected static String message = "";
    protected String stackTrace;
    protected static String extraInfo;
    protected EditMenuTextArea textArea;
    protected Throwable cause;
    private static final String[] strings;

    // decodes the dialog's texts, held in two parts with different seeds
    static
    {
        // The loop reads parts as a run of chars followed by one length char for the next run.
        // Each char is XORed with seed ^ key, where key cycles through seven values by index
        // modulo 7.
        String[] decoded = new String[33];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0012';
        int pos = -1;
        int seed = 71;
        boolean secondPart = false;
        while (true)
        {
            if (encoded.isEmpty()) break;
            // pos starts at -1, so this increment moves past the length char. With a first length
            // of 18, the first run is 0..17, its length char is at 18, and the next run starts at
            // 19.
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do
            {
                int key;
                switch (index % 7)
                {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 23;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 70;
                        break;
                }
                // Worked mask: index 8 gives 8 % 7 = 1, so key 43, and 71 ^ 43 = 108 is XORed into
                // that char.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < encodedLength)
            {
                partLength = encoded.charAt(pos);
                continue;
            }
            // Once the first text runs out, the loop resets to the second text with seed 126 and
            // keeps writing into decoded. Its indices therefore continue after the first part's
            // entries.
            if (secondPart)
            {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0012';
            pos = -1;
            seed = 126;
            secondPart = true;
        }
        strings = decoded;
    }

    
    /**
     * Constructor for error dialog
     */
    public ErrorDialog( MainFrame mainFrame, Throwable cause)
    {
        // strings[7] is the Settings key whose value becomes the dialog title.
        super ( mainFrame, Settings.getInstance().getString( strings[7]), true);
        this.cause = cause;
        buildContent();
    }   // constructor

    
    /**
     * Constructor for error dialog
     */
    public ErrorDialog( Flags owner, Throwable cause)
    {
        super ( owner, Settings.getInstance().getString( strings[31]), true);
        this.cause = cause;
        buildContent();
    }   // constructor

    
    /**
     * Construct the dialog's content
     */
    private void buildContent()
    {
        TextLabel label = new TextLabel( strings[30]);
        label.setBorder( BorderFactory.createEmptyBorder( 5, 10, 5, 10));
        // strings[17] here and strings[9] below are passed as layout constraints to the content
        // pane.
        getContentPane().add( label, strings[17]);

        // These assignments replace static state, so every open ErrorDialog's later clipboard copy
        // uses the most recently built report head.
        systemInfo = Settings.getInstance().getSystemInfo();
        runtimeInfo = Settings.getInstance().getString( strings[22], strings[15]) +
                strings[11] +
                Settings.getInstance().getProperty( strings[2]) +
                "";
        userInfo = Settings.getInstance().getProperty( strings[23]) + ""  +
                Settings.getInstance().getProperty( strings[16]) + ""  +
                Settings.getInstance().getProperty( strings[8]);
        message = prefix + strings[18] +
                systemInfo + strings[32]+
                runtimeInfo + strings[0] +
                userInfo + strings[29];
        // Memory is sampled when the dialog is built; used is total minus free, so 256 MB total
        // with 64 MB free reports 192 MB used.
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        message += strings[10]+ MessageFormat.format( strings[1], new Object[]{ new Long( totalMemory)}) +
                strings[19]+ MessageFormat.format( strings[20], new Object[]{ new Long( totalMemory - freeMemory)}) +
                strings[12]+ MessageFormat.format( strings[20], new Object[]{ new Long( freeMemory )}) +
                strings[28];
        // The extra info block is only added when TextUtils2.isBlankString says it is not blank.
        if( !TextUtils2.isBlankString( extraInfo))
        {
            message += strings[24]+ extraInfo + strings[28];
        }   // end if: extra info

        textArea = new EditMenuTextArea( 10, 40);
        textArea.setBorder( BorderFactory.createLoweredBevelBorder());
        textArea.setEditable( false);
        textArea.setBackground( label.getBackground());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes printStackTrace's println calls reach the byte buffer, so toString sees
        // the full trace.
        PrintWriter pw = new PrintWriter( out, true);
        cause.printStackTrace( pw);
        stackTrace = out.toString();
        textArea.setText( message + stackTrace);
        JScrollPane scroller = new JScrollPane( textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        Container contentPane = getContentPane();
        contentPane.add( scroller, strings[9]);

        // Each button reports back to actionPerformed through its action command, which is
        // compared against the same strings entries.
        setDialogSize( 500, 500);
        okButton.setText( Settings.getInstance().getString( strings[5]));
        okButton.setActionCommand( strings[26]);
        okButton.addActionListener( this);
        cancelButton.setActionCommand( strings[13]);
        cancelButton.addActionListener( this);
        helpButton.setActionCommand( strings[21]);
        helpButton.addActionListener( this);
    }   // buildContent


    /**
     * Optionally set a prefix for the text in the error dialog
     */
    public static void setPrefix( String prefix)
    {
        ErrorDialog.prefix = prefix;
    }   // setPrefix


    /**
     * Static method to show error.
     *
     * @param title text shown above the stack trace
     * @param throwable the error to show
     */
    public static void showError( String title, Throwable throwable)
    {
        AppLogger.mainLogger.debug( title, throwable);
        // The cast picks the MainFrame constructor; a bare null would match both constructors.
        ErrorDialog dialog = new ErrorDialog( (MainFrame)null, throwable);
        // title is both the Settings key and its default, so an unknown key shows the title text
        // as given.
        dialog.stackTrace = Settings.getInstance().getString( title, title) +
                strings[6]+ dialog.stackTrace;
        // The constructor already set the text without the title, so it is set again, and the
        // caret moves to 0 to scroll to the top.
        dialog.textArea.setText( message + dialog.stackTrace);
        dialog.textArea.setCaretPosition( 0);
        dialog.setVisible( true);
    }   // showError


    /**
     * Static method to show error.
     *
     * @param owner owner of the dialog
     * @param title text shown above the stack trace
     * @param throwable the error to show
     */
    public static void showErrorFor( Flags owner, String title, Throwable throwable)
    {
        AppLogger.mainLogger.debug( title, throwable);
        // Same sequence as showError, but the dialog is owned by the given Flags and uses
        // strings[4] as the separator.
        ErrorDialog dialog = new ErrorDialog( owner, throwable);
        dialog.stackTrace = Settings.getInstance().getString( title, title) +
                strings[4]+ dialog.stackTrace;
        dialog.textArea.setText( message + dialog.stackTrace);
        dialog.textArea.setCaretPosition( 0);
        dialog.setVisible( true);
    }   // showErrorFor


    /**
     * ActionListener method for button
     */
    public void actionPerformed( ActionEvent e)
    {
        String command = e.getActionCommand();

        // This copy check stands apart from the if/else chain below, so the dispose and help
        // checks still run after it.
        if( command.equals( strings[25]))
        {
            getToolkit().getSystemClipboard().setContents( new StringSelection( message + stackTrace), null);
        }
        if( command.equals( strings[14]))
            dispose();
        else if( command.equals( strings[3]))
            HelpManager.showHelpPanel( this, strings[27]);
    }   // actionPerformed


    /**
     * Set extra information for display in String
     */
    public static void setExtraInfo( String info)
    {
        // Stored statically and read by the next buildContent, not by dialogs already shown.
        extraInfo = info;
    }   // setExtraInfo

}   // class ErrorDialog
