/*
 * Runs an external process from a modal dialog. initLayout stacks an editable command field with
 * its own action button, a read-only output area and a status row, then starts a ProcessWorker at
 * once. The worker reports back through the static setRunning and setProcess, and actionPerformed
 * reads that shared state: one command refuses to close while a process runs, another destroys a
 * running process before closing, and a third only destroys the process. Commands are told apart
 * by their action command strings.
 */
package com.cynedor.ui2;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuTextArea;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.Pane;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.CancellableTask;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Dialog that runs a process in a worker and shows its output and status.
 */
public class ProcessDialog extends ButtonDialog implements ActionListener  { 
	/**
	 * The arguments.
	 */
	protected String[] arguments;
	protected String directory;
	/**
	 * The timeout, 0 when none was given.
	 */
	protected int timeout;
	/**
	 * No code shown here reads or writes this field.
	 */
	protected int lineCount;
	/**
	 * The content panel.
	 */
	private JPanel panel;
	/**
	 * The command field along with the action button.
	 */
	protected Pane commandField;
	/**
	 * The output area.
	 */
	protected EditMenuTextArea outputArea;
	/**
	 * The status label.
	 */
	protected TextLabel statusLabel;
	/**
	 * The action button
	 */
	protected LocalizedButton actionButton;
	/**
	 * Whether a process is running.
	 */
	private boolean running;
	/**
	 * The process.
	 */
	private Process process;
	/**
	 * The worker for the command process execution.
	 */
	private CancellableTask worker;
	/**
	 * Constructs without a timeout.
	 * @param owner the Window
	 * @param title the title
	 * @param arguments the arguments
	 */
	public ProcessDialog(MainFrame owner, String title, String[] arguments) {
		// arguments is assigned before initLayout because initLayout ends by starting the worker
		// with this dialog.
		super(owner,title,true);
		this.arguments=arguments;
		timeout=0;
		initLayout(); 
	} 
	/**
	 * Constructs with a timeout.
	 * @param owner the Window
	 * @param title the title
	 * @param arguments the arguments
	 * @param timeout the timeout
	 */
	public ProcessDialog(MainFrame owner, String title, String[] arguments,int timeout) {
		super(owner,title,true);
		this.arguments=arguments;
		// The timeout must be set before initLayout, for the same reason: the worker starts inside
		// it.
		this.timeout=timeout;
		initLayout(); 

	}  

	private void initLayout() { 
		setDefaultSize(400,400);
		// GridBagLayout.setConstraints stores a copy, so the single constraints object c can be
		// reused for every row.
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints(); 		
		panel=new JPanel(gridbag);
		int row=0,col=0;
		commandField=new Pane(0,1);
		commandField.setText(strings[6]);
		commandField.setEditable(true);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		// Only the command field takes extra width, so it stretches as the dialog is resized.
		c.weightx=.1;
		c.weighty=0;
		c.insets=new Insets(0,10,5,10);
		gridbag.setConstraints(commandField, c);
		panel.add(commandField,c);
		
		row++;col=0;
		outputArea=new EditMenuTextArea(4,20); 
		outputArea.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		outputArea.setEditable(false);
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=0;
		c.weighty=0;
		c.insets=new Insets(20,10,5,10);
		gridbag.setConstraints(outputArea, c);
		panel.add(outputArea,c);		
		
		row++;col=0;
		// Row 2 puts a caption in column 0 and the status label after it, spanning the rest of the
		// row.
		TextLabel label=new TextLabel(strings[1]); 
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.fill=GridBagConstraints.VERTICAL;
		c.gridwidth=1;
		c.gridheight=1;
		c.weightx=0;
		c.weighty=0;
		c.insets=new Insets(5,10,5,10);
		gridbag.setConstraints(label,c);
		panel.add(label);
		col++; 
		statusLabel=new TextLabel(strings[0]); 
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row; 
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.weightx=0;
		c.weighty=0;
		c.insets=new Insets(5,10,5,10);
		gridbag.setConstraints(statusLabel,c);
		panel.add(statusLabel);
		
		row++;col=0;
		// The empty label in the last row takes the vertical weight, which keeps the rows above it
		// pinned to the top.
		label=new TextLabel(); 
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=col;
		c.gridy=row;
		c.fill=GridBagConstraints.VERTICAL;
		c.gridwidth=1;
		c.gridheight=1;
		c.weightx=0;
		c.weighty=.10;
		c.insets=new Insets(0,0,0,0);
		gridbag.setConstraints(label,c);
		panel.add(label);
		getContentPane().add(panel,strings[14]);
		okButton.setActionCommand(strings[2]);
		okButton.addActionListener(this); 
		cancelButton.setActionCommand(strings[7]);
		cancelButton.addActionListener(this);

     	helpButton.setActionCommand(strings[3]);
		helpButton.addActionListener(this);
		// The action button belongs to the command field and is added to this dialog's listener
		// rather than made here.
		actionButton=commandField.getButton(); 
		actionButton.setLocalizedText(strings[4]); 
		actionButton.setActionCommand(strings[8]);
		actionButton.addActionListener(this);
		// The worker starts while the dialog is still being built, before it is shown.
		startWorker();
	} 
	/**
	 * Starts the worker.
	 */
	private void startWorker() { 
		worker=new ProcessWorker(this);		
		worker.start2();
	} 
	/**
	 * Process the buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		String cmd=ev.getActionCommand();
		
		if (cmd.equals(strings[13])) { 
			// Closing while running shows an error and keeps the dialog open, so the process is
			// never left without its window.
			if (running) {
				Dialogs.showError(this,null,settings.getText(strings[12]),settings.getText(strings[5]));
				return;
			}
			dispose();
			return;	
		}
		
		if (cmd.equals(strings[15])) { 
			// The process is destroyed only if the worker has already handed it over; either way
			// the dialog closes.
			if (running && process!=null)
						process.destroy(); 
			dispose();
			return;
		}
		
		if (cmd.equals(strings[10])) { 
			// With nothing running this command does nothing; otherwise it stops the process but
			// keeps the dialog open so its output can be read.
			if (!running) return; 
			process.destroy(); 
			return;
		} 
		if (cmd.equals(strings[9])) { 
			HelpManager.showHelpPanel(this,strings[11]);
		}
	} 	
	
	/** Marks whether the dialog's process is running. */
	static void setRunning(ProcessDialog dialog, boolean running) {
		// actionPerformed reads this flag to decide whether the dialog may close.
		dialog.running = running;
	}

	/** Keeps the process the dialog's worker started. */
	static void setProcess(ProcessDialog dialog, Process process) {
		dialog.process = process;
	}

	/**
	 * Lookup table read by index; callers use its entries as action commands, text keys, a help
	 * topic and a layout constraint.
	 */
	private static final String[] strings;


	static { 
		String[] strs=new String[16];
		int idx=0;
		String string="";
		int max=string.length();
		int position=-1;
		int splitLen=12;
		int key=12;
		boolean lastPart=false;
		for (;;) { 
			if (string.isEmpty()) break;
			char[] chars=string.substring(++position,position+splitLen).toCharArray(); 
			int j=0;
			int k=chars.length;
			do {
				int mask;
				switch (j%7) { 
				case 0: 
					mask=87;
					break;
				case 1: 
					mask=89;
					break;
				case 2: 
					mask=50;
					break;
				case 3: 
					mask=30; 
					break;
				case 4: 
					mask=104;
					break;
				case 5: 
					mask=78;
					break;
				default: 
					mask=63; 
					break;
				}
				chars[j]=(char)(chars[j]^(key^mask)); 
				j++;
			} while (j<k);
			strs[idx++]=new String(chars).intern(); 
			if ((position+=splitLen)<max) { 
				splitLen=string.charAt(position); 
				continue;
			} 
			if (lastPart)
				break;
			// the remaining strings follow in a second block with another key
			string="";
			max=string.length();
			splitLen=6;
			position=-1;
			key=30;
			lastPart=true;
		} 
		strings=strs; 
	}  
}
