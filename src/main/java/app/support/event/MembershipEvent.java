package app.support.event;

/**
 * Posted on the bus when a project membership was changed or deleted on the server.
 */
public class MembershipEvent {

  /**
   * DELETED and ROLE_CHANGED reload the member list, DELETED_MYSELF (the user left the project)
   * reloads the project list.
   */
  public enum Action {
    ADDED, DELETED, DELETED_MYSELF, ROLE_CHANGED
  }

  public final Action type;

  public MembershipEvent(Action type) {
    this.type = type;
  }
}
