package app.network2;

public interface UrlConfig {

    String getApiUrl();

    String getUploadUrl();

    String getLinkUrl();

}
