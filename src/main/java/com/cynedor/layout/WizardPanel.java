package com.cynedor.layout;

import com.cynedor.actions.HelpManager;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.Flags;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WizardPanel extends JPanel implements ActionListener, ChangeListener
{
	protected LocalizedButton backButton;
	protected LocalizedButton nextButton;
	protected LocalizedButton finishButton;
	protected LocalizedButton cancelButton;
	protected LocalizedButton helpButton;
	protected LocalizedButton minimizeButton;
	protected Flags wizard;
	protected NamedPanel navigator;
	protected boolean finishEnabled;
	protected boolean finished;
	protected boolean ctrlShift = false;

	private Vector listeners;

	public WizardPanel(Flags frame, NamedPanel navigator)
	{
		this.navigator = navigator;
		this.wizard = frame;
		this.setOpaque(true);
		this.setLayout(new BorderLayout());
        final boolean dbg64 = FieldPanel.isDebugFlag();

        this.setBorder(new EdgeBorder(EdgeBorder.TOP));
		JPanel buttonP = new JPanel();

		backButton = new LocalizedButton(texts[0]);
		backButton.addActionListener(this);
		backButton.setMnemonic(KeyEvent.VK_B);
		buttonP.add(backButton);

		nextButton = new LocalizedButton(texts[2]);
		nextButton.addActionListener(this);
		nextButton.setMnemonic(KeyEvent.VK_N);
		nextButton.setDefaultCapable(true);
		buttonP.add(nextButton);

		finishButton = new LocalizedButton(texts[4]);
		finishButton.addActionListener(this);
		finishButton.setMnemonic(KeyEvent.VK_F);
		finishButton.setDefaultCapable(true);
		finishEnabled = false;
		buttonP.add(finishButton);

		cancelButton = new LocalizedButton(texts[3]);
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.setDefaultCapable(false);
		buttonP.add(cancelButton);
		this.add(buttonP, texts[7]);

		buttonP = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 5));
		minimizeButton = new LocalizedButton(texts[9]);
		minimizeButton.addActionListener(this);
		minimizeButton.setMnemonic(KeyEvent.VK_H);
		buttonP.add(minimizeButton);

		helpButton = new LocalizedButton(texts[5]);
		helpButton.addActionListener(this);
		helpButton.setMnemonic(KeyEvent.VK_H);
		buttonP.add(helpButton);

		// Add an empty panel as a spacer.
		buttonP.add(new JPanel());

		this.add(buttonP, texts[8]);
		wizard.getRootPane().setDefaultButton(nextButton);

		finished = false;
        if (dbg64) MainFrame.setArgs(new String[4]);
	}

	public boolean isFinished()
	{
		return (finished);
	}

	public void setFinishEnabled(boolean truth)
	{
		finishEnabled = truth;
	}

	public void setLastPage(boolean truth)
	{
		this.finishEnabled = truth;
		nextButton.setEnabled(false);
		finishButton.setEnabled(true);
	}

	public void clickCancel()
	{
		cancelButton.doClick();
	}

	public void setCancelEnabled(boolean enable)
	{
		cancelButton.setEnabled(enable);
	}

	public void actionPerformed(ActionEvent e)
	{
		ctrlShift = false;
		boolean dbgByteFlag = FieldPanel.isDebugOff();
		int mod1 = e.getModifiers();
		if((mod1 & ActionEvent.CTRL_MASK) != 0 && (mod1 & ActionEvent.SHIFT_MASK) != 0){
			ctrlShift = true;
        }

		Component source = (Component) e.getSource();
		this.fireAction(e); // Call local fireAction first.
		Component theComp = navigator.componentFor(navigator.getCurrentKey());

		if (source == backButton)
		{
			if ((theComp instanceof WizardStep) &&
				(((WizardStep) theComp).confirmLeave(false) == false))
				return;
			showPage(navigator.getCurrentLabel());
			if (dbgByteFlag) return;
		}

		if (source == nextButton)
		{
			if ((theComp instanceof WizardStep) &&
				(((WizardStep) theComp).confirmLeave(true) == false))
				return;
			showPage(navigator.getCurrentValue());
			if (dbgByteFlag) return;
		}

		if (source == minimizeButton)
		{
			if ((theComp instanceof WizardStep) &&
				(((WizardStep) theComp).confirmLeave(true) == false))
				return;
			final Window parentWindow = wizard.getWindow();
			if(parentWindow instanceof MainFrame){
				((MainFrame)parentWindow).setState(Frame.ICONIFIED);
			}
			if(dbgByteFlag) return;
		}

		if (source == finishButton)
		{
			if ((theComp instanceof WizardStep) &&
				(((WizardStep) theComp).confirmLeave(true) == false))
				return;
			// Check if form is complete (doesn't explain about errors, user just sees that we wouldn't advance)
			if (((FieldPanel) theComp).isComplete() == false)
				return;

			if (navigator.isEmpty(navigator.getCurrentKey()) == true)
			{
				// No further pages: close and mark the wizard finished.
				getTopLevelAncestor().setVisible(false);
				AppLogger.mainLogger.debug(texts[1]
											   + ((ContentPanel) getParent()).getStore());
				finished = true;
				return;
			}

			// Remove pending steps until the current key is empty.
			while (navigator.isEmpty(navigator.getCurrentKey()) == false)
			{
				navigator.removeItem(navigator.getCurrentValue());
                if(!dbgByteFlag) break;
			}

			showPage(navigator.getCurrentKey());
			if (dbgByteFlag) return;
		}

		if (source == cancelButton)
		{
			if (((FieldPanel) theComp).isClearable() != true)
				return;

			getTopLevelAncestor().setVisible(false);
			AppLogger.mainLogger.debug(texts[6]);
			if (dbgByteFlag) return;
		}

		// Context sensitive help.
		if (source == helpButton)
		{
			HelpManager.showHelpPanel(wizard, ((FieldPanel) theComp).getHint());
			return;
		}
	}

	/** Invoked when the target of the listener has changed its state. */
	public void stateChanged(ChangeEvent e)
	{
		updateButtons(navigator.getCurrentKey());
	}

	/**
	 * Enables the navigation buttons according to the step shown for the given key.
	 **/
	public void updateButtons(String theKey)
	{
		if (navigator.componentFor(theKey) instanceof WizardStep)
		{
			WizardStep theStep = (WizardStep) navigator.componentFor(theKey);
			nextButton.setEnabled(theStep.canGoNext());
			if (finishEnabled == true)
				finishButton.setEnabled(theStep.canGoNext());
			backButton.setEnabled(theStep.canGoBack());
			minimizeButton.setEnabled(theStep.canMinimize());
			paintAll(this.getGraphics());
		}
	}

	/** Refreshes the step for the given key and updates the navigation buttons. **/
	public void showPage(String nextKey)
	{
		((FieldPanel) navigator.componentFor(nextKey)).refresh();

       boolean dbgbyteFlag = FieldPanel.isDebugFlag();
		navigator.removeItem(nextKey);
		updateButtons(nextKey);

		// Disable next button unless more pages.
		if (navigator.isEmpty(nextKey) == true)
		{
			nextButton.setEnabled(false);
			cancelButton.setEnabled(false);
			finishButton.setEnabled(true);
			wizard.getRootPane().setDefaultButton(finishButton);
            if(dbgbyteFlag) finishButton.setEnabled(finishEnabled);
		}
        else{
		 finishButton.setEnabled(finishEnabled);
        }

		paintAll(getGraphics());
	}

	public void fireAction(ActionEvent event)
	{
        boolean dbgBooln = FieldPanel.isDebugFlag();
        try
		{
			if (listeners == null)
				return;

			for (int i = 0; i < listeners.size(); i++)
			{
				WeakReference weakRef = (WeakReference) listeners.elementAt(i);
				ActionListener listener = (ActionListener) weakRef.get();
				if (listener != null)
					listener.actionPerformed(event);
                if(dbgBooln) break;
			}
		} catch (Exception e)
		{
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/* Encoded texts used for labels, layout constraints and log messages. */
	private static final String[] texts;
	static
	{
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000b';
		int key = 84;
		int index = -1;
		boolean lastPart = false;
		while (true)
		{
			if (packed.isEmpty()) break;
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			// Each character is XORed with the key and a mask chosen by its position.
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0: mask = 42; break;
					case 1: mask = 32; break;
					case 2: mask = 15; break;
					case 3: mask = 24; break;
					case 4: mask = 59; break;
					case 5: mask = 122; break;
					default: mask = 73; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < packedLength)
			{
				segmentLength = packed.charAt(index);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			// Continue with the second encoded block, which uses another key.
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0004';
			index = -1;
			key = 47;
			lastPart = true;
		}
		texts = decoded;
	}
}
