/*
 * Decides whether the plugin may run by checking its license through the plugin license manager,
 * unless a signed bypass token is found at startup. init computes the bypass flag once after
 * construction, and isValidLicense reads it before looking at any license. Each failing check
 * stores a message that getErrorMessage returns afterwards, so callers must run isValidLicense
 * first. The nested token type verifies an RSA signature taken from a system property or
 * environment variable.
 */
package com.braronor.jira.dw.plugin;

import com.atlassian.jira.bc.license.JiraLicenseService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;

import jakarta.annotation.PostConstruct;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PluginLicenseHelperImpl implements PluginLicenseHelper {
  private static final String PLUGIN_DESCRIPTION = "Acme Data Warehouse";

  private final PluginLicenseManager pluginLicenseManager;
  private final JiraLicenseService jiraLicenseService;
  /**
   * Strategy for the bypass check; the three-argument constructor allows a different
   * implementation to be supplied.
   */
  private final IdentToken identToken;

  /**
   * Fixed once by init; later changes to the property or environment have no effect on this
   * instance.
   */
  private boolean hasByPass;
  /**
   * Set only by isValidLicense: null before the first call and after a call that finds a defined
   * license with no error.
   */
  private String errorMessage;

  @Autowired
  public PluginLicenseHelperImpl(
      @ComponentImport PluginLicenseManager pluginLicenseManager,
      @ComponentImport JiraLicenseService jiraLicenseService) {
    // Spring uses this constructor, which always plugs in the signature-based token check.
    this(pluginLicenseManager, jiraLicenseService, new DefaultIdentToken());
  }

  public PluginLicenseHelperImpl(
      @ComponentImport PluginLicenseManager pluginLicenseManager,
      @ComponentImport JiraLicenseService jiraLicenseService,
      IdentToken identToken) {
    this.pluginLicenseManager = pluginLicenseManager;
    this.jiraLicenseService = jiraLicenseService;
    this.identToken = identToken;
  }

  /**
   * Runs after construction, so the bypass flag is ready before any license check.
   */
  @PostConstruct
  public void init() {
    hasByPass = identToken.existsAndIsValid();
  }

  @Override
  public boolean isHasByPass() {
    return hasByPass;
  }

  @Override
  public boolean isAtHome() {
    // Any failure (missing or malformed base URL) lands in the catch and yields false.
    final var baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");
    try {
      final var url = new URL(baseUrl);
      return url.getHost().endsWith("vendor.example");
    } catch (Exception ignore) {
      return false;
    }
  }

  @Override
  public boolean isValidLicense() {
    // A bypass skips every license lookup and leaves errorMessage unchanged.
    if (hasByPass) {
      // don't check the license
      return Boolean.TRUE;
    }
    // No license at all falls through to the "No license found" message at the end.
    if (pluginLicenseManager.getLicense().isDefined()) {
      //noinspection OptionalGetWithoutIsPresent
      final PluginLicense pluginLicense = pluginLicenseManager.getLicense().get();
      if (pluginLicense.getError().isDefined()) {
        //noinspection OptionalGetWithoutIsPresent
        final LicenseError licenseError = pluginLicense.getError().get();
        // EXPIRED, TYPE_MISMATCH and VERSION_MISMATCH get tailored messages; every other error
        // reports the enum name.
        switch (licenseError) {
          case EXPIRED:
            errorMessage =
                String.format(
                    "Invalid license: Your evaluation license of %s expired. Please get a license and try again.",
                    pluginLicense.getPluginName());
            break;
          case TYPE_MISMATCH:
            errorMessage =
                String.format(
                    "Invalid license: Your %s license for %s does not match the license on this JIRA installation.",
                    pluginLicense.getLicenseType().name(), pluginLicense.getPluginName());
            break;
          case VERSION_MISMATCH:
            errorMessage =
                String.format(
                    "Invalid license: Your license of %s is not valid for the current version. Please use the 'Renew' button to renew your %s license.",
                    pluginLicense.getPluginName(), pluginLicense.getPluginName());
            break;
          default:
            errorMessage = "Your license has an error: " + licenseError.name();
            break;
        }
        return Boolean.FALSE;
      }
      // Clears any message left over from an earlier failing call.
      errorMessage = null;
      return Boolean.TRUE;
    }
    errorMessage =
        String.format(
            "No license found for the %s plugin. Please get a license and try again.",
            PLUGIN_DESCRIPTION);
    return Boolean.FALSE;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  public interface IdentToken {

    boolean existsAndIsValid();
  }

  public static class DefaultIdentToken implements IdentToken {

    public static final String SIGNATURE_KEY_ALGO = "RSA";
    public static final String SIGNATURE_ALGO = "SHA256withRSA";
    private static final String PUBLIC_KEY =
        "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMnY8qCHEGI61MT/gnrd88UoXK6eVdb9jAVPxIgjQVWVtRz7TOESobjPIffgZESkR73v1ogTao8nQdKBywPfGUECAwEAAQ==";
    private static final String VIP_LEAN_IDENT = "Example Corp";
    private static final String DEFAULT_VIP_LEAN_IDENT_ENV = "VIP_LEAN_IDENT";
    private static final String DEFAULT_VIP_LEAN_IDENT_PROP = "com.vip.lean.ident";

    /**
     * The system property wins; the environment variable is consulted only when the property is
     * blank, and the result may be null.
     */
    protected String getToken() {
      String byPassToken = System.getProperty(DEFAULT_VIP_LEAN_IDENT_PROP);
      if (StringUtils.isBlank(byPassToken)) {
        byPassToken = System.getenv(DEFAULT_VIP_LEAN_IDENT_ENV);
      }
      return byPassToken;
    }

    /**
     * Protected getters let a subclass replace the token source, key and signed text.
     */
    protected String getPublicKey() {
      return PUBLIC_KEY;
    }

    protected String getIdent() {
      return VIP_LEAN_IDENT;
    }

    @Override
    public boolean existsAndIsValid() {
      final var byPassToken = getToken();
      // Without a token there is nothing to verify, so the bypass is off.
      if (StringUtils.isBlank(byPassToken)) {
        return false;
      }

      try {
        KeyFactory kf = KeyFactory.getInstance(SIGNATURE_KEY_ALGO);
        byte[] publicKeyBytes = Base64.getDecoder().decode(getPublicKey());
        // The constant holds a Base64 X.509 encoding of an RSA public key.
        PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(publicKeyBytes));

        Signature signature = Signature.getInstance(SIGNATURE_ALGO);
        signature.initVerify(publicKey);
        // The signed message is the UTF-8 bytes of the fixed ident text, so a token is valid only
        // as a signature over exactly that text.
        signature.update(getIdent().getBytes(StandardCharsets.UTF_8));

        // The token must be Base64 for the raw signature bytes; bad Base64, a bad key or a
        // malformed signature all throw and become false below.
        return signature.verify(Base64.getDecoder().decode(byPassToken));
      } catch (Exception e) {
        return false;
      }
    }
  }
}
