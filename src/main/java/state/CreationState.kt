/*
 * Three creation stages, declared in order: pending, creating, created.
 */
package state

enum class CreationState { PENDING, CREATING, CREATED }
