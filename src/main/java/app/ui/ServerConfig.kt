package app.ui

/**
 * Where the content server is. Its address is one setting, the system property
 * "grubl.server.host" (default https://localhost); the server answers on port 8443.
 */
object ServerConfig {
    fun host(): String = System.getProperty("grubl.server.host") ?: "https://localhost"

    fun serverUrl() = host() + ":8443"

    fun getBaseUrl() = serverUrl()

    fun getServerUrl() = serverUrl() + "/"

    fun featuredUrl() = getServerUrl() + "featured.json"

    fun getRingtonesUrl() = getServerUrl() + "ringtones/lists/"

    fun getAdsType() = "banner"
}
