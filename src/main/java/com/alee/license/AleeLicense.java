package com.alee.license;

import java.util.List;

public interface AleeLicense
{
    /**
     * Checks if the license is valid or not and throws detailed exception on error
     *
     * @throws LicenseException if license is not valid
     */
    public void checkLicense () throws LicenseException;

    /**
     * Returns user-specific license identifier
     *
     * @return user-specific license identifier
     * @throws LicenseException if user identifier cannot be retrieved or license is not valid
     */
    public String getCustomerId () throws LicenseException;

    /**
     * Returns list of products this license grants access to
     *
     * @return list of products this license grants access to
     * @throws LicenseException if list of available products cannot be retrieved or license is not valid
     */
    public List<String> getProductsList () throws LicenseException;

    /**
     * Returns list of product features this license grants access to
     *
     * @return list of product features this license grants access to
     * @throws LicenseException if list of available product features cannot be retrieved or license is not valid
     */
    public List<String> getFeaturesList () throws LicenseException;

    /**
     * Returns whether or not this license contains specified product
     *
     * @param product specified product
     * @return true if this license contains specified product, false otherwise
     * @throws LicenseException if license is not valid
     */
    public boolean hasProduct ( String product ) throws LicenseException;

    /**
     * Returns whether or not this license contains specified product's feature
     *
     * @param productFeature specified product feature
     * @return true if this license contains specified product's feature, false otherwise
     * @throws LicenseException if license is not valid
     */
    public boolean hasFeature ( String productFeature ) throws LicenseException;

    /**
     * Returns first counter's value
     *
     * @return counter's value
     */
    public long getCounter1 ();

    /**
     * Returns second counter's value
     *
     * @return counter's value
     */
    public long getCounter2 ();

    /**
     * Returns third counter's value
     *
     * @return counter's value
     */
    public long getCounter3 ();

    /**
     * Returns first 32bit number's value
     *
     * @return 32bit number's value
     */
    public long getNumber1 ();

    /**
     * Returns second 32bit number's value
     *
     * @return 32bit number's value
     */
    public long getNumber2 ();

    /**
     * Returns third 32bit number's value
     *
     * @return 32bit number's value
     */
    public long getNumber3 ();

    /**
     * Returns bytes representing preset public key
     *
     * @return bytes representing preset public key
     */
    public byte[] getPublicKey ();

    /**
     * Returns bytes representing preset private key
     *
     * @return bytes representing preset private key
     */
    public byte[] getPrivateKey ();

    /**
     * Returns license update request data
     * Used to get request data to send to server side and then use server's response to update an existing license on client side
     *
     * @return license update request data
     * @throws LicenseException if license is not valid or license cannot be updated
     */
    public String generateLicenseUpdateRequest () throws LicenseException;

    /**
     * Updates existing license with the specified update data
     *
     * @param licenseUpdateResponse server response to the request obtained from generateLicenseUpdateRequest()
     * @throws LicenseException if license is not valid or response does not match the generated license update request
     */
    public void updateLicense ( String licenseUpdateResponse ) throws LicenseException;
}
