package permissions.dispatcher;

/**
 * Stand-in for the PermissionsDispatcher runtime (not served): what a rationale is answered with.
 */
public interface PermissionRequest {
  void proceed();

  void cancel();
}
