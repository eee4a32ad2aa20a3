package fx.camera.effects.launcher;

import com.cydelor.common.network.RetrofitManager;
import com.cydelor.resource.PackageUrlResolver;

import fx.camera.effects.servers.ResourceServer;
import fx.camera.effects.servers.ShareServer;

/**
 * The stand-in back ends on loopback, and the setting that points the app's base URLs at them.
 */
public final class Servers {

    private final ResourceServer resources;
    private ShareServer share;

    private Servers(ResourceServer resources) {
        this.resources = resources;
    }

    public static Servers start() {
        ResourceServer r = ResourceServer.start();
        System.setProperty(PackageUrlResolver.BASE_PROPERTY, r.baseUrl());
        Servers servers = new Servers(r);
        servers.share = ShareServer.start();
        System.setProperty(RetrofitManager.REDIRECT_PREFIX + "api.share.example", servers.share.baseUrl());
        return servers;
    }

    public ShareServer share() {
        return share;
    }

    public ResourceServer resources() {
        return resources;
    }

    /** Stops them; the setting stays, so the app's requests then fail as with no server. */
    public void stop() {
        resources.stop();
        share.stop();
    }
}
