/*
 * Maps the JSON reply of player_api.php into user_info and server_info objects through Gson field
 * names; any key missing from the reply leaves its field null, and LoginTask treats a null
 * userInfo as a failed login.
 */
package app.core.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The portal's answer to player_api.php (read by Gson). */
public class LoginResponse {
    @SerializedName("user_info")
    public UserInfo userInfo;
    @SerializedName("server_info")
    public ServerInfo serverInfo;

    public static class UserInfo {
        /**
         * Integer rather than int, so a missing auth key stays null instead of becoming 0.
         */
        @SerializedName("auth")
        public Integer auth;
        @SerializedName("username")
        public String username;
        @SerializedName("password")
        public String password;
        @SerializedName("status")
        public String status;
        @SerializedName("exp_date")
        public String expDate;
        @SerializedName("is_trial")
        public String isTrial;
        @SerializedName("active_cons")
        public String activeCons;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("max_connections")
        public String maxConnections;
        @SerializedName("allowed_output_formats")
        public List<String> allowedOutputFormats;
    }

    public static class ServerInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("port")
        public String port;
        @SerializedName("https_port")
        public String httpsPort;
        @SerializedName("server_protocol")
        public String serverProtocol;
        @SerializedName("rtmp_port")
        public String rtmpPort;
        /**
         * time_now of the reply lands in currentDate.
         */
        @SerializedName("time_now")
        public String currentDate;
    }
}
