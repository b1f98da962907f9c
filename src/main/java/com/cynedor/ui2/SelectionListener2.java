/*
 * Listener for open, close and change events that also answers whether closing or advancing is
 * allowed and whether it is dirty.
 */
package com.cynedor.ui2;

import java.util.EventListener;

public interface SelectionListener2 extends EventListener
{

    public abstract void onOpen();

    public abstract void onClose();

    public abstract void onChange();

    public abstract boolean canClose();

    public abstract boolean canAdvance();

    public abstract boolean isDirty();
}
