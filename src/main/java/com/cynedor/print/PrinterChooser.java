package com.cynedor.print;

import com.cynedor.ui.ValidatedComboBox;

/**
 * A combo box of the printers, showing their names (the owner of
 * {@link PrinterNameRenderer}); nothing in the programs shows one.
 */
public class PrinterChooser extends ValidatedComboBox {
}
