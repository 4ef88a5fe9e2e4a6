package domain.types

import domain.DomainType

/** Hosts outside the lounge: requests never carry the login token. */
object ExternalDomain : DomainType {
    override val sendsLogin = false
}
