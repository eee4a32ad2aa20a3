package fx.camera.effects.launcher;

import com.cydelor.resource.PackageUrlResolver;

import fx.camera.effects.servers.ResourceServer;

/**
 * The stand-in back ends on loopback, and the setting that points the app's base URLs at them.
 */
public final class Servers {

    /**
     * The port of the first start, kept for later starts: the app builds its HTTP clients once,
     * so a restarted server must answer at the same address.
     */
    private static int port;

    private final ResourceServer resources;

    private Servers(ResourceServer resources) {
        this.resources = resources;
    }

    public static Servers start() {
        return start(ResourceServer.defaultDataDir());
    }

    /** Starts them with the resource server serving the given data folder. */
    public static Servers start(java.io.File resourceData) {
        ResourceServer r = ResourceServer.start(resourceData, port);
        port = r.port();
        System.setProperty(PackageUrlResolver.BASE_PROPERTY, r.baseUrl());
        return new Servers(r);
    }

    public ResourceServer resources() {
        return resources;
    }

    /** Stops them; the setting stays, so the app's requests then fail as with no server. */
    public void stop() {
        resources.stop();
    }
}
