/*
 * Declares an interface with no members; ProjectRepository implements it.
 */
package app.domain.usecase;

public interface ProjectSource {
}
