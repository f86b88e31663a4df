package channels

/** The caller's messenger. */
interface MessageBus
