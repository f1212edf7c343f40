package com.alee.acaf.settings;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.AcafConstants;
import com.alee.acaf.settings.lang.AcafLanguageManager;
import com.alee.acaf.settings.shortcuts.AcafShortcutManager;
import com.alee.ai18n.DictionaryManager;
import com.jidesoft.dialog.PageList;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Frame;
import java.util.Vector;

/**
 * This class is responsible for all application settings manipulations.
 * It includes all settings pages supported by ACAF and can include more pages if they were added by interested plugins.
 * It is recommended to add all your plugin settings pages into the settings window.
 *
 */

public class AcafSettingsManager {

    // Vector of settings pages
    private Vector<AcafAbstractSettingsPage> settingsPages = new Vector<AcafAbstractSettingsPage>();

    // Main settings window
    private AcafSettingsWindow acafSettingsWindow;

    // Managers
    private AcafLanguageManager acafLanguageManager;
    private AcafShortcutManager acafShortcutManager;

    /**
     * Constructs settings manager.
     */
    public AcafSettingsManager() {
        // Needs the current application and its dictionary manager to exist before this manager is
        // built.
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();
        this.acafLanguageManager = new AcafLanguageManager(acafDictionaryManager.get("button.settings.language"),
                IconsFactory.getImageIcon(AcafConstants.class, AcafConstants.ICON_LANGUAGE_MANAGER));
        // The language page is added first, so later pages follow it unless inserted at index 0.
        addOptionsPage(acafLanguageManager);
    }

    /**
     * Adds new settings page to settings window which will appear on new instance initialization.
     * Note that this method will add page to the end of settings pages list by default.
     * If you want to place your page somewhere else you should use another version of this method which have index argument.
     *
     * @param settingsPage settings page to be added to settings window
     */
    public void addOptionsPage(AcafAbstractSettingsPage settingsPage) {
        settingsPages.add(settingsPage);
    }

    /**
     * Adds new settings page to settings window at specified position.
     * The index must be between zero and the number of already added pages.
     *
     * @param settingsPage settings page to be added to settings window
     * @param index        index of settings page before which new page must be placed
     */
    public void addOptionsPage(AcafAbstractSettingsPage settingsPage, int index) {
        // Vector throws ArrayIndexOutOfBoundsException when index is negative or greater than the
        // number of pages.
        settingsPages.add(index, settingsPage);
    }

    /**
     * Shows settings window with all settings pages.
     */
    public void showSettingsWindow() {
        // Each call builds a new window from the current page list and replaces the stored
        // reference; pages added later appear only in a newer window or after a rebuild.
        acafSettingsWindow = new AcafSettingsWindow(AcafApplication.getCurrentApplication().getApplicationMainWindow(), settingsPages);
        JideSwingUtilities.centerWindow(acafSettingsWindow);
        acafSettingsWindow.setVisible(true);

    }

    /**
     * Shows settings window with all settings pages.
     *
     * @param owner future window owner
     */
    public void showSettingsWindow(Frame owner) {
        acafSettingsWindow = new AcafSettingsWindow(owner, settingsPages);
        JideSwingUtilities.centerWindow(acafSettingsWindow);
        acafSettingsWindow.setVisible(true);
    }

    /**
     * Returns instance of current language manager.
     *
     * @return instance of current language manager
     */
    public AcafLanguageManager getAcafLanguageManager() {
        return acafLanguageManager;
    }

    /**
     * Returns instance of current shortcuts manager.
     *
     * @return instance of current shortcuts manager
     */
    public AcafShortcutManager getAcafShortcutManager() {
        return acafShortcutManager;
    }

    /**
     * Returns all installed settings pages list.
     *
     * @return all installed settings pages list
     */
    public Vector<AcafAbstractSettingsPage> getSettingsPages() {
        // The live vector is returned, so changes made through it affect later windows and
        // rebuilds.
        return settingsPages;
    }

    /**
     * Updates components titles for all settings pages and settings window itself.
     */
    public void updateComponentsTitles() {
        // Stays 0 when no window was ever shown.
        int currentPageIndex = 0;
        if (acafSettingsWindow != null) {
            PageList pageList = acafSettingsWindow.getPageList();
            // The index is taken before pages update their titles, because the lookup is by full
            // title and that title may change below.
            currentPageIndex = pageList.getPageIndexByFullTitle(acafSettingsWindow.getCurrentPage().getFullTitle());
        }
        // Pages update first so the rebuilt page list shows the new titles.
        for (AcafAbstractSettingsPage settingsPage : settingsPages) {
            settingsPage.updateComponentsTitles();
        }
        // The stored window stays set after it is closed, so a closed window is rebuilt too.
        if (acafSettingsWindow != null) {
            acafSettingsWindow.rebuildPageList(settingsPages, currentPageIndex);
            acafSettingsWindow.updateComponentsTitles();
        }
    }
}
