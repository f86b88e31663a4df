/*
 * Pairs an events dispatcher with a lazily supplied surface manager.
 */
package p

class UseCaseController(@JvmField val eventsDispatcher: EventsDispatcher, @JvmField val surfaceManager: Lazy<UseCaseSurfaceManager>)
