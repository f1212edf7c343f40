package com.alee.acaf.settings;

import com.jidesoft.dialog.AbstractDialogPage;

import javax.swing.Icon;

/**
 * This abstract class is used as a parent page of settings window. You can either use this class instead of {@link AbstractDialogPage} or
 * with plain implementation of {@link AcafSettingsPage}. Pages are shown in {@link com.alee.acaf.settings.AcafSettingsWindow}.
 *
 */
public abstract class AcafAbstractSettingsPage extends AbstractDialogPage implements AcafSettingsPage {

    /**
     * Constructs new page for settings window with specified title and button icon.
     * The title is used both as page name and as its full title.
     *
     * @param title page title
     * @param icon  page button icon
     */
    protected AcafAbstractSettingsPage(String title, Icon icon) {
        // The settings manager finds the current page by full title, so pages should have distinct
        // titles or the first match wins.
        super(title, title, icon);
    }

}
