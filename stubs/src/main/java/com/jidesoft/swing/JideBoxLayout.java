/*
 * Stand-in (stubs/) for the library's box layout: only the members this project calls.
 * Components line up along one axis; a FIX component keeps its preferred length, the VARY
 * components share what is left equally. Across the axis every component fills the container.
 */
package com.jidesoft.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class JideBoxLayout implements LayoutManager2
{
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;

    public static final String FIX = "fix";
    public static final String VARY = "vary";

    private final int axis;
    private final Map<Component, String> constraints = new HashMap<Component, String> ();

    public JideBoxLayout ( Container target, int axis )
    {
        this.axis = axis;
    }

    public void addLayoutComponent ( Component comp, Object constraint )
    {
        // Only VARY is kept as VARY in this stub, and any other constraint, including null or
        // JIDE's FLEXIBLE, is stored as FIX. That component then keeps its preferred length, while
        // JIDE's JideBoxLayout treats FLEXIBLE as a separate kind of constraint.
        constraints.put ( comp, VARY.equals ( constraint ) ? VARY : FIX );
    }

    public void addLayoutComponent ( String name, Component comp )
    {
        addLayoutComponent ( comp, name );
    }

    public void removeLayoutComponent ( Component comp )
    {
        constraints.remove ( comp );
    }

    private boolean isVary ( Component comp )
    {
        return VARY.equals ( constraints.get ( comp ) );
    }

    private int along ( Dimension d )
    {
        return axis == X_AXIS ? d.width : d.height;
    }

    private int across ( Dimension d )
    {
        return axis == X_AXIS ? d.height : d.width;
    }

    private Dimension size ( Container parent, boolean preferred )
    {
        int length = 0;
        int breadth = 0;
        for ( Component comp : parent.getComponents () )
        {
            if ( !comp.isVisible () )
            {
                continue;
            }
            Dimension d = preferred ? comp.getPreferredSize () : comp.getMinimumSize ();
            length += along ( d );
            breadth = Math.max ( breadth, across ( d ) );
        }
        Insets insets = parent.getInsets ();
        return axis == X_AXIS ? new Dimension ( length + insets.left + insets.right, breadth + insets.top + insets.bottom ) :
                new Dimension ( breadth + insets.left + insets.right, length + insets.top + insets.bottom );
    }

    public Dimension preferredLayoutSize ( Container parent )
    {
        return size ( parent, true );
    }

    public Dimension minimumLayoutSize ( Container parent )
    {
        return size ( parent, false );
    }

    public Dimension maximumLayoutSize ( Container parent )
    {
        return new Dimension ( Integer.MAX_VALUE, Integer.MAX_VALUE );
    }

    public void layoutContainer ( Container parent )
    {
        Insets insets = parent.getInsets ();
        int width = parent.getWidth () - insets.left - insets.right;
        int height = parent.getHeight () - insets.top - insets.bottom;
        int available = axis == X_AXIS ? width : height;
        int breadth = axis == X_AXIS ? height : width;

        // The FIX lengths come first; what is left goes to the VARY components in equal shares,
        // the last one taking the rounding remainder.
        int fixed = 0;
        int varyCount = 0;
        for ( Component comp : parent.getComponents () )
        {
            if ( comp.isVisible () )
            {
                if ( isVary ( comp ) )
                {
                    varyCount++;
                }
                else
                {
                    fixed += along ( comp.getPreferredSize () );
                }
            }
        }
        int rest = Math.max ( 0, available - fixed );
        int position = axis == X_AXIS ? insets.left : insets.top;
        int varyLeft = varyCount;
        for ( Component comp : parent.getComponents () )
        {
            if ( !comp.isVisible () )
            {
                continue;
            }
            int length;
            if ( isVary ( comp ) )
            {
                length = varyLeft == 1 ? rest : rest / varyLeft;
                rest -= length;
                varyLeft--;
            }
            else
            {
                length = along ( comp.getPreferredSize () );
            }
            if ( axis == X_AXIS )
            {
                comp.setBounds ( position, insets.top, length, breadth );
            }
            else
            {
                comp.setBounds ( insets.left, position, breadth, length );
            }
            position += length;
        }
    }

    public float getLayoutAlignmentX ( Container target )
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY ( Container target )
    {
        return 0.5f;
    }

    public void invalidateLayout ( Container target )
    {
    }
}
