/* Stand-in for the in-house cloud-algorithm SDK's configuration holder. */
package cloudalgo;

/**
 * Base url of the cloud-algorithm server; empty until set.
 */
public final class CloudAlgoConfig {
    private static final CloudAlgoConfig INSTANCE = new CloudAlgoConfig();

    private volatile String host = "";

    private CloudAlgoConfig() {
    }

    public static CloudAlgoConfig getInstance() {
        return INSTANCE;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host;
    }
}
