package domain.types

import domain.DomainType

/** Lounge hosts: requests carry the Naver login token when there is one. */
object InternalDomain : DomainType {
    override val sendsLogin = true
}
