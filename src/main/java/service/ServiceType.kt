package service

import domain.DomainType

/**
 * A server an API definition talks to: its host for the current phase and its domain kind.
 */
interface ServiceType {
    fun host(): String
    fun domain(): DomainType
}
