/*
 * Builds a modal dialog that collects a reporter's name, mail and company, a free-text description
 * and a read-only snapshot of the application log, and turns them into a report package file. Both
 * the save and send actions go through createReportPackage, which serializes a Report to XML with
 * XStream, writes it to the user's home folder, zips it, and runs the zip through a FileScrambler
 * into a ".br" file, deleting each intermediate file on success. Saving also asks for a folder,
 * copies the package there, deletes the home copy and closes the dialog. All visible texts and
 * mnemonics come from the application's DictionaryManager, and updateComponentsTitles applies them
 * again on demand.
 */
package com.alee.acaf.gui.reportsender;

import com.alee.acaf.AcafApplication;
import com.alee.acaf.AcafConstants;
import com.alee.ai18n.DictionaryManager;
import com.alee.ui.layoututils.LayoutUtils;
import com.alee.utils.crypto.filescrambler.FileScrambler;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;
import com.thoughtworks.xstream.XStream;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Modal dialog whose close path calls dispose, so each use builds a new instance, and with it a
 * fresh log snapshot.
 */
public class ReportSenderWindow extends JDialog
{
    private BannerPanel bannerPanel;
    private JLabel nameLabel;
    private JLabel mailLabel;
    private JLabel companyLabel;
    private JTextField nameTextField;
    private JTextField mailTextField;
    private JTextField companyTextField;
    private JideTabbedPane multiViewPane;
    private JTextArea descriptionTextArea;
    private JTextArea debugInfoTextArea;
    private JideButton helpButton;
    private JideButton saveButton;
    private JideButton sendButton;
    /**
     * Folder the save chooser opens in; it starts at the user's home and is updated after each
     * approved save, so it persists only for this dialog instance.
     */
    private String saveReportLastPath = System.getProperty( "user.home" );

    /**
     * Builds all components, wires the three buttons, lays them out, sets texts, then sizes the
     * dialog to a fraction of the usable screen; the owner frame is passed to JDialog as its
     * parent.
     */
    public ReportSenderWindow( final Frame owner ) throws HeadlessException
    {
        super( owner );

        // The same dictionary supplies the banner and tab texts here and is queried again by the
        // update methods, which overwrite these initial values.
        final DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();

        bannerPanel = new BannerPanel( acafDictionaryManager.get( "banner.reportsender.header" ), acafDictionaryManager
                .get( "banner.reportsender.content" ), JideIconsFactory.getImageIcon( "jide/jide32.png" ) );
        bannerPanel.setFont( new Font( "Tahoma", Font.PLAIN, 11 ) );
        bannerPanel.setTitleColor( Color.WHITE );
        bannerPanel.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
        bannerPanel.setGradientPaint( new Color( 146, 0, 0 ), Color.WHITE, false );

        nameTextField = new JTextField();
        nameTextField.setBorder( new LineBorder( Color.LIGHT_GRAY ) );
        nameLabel = new JLabel();
        nameLabel.setLabelFor( nameTextField );
        final JPanel namePanel = new JPanel( new BorderLayout() );
        namePanel.add( nameLabel, BorderLayout.WEST );
        namePanel.add( nameTextField, BorderLayout.CENTER );

        mailTextField = new JTextField();
        mailTextField.setBorder( new LineBorder( Color.LIGHT_GRAY ) );
        mailLabel = new JLabel();
        mailLabel.setLabelFor( mailTextField );
        final JPanel mailPanel = new JPanel( new BorderLayout() );
        mailPanel.add( mailLabel, BorderLayout.WEST );
        mailPanel.add( mailTextField, BorderLayout.CENTER );

        companyTextField = new JTextField();
        companyTextField.setBorder( new LineBorder( Color.LIGHT_GRAY ) );
        companyLabel = new JLabel();
        companyLabel.setLabelFor( companyTextField );
        final JPanel companyPanel = new JPanel( new BorderLayout() );
        companyPanel.add( companyLabel, BorderLayout.WEST );
        companyPanel.add( companyTextField, BorderLayout.CENTER );

        descriptionTextArea = new JTextArea();

        debugInfoTextArea = new JTextArea();
        // The debug text is captured once, when the dialog is constructed, so log lines written
        // later are not in the report.
        debugInfoTextArea.setText( AcafApplication.getCurrentApplication().getApplicationLog4jAppender().getSnapshot().toString() );
        // Moves the caret to the start so the view opens at the top of the snapshot.
        debugInfoTextArea.setCaretPosition( 0 );
        debugInfoTextArea.setEditable( false );

        final JTextArea confidentialTextArea = new JTextArea();
        confidentialTextArea.setEditable( false );


        // Tab order matters: updateMultiViewPaneTabTitles addresses these tabs by index 0, 1 and
        // 2, so adding or reordering tabs means changing those indices too.
        multiViewPane = new JideTabbedPane( JTabbedPane.BOTTOM );
        multiViewPane.addTab( acafDictionaryManager.get( "button.reportsender.description" ), IconsFactory
                .getImageIcon( AcafConstants.class, AcafConstants.ICON_REPORTSENDER_DESCRIPTION ), new JScrollPane( descriptionTextArea ) );
        multiViewPane.addTab( acafDictionaryManager.get( "button.reportsender.debuginfo" ), IconsFactory
                .getImageIcon( AcafConstants.class, AcafConstants.ICON_REPORTSENDER_DEBUG_INFO ), new JScrollPane( debugInfoTextArea ) );
        multiViewPane.addTab( acafDictionaryManager.get( "button.reportsender.confidential" ), IconsFactory
                .getImageIcon( AcafConstants.class, AcafConstants.ICON_REPORTSENDER_CONFIDENTIAL ), new JScrollPane( confidentialTextArea ) );

        helpButton = new JideButton();
        helpButton.setButtonStyle( JideButton.TOOLBOX_STYLE );

        saveButton = new JideButton();
        saveButton.setButtonStyle( JideButton.TOOLBOX_STYLE );

        sendButton = new JideButton();
        sendButton.setButtonStyle( JideButton.TOOLBOX_STYLE );

        helpButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                //ToDo Отобразить окно документации по bug reporter'у.
            }
        } );
        saveButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                saveReport();
            }
        } );
        // The dialog closes after the package is built whether or not createReportPackage
        // succeeded, since its result is ignored here.
        sendButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                sendReport();
                closeWindow();
            }
        } );

        // The empty panel takes the VARY slot, so spare width goes to it and pushes the save and
        // send buttons to the right while help stays on the left.
        final JPanel emptyPanel = new JPanel();
        final JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout( new JideBoxLayout( buttonsPanel, JideBoxLayout.X_AXIS ) );
        buttonsPanel.add( helpButton, JideBoxLayout.FIX );
        buttonsPanel.add( emptyPanel, JideBoxLayout.VARY );
        buttonsPanel.add( saveButton, JideBoxLayout.FIX );
        buttonsPanel.add( Box.createHorizontalStrut( 5 ), JideBoxLayout.FIX );
        buttonsPanel.add( sendButton, JideBoxLayout.FIX );

        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout( new JideBoxLayout( mainPanel, JideBoxLayout.Y_AXIS ) );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );
        mainPanel.add( bannerPanel, JideBoxLayout.FIX );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );
        mainPanel.add( namePanel, JideBoxLayout.FIX );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );
        mainPanel.add( mailPanel, JideBoxLayout.FIX );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );
        mainPanel.add( companyPanel, JideBoxLayout.FIX );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );
        // Only the tabbed pane is VARY on the vertical axis, so it absorbs all extra height when
        // the dialog grows.
        mainPanel.add( multiViewPane, JideBoxLayout.VARY );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );
        mainPanel.add( new JSeparator( SwingConstants.HORIZONTAL ), JideBoxLayout.FIX );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );
        mainPanel.add( buttonsPanel, JideBoxLayout.FIX );
        mainPanel.add( Box.createVerticalStrut( 5 ), JideBoxLayout.FIX );

        setLayout( new BorderLayout() );
        add( Box.createHorizontalStrut( 5 ), BorderLayout.WEST );
        add( mainPanel );
        add( Box.createHorizontalStrut( 5 ), BorderLayout.EAST );

        // The labels and buttons are created without text, so their texts must be set before
        // pack() computes preferred sizes.
        updateComponentsTitles();
        pack();

        LayoutUtils.makeSameComponentsSize( new JComponent[]{ nameLabel, mailLabel, companyLabel } );
        LayoutUtils.makeSameComponentsSize( new JComponent[]{ helpButton, saveButton, sendButton } );

        final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final Rectangle screenRect = graphicsEnvironment.getMaximumWindowBounds();
        // Integer division happens before multiplying, e.g. a usable height of 1040 gives 1040 / 6
        // = 173, times 4 = 692; this setSize replaces the size chosen by pack().
        final int mainWndW = screenRect.width / 6 * 4;
        final int mainWndH = screenRect.height / 6 * 4;
        setSize( mainWndW, mainWndH );

        setTitle( acafDictionaryManager.get( "title.reportsender" ) );
        // Being modal, setVisible(true) on this dialog blocks the caller until the dialog is
        // hidden.
        setModal( true );
    }

    /**
     * Reads every text and mnemonic from the dictionary again, so calling it later relabels the
     * open dialog with whatever the dictionary currently returns.
     */
    public void updateComponentsTitles()
    {
        updateBanner();
        updateLabels();
        updateMultiViewPaneTabTitles();
        updateButtons();
    }

    private void updateBanner()
    {
        final DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();
        bannerPanel.setTitle( acafDictionaryManager.get( "banner.reportsender.header" ) );
        bannerPanel.setSubtitle( acafDictionaryManager.get( "banner.reportsender.content" ) );
    }

    private void updateLabels()
    {
        final DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();

        // Each label takes both its text and its displayed mnemonic from the same dictionary
        // record.
        nameLabel.setText( acafDictionaryManager.getRecord( "label.reportsender.name" ).getText() );
        nameLabel.setDisplayedMnemonic( acafDictionaryManager.getRecord( "label.reportsender.name" ).getMnemonic() );

        mailLabel.setText( acafDictionaryManager.getRecord( "label.reportsender.mail" ).getText() );
        mailLabel.setDisplayedMnemonic( acafDictionaryManager.getRecord( "label.reportsender.mail" ).getMnemonic() );

        companyLabel.setText( acafDictionaryManager.getRecord( "label.reportsender.company" ).getText() );
        companyLabel.setDisplayedMnemonic( acafDictionaryManager.getRecord( "label.reportsender.company" ).getMnemonic() );
    }

    private void updateMultiViewPaneTabTitles()
    {
        final DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();

        // Indices 0, 1 and 2 match the order in which the constructor added the description, debug
        // info and confidential tabs.
        multiViewPane.setTitleAt( 0, acafDictionaryManager.get( "button.reportsender.description" ) );
        multiViewPane.setTitleAt( 1, acafDictionaryManager.get( "button.reportsender.debuginfo" ) );
        multiViewPane.setTitleAt( 2, acafDictionaryManager.get( "button.reportsender.confidential" ) );

        char mnemonic = acafDictionaryManager.getRecord( "button.reportsender.description" ).getMnemonic();
        // Character.MIN_VALUE marks a record without a mnemonic; in that case the call is skipped
        // and whatever mnemonic the tab already had is kept.
        if( mnemonic != Character.MIN_VALUE )
        {
            multiViewPane.setMnemonicAt( 0, mnemonic );
        }
        mnemonic = acafDictionaryManager.getRecord( "button.reportsender.debuginfo" ).getMnemonic();
        if( mnemonic != Character.MIN_VALUE )
        {
            multiViewPane.setMnemonicAt( 1, mnemonic );
        }
        mnemonic = acafDictionaryManager.getRecord( "button.reportsender.confidential" ).getMnemonic();
        if( mnemonic != Character.MIN_VALUE )
        {
            multiViewPane.setMnemonicAt( 2, mnemonic );
        }
    }

    private void updateButtons()
    {
        final DictionaryManager acafDictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();

        helpButton.setText( acafDictionaryManager.get( "button.help" ) );
        saveButton.setText( acafDictionaryManager.get( "button.reportsender.save" ) );
        sendButton.setText( acafDictionaryManager.get( "button.reportsender.send" ) );

        // As with the tabs, a record whose mnemonic is Character.MIN_VALUE leaves the button's
        // current mnemonic unchanged.
        char mnemonic = acafDictionaryManager.getRecord( "button.help" ).getMnemonic();
        if( mnemonic != Character.MIN_VALUE )
        {
            helpButton.setMnemonic( mnemonic );
        }
        mnemonic = acafDictionaryManager.getRecord( "button.reportsender.save" ).getMnemonic();
        if( mnemonic != Character.MIN_VALUE )
        {
            saveButton.setMnemonic( mnemonic );
        }
        mnemonic = acafDictionaryManager.getRecord( "button.reportsender.send" ).getMnemonic();
        if( mnemonic != Character.MIN_VALUE )
        {
            sendButton.setMnemonic( mnemonic );
        }
    }

    /**
     * Hides the dialog, which releases a caller blocked in setVisible(true), then disposes it.
     */
    private void closeWindow()
    {
        setVisible( false );
        dispose();
    }

    /**
     * Builds the package through the same path used by saving; the returned file is not used here.
     */
    private void sendReport()
    {
        createReportPackage();
    }

    /**
     * Asks for a target folder, builds a fresh package in the home folder, copies it into the
     * chosen folder, deletes the home copy and closes the dialog. A cancelled chooser or a failed
     * package leaves the dialog open; a failed copy returns before the delete and close.
     */
    private void saveReport()
    {
        final DictionaryManager dictionaryManager = AcafApplication.getCurrentApplication().getDictionaryManager();
        final FolderChooser folderChooser = new FolderChooser();
        // Hidden files are shown so hidden folders can also be picked as the destination.
        folderChooser.setCurrentDirectory( new File( saveReportLastPath ) );
        folderChooser.setFileHidingEnabled( false );
        folderChooser.setDialogTitle( dictionaryManager.get( "title.reportsender.savereport" ) );
        // The chooser is parented to the application's main window rather than to this dialog.
        final int result = folderChooser.showSaveDialog( AcafApplication.getCurrentApplication().getApplicationMainWindow() );
        if( result == JFileChooser.APPROVE_OPTION )
        {
            // The chooser's current directory is remembered, not the selected folder, and it is
            // stored before packaging, so it is kept even if the package cannot be built.
            saveReportLastPath = folderChooser.getCurrentDirectory().getAbsolutePath();
            // The package is built only after a folder is approved, so a cancelled chooser leaves
            // no files behind.
            final File packageFile = createReportPackage();
            if( packageFile != null )
            {
                final File selectedFolder = folderChooser.getSelectedFile();
                // The copy keeps the package's own file name, so the time-stamped name is the same
                // in both folders.
                final String reportPathName = selectedFolder.getAbsolutePath() + File.separator + packageFile.getName();
                final File destFile = new File( reportPathName );

                FileInputStream fis = null;
                FileOutputStream fos = null;
                FileChannel fisChannel = null;
                FileChannel fosChannel = null;
                try
                {
                    fis = new FileInputStream( packageFile );
                    fos = new FileOutputStream( destFile );
                    fisChannel = fis.getChannel();
                    fosChannel = fos.getChannel();
                    // Copies the whole source, from position 0 up to its current size, into the
                    // destination channel in one call.
                    fosChannel.transferFrom( fisChannel, 0, fisChannel.size() );
                }
                catch( FileNotFoundException e )
                {
                    //ToDo C помощью окна ошибок вывести сообщение пользователю о невозможности сохранения отчёта об ошибке.
                    return;
                }
                catch( IOException e )
                {
                    //ToDo C помощью окна ошибок вывести сообщение пользователю о неудавшемся copy отчёта об ошибке.
                    return;
                }
                finally
                {
                    // Each stream and channel is closed in its own try, so a failure closing one
                    // does not stop the others from being closed.
                    try
                    {
                        if( fisChannel != null )
                        {
                            fisChannel.close();
                        }
                    }
                    catch( IOException e )
                    {
                    }
                    try
                    {
                        if( fis != null )
                        {
                            fis.close();
                        }
                    }
                    catch( IOException e )
                    {
                    }
                    try
                    {
                        if( fosChannel != null )
                        {
                            fosChannel.close();
                        }
                    }
                    catch( IOException e )
                    {
                    }
                    try
                    {
                        if( fos != null )
                        {
                            fos.close();
                        }
                    }
                    catch( IOException e )
                    {
                    }
                }

                // Reached only after a successful copy; the temporary package in the home folder
                // is removed and the dialog is closed.
                packageFile.delete();
                closeWindow();
            }
        }
    }

    /**
     * Returns the scrambled package file, or null when any write, zip or scramble step fails; if
     * the XML comes out empty it also returns null, since no file is made.
     */
    private File createReportPackage()
    {
        // The confidential tab's text is not copied into the report; only these five fields are.
        final Report report = new Report();
        report.setName( nameTextField.getText() );
        report.setMail( mailTextField.getText() );
        report.setCompany( companyTextField.getText() );
        report.setDescription( descriptionTextArea.getText() );
        report.setDebugInfo( debugInfoTextArea.getText() );

        // A new XStream instance is created per call and serializes the whole Report object graph
        // to an XML string.
        final String xmlCode = new XStream().toXML( report );
        File encryptedFile = null;
        if( xmlCode != null && !xmlCode.equals( "" ) )
        {
            final Calendar calendar = Calendar.getInstance();
            // All three files share this base path in the user's home folder; one is added to
            // Calendar.MONTH because it counts from zero, and fields are not zero-padded, so
            // minute 7 appears as "7" and a millisecond value of 45 as "45".
            final String pathName = System.getProperty( "user.home" ) + File.separator + "acaf_bug_report_" +
                    calendar.get( Calendar.DATE ) + "." + ( calendar.get( Calendar.MONTH ) + 1 ) + "." + calendar.get( Calendar.YEAR ) +
                    "_" + calendar.get( Calendar.HOUR_OF_DAY ) + ":" + calendar.get( Calendar.MINUTE ) + ":" +
                    calendar.get( Calendar.SECOND ) + ":" + calendar.get( Calendar.MILLISECOND );

            final File xmlFile = new File( pathName + ".xml" );
            FileOutputStream xmlFOS = null;
            try
            {
                xmlFOS = new FileOutputStream( xmlFile );
                // Written as UTF-8, the encoding an XML reader assumes when there is no
                // declaration.
                xmlFOS.write( xmlCode.getBytes( "UTF-8" ) );
            }
            catch( IOException e )
            {
                //ToDo C помощью окна ошибок вывести сообщение пользователю о невозможности сохранения отчёта об ошибке.
                return null;
            }
            finally
            {
                try
                {
                    if( xmlFOS != null )
                    {
                        xmlFOS.close();
                    }
                }
                catch( IOException e )
                {
                }
            }

            // Size in bytes of both the buffered reader and the copy buffer used while zipping.
            final int bufferCapacity = 4096;
            final File zipFile = new File( pathName + ".zip" );
            ZipOutputStream zos = null;
            BufferedInputStream bis = null;
            try
            {
                // The archive holds a single entry named after the XML file, and that file is
                // written to disk before the archive is opened.
                final FileOutputStream zipFOS = new FileOutputStream( zipFile );
                zos = new ZipOutputStream( new BufferedOutputStream( zipFOS ) );
                bis = new BufferedInputStream( new FileInputStream( xmlFile ), bufferCapacity );
                final ZipEntry zipEntry = new ZipEntry( xmlFile.getName() );
                zos.putNextEntry( zipEntry );

                int readBytes;
                final byte[] buffer = new byte[bufferCapacity];
                // Reads up to 4096 bytes per pass until -1; a 10000-byte XML is copied as 4096,
                // 4096 and then 1808 bytes.
                while( ( readBytes = bis.read( buffer, 0, bufferCapacity ) ) != -1 )
                {
                    zos.write( buffer, 0, readBytes );
                }
            }
            catch( IOException e )
            {
                //ToDo C помощью окна ошибок вывести сообщение пользователю о невозможности сохранения отчёта об ошибке.
                return null;
            }
            finally
            {
                try
                {
                    if( bis != null )
                    {
                        bis.close();
                    }
                }
                catch( IOException e )
                {
                }
                // Closing the zip stream also closes the underlying file stream
                try
                {
                    // ZipOutputStream.close() also finishes the archive by writing its central
                    // directory. Until then the zip is not readable as an archive, so a failure
                    // here fails the package.
                    if( zos != null )
                    {
                        zos.close();
                    }
                }
                catch( IOException e )
                {
                    return null;
                }
            }

            // The XML file is deleted only after both zip streams have been closed without a
            // failing archive close; earlier failures return and leave it on disk.
            xmlFile.delete();

            // The intended output path; processOutFile returns the file actually written, which
            // replaces this value.
            encryptedFile = new File( pathName + ".br" );
            // Placeholder scrambling key
            final int[] key = {0, 0, 0, 0, 0, 0, 0, 0};
            final FileScrambler fileScrambler = new FileScrambler();
            // The scrambler must be initialised before processOutFile, and cleanup runs in the
            // finally block after success or failure.
            fileScrambler.init( key );
            try
            {
                encryptedFile = fileScrambler.processOutFile( zipFile, encryptedFile );
            }
            catch( FileNotFoundException e )
            {
                //ToDo C помощью окна ошибок вывести сообщение пользователю о невозможности сохранения отчёта об ошибке.
                return null;
            }
            finally
            {
                fileScrambler.cleanup();
            }
            // The plain zip is removed once the scrambled copy exists, leaving only the ".br" file
            // as the package.
            zipFile.delete();
        }

        // Holds the scrambled file after a full run, or null if the XML string was empty.
        return encryptedFile;
    }
}
