/*
 * Lists service hosts with one host per server phase and a domain type for each, and implements
 * ServiceType. host() looks up Environment.current in hostsByPhase and falls back to realHost when
 * the phase has no entry.
 */
package app.board.api

import app.env.Environment
import domain.DomainType
import domain.types.ExternalDomain
import domain.types.InternalDomain
import service.ServiceType

/**
 * 서버 환경별 서비스 호스트
 */
internal enum class ServiceHost(
    val realHost: String,
    val rcHost: String,
    val stageHost: String,
    val testHost: String,
    val domainType: DomainType
) : ServiceType {
    NNG_WEB(
        realHost = "web.example",
        rcHost = "web.example",
        stageHost = "stage-web.example",
        testHost = "qa-web.example",
        domainType = InternalDomain
    ),
    NNG_API(
        realHost = "backend.example",
        rcHost = "backend.example",
        stageHost = "stage-backend.example",
        testHost = "qa-backend.example",
        domainType = InternalDomain
    ),
    /**
     * NNG_ANALYTICS_API and PHOTO_INFRA_API use the real host in STAGE, and only TEST and DEV
     * differ.
     */
    NNG_ANALYTICS_API(
        realHost = "analytics.example",
        rcHost = "analytics.example",
        stageHost = "analytics.example",
        testHost = "qa-analytics.example",
        domainType = InternalDomain
    ),
    PHOTO_INFRA_API(
        realHost = "image-store.example",
        rcHost = "image-store.example",
        stageHost = "image-store.example",
        testHost = "qa-image-store.example",
        domainType = InternalDomain
    ),
    /**
     * JACKPOT and GIPHY use one host in every phase, so the current phase never changes their
     * host.
     */
    JACKPOT(
        realHost = "jackpot.example",
        rcHost = "jackpot.example",
        stageHost = "jackpot.example",
        testHost = "jackpot.example",
        domainType = ExternalDomain
    ),
    GIPHY(
        realHost = "api.giphy.com",
        rcHost = "api.giphy.com",
        stageHost = "api.giphy.com",
        testHost = "api.giphy.com",
        domainType = ExternalDomain
    );

    /**
     * Built once per constant. DEV reuses testHost, so DEV and TEST resolve alike: NNG_API gives
     * qa-backend.example in both.
     */
    val hostsByPhase =
        mutableMapOf<Environment.Phase, String>().apply {
            put(Environment.Phase.REAL, realHost)
            put(Environment.Phase.RC, rcHost)
            put(Environment.Phase.STAGE, stageHost)
            put(Environment.Phase.TEST, testHost)
            put(Environment.Phase.DEV, testHost)
        }

    override fun domain(): DomainType = domainType

    override fun host(): String = hostsByPhase[Environment.current] ?: realHost
}
