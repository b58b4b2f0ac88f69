/*
 * Holds the connection values of one remote session and turns them into a PluginParam for a named
 * plugin or device. The setters fill the fields first. Each findPlugin or loadPlugin call then
 * builds a new PluginParam from the current values through buildPluginParam, sets the net family
 * from the optional CipherHelper, and fills the address from that helper's encrypt or decrypt. The
 * two calls differ only in that choice. Nothing is cached, so values set after a call show up only
 * in later calls.
 */
package app.plugin;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.PluginName;

import app.listener.CipherHelper;
import app.listener.PluginProvider;

public class PluginParamFactory implements PluginProvider {

    private String session;

    private String remoteIp;

    private String remoteIp6;

    private String p2pService;

    private String refreshP2pSession;

    private String remoteAddr;

    private String remoteId;

    private String miteBex;

    private String originServerIp;

    //是否P2P优先
    private boolean ip6P2pFirst;
    //是否服务器优先
    private boolean ip6ForwardFirst;

    /**
     * Copied into every PluginParam and left out of toString.
     */
    private String aesKey; //aes秘钥

    /**
     * Any CipherHelper, such as CompositeAddressFactory, HttpAddressFactory or
     * PrefixAddressFactory. setAddressFactory replaces it and every build reads it, so a swap
     * takes effect on the next build.
     */
    private CipherHelper addressFactory;

    @Override
    public PluginParam findPlugin(String device) {
        // Without an addressFactory the net family is left unset and the address is empty.
        // Otherwise the address comes from encrypt, which for CompositeAddressFactory lists all
        // four addresses.
        PluginParam pluginParam = buildPluginParam(device);
        if (addressFactory != null) {
            pluginParam.setNetFamily(addressFactory.getDefaultType());
        }
        // The device string itself is what encrypt turns into the address. For example,
        // PrefixAddressFactory("p") with device "d" gives "pd".
        pluginParam.setAddress(addressFactory != null ? addressFactory.encrypt(device) : "");
        return pluginParam;
    }

    /**
     * 生成参数
     */
    @Override
    public PluginParam loadPlugin(String plugin) {
        // Same null handling as findPlugin. Here the address comes from decrypt, which for
        // CompositeAddressFactory lists only A and C.
        PluginParam pluginParam = buildPluginParam(plugin);
        if (addressFactory != null) {
            pluginParam.setNetFamily(addressFactory.getDefaultType());
        }
        // With HttpAddressFactory or PrefixAddressFactory this gives the same address as
        // findPlugin, since their decrypt calls encrypt.
        pluginParam.setAddress(addressFactory != null ? addressFactory.decrypt(plugin) : "");
        return pluginParam;
    }


    public String getAesKey() {
        return aesKey;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public String getOriginServerIp() {
        return originServerIp;
    }

    public String getP2pService() {
        return p2pService;
    }

    /**
     * The device name alone sets the two flags. SOUND, MICROPHONE and SOUND2 mark a sound plugin
     * and IXROLIN an extended screen; any other name leaves both false. remoteAddr and
     * refreshP2pSession are not copied in, so callers read them via the getters.
     */
    private PluginParam buildPluginParam(String device) {
        // A new object on every call, so callers can change the returned PluginParam without
        // affecting this factory's fields.
        PluginParam pluginParam = new PluginParam();
        pluginParam.setP2pService(p2pService);
        pluginParam.setSession(session);
        pluginParam.setRemoteIp(remoteIp);
        pluginParam.setRemoteIp6(remoteIp6);
        pluginParam.setSoundPlugin(PluginName.SOUND.getName().equals(device)
                || PluginName.MICROPHONE.getName().equals(device)
                || PluginName.SOUND2.getName().equals(device));
        pluginParam.setIxroLin(PluginName.IXROLIN.getName().equals(device));
        pluginParam.setRemoteId(remoteId);
        pluginParam.setMiteBex(miteBex);
        pluginParam.setOriginServerIp(originServerIp);
        pluginParam.setAesKey(aesKey);
        // The flags are read through their getters rather than the fields. Both stay false until
        // setIp6ForwardFirst or setIp6P2pFirst is called.
        pluginParam.setIp6_forward_first(isIp6ForwardFirst());
        pluginParam.setIp6_p2p_first(isIp6P2pFirst());
        return pluginParam;
    }

    public String getRefreshP2pSession() {
        return refreshP2pSession;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public String getRemoteIp6() {
        return remoteIp6;
    }

    public String getSession() {
        return session;
    }

    public boolean isIp6ForwardFirst() {
        return ip6ForwardFirst;
    }

    public boolean isIp6P2pFirst() {
        return ip6P2pFirst;
    }

    /**
     * The setters only store values and none of them validates. Each value takes effect on the
     * next findPlugin or loadPlugin call.
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setIp6ForwardFirst(boolean ip6ForwardFirst) {
        this.ip6ForwardFirst = ip6ForwardFirst;
    }

    public void setIp6P2pFirst(boolean ip6P2pFirst) {
        this.ip6P2pFirst = ip6P2pFirst;
    }

    public void setOriginServerIp(String originServerIp) {
        this.originServerIp = originServerIp;
    }

    public void setP2pService(String p2pService) {
        this.p2pService = p2pService;
    }

    /**
     * Passing null makes later builds leave the net family unset and set an empty address.
     */
    public void setAddressFactory(CipherHelper addressFactory) {
        this.addressFactory = addressFactory;
    }

    public void setRefreshP2pSession(String refreshP2pSession) {
        this.refreshP2pSession = refreshP2pSession;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setRemoteIp6(String remoteIp6) {
        this.remoteIp6 = remoteIp6;
    }

    public void setSession(String session) {
        this.session = session;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists session, remoteIp, p2pService, refreshP2pSession, remoteAddr, remoteId, miteBex,
        // originServerIp and the address factory's own toString. remoteIp6, aesKey and both IPv6
        // flags are left out.
        return "PluginParamsFactory{" +
                "session='" + session + '\'' +
                ", remoteIp='" + remoteIp + '\'' +
                ", p2pService='" + p2pService + '\'' +
                ", refreshP2pSession='" + refreshP2pSession + '\'' +
                ", remoteAddr='" + remoteAddr + '\'' +
                ", remoteId='" + remoteId + '\'' +
                ", miteBex='" + miteBex + '\'' +
                ", originServerIp='" + originServerIp + '\'' +
                ", pluginAddressFactory=" + addressFactory +
                '}';
    }
}
