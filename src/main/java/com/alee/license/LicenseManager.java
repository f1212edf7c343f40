/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.alee.license;

public class LicenseManager
{
}
