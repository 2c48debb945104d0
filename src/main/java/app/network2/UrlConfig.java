package app.network2;

public interface UrlConfig {

    String getApiUrl();

    String getUploadUrl();

    String getLinkUrl();

    // the file server, where files are fetched by id: the upload host
    default String getBaseUrl() {
        return getUploadUrl();
    }

}
