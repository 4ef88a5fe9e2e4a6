package config

/**
 * Options an ApiCall is built with.
 */
class ApiOptions
