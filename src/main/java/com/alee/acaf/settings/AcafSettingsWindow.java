package com.alee.acaf.settings;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.settings.lang.LanguageComboBox;
import com.alee.acaf.settings.lang.LanguageComboBoxElement;
import com.alee.ai18n.DictionaryManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;

import org.apache.log4j.Logger;

/**
 * Settings window - main settings manager class which retrieves all tabs content and builds single settings window.
 * This window is managed by {@link com.alee.acaf.settings.AcafSettingsManager}, so it is recommended that you create your settings window in AcafSettingsManager.
 *
 */

public class AcafSettingsWindow extends MultiplePageDialog {

    // PageList - тот элемент, из которого мы получим содержимое и список страниц настроечного окна
    private PageList pageList;
    /**
     * Set by updateComponentsTitles during construction; the cancel action reads it to know the
     * active language.
     */
    DictionaryManager acafDictionaryManager;


    /**
     * Constructs new settings window for specified frame owner and with all specified pages.
     * The window is sized to 5/8 of the maximum window bounds.
     *
     * @param owner frame owner
     * @param pages all settings pages that must be shown in this settings window
     */
    public AcafSettingsWindow(Frame owner, Vector<AcafAbstractSettingsPage> pages) throws HeadlessException {
        super(owner);
        // The page list must be set before pack() so the dialog lays out the pages.
        initPageList(pages);
        setStyle(3);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing also disposes here, in addition to DISPOSE_ON_CLOSE.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                dispose();
            }
        });
        pack();
        updateComponentsTitles();

        Rectangle screenRect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Divides before multiplying, so the remainder is lost: a 1366-pixel width gives 170 * 5 =
        // 850, not 853.
        int mainWndW = (screenRect.width / 8) * 5;
        int mainWndH = (screenRect.height / 8) * 5;
        // Set after pack(), so this size overrides the packed size.
        setSize(new Dimension(mainWndW, mainWndH));
    }

    /**
     * Initializes page list with designated pages list.
     *
     * @param pages list of settings pages
     */
    public void initPageList(Vector<AcafAbstractSettingsPage> pages) {
        pageList = new PageList();
        for (AcafAbstractSettingsPage page : pages) {
            pageList.append(page);
        }
        setPageList(pageList);
    }

    /**
     * Rebuilds entire page list. Used when any changes are made in pages set
     * or when language is changed and pages must be regenerated.
     *
     * @param pages            list of settings pages
     * @param currentPageIndex index of page that must be shown after this operation, generally should be index of page that is curently visible
     */
    public void rebuildPageList(Vector<AcafAbstractSettingsPage> pages, int currentPageIndex) {
        // Does nothing if initPageList has not run.
        if (pageList == null)
            return;
        pageList.removeAllElements();
        for (AcafAbstractSettingsPage page : pages) {
            pageList.append(page);
        }
        // currentPageIndex must refer to a page in the rebuilt list.
        setCurrentPage(pageList.getPage(currentPageIndex));
    }

    /**
     * Updates all components titles inside this window
     */
    public void updateComponentsTitles() {
        // Fetched again on each call so the current application's dictionary is used after a
        // language change.
        acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();
        getOkButton().setText(acafDictionaryManager.get("button.ok"));
        getCancelButton().setText(acafDictionaryManager.get("button.cancel"));
        getApplyButton().setText(acafDictionaryManager.get("button.apply"));
        char mnemonic;
        // A mnemonic of 0 means none is defined, and the button keeps its previous mnemonic.
        if ((mnemonic = acafDictionaryManager.getRecord("button.ok").getMnemonic()) != 0)
            getOkButton().setMnemonic(mnemonic);
        if ((mnemonic = acafDictionaryManager.getRecord("button.cancel").getMnemonic()) != 0)
            getCancelButton().setMnemonic(mnemonic);
        if ((mnemonic = acafDictionaryManager.getRecord("button.apply").getMnemonic()) != 0)
            getApplyButton().setMnemonic(mnemonic);
        setTitle(AcafApplication.getCurrentApplication().getDictionaryManager().get("title.settings"));
    }

    /**
     * Initialized all needed components and wraps them with some borders decorations to make this window looks better.
     */
    protected void initComponents() {
        // Borders are applied after the superclass creates the panels, since the getters return
        // those panels.
        super.initComponents();
        getContentPanel().setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 0, 10),
                BorderFactory.createRaisedBevelBorder()));
        getIndexPanel().setBackground(Color.LIGHT_GRAY);
        getButtonPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = super.createButtonPanel();

        AbstractAction okAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Every page is saved, not only the visible one. A page that is not an
                    // AcafSettingsPage fails the cast and is reported below.
                    for (int i = 0; i < pageList.getSize(); i++)
                        ((AcafSettingsPage) pageList.getPage(i)).saveSettings();
                    // Result 0 marks OK or Apply; cancel uses -1.
                    setDialogResult(0);
                    setVisible(false);
                    dispose();
                } catch (Throwable throwable) {
                    org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(AcafSettingsWindow.class);
                    log.error("Error: ", throwable);
                    AcafApplication.getCurrentApplication().showMessage(throwable);
                }
            }
        };

        AbstractAction cancelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Cancel saves nothing; it only puts the language selection back to the active
                // language.
                setDialogResult(-1);
                // Reset the language selection to the currently active language
                LanguageComboBox langCb = AcafApplication.getCurrentApplication().
                        getApplicationSettingsManager().getAcafLanguageManager().getLanguageComboBox();
                String currLang = acafDictionaryManager.getCurrentLanguage();
                for (int i = 0; i < langCb.getItemCount(); i++) {
                    if (((LanguageComboBoxElement) langCb.getItemAt(i)).getLangCode().equals(currLang)) {
                        langCb.setSelectedIndex(i);
                        // Setting i to the item count ends the loop after the first match.
                        i = langCb.getItemCount();
                    }
                }
                setVisible(false);
                dispose();
            }
        };

        AbstractAction applyAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    for (int i = 0; i < pageList.getSize(); i++)
                        ((AcafSettingsPage) pageList.getPage(i)).saveSettings();
                    setDialogResult(0);
                } catch (Throwable throwable) {
                    org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(AcafSettingsWindow.class);
                    log.error("Error: ", throwable);
                    AcafApplication.getCurrentApplication().showMessage(throwable);
                }
            }
        };

        getOkButton().setAction(okAction);
        getCancelButton().setAction(cancelAction);
        // Apply gets a listener instead of an action, so setAction does not reset its text or
        // enabled state from this unnamed action.
        getApplyButton().addActionListener(applyAction);
        // Nothing in this class enables the Apply button again.
        getApplyButton().setEnabled(false);  // apply button starts disabled

        // The default cancel goes through the same action, so it also resets the language
        // selection.
        setDefaultCancelAction(cancelAction);
        setDefaultAction(okAction);

        return buttonPanel;
    }
}
