/*
 * Holds the user identity and URL settings that Session hands to the network code, set through a
 * chained Builder. The constructor throws IllegalArgumentException if either value is missing, so
 * build() never returns a config lacking one.
 */
package app.network2;

public class NetConfig {

    public UserInfo2 netAuth;
    public UrlConfig httpNetUrl;

    public static Builder builder(){
        return new Builder();
    }

    public NetConfig(Builder builder){
        this.netAuth = Builder.extractNetAuth(builder);
        this.httpNetUrl = Builder.extractHttpNetUrl(builder);

        if(netAuth==null){
            throw new IllegalArgumentException(" netAuth 不能为null");
        }

        if(httpNetUrl==null){
            throw new IllegalArgumentException(" httpNetUrl 不能为null");
        }
    }

    public UrlConfig getHttpNetUrl() {
        return httpNetUrl;
    }

    public UserInfo2 getNetAuth() {
        return netAuth;
    }


    public static class Builder{

        public UserInfo2 netAuth;
        public UrlConfig httpNetUrl;

        /**
         * Static accessors through which the NetConfig constructor reads the builder's fields.
         */
        public static UserInfo2 extractNetAuth(Builder builder){
            return builder.netAuth;
        }

        public static UrlConfig extractHttpNetUrl(Builder builder){
            return builder.httpNetUrl;
        }

        /**
         * Throws IllegalArgumentException unless setNetAuth and setHttpNetUrl were both called
         * with non-null values.
         */
        public NetConfig build(){
            return new NetConfig(this);
        }


        public Builder setHttpNetUrl(UrlConfig httpNetUrl) {
            this.httpNetUrl = httpNetUrl;
            return this;
        }

        public Builder setNetAuth(UserInfo2 netAuth) {
            this.netAuth = netAuth;
            return this;
        }


    }



}
