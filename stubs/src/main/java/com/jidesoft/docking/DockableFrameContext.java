/*
 * Stand-in (stubs/) for the library's docking context of a frame: only the members this project
 * calls.
 */
package com.jidesoft.docking;

/**
 * Where a frame goes when it is first added or the layout is reset: its mode, its side (a bit of
 * the allowed-sides mask) and its order among the frames on that side.
 */
public class DockableFrameContext
{
    public static final int STATE_HIDDEN = 1;
    public static final int STATE_DOCKED = 2;
    public static final int STATE_AUTOHIDE = 4;

    public static final int SIDE_NORTH = 1;
    public static final int SIDE_SOUTH = 2;
    public static final int SIDE_EAST = 4;
    public static final int SIDE_WEST = 8;

    int initMode = STATE_DOCKED;
    int initSide = SIDE_EAST;
    int initIndex;

    public void setInitMode ( int mode )
    {
        initMode = mode;
    }

    public void setInitSide ( int side )
    {
        initSide = side;
    }

    public void setInitIndex ( int index )
    {
        initIndex = index;
    }
}
