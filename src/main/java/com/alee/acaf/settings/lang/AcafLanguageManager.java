/*
 * Settings page that lets the user choose the application's current language and manage installed
 * dictionary files. Every operation goes through the application's shared DictionaryManager.
 * Adding files opens a multi-select file chooser, registers each chosen dictionary with the
 * manager, copies the file into the application's language directory, and then calls
 * updateComponentsStates to rebuild the combo box and the files table from the manager. Removing
 * deletes the selected row's file from that directory, unregisters the dictionary by name and
 * rebuilds again. Choosing a different language only enables the APPLY button; saveSettings is
 * what makes the choice current.
 */
package com.alee.acaf.settings.lang;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.AcafConstants;
import com.alee.acaf.settings.AcafAbstractSettingsPage;
import com.alee.ai18n.Dictionary;
import com.alee.ai18n.DictionaryManager;
import com.alee.ai18n.InvalidDictionaryFileException;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Language manager panel.
 *
 */

public class AcafLanguageManager extends AcafAbstractSettingsPage
{
    /**
     * Language files extension.
     */
    public static final String LANG_FILES_EXTENSION = "ai18n";

    /**
     * Available languages list.
     */
    private LanguageComboBox languageComboBox;

    /**
     * Components.
     */
    private JPanel languagePanel;
    /**
     * Lists the dictionaries known to the manager; removal reads back column 0 as the file name
     * and column 1 as the dictionary name.
     */
    private LanguageFilesTable languageFilesTable;
    private JideButton addFileButton;
    /**
     * Starts disabled and is enabled only by updateRemoveButton, when a selected row's file name
     * is not "-".
     */
    private JideButton removeFileButton;
    private JPanel languageFilesPanel;

    /**
     * Last directory used to add files, initially the user home directory.
     */
    private String addFileLastPath = System.getProperty("user.home");

    /**
     * Languages manager page constructor.
     *
     * @param title
     * @param icon
     */
    public AcafLanguageManager (String title, Icon icon)
    {
        super (title, icon);

        languageComboBox = new LanguageComboBox ();
        languageComboBox.setRenderer (new LanguageComboBoxCellRenderer ());
        // Enables APPLY only when the newly selected code differs from the manager's current
        // language; this listener never disables it again, and only updateComponentsStates does
        // that.
        languageComboBox.addItemListener ( new ItemListener()
        {
            public void itemStateChanged ( ItemEvent e )
            {
                // A combo box selection change fires a DESELECTED event for the old item and a
                // SELECTED event for the new one; only the latter is acted on.
                if ( e.getStateChange () == ItemEvent.SELECTED )
                {
                    LanguageComboBoxElement selectedElement = (LanguageComboBoxElement) e.getItem ();
                    String selectedLang = selectedElement.getLangCode ();

                    DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();

                    String currLang = acafDictionaryManager.getCurrentLanguage ();

                    if ( ! selectedLang.equals ( currLang ) )
                    {
                        fireButtonEvent ( BUTTON_ENABLE, "APPLY" );
                    }
                }
            }
        });

        languagePanel = new JPanel ();
        languagePanel.setLayout (new BorderLayout ());
        languagePanel.add ( languageComboBox, BorderLayout.CENTER );

        languageFilesTable = new LanguageFilesTable ();
        // Column reordering is off, so view column 0, which updateRemoveButton reads, stays the
        // file-name column.
        languageFilesTable.getTableHeader ().setReorderingAllowed ( false );
        // These listeners keep the remove button's enabled state in step with the table selection.
        languageFilesTable.addMouseListener ( new LanguageFilesTableMouseListener () );
        languageFilesTable.addKeyListener ( new LanguageFilesTableKeyListener () );

        JScrollPane tableScrollPane = new JScrollPane ( languageFilesTable );
        tableScrollPane.setBorder ( new EtchedBorder ( EtchedBorder.LOWERED ) );
        tableScrollPane.getViewport ().setBackground ( java.awt.Color.WHITE );

        addFileButton = new JideButton ();
        addFileButton.setButtonStyle ( JideButton.TOOLBOX_STYLE );
        addFileButton.addActionListener ( new AddFileActionListener () );

        removeFileButton = new JideButton ();
        removeFileButton.setButtonStyle ( JideButton.TOOLBOX_STYLE );
        removeFileButton.setEnabled ( false );
        removeFileButton.addActionListener ( new RemoveFileActionListener () );

        JPanel boxPanel = new JPanel ();
        // The two buttons keep their preferred sizes (FIX) and are stacked vertically with a
        // 5-pixel gap between them.
        boxPanel.setLayout ( new JideBoxLayout ( boxPanel, JideBoxLayout.Y_AXIS ) );
        boxPanel.add ( addFileButton, JideBoxLayout.FIX );
        boxPanel.add ( Box.createVerticalStrut ( 5 ), JideBoxLayout.FIX );
        boxPanel.add ( removeFileButton, JideBoxLayout.FIX );

        JPanel buttonsPanel = new JPanel ();
        buttonsPanel.setLayout (new BorderLayout ());
        buttonsPanel.add ( Box.createHorizontalStrut (5), BorderLayout.NORTH );
        buttonsPanel.add ( Box.createHorizontalStrut (5), BorderLayout.WEST );
        buttonsPanel.add ( Box.createHorizontalStrut (5), BorderLayout.EAST );
        buttonsPanel.add ( boxPanel, BorderLayout.CENTER );

        languageFilesPanel = new JPanel ();
        languageFilesPanel.setLayout (new BorderLayout ());
        languageFilesPanel.add (tableScrollPane, BorderLayout.CENTER);
        languageFilesPanel.add (buttonsPanel, BorderLayout.EAST);

        setLayout ( new BorderLayout () );
        add (languagePanel, BorderLayout.NORTH);
        add (languageFilesPanel, BorderLayout.CENTER);

        setIcon (icon);

        // Fills the combo box and table from the manager and leaves APPLY disabled as the initial
        // state.
        updateComponentsStates ();
    }

    /**
     * Returns languages combo-box.
     *
     * @return languages combo-box.
     */
    public LanguageComboBox getLanguageComboBox()
    {
        return languageComboBox;
    }

    /**
     * Initializes components if needed.
     */
    public void lazyInitialize()
    {
        // Re-reads all localized texts, then rebuilds the combo box and table from the manager.
        updateComponentsTitles ();
        updateComponentsStates ();
    }

    /**
     * Loads dictionaries from files.
     *
     * @param dictionaryFiles
     */
    private void loadDictionaries ( File[] dictionaryFiles )
    {
        // Target directory for copies is the application home, then the language directory name,
        // then a trailing separator, so a file name can be appended directly.
        String acafLangDirectoryPath =
                AcafApplication.getCurrentApplication ().getApplicationHome () + File.separator +
                AcafApplication.LANG_FILES_DIRECTORY_NAME + File.separator;

        // Each file is registered first and copied only after registration succeeds. A file that
        // cannot be found or is not a valid dictionary shows a message and ends the loop, so later
        // files in the same selection are neither registered nor copied, while earlier ones stay
        // registered and copied.
        for ( File dictionaryFile : dictionaryFiles )
        {
            try
            {
                DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
                acafDictionaryManager.addDictionary ( com.alee.ai18n.Dictionary.loadDictionary ( dictionaryFile ) );
            }
            catch ( FileNotFoundException e )
            {
                AcafApplication.getCurrentApplication().showMessage (e);
                return;
            }
            catch ( InvalidDictionaryFileException e )
            {
                AcafApplication.getCurrentApplication().showMessage (e);
                return;
            }

            if (dictionaryFile.exists())
            {
                FileChannel fisChannel = null, fosChannel = null;

                try
                {
                    // The copy keeps the source file name, and FileOutputStream truncates an
                    // existing file, so a same-named file already in the language directory is
                    // replaced.
                    File newFile = new File ( acafLangDirectoryPath + dictionaryFile.getName () );

                    // Each channel is taken as soon as its stream is open, so closing the channel
                    // below closes the stream even if the next open fails.
                    FileInputStream fis = new FileInputStream( dictionaryFile );
                    fisChannel = fis.getChannel ();
                    FileOutputStream fos = new FileOutputStream ( newFile );
                    fosChannel = fos.getChannel ();

                    // Copies fisChannel.size() bytes, starting at position 0 of the target. Copy
                    // errors below are shown to the user, and the dictionary stays registered.
                    fosChannel.transferFrom ( fisChannel, 0, fisChannel.size () );
                }
                catch ( FileNotFoundException e )
                {
                    AcafApplication.getCurrentApplication().showMessage (e);
                }
                catch ( IOException e )
                {
                    AcafApplication.getCurrentApplication().showMessage (e);
                }
                finally
                {
                    // Each channel is closed in its own try, so a failure closing the input
                    // channel does not stop the output channel from closing; close errors are
                    // ignored.
                    try {
                        if (fisChannel != null)
                            fisChannel.close ();
                    } catch (IOException e) {

                    }

                    try {
                        if (fosChannel != null)
                            fosChannel.close ();
                    } catch (IOException e) {

                    }
                }
            }
        }
    }

    /**
     * Returns installed languages as combo-box elements array.
     *
     * @return installed languages as combo-box elements array.
     */
    private LanguageComboBoxElement[] getInstalledLanguages()
    {
        // Builds one element per key of the manager's available-languages map, in the map's
        // unsorted HashMap key order.
        Vector <LanguageComboBoxElement> languageComboBoxElements = new Vector <LanguageComboBoxElement> ();

        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();

        HashMap<String, String> availableLangs = acafDictionaryManager.getAvailableLanguages ();
        Set<String> langCodes = availableLangs.keySet ();
        for ( String langCode : langCodes )
        {
            // The display name is built from Locale(code, code), the same way
            // updateComponentsStates builds the name it selects by, so the two strings match. The
            // icon is loaded as a resource from the icons language directory, named after the code
            // with a .png suffix.
            languageComboBoxElements.add (
                    new LanguageComboBoxElement (
                            new Locale ( langCode, langCode ).getDisplayName (), langCode,
                            IconsFactory.getImageIcon( AcafConstants.class, AcafConstants.ICONS_LANG_DIRECTORY + langCode + ".png" )
                    )
            );
        }

        return languageComboBoxElements.toArray( new LanguageComboBoxElement[ languageComboBoxElements.size () ] );
    }

    /**
     * Updates components states.
     */
    public void updateComponentsStates()
    {
        // Clearing and refilling the combo box fires selection events that can enable APPLY
        // through the item listener, which is why the disable event is sent last in this method.
        languageComboBox.removeAllItems ();
        languageComboBox.addLanguages ( getInstalledLanguages () );
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        String currentLangCode = acafDictionaryManager.getCurrentLanguage ();
        String currentLangName = new Locale ( currentLangCode, currentLangCode ).getDisplayName ();
        // Resolves to LanguageComboBox's String overload, which matches by display name; if no
        // element matches, the selection stays on the first element, which the default model
        // selects when it is added to an empty list.
        languageComboBox.setSelectedItem (currentLangName);

        Collection<Dictionary> dictionaries = acafDictionaryManager.getAvailableDictionaries ();
        // addDictionaries clears the table first, so each call rebuilds it rather than appending
        // rows.
        languageFilesTable.addDictionaries ( dictionaries );

        fireButtonEvent ( BUTTON_DISABLE, "APPLY" );
    }

    /**
     * Update remove button status.
     */
    public void updateRemoveButton ()
    {
        // With no selection (-1), or with a selected row whose column 0 value is "-", the button
        // is disabled; any other selected row enables it.
        if ( languageFilesTable.getSelectedRow () != -1 )
        {
            String fileName = ( String ) languageFilesTable.getValueAt ( languageFilesTable.getSelectedRow (), 0 );
            removeFileButton.setEnabled ( !fileName.equals ( "-" ) );
        }
        else
        {
            removeFileButton.setEnabled ( false );
        }
    }

    /**
     * Removes selected dictionary.
     */
    public void removeDictionary ()
    {
        // The confirmation title and message come from the current dictionary, so they follow the
        // active language.
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        String title = acafDictionaryManager.get ( "title.warning" );
        String message = acafDictionaryManager.get ( "text.languagemanager.deleteselectedfile" );

        int result = JideOptionPane.showConfirmDialog ( this, message, title, JOptionPane.YES_NO_OPTION );
        if ( result == JOptionPane.YES_OPTION )
        {
            // The table allows a single selection, so this loop sees at most one row. The model is
            // read with view indices because the table has no sorter and its columns cannot be
            // reordered.
            int[] selectedRows = languageFilesTable.getSelectedRows ();
            for ( int rowIndex : selectedRows )
            {
                String fileName = ( String ) languageFilesTable.getModel ().getValueAt ( rowIndex, 0 );
                String dictName = ( String ) languageFilesTable.getModel ().getValueAt ( rowIndex, 1 );
                File deletingFile = new File (
                        AcafApplication.getCurrentApplication ().getApplicationHome () + File.separator +
                        AcafApplication.LANG_FILES_DIRECTORY_NAME + File.separator + fileName );
                // Removal happens only if the file is still in the language directory; otherwise
                // the dictionary stays registered and nothing is refreshed.
                if ( deletingFile.exists () )
                {
                    deletingFile.delete ();
                    acafDictionaryManager.removeDictionaryByName ( dictName );
                    // Rebuilds the combo box and table so both reflect the manager after the
                    // removal.
                    updateComponentsStates ();
                }
            }
        }
    }

    /**
     * Saves language manager settings.
     */
    public void saveSettings()
    {
        // Expects a selected item: the combo box holds only LanguageComboBoxElement items, and
        // with none selected the element is null.
        LanguageComboBoxElement element = ( LanguageComboBoxElement ) languageComboBox.getSelectedItem ();
        AcafApplication.getCurrentApplication ().getDictionaryManager ().setCurrentLanguage ( element.getLangCode () );

        String selectedLang = element.getLangCode ();
        // The JVM default locale is set from the language code alone, without a country; for
        // example, code "de" gives Locale("de").
        Locale.setDefault ( new Locale ( selectedLang ) );
    }

    /**
     * Updates components titles.
     */
    public void updateComponentsTitles()
    {
        DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication ().getDictionaryManager ();
        languagePanel.setBorder ( new TitledBorder (
                acafDictionaryManager.get ( "label.languagemanager.currentlanguage" ) ) );
        addFileButton.setText ( acafDictionaryManager.get ( "button.add" ) );
        removeFileButton.setText ( acafDictionaryManager.get ( "button.remove" ) );
        languageFilesPanel.setBorder ( new TitledBorder (
                acafDictionaryManager.get ( "label.languagemanager.installedlangfiles" ) ) );

        // A mnemonic of '\0' means the record defines none, and in that case the button's existing
        // mnemonic is left unchanged.
        char mnemonic = acafDictionaryManager.getRecord ( "button.add" ).getMnemonic ();
        if ( mnemonic != '\0' )
            addFileButton.setMnemonic ( mnemonic );

        mnemonic = acafDictionaryManager.getRecord ( "button.remove" ).getMnemonic ();
        if ( mnemonic != '\0' )
            removeFileButton.setMnemonic ( mnemonic );

        // The table model rebuilds its column names and fires a structure change, so the headers
        // follow the new language.
        languageFilesTable.updateComponentsTitles ();

        setTitle ( acafDictionaryManager.get("button.settings.language") );
    }

    /**
     * AddFileActionListener.
     */
    class AddFileActionListener implements ActionListener
    {
        /**
         * Each click creates a new chooser opened in the last approved directory, which starts as
         * the user's home directory.
         */
        public void actionPerformed ( ActionEvent e )
        {
            JFileChooser langFileChooser = new JFileChooser ();
            langFileChooser.setCurrentDirectory ( new File ( addFileLastPath ) );
            langFileChooser.setDialogTitle (
                    AcafApplication.getCurrentApplication ().getDictionaryManager ().get (
                            "title.languagemanager.openfile" ) );
            langFileChooser.setMultiSelectionEnabled ( true );
            // The filter shows directories, so the user can navigate, and files whose names end
            // with the extension text. Adding it also makes it the active filter, while the
            // chooser's all-files choice stays available.
            langFileChooser.addChoosableFileFilter (
                    new FileFilter ()
                    {
                        public boolean accept ( File file )
                        {
                            return ( file.isDirectory () || file.getName ().endsWith ( LANG_FILES_EXTENSION ) );
                        }

                        public String getDescription ()
                        {
                            return "Acaf Internationalization Files (*." + LANG_FILES_EXTENSION +")";
                        }
                    }
            );
            int result = langFileChooser.showOpenDialog ( AcafLanguageManager.this );
            if ( result == JFileChooser.APPROVE_OPTION )
            {
                // Only an approved dialog remembers the directory and loads files; cancelling
                // changes nothing.
                addFileLastPath = langFileChooser.getCurrentDirectory ().getAbsolutePath ();
                loadDictionaries ( langFileChooser.getSelectedFiles() );
                updateComponentsStates ();
            }
        }
    }

    /**
     * RemoveFileActionListener.
     */
    class RemoveFileActionListener implements ActionListener
    {
        public void actionPerformed ( ActionEvent e )
        {
            removeDictionary ();
        }
    }

    /**
     * LanguageFilesTableMouseListener.
     */
    class LanguageFilesTableMouseListener implements MouseListener
    {
        public void mouseClicked (MouseEvent e) {

        }

        public void mouseEntered (MouseEvent e) {

        }

        public void mouseExited (MouseEvent e) {

        }

        /**
         * The button is refreshed on both press and release, so its state reflects the selection
         * after the table has handled the click.
         */
        public void mousePressed (MouseEvent e) {
            updateRemoveButton ();
        }

        public void mouseReleased (MouseEvent e) {
            updateRemoveButton ();
        }
    }

    /**
     * LanguageFilesTableKeyListener.
     */
    class LanguageFilesTableKeyListener implements KeyListener
    {
        public void keyPressed (KeyEvent e)
        {
            updateRemoveButton ();
            // Delete goes through the same confirmation dialog as the remove button, after the
            // button state is refreshed.
            if ( e.getKeyCode() == KeyEvent.VK_DELETE )
            {
                removeDictionary ();
            }
        }

        public void keyReleased (KeyEvent e)
        {
            // Key listeners run before the table's own key handling, so the release refresh is
            // what picks up a selection moved by arrow keys.
            updateRemoveButton ();
        }

        public void keyTyped (KeyEvent e)
        {

        }
    }
}
