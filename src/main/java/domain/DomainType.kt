package domain

/**
 * Whether a host belongs to the lounge (requests carry the user's login) or is outside it.
 */
interface DomainType {
    val sendsLogin: Boolean
}
