package com.cynedor.ui2;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Shows on the event thread which source knew the record that a
 * {@link BatchTask} just stored: the lookup window's source chooser lists the
 * sources and selects that one, and the record's row takes it in the source
 * column and becomes the selected row.
 */
class ComboRefreshTask implements Runnable
{
    final BatchTask owner;
    ComboRefreshTask(BatchTask debouch){owner = debouch;}

    @Override
    public void run(){
	if(owner.frame.sourceCombo == null)
	    owner.frame.sourceCombo = new JComboBox();
	owner
	    .frame
	    .sourceCombo
	    .setModel(new DefaultComboBoxModel<>(
							 BatchTask
							 .getItems(owner)
							 )
			     )
	    ;
	if(BatchTask.getSelection(owner) == -1)
	    BatchTask.setSelection(owner,
					0);

	owner
	    .frame
	    .sourceCombo
	    .setSelectedIndex(BatchTask.getSelection(owner));

	owner
	    .frame
	    .table
	    .getModel()
	    .setValueAt(owner
			.frame
			.sourceCombo
			.getSelectedItem(),
			owner
			.rows[BatchTask
			   .getRowIndex(owner)
			   ],
			owner
			.frame
			.sourceColumn
		       );

	owner
	    .frame
	    .table
	    .setRowSelectionInterval(owner.rows[BatchTask.getRowIndex(owner)], 
					   owner.rows[BatchTask.getRowIndex(owner)]
					   );
    }//END run
    
}
