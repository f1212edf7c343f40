package com.alee.acaf.settings;

/**
 * This interface is added to allow more universal reaction to save action.
 * All settings pages must implement this interface to work properly: this provides callbacks for settings window and allows to save
 * option values at the time user decide to.
 *
 */
public interface AcafSettingsPage {

    /**
     * This method is called when "OK" or "Apply" button is pressed.
     * All values must be updated and saved here.
     */
    public void saveSettings();

    /**
     * This method is called when something is changed in title and all components titles should be updated.
     * For example: if user changed language.
     */
    public void updateComponentsTitles();
}
