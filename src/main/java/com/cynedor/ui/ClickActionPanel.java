/*
 * Joins ItemComparator with the action and mouse listener interfaces, declaring no members.
 */
package com.cynedor.ui;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

public class ClickActionPanel extends ItemComparator
	implements ActionListener, MouseListener
{
    
}
