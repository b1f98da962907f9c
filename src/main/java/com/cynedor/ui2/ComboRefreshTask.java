package com.cynedor.ui2;

import javax.swing.DefaultComboBoxModel;

class ComboRefreshTask implements Runnable
{
    final BatchTask owner;
    ComboRefreshTask(BatchTask debouch){owner = debouch;}

    @Override
    public void run(){
	owner
	    .form
	    .valueCombo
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
	    .form
	    .valueCombo
	    .setSelectedIndex(BatchTask.getSelection(owner));

	owner
	    .form
	    .table
	    .getModel()
	    .setValueAt(owner
			.form
			.valueCombo
			.getSelectedItem(),
			owner
			.rows[BatchTask
			   .getRowIndex(owner)
			   ],
			owner
			.form
			.valueColumn
		       );

	owner
	    .form
	    .table
	    .setRowSelectionInterval(owner.rows[BatchTask.getRowIndex(owner)], 
					   owner.rows[BatchTask.getRowIndex(owner)]
					   );
    }//END run
    
}
