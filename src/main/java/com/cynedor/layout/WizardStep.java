/*
 * Lets a wizard page allow navigation actions and approve leaving it.
 */
package com.cynedor.layout;

public interface WizardStep
{
    boolean canGoNext();
    boolean canGoBack();
    boolean canMinimize();
	boolean confirmLeave(boolean advancing);
}
