package config

/**
 * Options an ApiCall was built with: its definition's base URL, kept for error messages.
 */
class ApiOptions(val baseUrl: String)
