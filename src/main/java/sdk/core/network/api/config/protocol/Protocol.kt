/*
 * The URL schemes that an API definition's base URL is built with.
 */
package sdk.core.network.api.config.protocol

enum class Protocol(val scheme: String) {
    HTTP("http"),
    HTTPS("https")
}
