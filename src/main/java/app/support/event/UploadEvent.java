package app.support.event;

/**
 * Posted on the bus when the screen upload for a project has ended.
 */
public class UploadEvent {

  public enum UploadState {
    FINISHED
  }

  public final String projectId;
  public final UploadState state;

  public UploadEvent(String projectId, UploadState state) {
    this.projectId = projectId;
    this.state = state;
  }
}
