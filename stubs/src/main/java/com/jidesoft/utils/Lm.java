/*
 * Stand-in (stubs/) for the library's licence-notice helper: only the member this project calls.
 * It keeps the parent component that notices would be shown over.
 */
package com.jidesoft.utils;

import java.awt.Component;

public class Lm
{
    private static Component parent;

    public static void setParent ( Component parent )
    {
        Lm.parent = parent;
    }
}
