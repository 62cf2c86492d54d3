package tv.app.http.network.host;

/**
 * 一个服务地址（域名或备用 IP 的 URL）
 */
public class ConfigEntry {
    private final String url;

    public ConfigEntry(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
