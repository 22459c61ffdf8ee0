/*
 * Holds one area's address settings: protocol, domain, port, context path and a forapiurl string,
 * keyed by id and areaid, plus five context-path name constants. The seven-argument constructor is
 * the only one, so every field must be supplied when an object is built. toString prints every
 * instance field.
 */
package cn.valririo.www.mo;

/**
 *  地区域名配置
 *
 */
public class AreaDomainConfig {
    public static final  String STORE_IMAGE_CONTEXTPATH = "storeimage"; //门店图片
    public static final  String STORE_API_CONTEXTPATH = "storeapi"; //门店api
    public static final  String WS_BASE_CONTEXTPATH = "wsBase";  //门店 api base
    public static final  String API_URL_CONTEXTPATH = "valririo-api" ;
    public static final  String API_URL2_CONTEXTPATH = "valririo-api2" ;
    /**
     * Nothing is checked on assignment, so any int is accepted for areaid, id and port, and any
     * String, including null, for the text fields.
     */
    private int areaid;
    private String contextpath;
    private String domain;
    private String forapiurl;
    private int id;
    private int port;
    private String protocol;
    /**
     * The parameters follow alphabetical field order, not the order of a URL. contextpath, domain,
     * forapiurl and protocol are all Strings, so swapping two of them at a call site still
     * compiles.
     */
    public AreaDomainConfig(int areaid, String contextpath, String domain, String forapiurl, int id, int port,
            String protocol) {
        this.areaid = areaid;
        this.contextpath = contextpath;
        this.domain = domain;
        this.forapiurl = forapiurl;
        this.id = id;
        this.port = port;
        this.protocol = protocol;
    }

    public int getAreaid() {
        return areaid;
    }

    public String getContextpath() {
        return contextpath;
    }

    public String getDomain() {
        return domain;
    }

    public String getForapiurl() {
        return forapiurl;
    }

    public int getId() {
        return id;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public void setContextpath(String contextpath) {
        this.contextpath = contextpath;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setForapiurl(String forapiurl) {
        this.forapiurl = forapiurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // Lists only the seven instance fields; the static context-path constants are not printed.
        return "AreaDomainConfig [areaid=" + areaid + ", contextpath=" + contextpath + ", domain=" + domain
                + ", forapiurl=" + forapiurl + ", id=" + id + ", port=" + port + ", protocol=" + protocol + "]";
    }
    

}
