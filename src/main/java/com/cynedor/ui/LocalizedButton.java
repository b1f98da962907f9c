/*
 * A JButton whose text and tooltip come from Settings lookups, using the key itself as fallback
 * text. When Settings reports platform 3, the default margin is kept and mnemonics are ignored.
 */
package com.cynedor.ui;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

public class LocalizedButton extends JButton {
    /**
     * Static and reassigned by each configure call, so all instances share the latest
     * Settings.getInstance() result.
     */
    protected static Settings resources;

    public LocalizedButton() {
        super();
        this.configure();
    }

    public LocalizedButton(String text) {
        super(Settings.getInstance().getStringOrDefault(text, text));
        this.configure();
    }

    public LocalizedButton(Icon icon) {
        super(icon);
        this.configure();
    }

    public LocalizedButton(Icon icon1, Icon icon2) {
        super(icon1);
        this.setDisabledIcon(icon2);
        this.configure();
    }

    private void configure() {
        resources = Settings.getInstance();
        // On platform 3 the default margin stays; elsewhere it becomes 2 pixels top and bottom and
        // 5 left and right.
        if(resources.getPlatform() == 3)
            return;
        
        this.setMargin(new Insets(2, 5, 2, 5));
    }

    public void applyTooltip(String title, String key) {
        if(!TextUtils2.isBlankString(title) &&
            resources.getBoolean(key, true)) {
            this.setToolTipText(resources.getStringOrDefault(title, title));
            return;
        }

        this.setToolTipText(null);
    }

    public void setLocalizedText(String key) {
        // Unlike the String constructor, there is no fallback here: the text is whatever getString
        // returns for key.
        super.setText(
            resources.getString(key));
    }

    @Override
    public void setMnemonic(int vk) {
        if(resources.getPlatform() == 3)
            return;

        super.setMnemonic(vk);
    }

    @Override
    public void setMnemonic(char m) {
        if(resources.getPlatform() == 3)
            return;
        
        super.setMnemonic(m);
    }

}
