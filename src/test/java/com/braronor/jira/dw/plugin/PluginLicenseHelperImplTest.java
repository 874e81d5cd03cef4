/*
 * Tests PluginLicenseHelperImpl directly, with lambdas as license managers and no host: each
 * license error maps to its message, a missing license gives its own message, a later valid
 * license clears the earlier message, and a token that does not verify grants no bypass. Every
 * helper has init called before it is queried.
 */
package com.braronor.jira.dw.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.util.Option;
import com.braronor.jira.dw.HostTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class PluginLicenseHelperImplTest {

    private static PluginLicenseHelperImpl helper(PluginLicenseManager pluginLicenseManager) {
        // The second argument stays null and the token is () -> false.
        PluginLicenseHelperImpl helper = new PluginLicenseHelperImpl(pluginLicenseManager, null, () -> false);
        helper.init();
        return helper;
    }

    @Test
    void eachLicenseErrorHasItsMessage() {
        // USER_MISMATCH gets no tailored text, only "Your license has an error: " followed by the
        // error name.
        Map<LicenseError, String> messages = Map.of(
                LicenseError.EXPIRED, "Invalid license: Your evaluation license of Acme Data Warehouse expired. Please get a license and try again.",
                LicenseError.TYPE_MISMATCH, "Invalid license: Your COMMERCIAL license for Acme Data Warehouse does not match the license on this JIRA installation.",
                LicenseError.VERSION_MISMATCH, "Invalid license: Your license of Acme Data Warehouse is not valid for the current version. Please use the 'Renew' button to renew your Acme Data Warehouse license.",
                LicenseError.USER_MISMATCH, "Your license has an error: USER_MISMATCH");
        for (Map.Entry<LicenseError, String> entry : messages.entrySet()) {
            // A fresh helper for each error keeps one message from carrying into the next check.
            PluginLicenseHelperImpl helper = helper(HostTestSupport.license(entry.getKey()));
            assertFalse(helper.isValidLicense());
            assertEquals(entry.getValue(), helper.getErrorMessage());
        }
    }

    @Test
    void noLicenseIsInvalid() {
        // Option::none acts as a license manager whose getLicense yields no license.
        PluginLicenseHelperImpl helper = helper(Option::none);
        assertFalse(helper.isValidLicense());
        assertEquals("No license found for the Acme Data Warehouse plugin. Please get a license and try again.", helper.getErrorMessage());
    }

    @Test
    void validLicenseClearsTheEarlierMessage() {
        AtomicReference<PluginLicenseManager> current = new AtomicReference<>(Option::none);
        // The manager reads the AtomicReference on every getLicense, so setting it changes what
        // this same helper sees; the second isValidLicense must read the license again for the
        // message to clear.
        PluginLicenseHelperImpl helper = helper(() -> current.get().getLicense());
        assertFalse(helper.isValidLicense());
        current.set(HostTestSupport.license(null));
        assertTrue(helper.isValidLicense());
        assertNull(helper.getErrorMessage());
    }

    @Test
    void tokenThatDoesNotVerifyGivesNoBypass() {
        // getToken is overridden to give the Base64 of fixed text that does not verify; with no
        // license either, both the bypass and the license must come out false.
        PluginLicenseHelperImpl.DefaultIdentToken forged = new PluginLicenseHelperImpl.DefaultIdentToken() {
            @Override
            protected String getToken() {
                return Base64.getEncoder().encodeToString("forged".getBytes(StandardCharsets.UTF_8));
            }
        };
        PluginLicenseHelperImpl helper = new PluginLicenseHelperImpl(Option::none, null, forged);
        helper.init();
        assertFalse(helper.isHasByPass());
        assertFalse(helper.isValidLicense());
    }
}
