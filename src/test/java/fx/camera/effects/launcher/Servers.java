package fx.camera.effects.launcher;

import com.android.library.lanrovo.billinglib.Billing;
import com.cydelor.common.network.RetrofitManager;
import com.cydelor.resource.PackageUrlResolver;

import fx.camera.effects.servers.AdConfigServer;
import fx.camera.effects.servers.BillingVerifyServer;
import fx.camera.effects.servers.CutServer;
import fx.camera.effects.servers.IaaRulesServer;
import fx.camera.effects.servers.PageServer;
import fx.camera.effects.servers.ResourceServer;
import fx.camera.effects.servers.ShareServer;
import fx.camera.effects.servers.ShopServer;

/**
 * The stand-in back ends on loopback, and the settings that point the app's base URLs at them.
 */
public final class Servers {

    /**
     * The port of the first start, kept for later starts: the app builds its HTTP clients once,
     * so a restarted server must answer at the same address.
     */
    private static int port;
    /** The same for the shop server. */
    private static int shopPort;
    /** Ports of the first start of the ad config and IAA rules servers, kept likewise. */
    private static int adConfigPort;
    private static int iaaRulesPort;
    private static int pagesPort;
    /** The hosts of the app's web pages (policy, terms, the camera's event page). */
    private static final String[] PAGE_HOSTS = {"res.docs.example", "docs.example", "res.policy.example", "events.example"};

    private final ResourceServer resources;
    private final BillingVerifyServer billingVerify;
    private final ShareServer share;
    private ShopServer shop;
    private CutServer cut;
    private AdConfigServer adConfig;
    private IaaRulesServer iaaRules;
    private PageServer pages;

    private Servers(ResourceServer resources, BillingVerifyServer billingVerify, ShareServer share) {
        this.resources = resources;
        this.billingVerify = billingVerify;
        this.share = share;
    }

    /** The cut-out background server's port of the first start, kept as that of the resource server. */
    private static int cutPort;

    public static Servers start() {
        return start(ResourceServer.defaultDataDir());
    }

    /** Starts them with the resource server serving the given data folder. */
    public static Servers start(java.io.File resourceData) {
        ResourceServer r = ResourceServer.start(resourceData, port);
        port = r.port();
        System.setProperty(PackageUrlResolver.BASE_PROPERTY, r.baseUrl());
        BillingVerifyServer v = BillingVerifyServer.start();
        // The billing library keeps the host it was given when the application connected.
        Billing.getInstance().setHost(v.baseUrl());
        ShareServer s = ShareServer.start();
        System.setProperty(RetrofitManager.REDIRECT_PREFIX + "api.share.example", s.baseUrl());
        Servers servers = new Servers(r, v, s);
        servers.shop = ShopServer.start(ShopServer.defaultDataDir(), shopPort);
        shopPort = servers.shop.port();
        System.setProperty(PackageUrlResolver.SHOP_PROPERTY, servers.shop.baseUrl());
        servers.cut = CutServer.start(CutServer.defaultDataDir(), cutPort);
        cutPort = servers.cut.port();
        System.setProperty(PackageUrlResolver.SERVICE_BASE_PREFIX + "CutResourceService", servers.cut.baseUrl());
        servers.adConfig = AdConfigServer.start(AdConfigServer.defaultDataDir(), adConfigPort);
        adConfigPort = servers.adConfig.port();
        System.setProperty(PackageUrlResolver.AD_PROPERTY, servers.adConfig.baseUrl());
        servers.iaaRules = IaaRulesServer.start(IaaRulesServer.defaultDataDir(), iaaRulesPort);
        iaaRulesPort = servers.iaaRules.port();
        // The rules client keeps the host it is built with; requests to it are redirected.
        System.setProperty(RetrofitManager.REDIRECT_PREFIX + "adslot.beta.example", servers.iaaRules.baseUrl());
        servers.pages = PageServer.start(PageServer.defaultDataDir(), pagesPort);
        pagesPort = servers.pages.port();
        for (String host : PAGE_HOSTS) {
            System.setProperty(RetrofitManager.REDIRECT_PREFIX + host, servers.pages.baseUrl());
        }
        return servers;
    }

    public CutServer cut() {
        return cut;
    }

    public ResourceServer resources() {
        return resources;
    }

    public BillingVerifyServer billingVerify() {
        return billingVerify;
    }

    public ShareServer share() {
        return share;
    }

    public ShopServer shop() {
        return shop;
    }

    public AdConfigServer adConfig() {
        return adConfig;
    }

    public IaaRulesServer iaaRules() {
        return iaaRules;
    }

    public PageServer pages() {
        return pages;
    }

    /** Stops them; the settings stay, so the app's requests then fail as with no server. */
    public void stop() {
        resources.stop();
        billingVerify.stop();
        share.stop();
        shop.stop();
        cut.stop();
        adConfig.stop();
        iaaRules.stop();
        pages.stop();
    }
}
