package com.cynedor.ui;

/**
 * Task that gives focus to the field's list and arms its popup.
 */
class FocusRequestTask implements Runnable {
    final DropDownField owner;

    /**
     * Constructor
     */
    FocusRequestTask(DropDownField field) {
        owner = field;
    }

    /**
     * Requests focus for the field's list and arms the popup.
     */
    public void run() {
        DropDownField.getList(owner).requestFocus();
        DropDownField.setPopupArmed(owner, true);
    }
}
