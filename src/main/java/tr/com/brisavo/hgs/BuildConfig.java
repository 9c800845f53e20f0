package tr.com.brisavo.hgs;

/**
 * Build settings. BASE_URL is the one setting that points the app at its backend (the HGS and EPA
 * APIs and the older version's endpoints); the system property "hgs.base_url" overrides it.
 */
public final class BuildConfig {
    public static final String FLAVOR = "production";
    public static final String BASE_URL = System.getProperty("hgs.base_url", "http://localhost:8089/");
}
