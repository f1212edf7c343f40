/*
 * Stand-in (stubs/) for the library's multi-page dialog: only the members this project calls.
 * A page index on the left, the current page with its full title in the middle and OK, Cancel
 * and Apply below. The components are built once, by initComponents(), before the first pack,
 * show or request for a button or panel.
 */
package com.jidesoft.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Page changes flow both ways: a list selection calls setCurrentPage, and showPage selects the
 * page in the list again, where the check against currentPage stops the loop. Before
 * initComponents has run, setCurrentPage and setPageList only record their argument.
 */
public class MultiplePageDialog extends JDialog
{
    private final JButton okButton = new JButton ( "OK" );
    private final JButton cancelButton = new JButton ( "Cancel" );
    private final JButton applyButton = new JButton ( "Apply" );

    private PageList pageList = new PageList ();
    private AbstractDialogPage currentPage;

    private boolean initialized;
    private JList<AbstractDialogPage> indexList;
    private JPanel contentPanel;
    private JLabel pageTitleLabel;
    private JComponent buttonPanel;

    protected MultiplePageDialog ( Frame owner )
    {
        super ( owner );
        okButton.setName ( "OK" );
        cancelButton.setName ( "CANCEL" );
        applyButton.setName ( "APPLY" );
    }

    /** Runs initComponents() once, before the components are first needed. */
    private void ensureComponents ()
    {
        if ( !initialized )
        {
            initialized = true;
            initComponents ();
        }
    }

    protected void initComponents ()
    {
        indexList = new JList<AbstractDialogPage> ( pageList );
        indexList.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        indexList.setCellRenderer ( new DefaultListCellRenderer ()
        {
            public Component getListCellRendererComponent ( JList<?> list, Object value, int index, boolean selected,
                                                            boolean focused )
            {
                super.getListCellRendererComponent ( list, value, index, selected, focused );
                AbstractDialogPage page = ( AbstractDialogPage ) value;
                setText ( page.getTitle () );
                setIcon ( page.getIcon () );
                setHorizontalTextPosition ( SwingConstants.CENTER );
                setVerticalTextPosition ( SwingConstants.BOTTOM );
                setHorizontalAlignment ( SwingConstants.CENTER );
                setBorder ( BorderFactory.createEmptyBorder ( 6, 8, 6, 8 ) );
                return this;
            }
        } );
        indexList.addListSelectionListener ( e -> {
            AbstractDialogPage selected = indexList.getSelectedValue ();
            if ( selected != null && selected != currentPage )
            {
                setCurrentPage ( selected );
            }
        } );

        pageTitleLabel = new JLabel ();
        pageTitleLabel.setFont ( pageTitleLabel.getFont ().deriveFont ( Font.BOLD ) );
        pageTitleLabel.setBorder ( BorderFactory.createEmptyBorder ( 6, 8, 6, 8 ) );
        contentPanel = new JPanel ( new BorderLayout () );
        contentPanel.add ( pageTitleLabel, BorderLayout.NORTH );

        buttonPanel = createButtonPanel ();

        getContentPane ().setLayout ( new BorderLayout () );
        getContentPane ().add ( new JScrollPane ( indexList ), BorderLayout.WEST );
        getContentPane ().add ( contentPanel, BorderLayout.CENTER );
        getContentPane ().add ( buttonPanel, BorderLayout.SOUTH );

        if ( currentPage == null && pageList.getSize () > 0 )
        {
            currentPage = pageList.getPage ( 0 );
        }
        if ( currentPage != null )
        {
            showPage ( currentPage );
        }
    }

    /**
     * Lays out OK, Cancel and Apply. OK and Cancel close the dialog, Apply disables itself until a
     * page enables it again.
     */
    protected ButtonPanel createButtonPanel ()
    {
        ButtonPanel panel = new ButtonPanel ();
        okButton.setAction ( new AbstractAction ( "OK" )
        {
            public void actionPerformed ( ActionEvent e )
            {
                setVisible ( false );
                dispose ();
            }
        } );
        cancelButton.setAction ( new AbstractAction ( "Cancel" )
        {
            public void actionPerformed ( ActionEvent e )
            {
                setVisible ( false );
                dispose ();
            }
        } );
        applyButton.setAction ( new AbstractAction ( "Apply" )
        {
            public void actionPerformed ( ActionEvent e )
            {
                applyButton.setEnabled ( false );
            }
        } );
        panel.addButton ( okButton );
        panel.addButton ( cancelButton );
        panel.addButton ( applyButton );
        return panel;
    }

    /** Called by a shown page's fireButtonEvent. */
    void buttonEvent ( int id, String buttonName )
    {
        if ( id != AbstractDialogPage.BUTTON_ENABLE && id != AbstractDialogPage.BUTTON_DISABLE )
        {
            return;
        }
        for ( JButton button : new JButton[]{ getOkButton (), getCancelButton (), getApplyButton () } )
        {
            if ( button.getName ().equals ( buttonName ) )
            {
                button.setEnabled ( id == AbstractDialogPage.BUTTON_ENABLE );
            }
        }
    }

    private void showPage ( AbstractDialogPage page )
    {
        BorderLayout layout = ( BorderLayout ) contentPanel.getLayout ();
        Component shown = layout.getLayoutComponent ( BorderLayout.CENTER );
        if ( shown != null )
        {
            contentPanel.remove ( shown );
        }
        contentPanel.add ( page, BorderLayout.CENTER );
        page.showing ();
        pageTitleLabel.setText ( page.getFullTitle () );
        indexList.setSelectedValue ( page, true );
        contentPanel.revalidate ();
        contentPanel.repaint ();
    }

    public void pack ()
    {
        ensureComponents ();
        super.pack ();
    }

    public void setVisible ( boolean visible )
    {
        if ( visible )
        {
            ensureComponents ();
        }
        super.setVisible ( visible );
    }

    /**
     * The style is ignored in this stub, so every dialog shows the same icon list. In the library
     * the style picks a tab, tree, list or icon index.
     */
    protected void setStyle ( int style )
    {
    }

    protected void setPageList ( PageList pageList )
    {
        this.pageList = pageList;
        if ( initialized )
        {
            indexList.setModel ( pageList );
            if ( pageList.getSize () > 0 )
            {
                setCurrentPage ( pageList.getPage ( 0 ) );
            }
        }
    }

    public PageList getPageList ()
    {
        return pageList;
    }

    protected void setCurrentPage ( AbstractDialogPage page )
    {
        currentPage = page;
        if ( initialized && page != null )
        {
            showPage ( page );
        }
    }

    public AbstractDialogPage getCurrentPage ()
    {
        return currentPage;
    }

    protected JButton getOkButton ()
    {
        ensureComponents ();
        return okButton;
    }

    protected JButton getCancelButton ()
    {
        ensureComponents ();
        return cancelButton;
    }

    protected JButton getApplyButton ()
    {
        ensureComponents ();
        return applyButton;
    }

    protected JComponent getContentPanel ()
    {
        ensureComponents ();
        return contentPanel;
    }

    protected JComponent getIndexPanel ()
    {
        ensureComponents ();
        return indexList;
    }

    protected JComponent getButtonPanel ()
    {
        ensureComponents ();
        return buttonPanel;
    }

    /**
     * The result is dropped in this stub, unlike the library's dialog, which keeps it for
     * getDialogResult.
     */
    protected void setDialogResult ( int dialogResult )
    {
    }

    /** Escape runs this action. */
    protected void setDefaultCancelAction ( Action action )
    {
        bindKey ( KeyStroke.getKeyStroke ( KeyEvent.VK_ESCAPE, 0 ), "defaultCancelAction", action );
    }

    /** Enter runs this action, unless the focused component uses the key itself. */
    protected void setDefaultAction ( Action action )
    {
        bindKey ( KeyStroke.getKeyStroke ( KeyEvent.VK_ENTER, 0 ), "defaultAction", action );
    }

    private void bindKey ( KeyStroke key, String name, Action action )
    {
        getRootPane ().getInputMap ( JComponent.WHEN_IN_FOCUSED_WINDOW ).put ( key, name );
        getRootPane ().getActionMap ().put ( name, action );
    }
}
