package com.cynedor.h.browse;

import com.cynedor.util.Settings;

/**
 * The registration of this copy of the loan client: the type of licence it
 * was found to hold. The program's own check of the stored licence decides
 * it (see {@link Settings#isLicenseValid()}); a copy whose licence was not
 * found valid holds none, so the registration prompts stay in force.
 */
class Registration {
    /** the licence type of this copy, empty when no valid licence was found */
    static String licenseType = verifiedType();

    private Registration() {
    }

    /** Returns the licence type of the settings when their licence was found valid, else an empty type. */
    static String verifiedType() {
        Settings settings = Settings.getInstance();
        if (settings == null || !settings.isLicenseValid()) {
            return "";
        }
        return settings.getLicenseType();
    }
}
