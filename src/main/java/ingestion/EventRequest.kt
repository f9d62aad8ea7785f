package ingestion

import events.EmptyParcelable

/**
 * One upload to the ingestion API: the saved events (one JSON text each), the authorization sent
 * with them and the factory that builds the request body.
 */
class EventRequest(
    val authorization: String?,
    val events: Array<String>,
    val objectFactory: EmptyParcelable
)
