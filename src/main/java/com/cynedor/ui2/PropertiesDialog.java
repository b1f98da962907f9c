/*
 * Builds a dialog that lists, for the row selected in the frame's table, each column's name beside
 * its value in a two-column table that can't be edited. The constructor fills the rows once, so
 * later changes to the list are not reflected. showDialog packs it, places it over the frame and
 * makes it visible, and the one OK-labelled button hides and disposes it.
 */
package com.cynedor.ui2;

import com.cynedor.ui.Flags;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the columns of the record selected in a lookup list, each with its
 * value, read only.
 */
class PropertiesDialog extends Flags implements ActionListener {

	final MediaListFrame frame;

	PropertiesDialog(MediaListFrame frame) {
		super(frame, true);
		this.frame = frame;
		DefaultTableModel rows = new DefaultTableModel(0, 2) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// With no row selected (-1) the table stays empty, but the dialog still opens.
		int row = frame.table.getSelectedRow();
		if (row != -1) {
			for (int column = 0; column < frame.table.getColumnCount(); column++) {
				// Columns are walked in on-screen order; the model calls need the model index.
				int modelColumn = frame.table.convertColumnIndexToModel(column);
				rows.addRow(new Object[] { frame.table.getModel().getColumnName(modelColumn),
						frame.table.getModel().getValueAt(row, modelColumn) });
			}
		}
		JTable table = new JTable(rows);
		// No header is shown, since the first column already labels each value.
		table.setTableHeader(null);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton(UIManager.getString("OptionPane.okButtonText"));
		close.addActionListener(this);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter also closes the dialog.
		getRootPane().setDefaultButton(close);
	}

	/** Shows the dialog over the list until it is closed. */
	public void showDialog() {
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		setVisible(false);
		dispose();
	}
}
